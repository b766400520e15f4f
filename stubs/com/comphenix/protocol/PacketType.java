// Stand-in for ProtocolLib's PacketType: the packet types listened for here.
package com.comphenix.protocol;

public final class PacketType {

    public static final class Play {
        public static final class Client {
            public static final PacketType STEER_VEHICLE = new PacketType();
        }
    }
}
