/*
 * Connects the challenge to the Fabric server lifecycle. On init it registers the commands, a chat
 * filter, server start and stop handlers, a join handler and a per-tick check. Each successful
 * state change goes through setState, which applies the effect, moves the player to the right team
 * and then saves both the registry and originalTeams to the store. On start, the store is loaded
 * before teams are prepared and online players are reapplied. On stop, state is saved before
 * blindness and original teams are undone. The server field is set only between these two events,
 * and refreshTag does nothing outside that window.
 */
package fennenex.modid;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Blind Deaf Mute Challenge. Tracks per-player challenge states, blocks chat for muted
 * players, keeps blinded players blind and moves affected players into the mod's
 * scoreboard teams, restoring their original team when no state is left.
 */
public final class BlindDeafMuteChallengeV2 implements ModInitializer {
    public static final String MOD_ID = "blind-deaf-mute-challenge-v2";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Set in onInitialize. While it is null, the static is* queries return false, but instance()
     * throws.
     */
    private static BlindDeafMuteChallengeV2 instance;
    private final ChallengeRegistry registry = new ChallengeRegistry();
    private final ChallengeStore store = new ChallengeStore();
    /**
     * Holds the team each player was in before the mod moved them into a bdm_ team. An empty
     * string means they had no team, or were already in a bdm_ team. An entry is added when a
     * player first gets a nonzero mask and is consumed when they are restored.
     */
    private final Map<UUID, String> originalTeams = new ConcurrentHashMap<>();
    private MinecraftServer server;

    public static BlindDeafMuteChallengeV2 instance() {
        if (instance == null) throw new IllegalStateException("Blind Deaf Mute Challenge is not initialized");
        return instance;
    }

    @Override
    public void onInitialize() {
        instance = this;
        CommandRegistrationCallback.EVENT.register(ChallengeCommands::register);
        // Returning false from ALLOW_CHAT_MESSAGE drops the message, and players without MUTE_CHAT
        // pass straight through. The blocked text still goes to the server log.
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, boundType) -> {
            if (!isState(sender.getUUID(), ChallengeType.MUTE_CHAT)) return true;
            sender.sendSystemMessage(Component.literal("You cannot send chat while Chat Mute is enabled!")
                    .withStyle(ChatFormatting.RED));
            LOGGER.info("[Chat blocked] {}: {}", sender.getGameProfile().name(),
                    message.decoratedContent().getString());
            return false;
        });
        ServerLifecycleEvents.SERVER_STARTED.register(this::serverStarted);
        ServerLifecycleEvents.SERVER_STOPPING.register(this::serverStopping);
        // A joining player gets their persisted state reapplied, which also strips leftover
        // blindness if they are no longer blind.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> applyNow(handler.player));
        ServerTickEvents.END_SERVER_TICK.register(this::tick);
        LOGGER.info("Blind Deaf Mute Challenge initialized for Minecraft 26.2");
    }

    public static boolean isState(UUID uuid, ChallengeType type) {
        return instance != null && instance.registry.has(uuid, type);
    }

    public static boolean isDeaf(UUID uuid) { return isState(uuid, ChallengeType.DEAF); }
    public static boolean isChatMuted(UUID uuid) { return isState(uuid, ChallengeType.MUTE_CHAT); }
    public static boolean isVoiceMuted(UUID uuid) { return isState(uuid, ChallengeType.MUTE_VOICE); }
    public static boolean isBlind(UUID uuid) { return isState(uuid, ChallengeType.BLIND); }

    /**
     * Returns false and touches nothing when the registry already holds the requested value, so
     * commands can report a no-op. The file is rewritten on every real change.
     */
    public boolean setState(ServerPlayer player, ChallengeType type, boolean enabled) {
        boolean changed = registry.set(player.getUUID(), type, enabled);
        if (!changed) return false;
        if (type == ChallengeType.BLIND) {
            if (enabled) applyBlindness(player); else player.removeEffect(MobEffects.BLINDNESS);
        }
        if (type == ChallengeType.DEAF && enabled) stopAllSounds(player);
        refreshTag(player);
        // Saving after refreshTag also stores any original team that refreshTag has just recorded.
        store.save(registry, originalTeams);
        LOGGER.info("{} {} for {} ({})", type.displayName(), enabled ? "enabled" : "disabled",
                player.getScoreboardName(), player.getUUID());
        return true;
    }

    private void serverStarted(MinecraftServer server) {
        this.server = server;
        originalTeams.clear();
        store.load(registry, originalTeams);
        // Teams bdm_1 to bdm_15 must exist before applyNow, because refreshTag looks them up by
        // name.
        prepareTeams(server.getScoreboard());
        for (ServerPlayer player : server.getPlayerList().getPlayers()) applyNow(player);
        LOGGER.info("Loaded persisted challenge states.");
    }

    private void serverStopping(MinecraftServer server) {
        // Saving must come before restoreVisualState, because restoreOriginalTeam removes entries
        // from originalTeams; saving afterwards would lose them for the next start.
        store.save(registry, originalTeams);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) restoreVisualState(player);
        this.server = null;
    }

    /**
     * Runs every tick. playersWith returns a copy, so the loop is unaffected by commands changing
     * states. Blinded players who are offline are skipped because getPlayer returns null.
     */
    private void tick(MinecraftServer server) {
        // Reapply blindness to blinded players who no longer have the effect.
        for (UUID uuid : registry.playersWith(ChallengeType.BLIND)) {
            ServerPlayer player = server.getPlayerList().getPlayer(uuid);
            if (player != null && !player.hasEffect(MobEffects.BLINDNESS)) applyBlindness(player);
        }
    }

    private void applyNow(ServerPlayer player) {
        UUID uuid = player.getUUID();
        if (isBlind(uuid)) applyBlindness(player); else player.removeEffect(MobEffects.BLINDNESS);
        if (isDeaf(uuid)) stopAllSounds(player);
        refreshTag(player);
    }

    private static void applyBlindness(ServerPlayer player) {
        // Lasts Integer.MAX_VALUE ticks at amplifier 0, with the ambient, particle and icon flags
        // all false. The tick handler reapplies it if it is ever removed.
        player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, Integer.MAX_VALUE, 0, false, false, false));
    }

    private static void stopAllSounds(ServerPlayer player) {
        // A stop-sound packet with no source and no sound name stops every sound currently playing
        // on the client.
        player.connection.send(new ClientboundStopSoundPacket(null, null));
    }

    /**
     * Creates one team per nonzero mask from 1 to 15, covering every combination of the four bits.
     * Existing teams are reused, but their prefix, suffix and name tag visibility are reset on
     * every call.
     */
    private void prepareTeams(ServerScoreboard scoreboard) {
        for (int mask = 1; mask <= 15; mask++) {
            PlayerTeam team = scoreboard.getPlayerTeam(ChallengeTeamState.teamName(mask));
            if (team == null) team = scoreboard.addPlayerTeam(ChallengeTeamState.teamName(mask));
            team.setPlayerPrefix(Component.empty());
            team.setPlayerSuffix(Component.empty());
            team.setNameTagVisibility(Team.Visibility.ALWAYS);
        }
    }

    /**
     * Moves the player into the team for their current mask. For example, DEAF plus MUTE_CHAT
     * gives 1|4 = 5 and team bdm_5. With mask 0 the player leaves any bdm_ team and goes back to
     * the recorded original.
     */
    private void refreshTag(ServerPlayer player) {
        if (server == null) return;
        ServerScoreboard scoreboard = server.getScoreboard();
        String playerName = player.getScoreboardName();
        PlayerTeam current = scoreboard.getPlayersTeam(playerName);

        int mask = registry.mask(player.getUUID());
        // The original is recorded only once per challenge period, so a later mask change never
        // overwrites it with a bdm_ team name.
        if (mask != 0 && !originalTeams.containsKey(player.getUUID())) {
            String original = current == null || current.getName().startsWith("bdm_")
                    ? "" : current.getName();
            originalTeams.put(player.getUUID(), original);
        }

        // Only the mod's own teams are left here; this also covers mask 0, where no new team
        // follows.
        if (current != null && current.getName().startsWith("bdm_")) {
            scoreboard.removePlayerFromTeam(playerName, current);
        }
        if (mask != 0) {
            // Called again so that a bdm_ team removed since start is recreated; otherwise
            // getPlayerTeam would return null.
            prepareTeams(scoreboard);
            scoreboard.addPlayerToTeam(playerName, scoreboard.getPlayerTeam(ChallengeTeamState.teamName(mask)));
        } else {
            restoreOriginalTeam(scoreboard, playerName, player.getUUID());
        }
    }

    /**
     * Undoes only the visible effects and leaves the registry untouched, so the saved states come
     * back on the next start.
     */
    private void restoreVisualState(ServerPlayer player) {
        player.removeEffect(MobEffects.BLINDNESS);
        if (server != null) {
            ServerScoreboard scoreboard = server.getScoreboard();
            String playerName = player.getScoreboardName();
            PlayerTeam current = scoreboard.getPlayersTeam(playerName);
            if (current != null && current.getName().startsWith("bdm_")) {
                scoreboard.removePlayerFromTeam(playerName, current);
            }
            restoreOriginalTeam(scoreboard, playerName, player.getUUID());
        }
    }

    private void restoreOriginalTeam(ServerScoreboard scoreboard, String playerName, UUID uuid) {
        // Removing the entry consumes it, so the next time a state is enabled the current team is
        // recorded afresh. A blank entry means there was no team, and a team that has since been
        // deleted is skipped.
        String original = originalTeams.remove(uuid);
        if (original == null || original.isBlank()) return;
        PlayerTeam team = scoreboard.getPlayerTeam(original);
        if (team != null) scoreboard.addPlayerToTeam(playerName, team);
    }
}
