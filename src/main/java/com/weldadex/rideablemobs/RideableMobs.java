/*
 * Sets the plug-in up when the server enables it and tears it down when it is disabled. On enable
 * it writes the bundled config.yml if none is present, then builds the config, data and ride
 * managers in that order, passing each the plug-in itself, and registers the interaction and
 * mob-death listeners. On disable it dismounts every rider and then saves the data. The getters
 * hand out those single manager instances.
 */
package com.weldadex.rideablemobs;

import com.weldadex.rideablemobs.listeners.InteractionListener;
import com.weldadex.rideablemobs.listeners.MobDeathListener;
import com.weldadex.rideablemobs.managers.DataManager;
import com.weldadex.rideablemobs.managers.RideManager;
import com.weldadex.rideablemobs.utils.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class RideableMobs extends JavaPlugin {

    private ConfigManager configManager;
    private DataManager dataManager;
    private RideManager rideManager;

    @Override
    public void onEnable() {
        // Runs before the managers are built, so config.yml is already in the data folder when
        // they are created.
        saveDefaultConfig();

        configManager = new ConfigManager(this);
        dataManager = new DataManager(this);
        rideManager = new RideManager(this);

        Bukkit.getPluginManager().registerEvents(new InteractionListener(this), this);
        Bukkit.getPluginManager().registerEvents(new MobDeathListener(this), this);
    }

    @Override
    public void onDisable() {
        rideManager.dismountAll();
        dataManager.save();
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public RideManager getRideManager() {
        return rideManager;
    }
}
