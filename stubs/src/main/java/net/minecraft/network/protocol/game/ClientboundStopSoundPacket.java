// Stand-in for Minecraft's ClientboundStopSoundPacket: null name and source stop every sound.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundSource;

public record ClientboundStopSoundPacket(String name, SoundSource source) implements Packet<Object> {
}
