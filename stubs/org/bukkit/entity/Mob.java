// Stand-in for Paper's Mob.
package org.bukkit.entity;

import com.destroystokyo.paper.entity.Pathfinder;

import org.bukkit.Location;

public class Mob extends LivingEntity {

    private final Pathfinder pathfinder = new Pathfinder();

    public Mob(EntityType type, Location location) {
        super(type, location);
    }

    public Pathfinder getPathfinder() {
        return pathfinder;
    }

    /** The stand-in's mobs have no AI of their own to switch on or off. */
    public void setAI(boolean ai) {
    }
}
