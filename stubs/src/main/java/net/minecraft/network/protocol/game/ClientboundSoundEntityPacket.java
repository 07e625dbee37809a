// Stand-in for Minecraft's ClientboundSoundEntityPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Holds no data; Minecraft's carries the sound, source, entity, volume and pitch.
 */
public final class ClientboundSoundEntityPacket implements Packet<Object> {
}
