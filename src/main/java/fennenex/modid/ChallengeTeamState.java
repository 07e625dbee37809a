/*
 * Builds team names as bdm_ plus a mask and parses them back, returning 0 for any name that is not
 * bdm_ followed by a number from 1 to 15.
 */
package fennenex.modid;

/**
 * Maps challenge masks to the names of the mod's scoreboard teams and back.
 */
public final class ChallengeTeamState {
    private static final String PREFIX = "bdm_";
    private static final int MAX_MASK = 15;

    private ChallengeTeamState() {}

    public static boolean isDeafTeam(String name) {
        // True when bit 1 is set; for example, bdm_3 (DEAF and BLIND) counts as a deaf team.
        return (mask(name) & ChallengeType.DEAF.bit()) != 0;
    }

    public static int mask(String name) {
        if (name == null || !name.startsWith(PREFIX)) return 0;
        try {
            int value = Integer.parseInt(name.substring(PREFIX.length()));
            // For example, "bdm_5" gives 5, while "bdm_16" gives 0 through this range check and
            // "bdm_x" gives 0 through the catch.
            return value < 1 || value > MAX_MASK ? 0 : value;
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    public static String teamName(int mask) {
        return PREFIX + mask;
    }
}
