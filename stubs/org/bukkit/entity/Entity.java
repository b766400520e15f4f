// Stand-in for Paper's Entity: an entity of the stand-in World, which moves it each tick,
// with its passengers and vehicle kept in step.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class Entity {

    private final UUID uuid = UUID.randomUUID();
    private final EntityType type;
    private final List<Entity> passengers = new ArrayList<>();
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private Entity vehicle;
    private boolean dead;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
        location.getWorld().addEntity(this);
    }

    public UUID getUniqueId() { return uuid; }
    public EntityType getType() { return type; }
    public Location getLocation() { return location.clone(); }
    public Vector getVelocity() { return velocity; }
    public void setVelocity(Vector velocity) { this.velocity = velocity; }
    public Entity getVehicle() { return vehicle; }
    public boolean isDead() { return dead; }
    public String getCustomName() { return null; } // the stand-in names no entity

    public boolean isOnGround() {
        // Tests the block 0.01 below the feet, whereas Paper reports the on-ground flag set by its
        // own movement code.
        return location.clone().add(0, -0.01, 0).getBlock().getType().isSolid();
    }

    /** Moves the entity, which keeps its facing, and its passengers. */
    public boolean teleport(Location to) {
        // Unlike Bukkit, where teleport takes the target's yaw and pitch and returns false for an
        // entity carrying passengers, this always returns true.
        location = new Location(to.getWorld(), to.getX(), to.getY(), to.getZ(), location.getYaw(), 0f);
        for (Entity p : passengers) p.teleport(to);
        return true;
    }

    public void setRotation(float yaw, float pitch) {
        location = new Location(location.getWorld(), location.getX(), location.getY(), location.getZ(), yaw, pitch);
    }

    public List<Entity> getPassengers() {
        return new ArrayList<>(passengers);
    }

    public boolean addPassenger(Entity passenger) {
        if (passenger.vehicle != null) passenger.vehicle.removePassenger(passenger);
        passengers.add(passenger);
        passenger.vehicle = this;
        return passenger.teleport(location);
    }

    public boolean removePassenger(Entity passenger) {
        if (!passengers.remove(passenger)) return false;
        passenger.vehicle = null;
        return true;
    }

    public boolean eject() {
        List<Entity> ejected = getPassengers();
        for (Entity p : ejected) removePassenger(p);
        return !ejected.isEmpty();
    }

    public void remove() {
        dead = true;
        eject();
        if (vehicle != null) vehicle.removePassenger(this);
        location.getWorld().removeEntity(this);
    }
}
