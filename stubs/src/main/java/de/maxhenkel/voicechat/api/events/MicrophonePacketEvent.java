// Stand-in for Simple Voice Chat's API MicrophonePacketEvent: a packet from the sender's microphone.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;

public final class MicrophonePacketEvent extends PacketEvent {
    public MicrophonePacketEvent(VoicechatConnection sender) {
        super(sender, null);
    }
}
