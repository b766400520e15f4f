// Stand-in for a Paper 1.21.1 server with ProtocolLib on it: one flat world, the plug-ins, the scheduler
// and ProtocolLib's packet listeners.
package org.bukkit;

import com.comphenix.protocol.ProtocolManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    private record Task(JavaPlugin plugin, Runnable task, long firstTick, long period) {}

    private final World world = new World();
    private final PluginManager pluginManager;
    private final ProtocolManager protocolManager = new ProtocolManager();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public Server(File pluginsFolder) {
        pluginManager = new PluginManager(pluginsFolder);
        Bukkit.setServer(this);
    }

    public World getWorld() { return world; }
    public PluginManager getPluginManager() { return pluginManager; }
    public ProtocolManager getProtocolManager() { return protocolManager; }

    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(plugin, task, currentTick + delay, period));
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.removeIf(t -> t.plugin() == plugin);
    }

    /** One tick: the due tasks run, then the world moves its entities. */
    public void tick() {
        currentTick++;
        for (Task t : new ArrayList<>(tasks)) {
            if (currentTick >= t.firstTick() && (currentTick - t.firstTick()) % t.period() == 0) t.task().run();
        }
        world.tick();
    }
}
