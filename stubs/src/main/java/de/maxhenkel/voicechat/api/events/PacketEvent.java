// Stand-in for Simple Voice Chat's API PacketEvent: a voice packet's sender and receiver, which a handler may cancel.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;

public class PacketEvent {
    private final VoicechatConnection sender;
    private final VoicechatConnection receiver;
    private boolean cancelled;

    public PacketEvent(VoicechatConnection sender, VoicechatConnection receiver) {
        this.sender = sender;
        this.receiver = receiver;
    }

    public VoicechatConnection getSenderConnection() {
        return sender;
    }

    public VoicechatConnection getReceiverConnection() {
        return receiver;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
