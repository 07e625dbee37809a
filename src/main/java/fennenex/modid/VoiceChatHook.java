/*
 * Voice chat plugin that cancels microphone packets from voice-muted senders and every sound
 * packet whose receiver is deaf. It reads the mod's static state, which reports false before the
 * mod initializes, so nothing is cancelled then.
 */
package fennenex.modid;

import de.maxhenkel.voicechat.api.Player;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.EntitySoundPacketEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.LocationalSoundPacketEvent;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.StaticSoundPacketEvent;

public final class VoiceChatHook implements VoicechatPlugin {
    @Override
    public String getPluginId() {
        return BlindDeafMuteChallengeV2.MOD_ID;
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        registration.registerEvent(MicrophonePacketEvent.class, this::onMicrophone);
        registration.registerEvent(LocationalSoundPacketEvent.class, this::onLocationalSound);
        registration.registerEvent(EntitySoundPacketEvent.class, this::onEntitySound);
        registration.registerEvent(StaticSoundPacketEvent.class, this::onStaticSound);
    }

    private void onMicrophone(MicrophonePacketEvent event) {
        VoicechatConnection connection = event.getSenderConnection();
        // A packet with no sender connection or player is let through.
        if (connection != null && connection.getPlayer() != null
                && BlindDeafMuteChallengeV2.isVoiceMuted(connection.getPlayer().getUuid())) {
            event.cancel();
        }
    }

    private void onLocationalSound(LocationalSoundPacketEvent event) {
        Player receiver = event.getReceiverConnection() == null ? null : event.getReceiverConnection().getPlayer();
        if (isDeaf(receiver)) event.cancel();
    }

    private void onEntitySound(EntitySoundPacketEvent event) {
        Player receiver = event.getReceiverConnection() == null ? null : event.getReceiverConnection().getPlayer();
        if (isDeaf(receiver)) event.cancel();
    }

    private void onStaticSound(StaticSoundPacketEvent event) {
        Player receiver = event.getReceiverConnection() == null ? null : event.getReceiverConnection().getPlayer();
        if (isDeaf(receiver)) event.cancel();
    }

    /**
     * A missing receiver counts as not deaf, so the packet is delivered.
     */
    private boolean isDeaf(Player player) {
        return player != null && BlindDeafMuteChallengeV2.isDeaf(player.getUuid());
    }
}
