// Stand-in for Paper's Bukkit: the static door to the running stand-in Server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    private static Server server;

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Entity getEntity(UUID uuid) {
        return server.getWorld().getEntity(uuid);
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }
}
