/*
 * Holds the state kept for one rideable mob: a fixed id and entity type, plus a changeable saddle
 * item whose presence alone decides hasSaddle.
 */
package com.weldadex.rideablemobs.models;

import java.util.UUID;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public class RideableMobData {

    private final UUID mobId;
    private final EntityType mobType;

    private ItemStack saddle;

    public RideableMobData(UUID mobId, EntityType mobType) {
        this.mobId = mobId;
        this.mobType = mobType;
    }

    /**
     * When no type is given, the mob type falls back to EntityType.UNKNOWN.
     */
    public RideableMobData(UUID mobId) {
        this(mobId, EntityType.UNKNOWN);
    }

    public UUID getMobId() {
        return mobId;
    }

    public EntityType getMobType() {
        return mobType;
    }

    public boolean hasSaddle() {
        return saddle != null;
    }

    public ItemStack getSaddle() {
        return saddle;
    }

    /**
     * Passing null clears the saddle, so hasSaddle then returns false.
     */
    public void setSaddle(ItemStack saddle) {
        this.saddle = saddle;
    }
}
