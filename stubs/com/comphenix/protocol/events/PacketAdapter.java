// Stand-in for ProtocolLib's PacketAdapter.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class PacketAdapter {

    private final JavaPlugin plugin;
    private final List<PacketType> types;

    public PacketAdapter(JavaPlugin plugin, PacketType... types) {
        this.plugin = plugin;
        this.types = List.of(types);
    }

    public JavaPlugin getPlugin() { return plugin; }
    public List<PacketType> getPacketTypes() { return types; }

    /**
     * Empty here, whereas ProtocolLib's default implementation throws IllegalStateException.
     */
    public void onPacketReceiving(PacketEvent event) {
    }
}
