// Stand-in for Simple Voice Chat's API StaticSoundPacketEvent: a sound packet on its way to the receiver.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;

public final class StaticSoundPacketEvent extends PacketEvent {
    public StaticSoundPacketEvent(VoicechatConnection sender, VoicechatConnection receiver) {
        super(sender, receiver);
    }
}
