/*
 * On the death of a mob whose type is in the configured rideable list, dismounts each player
 * passenger through the ride manager. When saddle dropping is enabled, it then adds the stored
 * saddle to the death drops and deletes the mob's record.
 */
package com.weldadex.rideablemobs.listeners;

import com.weldadex.rideablemobs.RideableMobs;
import com.weldadex.rideablemobs.models.RideableMobData;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

/**
 * При смерти моба — снимает всадников и дропает седло.
 */
public class MobDeathListener implements Listener {

    private final RideableMobs plugin;

    public MobDeathListener(RideableMobs plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onMobDeath(EntityDeathEvent event) {
        LivingEntity mob = event.getEntity();

        // Mobs of other types are ignored entirely, so neither riders nor stored saddles are
        // touched for them.
        if (!plugin.getConfigManager().getRideableMobs().contains(mob.getType())) return;

        // Снимаем всех всадников
        for (Entity passenger : mob.getPassengers()) {
            if (passenger instanceof Player player) {
                plugin.getRideManager().dismountPlayer(mob, player);
            }
        }

        // Дропаем седло если настроено
        if (plugin.getConfigManager().isDropSaddleOnDeath()) {
            RideableMobData mobData = plugin.getDataManager().getMobData(mob);
            // The record is deleted only when a saddle was dropped; a null record, or one without
            // a saddle, is left as it is.
            if (mobData != null && mobData.hasSaddle()) {
                event.getDrops().add(mobData.getSaddle());
                plugin.getDataManager().removeMobData(mob);
            }
        }
    }
}
