// Stand-in for Paper's Player. An operator holds every permission, and the
// plug-in's rider.use is given to operators (plugin.yml: default op). Chat is kept for the host to read.
package org.bukkit.entity;

import java.util.ArrayDeque;
import java.util.Deque;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity {

    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Deque<String> messages = new ArrayDeque<>();
    private boolean op;
    private boolean sneaking;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
    }

    public String getName() { return name; }
    public PlayerInventory getInventory() { return inventory; }
    public boolean hasPermission(String permission) { return op; }
    public void setOp(boolean op) { this.op = op; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }

    public boolean isOnline() {
        return Bukkit.getEntity(getUniqueId()) == this;
    }

    public void sendMessage(String message) {
        messages.add(message);
    }

    /** The oldest chat message not yet read, or null. */
    public String nextMessage() {
        return messages.poll();
    }
}
