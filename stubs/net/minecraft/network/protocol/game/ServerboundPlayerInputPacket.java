// Stand-in for the Minecraft 1.21.2+ player-input packet that ProtocolLib names STEER_VEHICLE:
// it holds the keys the client holds down, as an Input record.
package net.minecraft.network.protocol.game;

public record ServerboundPlayerInputPacket(Input input) {

    public record Input(boolean forward, boolean backward, boolean left, boolean right,
                        boolean jump, boolean shift, boolean sprint) {
    }
}
