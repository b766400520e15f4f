/*
 * Reads the plugin's config file into cached fields: movement speed, minimum ride size, the
 * saddle-drop flag, the debug flag and the set of rideable entity types. The constructor loads at
 * once, and each later call to loadConfig rereads the file and replaces every cached value, so the
 * getters reflect the last load. Messages are not cached: getMessage reads the live config on each
 * call.
 */
package com.weldadex.rideablemobs.utils;

import com.weldadex.rideablemobs.RideableMobs;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;

public class ConfigManager {

    private final RideableMobs plugin;

    private Set<EntityType> rideableMobs;
    private double movementSpeed;
    private double minRideSize;
    private boolean dropSaddleOnDeath;
    private boolean debug;

    public ConfigManager(RideableMobs plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    public void loadConfig() {
        // Reloading first makes getConfig return the file's current contents rather than the copy
        // held since the last load.
        plugin.reloadConfig();

        FileConfiguration cfg = plugin.getConfig();

        // === Параметры ===
        movementSpeed = cfg.getDouble("movement-speed", 0.22);
        minRideSize = cfg.getDouble("min-ride-size", 2.0);
        dropSaddleOnDeath = cfg.getBoolean("drop-saddle-on-death", true);
        debug = cfg.getBoolean("debug", false);

        // === Список мобов ===
        rideableMobs = new HashSet<>();
        List<String> list = cfg.getStringList("rideable-mobs");

        // Names are upper-cased before lookup, so "zombie" matches ZOMBIE; unknown names are
        // logged and skipped without stopping the load, and duplicate names collapse into one set
        // entry.
        for (String s : list) {
            try {
                rideableMobs.add(EntityType.valueOf(s.toUpperCase()));
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Неизвестный моб в конфиге: " + s);
            }
        }
    }

    public String getMessage(String key) {
        // A missing key yields a red fallback naming it, so a missing "ride" key gives "Сообщение
        // не найдено: ride"; '&' codes are then turned into colors.
        String msg = plugin.getConfig().getString("messages." + key, "&cСообщение не найдено: " + key);
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    /**
     * Returns the set itself; a reload builds a new set, so a reference taken earlier keeps the
     * old contents.
     */
    public Set<EntityType> getRideableMobs() {
        return rideableMobs;
    }

    public double getMovementSpeed() {
        return movementSpeed;
    }

    public double getMinRideSize() {
        return minRideSize;
    }

    public boolean isDropSaddleOnDeath() {
        return dropSaddleOnDeath;
    }

    public boolean isDebug() {
        return debug;
    }
}
