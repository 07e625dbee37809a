// Stand-in for Minecraft's Options: one volume a sound source, 1.0 at start.
package net.minecraft.client;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.sounds.SoundSource;

public final class Options {
    private final Map<SoundSource, OptionInstance<Double>> volumes = new EnumMap<>(SoundSource.class);

    public OptionInstance<Double> getSoundSourceOptionInstance(SoundSource source) {
        return volumes.computeIfAbsent(source, key -> new OptionInstance<>(1.0D));
    }
}
