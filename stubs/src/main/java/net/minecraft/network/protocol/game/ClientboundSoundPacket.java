// Stand-in for Minecraft's ClientboundSoundPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public final class ClientboundSoundPacket implements Packet<Object> {
}
