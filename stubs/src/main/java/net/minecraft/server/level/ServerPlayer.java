// Stand-in for Minecraft's ServerPlayer: its profile, connection and effects.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public final class ServerPlayer {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private final GameProfile profile;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();

    public ServerPlayer(GameProfile profile) {
        this.profile = profile;
    }

    public UUID getUUID() {
        return profile.id();
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public String getScoreboardName() {
        return profile.name();
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[to " + profile.name() + "] " + message.getString());
    }

    /**
     * Overwrites an existing instance and returns false for it; Minecraft's merges them and
     * returns true if that changed it.
     */
    public boolean addEffect(MobEffectInstance effect) {
        return effects.put(effect.effect(), effect) == null;
    }

    public boolean hasEffect(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public boolean removeEffect(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public void removeAllEffects() {
        effects.clear();
    }
}
