// Stand-in for Simple Voice Chat's API LocationalSoundPacketEvent: a sound packet on its way to the receiver.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;

public final class LocationalSoundPacketEvent extends PacketEvent {
    public LocationalSoundPacketEvent(VoicechatConnection sender, VoicechatConnection receiver) {
        super(sender, receiver);
    }
}
