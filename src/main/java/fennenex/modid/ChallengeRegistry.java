/*
 * Keeps in memory which players have which challenge, as one concurrent UUID set per type. All
 * sets are created up front, so states.get(type) never returns null. The registry is read from
 * ticks, chat and voice events, and written by commands and the store.
 */
package fennenex.modid;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ChallengeRegistry {
    private final Map<ChallengeType, Set<UUID>> states = new EnumMap<>(ChallengeType.class);

    public ChallengeRegistry() {
        for (ChallengeType type : ChallengeType.values()) {
            states.put(type, ConcurrentHashMap.newKeySet());
        }
    }

    public boolean has(UUID uuid, ChallengeType type) {
        return states.get(type).contains(uuid);
    }

    /**
     * @return true only when the state actually changed.
     */
    public boolean set(UUID uuid, ChallengeType type, boolean enabled) {
        // Set add and remove report whether the set changed, so enabling a state twice returns
        // false the second time.
        return enabled ? states.get(type).add(uuid) : states.get(type).remove(uuid);
    }

    /**
     * ORs the bits of held states; for example, DEAF and BLIND give 1|2 = 3. 0 means no state.
     */
    public int mask(UUID uuid) {
        int mask = 0;
        for (ChallengeType type : ChallengeType.values()) {
            if (has(uuid, type)) mask |= type.bit();
        }
        return mask;
    }

    public Set<UUID> playersWith(ChallengeType type) {
        // Returns a read-only snapshot, so callers can iterate it while the live set changes.
        return Collections.unmodifiableSet(new HashSet<>(states.get(type)));
    }

    /**
     * Clears first, so players not listed in values lose the state.
     */
    public void replace(ChallengeType type, Set<UUID> values) {
        Set<UUID> target = states.get(type);
        target.clear();
        target.addAll(values);
    }
}
