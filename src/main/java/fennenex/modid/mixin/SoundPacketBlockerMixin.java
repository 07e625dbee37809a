/*
 * Cancels outgoing sound packets on the server's packet listener when BlindDeafMuteChallengeV2
 * marks the recipient's profile id as deaf. The injection runs at the start of send, so a
 * cancelled packet is never sent.
 */
package fennenex.modid.mixin;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSoundEntityPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import fennenex.modid.BlindDeafMuteChallengeV2;

@Mixin(ServerCommonPacketListenerImpl.class)
public abstract class SoundPacketBlockerMixin {
    /**
     * Gives access to the listener's player profile, whose id is used for the deaf check.
     */
    @Shadow
    protected abstract GameProfile playerProfile();

    // Drops sound packets before they are sent to deaf players.
    @Inject(method = "send(Lnet/minecraft/network/protocol/Packet;)V", at = @At("HEAD"), cancellable = true)
    private void bdm$blockGameSounds(Packet<?> packet, CallbackInfo ci) {
        GameProfile profile = playerProfile();
        // With a null profile there is no id to check, so the packet is sent unchanged.
        if (profile == null || !BlindDeafMuteChallengeV2.isDeaf(profile.id())) {
            return;
        }

        // Only positional and entity-bound sound packets are dropped, and every other packet still
        // goes through.
        if (packet instanceof ClientboundSoundPacket || packet instanceof ClientboundSoundEntityPacket) {
            ci.cancel();
        }
    }

}
