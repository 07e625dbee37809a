/*
 * Lists the four challenges. Each has a distinct power-of-two bit, so any combination fits in a
 * mask from 1 to 15, and a display name used in messages and logs.
 */
package fennenex.modid;

public enum ChallengeType {
    DEAF(1, "Deaf"),
    BLIND(2, "Blind"),
    MUTE_CHAT(4, "Mute Chat"),
    MUTE_VOICE(8, "Mute Voice");

    private final int bit;
    private final String displayName;

    ChallengeType(int bit, String displayName) {
        this.bit = bit;
        this.displayName = displayName;
    }

    public int bit() {
        return bit;
    }

    public String displayName() {
        return displayName;
    }
}
