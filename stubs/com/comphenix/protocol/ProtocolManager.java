// Stand-in for ProtocolLib's ProtocolManager: hands each packet a client sends to
// the listeners registered for its type.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ProtocolManager {

    private final List<PacketAdapter> listeners = new ArrayList<>();

    public void addPacketListener(PacketAdapter listener) {
        listeners.add(listener);
    }

    public void removePacketListeners(JavaPlugin plugin) {
        listeners.removeIf(l -> l.getPlugin() == plugin);
    }

    public void receiveClientPacket(Player sender, PacketContainer packet) {
        // Listeners run in the order they were registered here, whereas ProtocolLib orders them by
        // their ListenerPriority.
        for (PacketAdapter listener : new ArrayList<>(listeners)) {
            if (listener.getPacketTypes().contains(packet.getType())) {
                listener.onPacketReceiving(new PacketEvent(packet, sender));
            }
        }
    }
}
