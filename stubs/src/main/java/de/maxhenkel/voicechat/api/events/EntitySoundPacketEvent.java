// Stand-in for Simple Voice Chat's API EntitySoundPacketEvent: a sound packet on its way to the receiver.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;

public final class EntitySoundPacketEvent extends PacketEvent {
    public EntitySoundPacketEvent(VoicechatConnection sender, VoicechatConnection receiver) {
        super(sender, receiver);
    }
}
