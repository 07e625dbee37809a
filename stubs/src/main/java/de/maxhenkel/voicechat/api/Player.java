// Stand-in for Simple Voice Chat's API Player.
package de.maxhenkel.voicechat.api;

import java.util.UUID;

public interface Player {
    UUID getUuid();
}
