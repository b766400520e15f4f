/*
 * Runs the RideableMobs plug-in end to end. Each test builds a new server on a temporary plugins
 * folder and places an operator holding two saddles beside a frog scaled to 2.5. Right-click
 * events go through the plugin manager. Steering packets go through the protocol manager and are
 * followed by one server tick. Results are read back from chat, entity state, the saved mobs.yml
 * and a log handler shared by all tests. setUp must run before load, because load takes the
 * server's plugin manager.
 */
package com.weldadex.rideablemobs;

import static org.junit.jupiter.api.Assertions.*;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.minecraft.network.protocol.game.ServerboundPlayerInputPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerInputPacket.Input;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads RideableMobs through the stand-in server from plugin.yml and drives it as a server does. */
class RideableMobsTest {

    /**
     * Older steering packet shape, read by the packet container as fields by type and order. In
     * the steering test, flag 0x01 makes the frog rise and 0x02 stops all motion.
     */
    record LegacyInput(float sideways, float forward, byte flags) {}

    /**
     * Refusal expected whenever a mount is tried on a mob with no saddle; three tests check it.
     */
    private static final String NO_SADDLE = "§cСначала наденьте седло! (Shift+ПКМ с седлом в руке)";
    /**
     * Records published to this logger are collected in LOG, which the config and restart tests
     * search.
     */
    private static final Logger LOGGER = Logger.getLogger("RideableMobs");
    private static final List<String> LOG = new ArrayList<>();

    static {
        // Attached once per class load, so LOG keeps growing across tests unless setUp clears it.
        // Only the raw message text is kept.
        LOGGER.addHandler(new Handler() {
            @Override public void publish(LogRecord r) { LOG.add(r.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
    }

    /**
     * A fresh folder for each test, so config.yml and mobs.yml never carry over between tests.
     */
    @TempDir Path plugins;
    private Server server;
    private JavaPlugin plugin;
    private Player steve;
    private Mob frog;

    @BeforeEach
    void setUp() {
        LOG.clear();
        // Its constructor also registers the server for the static Bukkit lookups the plug-in
        // makes.
        server = new Server(plugins.toFile());
        // The player stands at x 0.5, two blocks from where mob() places every mob (x 2.5), both
        // at ground level y 0.
        steve = new Player("Steve", new Location(server.getWorld(), 0.5, 0, 0.5));
        // Operator status is what grants the riding permission here; one test switches it off to
        // see the refusal.
        steve.setOp(true);
        // Two saddles, so after one goes on the frog the hand still holds exactly one.
        steve.getInventory().setItemInMainHand(new ItemStack(Material.SADDLE, 2));
        // Scale 2.5 is rideable in these tests, while a frog at 1.5 gets no reaction from the
        // plug-in.
        frog = mob(EntityType.FROG, 2.5);
    }

    /**
     * A non-null config is written first, so the plug-in reads it instead of creating its own.
     * Null leaves the folder empty, and the enable test shows a config.yml then appears.
     */
    private void load(String config) throws Exception {
        if (config != null) {
            Files.createDirectories(plugins.resolve("RideableMobs"));
            Files.writeString(plugins.resolve("RideableMobs/config.yml"), config);
        }
        plugin = server.getPluginManager().loadPlugin();
    }

    /**
     * Every mob spawns on the same spot, so mobs in one test overlap and differ only in type and
     * scale.
     */
    private Mob mob(EntityType type, double scale) {
        Mob mob = new Mob(type, new Location(server.getWorld(), 2.5, 0, 0.5));
        mob.getAttribute(Attribute.GENERIC_SCALE).setBaseValue(scale);
        return mob;
    }

    /**
     * Sneaking selects saddling (true) or mounting (false). The event is returned so callers can
     * see whether the plug-in cancelled it.
     */
    private PlayerInteractEntityEvent click(Player player, Entity mob, boolean sneaking) {
        player.setSneaking(sneaking);
        PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player, mob, EquipmentSlot.HAND);
        server.getPluginManager().callEvent(event);
        return event;
    }

    /**
     * Drains all pending chat and keeps only the newest line; null means nothing was sent since
     * the last drain.
     */
    private static String told(Player player) {
        String last = null;
        for (String m; (m = player.nextMessage()) != null; ) last = m;
        return last;
    }

    /**
     * Sneak-click saddles and plain click mounts. The chat is drained, so the next told call sees
     * only later messages.
     */
    private void saddleAndMount() {
        click(steve, frog, true);
        click(steve, frog, false);
        told(steve);
    }

    /**
     * Any object is wrapped as STEER_VEHICLE, so both input shapes reach the plug-in the same way.
     * The tick then lets scheduled work run and the world apply the velocity.
     */
    private void steer(Object handle) {
        server.getProtocolManager().receiveClientPacket(steve, new PacketContainer(PacketType.Play.Client.STEER_VEHICLE, handle));
        server.tick();
    }

    /**
     * Backward, right and sprint always stay false.
     */
    private static ServerboundPlayerInputPacket input(boolean forward, boolean left, boolean jump, boolean shift) {
        return new ServerboundPlayerInputPacket(new Input(forward, false, left, false, jump, shift, false));
    }

    private String mobsYml() throws Exception {
        return Files.readString(plugins.resolve("RideableMobs/mobs.yml"));
    }

    /**
     * Horizontal parts are checked as velocity and the vertical part as the frog's y after the
     * tick, e.g. 0.50 one tick after a jump.
     */
    private void assertMotion(double vx, double y, double vz) {
        assertEquals(vx, frog.getVelocity().getX(), 1e-9);
        assertEquals(y, frog.getLocation().getY(), 1e-9);
        assertEquals(vz, frog.getVelocity().getZ(), 1e-9);
    }

    /**
     * The drops list starts empty, so any item in it afterwards was added by the plug-in.
     */
    private EntityDeathEvent die(Mob mob) {
        EntityDeathEvent death = new EntityDeathEvent(mob, new ArrayList<>());
        server.getPluginManager().callEvent(death);
        return death;
    }

    @Test
    void enableWritesConfigAndDisableEjectsRidersAndSavesSaddles() throws Exception {
        load(null);
        assertTrue(Files.exists(plugins.resolve("RideableMobs/config.yml")));
        saddleAndMount();
        assertEquals(frog, steve.getVehicle());
        // Deleting the file while the frog is saddled proves that the mobs.yml found after
        // disabling was written on disable.
        Files.delete(plugins.resolve("RideableMobs/mobs.yml"));

        server.getPluginManager().disablePlugin(plugin);
        assertNull(steve.getVehicle());
        assertTrue(mobsYml().contains(frog.getUniqueId() + ":"));
    }

    @Test
    void saddleOnTakesOneSaddleWhereItMayAndIgnoresOrRefusesTheRest() throws Exception {
        load(null);
        // Set directly because this off-hand event is fired without click().
        steve.setSneaking(true);
        PlayerInteractEntityEvent offHand = new PlayerInteractEntityEvent(steve, frog, EquipmentSlot.OFF_HAND);
        server.getPluginManager().callEvent(offHand);
        assertFalse(offHand.isCancelled());
        assertFalse(click(steve, mob(EntityType.PIG, 2.5), true).isCancelled());
        assertFalse(click(steve, mob(EntityType.FROG, 1.5), true).isCancelled());
        // None of the off-hand, pig or small-frog clicks sent a message, so they were ignored
        // rather than refused.
        assertNull(told(steve));

        // Without the permission the click is refused with a message but is still not cancelled.
        steve.setOp(false);
        assertFalse(click(steve, frog, true).isCancelled());
        assertEquals("§cНет прав для езды на мобах!", told(steve));
        steve.setOp(true);

        assertTrue(click(steve, frog, true).isCancelled());
        assertEquals("§a🐸 Седло надето на frog!", told(steve));
        assertEquals(1, steve.getInventory().getItemInMainHand().getAmount());
        // The saved entry is keyed by the mob's UUID, with its type and the saddle item nested
        // under it.
        assertTrue(mobsYml().contains(frog.getUniqueId() + ":\n    type: FROG") && mobsYml().contains("type: SADDLE"));
        assertTrue(click(steve, frog, true).isCancelled());
        assertEquals("§cНа этом мобе уже есть седло!", told(steve));

        // Holding stone while sneak-clicking an unsaddled frog is cancelled and answered with a
        // hint.
        steve.getInventory().setItemInMainHand(new ItemStack(Material.STONE, 1));
        assertTrue(click(steve, mob(EntityType.FROG, 2.5), true).isCancelled());
        assertTrue(told(steve).startsWith("§7Держите §fседло"));
    }

    @Test
    void saddleOffIsRefusedWhileRiddenAndReturnsTheSaddleOnceTheRiderLeft() throws Exception {
        load(null);
        saddleAndMount();
        // With slot 1 held, a sneak-click on a saddled frog asks to take the saddle off. The first
        // request is refused because the player still rides the frog.
        steve.getInventory().setHeldItemSlot(1);
        click(steve, frog, true);
        assertEquals("§cСначала слезьте с моба!", told(steve));

        frog.removePassenger(steve);
        server.tick(); // the ride is cleared
        click(steve, frog, true);
        assertEquals("§e🐸 Седло снято с frog", told(steve));
        assertEquals(Material.SADDLE, steve.getInventory().getItemInMainHand().getType());
        // Removing the saddle also removes the mob's saddle from mobs.yml.
        assertFalse(mobsYml().contains("SADDLE"));
        click(steve, frog, false);
        assertEquals(NO_SADDLE, told(steve));
    }

    @Test
    void mountAndDismountNeedASaddleAndAFreeMob() throws Exception {
        load(null);
        click(steve, frog, false);
        assertEquals(NO_SADDLE, told(steve));

        saddleAndMount();
        assertEquals(frog, steve.getVehicle());
        // A second operator placed elsewhere; their click on the ridden frog is refused because a
        // rider already sits on it.
        Player alex = new Player("Alex", new Location(server.getWorld(), 0.5, 0, 2.5));
        alex.setOp(true);
        click(alex, frog, false);
        assertEquals("§cНа этом мобе уже кто-то сидит!", told(alex));

        click(steve, frog, false);
        assertEquals("§eВы слезли с frog", told(steve));
        assertNull(steve.getVehicle());
    }

    @Test
    void steeringMovesTheMobAlongTheRidersViewFromEitherPacket() throws Exception {
        load(null);
        saddleAndMount();
        // Yaw 90 faces -x, so forward gives vx -0.22, and left gives vz 0.22 × 0.65 = 0.143.
        steve.setRotation(90f, 0f);
        steer(input(true, false, false, false));
        assertMotion(-0.22, 0, 0);
        assertEquals(90f, frog.getLocation().getYaw());
        steer(input(false, true, false, false));
        assertMotion(0, 0, 0.22 * 0.65);
        // Shift together with forward gives no motion, and so does the rider's own sneaking with
        // forward alone.
        steer(input(true, false, false, true));
        assertMotion(0, 0, 0);
        steve.setSneaking(true);
        steer(input(true, false, false, false));
        assertMotion(0, 0, 0);
        steve.setSneaking(false);
        steer(new LegacyInput(1f, 1f, (byte) 0x00)); // the floats and flags packet
        assertMotion(-0.22, 0, 0.22 * 0.65);
        steer(new LegacyInput(0f, 1f, (byte) 0x02));
        assertMotion(0, 0, 0);
        // y 0.50 after one tick means the jump set an upward velocity of 0.50, applied before
        // gravity.
        steer(new LegacyInput(0f, 0f, (byte) 0x01));
        assertMotion(0, 0.50, 0);
        while (!frog.isOnGround()) server.tick();
        steer(input(false, false, true, false));
        assertMotion(0, 0.50, 0);
    }

    @Test
    void steeringStepsUpOntoOneBlockButNotTwo() throws Exception {
        load(null);
        saddleAndMount();
        // Yaw -90 faces +x, toward the blocks at x 3 just ahead of the frog at x 2.5.
        steve.setRotation(-90f, 0f);
        server.getWorld().getBlockAt(3, 0, 0).setType(Material.STONE);
        server.getWorld().getBlockAt(3, 1, 0).setType(Material.STONE);
        steer(input(true, false, false, false));
        // With two blocks stacked, velocity is still 0.22 but y stays 0: no step up.
        assertMotion(0.22, 0, 0);
        server.getWorld().getBlockAt(3, 1, 0).setType(Material.AIR);
        steer(input(true, false, false, false));
        // With one block, the frog rises 0.42 in the same tick that it moves forward.
        assertMotion(0.22, 0.42, 0);
    }

    @Test
    void deathDismountsTheRiderAndDropsTheSaddle() throws Exception {
        load(null);
        saddleAndMount();
        EntityDeathEvent death = die(frog);
        assertNull(steve.getVehicle());
        assertEquals(Material.SADDLE, death.getDrops().get(0).getType());
        assertFalse(mobsYml().contains("SADDLE"));
    }

    @Test
    void saddlesSurviveARestartAndStrayEntriesAreSkipped() throws Exception {
        load(null);
        click(steve, frog, true);
        // Disabling saves the frog. The entries appended next are indented two spaces, which
        // places them under the same parent key as the saved frog.
        server.getPluginManager().disablePlugin(plugin);
        Mob other = mob(EntityType.FROG, 2.5);
        UUID unloaded = UUID.randomUUID();
        // Flow-style entries, one per line: a loaded frog recorded with the wrong type (PIG), a
        // UUID with no loaded entity, and a key that is not a UUID.
        String entry = ": {type: %s, saddle: {type: SADDLE, amount: 1}}\n";
        Files.writeString(plugins.resolve("RideableMobs/mobs.yml"),
                "  " + other.getUniqueId() + entry.formatted("PIG")
                        + "  " + unloaded + entry.formatted("FROG")
                        + "  not-a-uuid" + entry.formatted("FROG"), StandardOpenOption.APPEND);

        load(null);
        // Two count, the original frog and the unloaded UUID. The mismatched entry leaves its frog
        // unsaddled, and the bad key is logged.
        assertTrue(LOG.contains("[RideableMobs] Загружено 2 мобов с сёдлами."));
        assertTrue(LOG.stream().anyMatch(m -> m.startsWith("[RideableMobs] Не удалось загрузить моба not-a-uuid")));
        click(steve, frog, false);
        assertTrue(told(steve).startsWith("§a🐸 Вы сели на frog!"));
        click(steve, other, false);
        assertEquals(NO_SADDLE, told(steve));
        server.getPluginManager().disablePlugin(plugin);
        // The entry whose mob never loaded is written back on disable, not dropped.
        assertTrue(mobsYml().contains(unloaded.toString()));
    }

    @Test
    void configSkipsUnknownMobsAndSetsSpeedDebugAndSaddleDrop() throws Exception {
        // Lower-case frog is accepted, while DRAGONFLY matches no type and is only logged.
        load("rideable-mobs: [frog, DRAGONFLY]\nmovement-speed: 0.5\ndebug: true\ndrop-saddle-on-death: false\n");
        assertTrue(LOG.contains("Неизвестный моб в конфиге: DRAGONFLY"));
        saddleAndMount();
        steer(input(true, false, false, false));
        // Yaw is still 0 here, facing +z, so forward gives vz equal to the configured 0.5.
        assertMotion(0, 0, 0.5);
        assertTrue(LOG.stream().anyMatch(m -> m.startsWith("[Ride] Steve | fwd=1.00")));
        // With drop-saddle-on-death false nothing is dropped, yet the rider is still ejected.
        assertTrue(die(frog).getDrops().isEmpty());
        assertNull(steve.getVehicle());
    }
}
