/*
 * Keeps saddle records in a map keyed by mob UUID and mirrors that map to mobs.yml in the plugin
 * data folder. The constructor loads the file once. setMobData and removeMobData change the map
 * and then rewrite the whole file through save. Only records that hold a saddle are written or
 * read back.
 */
package com.weldadex.rideablemobs.managers;

import com.weldadex.rideablemobs.RideableMobs;
import com.weldadex.rideablemobs.models.RideableMobData;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

/**
 * Хранит данные о седлах в файле mobs.yml
 */
public class DataManager {

    private final RideableMobs plugin;
    /**
     * Runtime state; load replaces its contents and save writes it all out.
     */
    private final Map<UUID, RideableMobData> mobData = new HashMap<>();
    private final File dataFile;
    private YamlConfiguration yaml;

    public DataManager(RideableMobs plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "mobs.yml");
        load();
    }

    // ──────────────────────────────────────────────
    // Загрузка файла
    // ──────────────────────────────────────────────

    public void load() {
        // Cleared first so that a reload drops records no longer in the file; with no file the map
        // simply stays empty.
        mobData.clear();

        if (!dataFile.exists()) return;

        yaml = YamlConfiguration.loadConfiguration(dataFile);

        if (!yaml.isConfigurationSection("mobs")) return;

        // Each key under mobs is a UUID string, stored as mobs.<uuid>.type and mobs.<uuid>.saddle.
        // A malformed UUID or an unrecognised type name throws, which is logged below and skips
        // only that entry.
        for (String uuidStr : yaml.getConfigurationSection("mobs").getKeys(false)) {
            try {
                UUID mobUUID = UUID.fromString(uuidStr);
                String typeName = yaml.getString("mobs." + uuidStr + ".type", "UNKNOWN");
                EntityType type = EntityType.valueOf(typeName);

                // Проверяем тип, если моб загружен (моб в незагруженном чанке сохраняем)
                Entity entity = Bukkit.getEntity(mobUUID);
                // A mob found loaded with a different type is dropped; a mob that is not found is
                // kept with its saved type.
                if (entity != null && entity.getType() != type) continue;

                ItemStack saddle = yaml.getItemStack("mobs." + uuidStr + ".saddle");
                if (saddle == null) continue;

                RideableMobData data = new RideableMobData(mobUUID, type);
                data.setSaddle(saddle);
                mobData.put(mobUUID, data);

            } catch (Exception e) {
                plugin.getLogger().warning("[RideableMobs] Не удалось загрузить моба " + uuidStr + ": " + e.getMessage());
            }
        }

        plugin.getLogger().info("[RideableMobs] Загружено " + mobData.size() + " мобов с сёдлами.");
    }

    // ──────────────────────────────────────────────
    // Сохранение в файл
    // ──────────────────────────────────────────────

    public void save() {
        // A fresh configuration is built each time, so entries removed from the map vanish from
        // the file.
        yaml = new YamlConfiguration();

        for (Map.Entry<UUID, RideableMobData> entry : mobData.entrySet()) {
            RideableMobData data = entry.getValue();
            // Records without a saddle are not written, so they are gone after the next load.
            if (!data.hasSaddle()) continue;

            String path = "mobs." + entry.getKey();
            yaml.set(path + ".type", data.getMobType().name());
            yaml.set(path + ".saddle", data.getSaddle());
        }

        try {
            if (!plugin.getDataFolder().exists()) {
                plugin.getDataFolder().mkdirs();
            }
            yaml.save(dataFile);
        } catch (IOException e) {
            // Write failures are only logged; the in-memory map keeps the change.
            plugin.getLogger().severe("[RideableMobs] Ошибка сохранения: " + e.getMessage());
        }
    }

    // ──────────────────────────────────────────────
    // CRUD
    // ──────────────────────────────────────────────

    public RideableMobData getMobData(LivingEntity mob) {
        return mobData.get(mob.getUniqueId());
    }

    public void setMobData(LivingEntity mob, RideableMobData data) {
        mobData.put(mob.getUniqueId(), data);
        save();
    }

    public void removeMobData(LivingEntity mob) {
        mobData.remove(mob.getUniqueId());
        save();
    }
}
