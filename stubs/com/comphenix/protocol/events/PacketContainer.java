// Stand-in for ProtocolLib's PacketContainer: a packet of the server (its handle)
// whose fields are read by type.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;

public class PacketContainer {

    private final PacketType type;
    private final Object handle;

    public PacketContainer(PacketType type, Object handle) {
        this.type = type;
        this.handle = handle;
    }

    public PacketType getType() { return type; }
    public Object getHandle() { return handle; }
    public StructureModifier<Float> getFloat() { return new StructureModifier<>(handle, float.class); }
    public StructureModifier<Byte> getBytes() { return new StructureModifier<>(handle, byte.class); }
}
