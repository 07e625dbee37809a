// Stand-in for Simple Voice Chat's API VoicechatConnection.
package de.maxhenkel.voicechat.api;

public interface VoicechatConnection {
    Player getPlayer();
}
