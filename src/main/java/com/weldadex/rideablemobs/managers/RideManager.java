/*
 * Lets players steer mobs they ride: a ProtocolLib listener records each rider's steering input
 * into per-player maps, and a task running every tick turns that input into the mob's velocity and
 * facing. mountPlayer starts tracking a mob and its rider. Tracking ends through dismountPlayer,
 * through dismountAll, or in the tick loop once the rider is offline, the mob is gone or dead, or
 * the rider is no longer a passenger. Input entries are keyed by player UUID and are removed when
 * a ride ends.
 */
package com.weldadex.rideablemobs.managers;

import com.weldadex.rideablemobs.RideableMobs;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class RideManager {

    private final RideableMobs plugin;

    // mobUUID → player
    private final Map<UUID, Player> ridingMobs = new HashMap<>();

    // playerUUID → input flags
    private final Map<UUID, Float> forwardInput = new ConcurrentHashMap<>();
    /**
     * Concurrent maps, because the packet listener writes them outside the tick task that reads
     * them. Forward and sideways hold 1, 0 or -1 from the Input path, or the raw packet floats
     * from the fallback.
     */
    private final Map<UUID, Float> sidewaysInput = new ConcurrentHashMap<>();
    private final Map<UUID, Boolean> jumpInput = new ConcurrentHashMap<>();
    private final Map<UUID, Boolean> shiftInput = new ConcurrentHashMap<>();

    public RideManager(RideableMobs plugin) {
        this.plugin = plugin;
        registerPacketListener();
        startMovementLoop();
    }

    // ──────────────────────────────────────────────
    // Перехват STEER_VEHICLE
    //
    // Сначала пробуем Input объект, иначе читаем forward/sideways
    // как float, прыжок и шифт из байта flags.
    // ──────────────────────────────────────────────

    private void registerPacketListener() {
        final RideableMobs ridePlugin = plugin;

        ProtocolLibrary.getProtocolManager().addPacketListener(
                new PacketAdapter(ridePlugin, PacketType.Play.Client.STEER_VEHICLE) {
                    @Override
                    public void onPacketReceiving(PacketEvent event) {
                        Player player = event.getPlayer();
                        // Input is recorded for any player sitting on a living entity of a
                        // configured type, whether or not the mob was mounted through mountPlayer.
                        if (player.getVehicle() == null) return;
                        if (!(player.getVehicle() instanceof LivingEntity mob)) return;

                        if (!ridePlugin.getConfigManager().getRideableMobs().contains(mob.getType())) return;

                        UUID pid = player.getUniqueId();

                        try {
                            // Пробуем читать через Input объект
                            if (!tryReadInputObject(event.getPacket().getHandle(), pid)) {
                                // Fallback: float sideways/forward и байт flags
                                float sideways = event.getPacket().getFloat().read(0);
                                float forward = event.getPacket().getFloat().read(1);
                                // With no byte field the flags default to 0, meaning no jump and
                                // no sneak; flags 3 sets bit 0 (jump) and bit 1 (shift).
                                int flags = event.getPacket().getBytes().size() > 0
                                        ? event.getPacket().getBytes().read(0) : 0;

                                forwardInput.put(pid, forward);
                                sidewaysInput.put(pid, sideways);
                                jumpInput.put(pid, (flags & 0x01) != 0);
                                shiftInput.put(pid, (flags & 0x02) != 0);
                            }
                        } catch (Exception e) {
                            // Read errors are swallowed, which leaves the previous input in place,
                            // and are logged only in debug mode.
                            if (ridePlugin.getConfigManager().isDebug())
                                ridePlugin.getLogger().warning("[RideableMobs] packet error: " + e.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * Пытается прочитать поля напрямую из объекта пакета через рефлексию.
     * Работает, если пакет содержит Input с boolean полями.
     */
    private boolean tryReadInputObject(Object rawPacket, UUID pid) {
        try {
            // Scans the packet's declared fields for the first non-null value whose class is named
            // Input or PlayerInput; only that object is read, and the method returns right after
            // it.
            Field[] fields = rawPacket.getClass().getDeclaredFields();
            for (Field f : fields) {
                f.setAccessible(true);
                Object val = f.get(rawPacket);
                if (val == null) continue;
                String sn = val.getClass().getSimpleName();
                if (!sn.equals("Input") && !sn.equals("PlayerInput")) continue;

                boolean fwd = false, back = false, left = false, right = false, jmp = false, shl = false;

                // Вызываем публичные методы без аргументов
                for (Method m : val.getClass().getMethods()) {
                    // Only public no-argument boolean methods are called, such as forward() or
                    // jump(); a method that throws is skipped.
                    if (m.getParameterCount() != 0) continue;
                    if (m.getReturnType() != boolean.class) continue;
                    try {
                        boolean r = (boolean) m.invoke(val);
                        switch (m.getName()) {
                            case "forward"    -> fwd = r;
                            case "backward"   -> back = r;
                            case "left"       -> left = r;
                            case "right"      -> right = r;
                            case "jump"       -> jmp = r;
                            case "shift", "sneak" -> shl = r;
                        }
                    } catch (Exception ignored) {}
                }

                // Или через объявленные поля
                for (Field bf : val.getClass().getDeclaredFields()) {
                    // Boolean fields are read after the methods, so a field with a matching name
                    // overrides the value a method gave.
                    if (bf.getType() != boolean.class) continue;
                    bf.setAccessible(true);
                    try {
                        boolean r = (boolean) bf.get(val);
                        switch (bf.getName()) {
                            case "forward"    -> fwd = r;
                            case "backward"   -> back = r;
                            case "left"       -> left = r;
                            case "right"      -> right = r;
                            case "jump"       -> jmp = r;
                            case "shift", "sneak" -> shl = r;
                        }
                    } catch (Exception ignored) {}
                }

                // Forward wins over backward and left over right when both are held, so forward
                // plus backward gives 1; left maps to 1 and right to -1.
                forwardInput.put(pid, fwd ? 1f : (back ? -1f : 0f));
                sidewaysInput.put(pid, left ? 1f : (right ? -1f : 0f));
                jumpInput.put(pid, jmp);
                shiftInput.put(pid, shl);
                // Returns true once an Input object is read, even if none of its names matched, in
                // which case all inputs become zero or false.
                return true;
            }
        } catch (Exception ignored) {}
        // False when no Input-like field exists or reflection fails outside the inner loops; the
        // caller then reads the raw packet fields.
        return false;
    }

    // ──────────────────────────────────────────────
    // Движение — каждый тик
    // ──────────────────────────────────────────────

    private void startMovementLoop() {
        new BukkitRunnable() {
            @Override
            public void run() {
                Set<UUID> toRemove = new HashSet<>();

                // Iterates over a copy, and the removals gathered in toRemove run after the pass,
                // so the ride map is not changed while it is being walked.
                for (Map.Entry<UUID, Player> entry : new HashMap<>(ridingMobs).entrySet()) {
                    UUID mobId = entry.getKey();
                    Player player = entry.getValue();

                    if (player == null || !player.isOnline()) {
                        toRemove.add(mobId);
                        continue;
                    }

                    // The cast holds because mountPlayer stores only living entities; a missing or
                    // unloaded mob gives null and ends the ride.
                    LivingEntity mob = (LivingEntity) Bukkit.getEntity(mobId);
                    if (mob == null || mob.isDead()) {
                        toRemove.add(mobId);
                        continue;
                    }

                    if (!mob.getPassengers().contains(player)) {
                        toRemove.add(mobId);
                        continue;
                    }

                    tickRide(mob, player);
                }

                for (UUID id : toRemove) {
                    // The mob is looked up again and may be null; doRemove then skips the eject
                    // but still clears the rider's input.
                    doRemove(id, (LivingEntity) Bukkit.getEntity(id));
                }
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    private void tickRide(LivingEntity mob, Player player) {
        UUID pid = player.getUniqueId();

        float fwd = forwardInput.getOrDefault(pid, 0f);
        float side = sidewaysInput.getOrDefault(pid, 0f);
        boolean jump = jumpInput.getOrDefault(pid, false);
        boolean shift = shiftInput.getOrDefault(pid, false) || player.isSneaking();

        double speed = plugin.getConfigManager().getMovementSpeed();

        // Горизонтальное направление по взгляду камеры
        double yawRad = Math.toRadians(player.getLocation().getYaw());
        // Yaw 0 faces +Z, so it gives look (0, 1) and side vector (1, 0); at yaw 90 look is (-1,
        // 0) and side is (0, 1).
        double lookX  = -Math.sin(yawRad);
        double lookZ  =  Math.cos(yawRad);
        double rightX =  Math.cos(yawRad);
        double rightZ =  Math.sin(yawRad);

        double vx = 0, vz = 0;

        // Holding shift cancels all horizontal movement, but the mob can still jump.
        if (!shift) {
            // Values within 0.01 of zero count as idle. With a speed of 0.2 and full forward
            // input, the mob moves 0.2 blocks per tick along the look vector, and full sideways
            // input adds 0.2 × 0.65 = 0.13 along the side vector.
            if (Math.abs(fwd) > 0.01f) {
                vx += lookX * fwd  * speed;
                vz += lookZ * fwd  * speed;
            }
            if (Math.abs(side) > 0.01f) {
                vx += rightX * side * speed * 0.65;
                vz += rightZ * side * speed * 0.65;
            }
        }

        // Прыжок / гравитация
        double vy = mob.getVelocity().getY();
        // vy keeps the mob's own vertical speed so gravity continues; a jump is applied only from
        // the ground.
        if (jump && mob.isOnGround()) {
            vy = 0.50;
        }

        // Авто-перепрыгивание блока перед мобом (только когда идём вперёд)
        if (mob.isOnGround() && fwd > 0.01f && !shift) {
            // Tests the block 0.6 blocks ahead at foot level. If it is solid and the block above
            // it is not, a step of 0.42 is set. This runs after the jump check, so with both, 0.42
            // replaces 0.50.
            Location front = mob.getLocation().clone().add(lookX * 0.6, 0, lookZ * 0.6);
            if (front.getBlock().getType().isSolid()
                    && !front.clone().add(0, 1, 0).getBlock().getType().isSolid()) {
                vy = 0.42;
            }
        }

        // Поворот тела моба по взгляду
        mob.setRotation(player.getLocation().getYaw(), 0f);

        // Отключаем pathfinding чтобы не вмешивался
        if (mob instanceof Mob m) {
            // Runs every tick because mountPlayer leaves AI switched on while the ride lasts.
            m.getPathfinder().stopPathfinding();
        }

        // Velocity is replaced outright each tick, so with no input the mob's horizontal motion is
        // zero.
        mob.setVelocity(new Vector(vx, vy, vz));

        if (plugin.getConfigManager().isDebug()) {
            plugin.getLogger().info(String.format(
                    "[Ride] %s | fwd=%.2f side=%.2f onGround=%b vel=(%.3f,%.3f,%.3f)",
                    player.getName(), fwd, side, mob.isOnGround(), vx, vy, vz));
        }
    }

    // ──────────────────────────────────────────────
    // Публичный API
    // ──────────────────────────────────────────────

    public void mountPlayer(LivingEntity mob, Player player) {
        if (mob instanceof Mob m) m.setAI(true);
        mob.addPassenger(player);

        UUID pid = player.getUniqueId();
        ridingMobs.put(mob.getUniqueId(), player);
        // Inputs start neutral, so the mob stays still until the first steering packet arrives.
        forwardInput.put(pid, 0f);
        sidewaysInput.put(pid, 0f);
        jumpInput.put(pid, false);
        shiftInput.put(pid, false);
    }

    public void dismountPlayer(LivingEntity mob, Player player) {
        mob.removePassenger(player);
        // doRemove ejects any remaining passengers and drops the ride entry, clearing input for
        // the rider stored for this mob; clearInputs here also covers the given player.
        doRemove(mob.getUniqueId(), mob);
        clearInputs(player.getUniqueId());
    }

    public void dismountAll() {
        // Ejects each loaded tracked mob and then empties all maps at once; mobs that are not
        // found are only forgotten.
        for (Map.Entry<UUID, Player> entry : new HashMap<>(ridingMobs).entrySet()) {
            LivingEntity mob = (LivingEntity) Bukkit.getEntity(entry.getKey());
            if (mob != null) mob.eject();
        }
        ridingMobs.clear();
        forwardInput.clear();
        sidewaysInput.clear();
        jumpInput.clear();
        shiftInput.clear();
    }

    public boolean isRiding(LivingEntity mob) {
        return ridingMobs.containsKey(mob.getUniqueId());
    }

    private void doRemove(UUID mobId, LivingEntity mob) {
        // For an untracked mob, remove returns null, so only the eject runs.
        Player player = ridingMobs.remove(mobId);
        if (mob != null) mob.eject();
        if (player != null) clearInputs(player.getUniqueId());
    }

    private void clearInputs(UUID pid) {
        forwardInput.remove(pid);
        sidewaysInput.remove(pid);
        jumpInput.remove(pid);
        shiftInput.remove(pid);
    }
}
