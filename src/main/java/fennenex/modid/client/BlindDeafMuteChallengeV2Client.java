/*
 * Forces the client's master volume to zero on every tick while the local player is on a team that
 * ChallengeTeamState reports as deaf, and restores the earlier level once the player leaves such a
 * team or the client stops. The tick handler and restoreVolume share two static fields: a lock
 * flag and the volume saved when the lock is first taken.
 */
package fennenex.modid.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.scores.PlayerTeam;

import fennenex.modid.ChallengeTeamState;

public final class BlindDeafMuteChallengeV2Client implements ClientModInitializer {
    /**
     * True while the volume is held at zero, so the saved volume is captured only once and never
     * overwritten with the forced zero.
     */
    private static boolean volumeLocked;
    private static double savedMasterVolume = 1.0D;

    @Override
    public void onInitializeClient() {
        ClientTickEvents.END_CLIENT_TICK.register(BlindDeafMuteChallengeV2Client::onClientTick);
        ClientLifecycleEvents.CLIENT_STOPPING.register(BlindDeafMuteChallengeV2Client::onClientStopping);
    }

    private static void onClientTick(Minecraft client) {
        PlayerTeam team = client.player == null ? null : client.player.getTeam();
        boolean deaf = team != null && ChallengeTeamState.isDeafTeam(team.getName());
        OptionInstance<Double> master = client.options.getSoundSourceOptionInstance(SoundSource.MASTER);

        if (deaf) {
            if (!volumeLocked) {
                // Remember the player's volume once so it can be restored later.
                savedMasterVolume = master.get();
                volumeLocked = true;
            }
            // Reapplied every tick, so moving the slider while deaf is undone on the next tick.
            if (master.get() != 0.0D) {
                master.set(0.0D);
            }
        } else {
            restoreVolume(client);
        }
    }

    private static void restoreVolume(Minecraft client) {
        // Without this check, every tick off a deaf team would reset the volume to the saved value
        // and override the player's own changes.
        if (!volumeLocked) {
            return;
        }
        client.options.getSoundSourceOptionInstance(SoundSource.MASTER).set(savedMasterVolume);
        volumeLocked = false;
    }

    /**
     * Restores the volume on shutdown so the forced zero is not left set when the client exits.
     */
    private static void onClientStopping(Minecraft client) {
        restoreVolume(client);
    }

}
