/*
 * Lets a player with permission saddle, unsaddle, mount and dismount living mobs whose type the
 * config lists as rideable, all by right-clicking. onInteract filters the event by hand, mob type,
 * permission and scale, then cancels it. It then routes by sneaking: a sneaking click goes to
 * saddle toggling, any other click to mount toggling. Saddle state lives in RideableMobData, read
 * and stored through the plugin's data manager, while mounting and dismounting go through the ride
 * manager. A mob must carry a saddle before it can be mounted, and its saddle cannot be removed
 * while the ride manager reports it as ridden.
 */
package com.weldadex.rideablemobs.listeners;

import com.weldadex.rideablemobs.RideableMobs;
import com.weldadex.rideablemobs.models.RideableMobData;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class InteractionListener implements Listener {

    private final RideableMobs plugin;

    public InteractionListener(RideableMobs plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEntityEvent event) {
        // The interact event fires once for each hand, so accepting only the main hand keeps a
        // single click from being handled twice.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (!(event.getRightClicked() instanceof LivingEntity mob)) return;

        if (!plugin.getConfigManager().getRideableMobs().contains(mob.getType())) return;

        Player player = event.getPlayer();

        if (!player.hasPermission("rider.use")) {
            player.sendMessage("§cНет прав для езды на мобах!");
            return;
        }

        double mobScale = getMobScale(mob);
        // Mobs below the configured minimum scale are left alone, and since the event is not
        // cancelled yet, their normal interaction still happens.
        if (mobScale < plugin.getConfigManager().getMinRideSize()) return;

        // Cancelling only after every filter passes means the default interaction is suppressed
        // just for mobs this listener takes over.
        event.setCancelled(true);

        ItemStack handItem = player.getInventory().getItemInMainHand();

        if (player.isSneaking()) {
            // Shift + ПКМ: надеть/снять седло
            handleSaddleToggle(player, mob, handItem);
        } else {
            // Обычный ПКМ: сесть/слезть с моба
            handleMountToggle(player, mob);
        }
    }

    private void handleSaddleToggle(Player player, LivingEntity mob, ItemStack handItem) {
        RideableMobData mobData = plugin.getDataManager().getMobData(mob);
        boolean hasSaddle = mobData != null && mobData.hasSaddle();

        if (handItem.getType() == Material.SADDLE && !hasSaddle) {
            // Надеваем седло
            ItemStack saddle = handItem.clone();
            saddle.setAmount(1);
            handItem.setAmount(handItem.getAmount() - 1);
            // The mob's first saddling creates its data record, keyed by its UUID and type.
            if (mobData == null) mobData = new RideableMobData(mob.getUniqueId(), mob.getType());
            mobData.setSaddle(saddle);
            plugin.getDataManager().setMobData(mob, mobData);
            player.sendMessage("§a🐸 Седло надето на " + getMobName(mob) + "!");

        } else if (handItem.getType() == Material.AIR && hasSaddle) {
            // Снимаем седло
            if (plugin.getRideManager().isRiding(mob)) {
                player.sendMessage("§cСначала слезьте с моба!");
                return;
            }
            player.getInventory().addItem(mobData.getSaddle().clone());
            mobData.setSaddle(null);
            plugin.getDataManager().setMobData(mob, mobData);
            player.sendMessage("§e🐸 Седло снято с " + getMobName(mob));

        } else if (handItem.getType() == Material.SADDLE) {
            player.sendMessage("§cНа этом мобе уже есть седло!");
        } else {
            player.sendMessage("§7Держите §fседло §7чтобы надеть, или §fпустую руку §7чтобы снять.");
        }
    }

    private void handleMountToggle(Player player, LivingEntity mob) {
        RideableMobData mobData = plugin.getDataManager().getMobData(mob);

        if (mobData == null || !mobData.hasSaddle()) {
            player.sendMessage("§cСначала наденьте седло! (Shift+ПКМ с седлом в руке)");
            return;
        }

        // Clicking a mob the player already rides dismounts them. Mounting needs the mob to have
        // no passengers, so this path puts at most one rider on each mob.
        if (mob.getPassengers().contains(player)) {
            // Слезаем с моба
            plugin.getRideManager().dismountPlayer(mob, player);
            player.sendMessage("§eВы слезли с " + getMobName(mob));

        } else {
            // Садимся на моба
            if (!mob.getPassengers().isEmpty()) {
                player.sendMessage("§cНа этом мобе уже кто-то сидит!");
                return;
            }
            plugin.getRideManager().mountPlayer(mob, player);
            player.sendMessage("§a🐸 Вы сели на " + getMobName(mob) + "! WASD — движение, Пробел — прыжок");
        }
    }

    /**
     * Scale falls back to 1.0, normal size, when the mob has no scale attribute or the lookup
     * throws.
     */
    private double getMobScale(LivingEntity mob) {
        try {
            AttributeInstance attr = mob.getAttribute(Attribute.GENERIC_SCALE);
            return attr == null ? 1.0 : attr.getValue();
        } catch (Exception ignored) {
            return 1.0;
        }
    }

    /**
     * A custom name wins; otherwise the type name is lowercased with underscores turned into
     * spaces, so MAGMA_CUBE becomes "magma cube".
     */
    private String getMobName(LivingEntity mob) {
        if (mob.getCustomName() != null) return mob.getCustomName();
        return mob.getType().name().toLowerCase().replace("_", " ");
    }
}
