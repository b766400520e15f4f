// The start, doing the server's part: loads RideableMobs from plugin.yml into the stand-in server, stands a
// player with saddles beside a frog scaled to 2.5, then saddles, rides, steers and kills it, printing what the player is told.
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import net.minecraft.network.protocol.game.ServerboundPlayerInputPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerInputPacket.Input;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class Start {

    static Server server;

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        server = new Server(new File("target/plugins"));
        var plugin = server.getPluginManager().loadPlugin();
        Player steve = new Player("Steve", new Location(server.getWorld(), 0.5, 0, 0.5, -90f, 0f)); // looking along +x
        steve.setOp(true);
        steve.getInventory().setItemInMainHand(new ItemStack(Material.SADDLE, 2));
        Mob frog = new Mob(EntityType.FROG, new Location(server.getWorld(), 2.5, 0, 0.5));
        frog.getAttribute(Attribute.GENERIC_SCALE).setBaseValue(2.5);

        click(steve, frog, true, "Shift + right-click with a saddle");
        click(steve, frog, false, "right-click");
        var forwardJump = new PacketContainer(PacketType.Play.Client.STEER_VEHICLE,
                new ServerboundPlayerInputPacket(new Input(true, false, false, false, true, false, false)));
        for (int tick = 1; tick <= 12; tick++) {
            server.getProtocolManager().receiveClientPacket(steve, forwardJump);
            server.tick();
            System.out.println("tick " + tick + ", forward + jump: frog at " + frog.getLocation());
        }
        click(steve, frog, false, "right-click");
        steve.getInventory().setHeldItemSlot(1);
        click(steve, frog, true, "Shift + right-click with an empty hand");
        click(steve, frog, true, "Shift + right-click with the saddle again");
        var death = new EntityDeathEvent(frog, new ArrayList<>());
        server.getPluginManager().callEvent(death);
        frog.remove();
        System.out.println("the frog dies and drops " + death.getDrops());
        server.getPluginManager().disablePlugin(plugin);
    }

    static void click(Player player, Mob mob, boolean sneaking, String what) {
        System.out.println("> " + what);
        player.setSneaking(sneaking);
        server.getPluginManager().callEvent(new PlayerInteractEntityEvent(player, mob, EquipmentSlot.HAND));
        for (String message; (message = player.nextMessage()) != null; ) {
            System.out.println("  [to Steve] " + message.replaceAll("§.", ""));
        }
    }
}
