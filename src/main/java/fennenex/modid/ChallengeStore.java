/*
 * Persists the registry and the original teams to a properties file in the Fabric config
 * directory. Each type is stored under its lowercase name, such as "mute_chat", as a sorted comma
 * list of UUIDs. Each original team is stored under "original-team." plus the player UUID. Loading
 * replaces the in-memory state entirely.
 */
package fennenex.modid;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

public final class ChallengeStore {
    private final Path path = FabricLoader.getInstance().getConfigDir()
            .resolve("blind-deaf-mute-challenge.properties");

    public void load(ChallengeRegistry registry, Map<UUID, String> originalTeams) {
        Properties props = new Properties();
        // A missing file leaves props empty, so every type below is replaced with an empty set.
        if (Files.isRegularFile(path)) {
            try (InputStream in = Files.newInputStream(path)) {
                props.load(in);
            } catch (IOException e) {
                BlindDeafMuteChallengeV2.LOGGER.error("Could not load {}", path, e);
            }
        }
        for (ChallengeType type : ChallengeType.values()) {
            registry.replace(type, parseUuids(props.getProperty(type.name().toLowerCase(), "")));
        }
        originalTeams.clear();
        // A key with a malformed UUID is logged and skipped, and the other entries still load.
        for (String key : props.stringPropertyNames()) {
            if (!key.startsWith("original-team.")) continue;
            try {
                originalTeams.put(UUID.fromString(key.substring("original-team.".length())), props.getProperty(key));
            } catch (IllegalArgumentException ignored) {
                BlindDeafMuteChallengeV2.LOGGER.warn("Ignoring invalid player UUID in {}", path);
            }
        }
    }

    public void save(ChallengeRegistry registry, Map<UUID, String> originalTeams) {
        Properties props = new Properties();
        for (ChallengeType type : ChallengeType.values()) {
            String value = registry.playersWith(type).stream().map(UUID::toString)
                    .sorted().reduce((a, b) -> a + "," + b).orElse("");
            props.setProperty(type.name().toLowerCase(), value);
        }
        originalTeams.forEach((uuid, team) -> props.setProperty("original-team." + uuid, team));
        try {
            // Write errors are only logged, and the in-memory state is kept.
            Files.createDirectories(path.getParent());
            try (OutputStream out = Files.newOutputStream(path)) {
                props.store(out, "Blind Deaf Mute Challenge player states");
            }
        } catch (IOException e) {
            BlindDeafMuteChallengeV2.LOGGER.error("Could not save {}", path, e);
        }
    }

    private static Set<UUID> parseUuids(String value) {
        Set<UUID> result = new HashSet<>();
        // Blank values and empty tokens such as the middle of "a,,b" yield nothing. Malformed
        // tokens are logged and dropped.
        if (value == null || value.isBlank()) return result;
        for (String token : value.split(",")) {
            String s = token.trim();
            if (s.isEmpty()) continue;
            try {
                result.add(UUID.fromString(s));
            } catch (IllegalArgumentException ignored) {
                BlindDeafMuteChallengeV2.LOGGER.warn("Ignoring invalid saved UUID {}", s);
            }
        }
        return result;
    }
}
