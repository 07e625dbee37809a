/*
 * Drives the mod end to end through the DedicatedServer host. Entrypoints are loaded once for the
 * class, and each test starts a fresh server with Alice and Bob joined while System.out is
 * captured in a buffer. Tests feed console lines through run and read back the printed text, or
 * call the dispatcher through execute to check return values and exceptions. They also inspect
 * players, teams, the client's volume option and the saved properties file directly. States are
 * saved to that file, so it is deleted before each server starts and one test's states cannot
 * reach the next.
 */
package fennenex.modid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BiFunction;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.events.EntitySoundPacketEvent;
import de.maxhenkel.voicechat.api.events.LocationalSoundPacketEvent;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.PacketEvent;
import de.maxhenkel.voicechat.api.events.StaticSoundPacketEvent;
import fennenex.modid.mixin.SoundPacketBlockerMixin;
import host.DedicatedServer;
import net.minecraft.client.OptionInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSoundEntityPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.scores.PlayerTeam;

class ChallengeTest {
    /**
     * Kept so stopServer can put back the real stream after each test's redirect.
     */
    private static final PrintStream STDOUT = System.out;
    /**
     * Where the mod saves states; statesAreSavedAndReadAtStart shows they are read back when a
     * server starts.
     */
    private static final Path FILE = Path.of("config", "blind-deaf-mute-challenge.properties");
    /**
     * run and execute reset this first, so each check sees only what its own lines printed.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private DedicatedServer host;

    /**
     * Once per class: the voice handler map is static and each registration only adds to it, so
     * loading per test would register every handler again.
     */
    @BeforeAll
    static void loadEntrypoints() throws Exception {
        DedicatedServer.loadEntrypoints();
    }

    @BeforeEach
    void startServer() throws Exception {
        // Redirected before the host is built, so everything it prints lands in out.
        System.setOut(new PrintStream(out, true));
        Files.deleteIfExists(FILE);
        host = new DedicatedServer();
        // Alice joins first, so she also becomes the client's local player, which
        // deafClientHasNoVolume relies on.
        run("join Alice", "join Bob");
    }

    @AfterEach
    void stopServer() {
        run("stop");
        System.setOut(STDOUT);
    }

    private String run(String... lines) {
        out.reset();
        for (String line : lines) host.run(line);
        return out.toString();
    }

    /**
     * Unlike run, which catches syntax errors and prints them, this lets them escape and returns
     * the command's own result.
     */
    private int execute(String command) throws CommandSyntaxException {
        out.reset();
        return host.dispatcher.execute(command, host.console);
    }

    private ServerPlayer player(String name) {
        return host.server.getPlayerList().getPlayerByName(name);
    }

    private String team(String name) {
        PlayerTeam team = host.server.getScoreboard().getPlayersTeam(name);
        return team == null ? null : team.getName();
    }

    @Test
    void commandsChangeStatesForModerators() throws Exception {
        // The command returns 1 when the state changes and 0 when it already was so, each with its
        // own message.
        assertEquals(1, execute("deafen Alice"));
        assertTrue(out.toString().contains("Deaf enabled for Alice."));
        assertEquals(0, execute("deafen Alice"));
        assertTrue(out.toString().contains("That state is already enabled."));
        assertEquals(0, execute("undeafen Bob"));
        assertTrue(out.toString().contains("That state is not enabled."));
        assertEquals(1, execute("undeafen Alice"));
        assertTrue(out.toString().contains("Deaf disabled for Alice."));
        // A player's line gets a source whose permission check always fails, and the command then
        // counts as unknown, so only the console here can change states.
        assertTrue(run("Bob: /deafen Bob").contains("Unknown or incomplete command"));
        // A name that matches no joined player escapes as an exception.
        assertThrows(CommandSyntaxException.class, () -> execute("deafen Nobody"));
    }

    @Test
    void chatMutedPlayerIsRefused() {
        run("/mutechat Alice");
        // Alice's message is refused with a notice to her alone, while Bob's goes through.
        String chat = run("Alice: hi", "Bob: hi");
        assertTrue(chat.contains("[to Alice] You cannot send chat while Chat Mute is enabled!"));
        assertFalse(chat.contains("<Alice> hi"));
        assertTrue(chat.contains("<Bob> hi"));
    }

    @Test
    void blindnessStaysUntilUnblind() {
        ServerPlayer bob = player("Bob");
        run("/blind Bob");
        assertTrue(bob.hasEffect(MobEffects.BLINDNESS));
        run("milk Bob", "tick");
        assertTrue(bob.hasEffect(MobEffects.BLINDNESS));
        run("/unblind Bob", "tick");
        assertFalse(bob.hasEffect(MobEffects.BLINDNESS));
    }

    @Test
    void deafPlayerGetsNoGameSounds() throws Exception {
        // Deafening at once sends Alice a stop-sound packet, which the blocker below lets through.
        assertTrue(run("/deafen Alice").contains("Alice <- ClientboundStopSoundPacket"));
        GameProfile alice = player("Alice").getGameProfile();
        // Only sound and entity-sound packets to a deaf player are cancelled; stop-sound packets,
        // other players and a connection with no profile pass.
        assertTrue(cancels(alice, new ClientboundSoundPacket()));
        assertTrue(cancels(alice, new ClientboundSoundEntityPacket()));
        assertFalse(cancels(alice, new ClientboundStopSoundPacket(null, null)));
        assertFalse(cancels(player("Bob").getGameProfile(), new ClientboundSoundPacket()));
        assertFalse(cancels(null, new ClientboundSoundPacket()));
    }

    // An anonymous subclass and reflection stand in for Mixin's weaving into the connection's send.
    private static boolean cancels(GameProfile profile, Packet<?> packet) throws Exception {
        // playerProfile is overridden so each call can give the profile under test, or null for a
        // connection with no player.
        SoundPacketBlockerMixin mixin = new SoundPacketBlockerMixin() {
            @Override
            protected GameProfile playerProfile() {
                return profile;
            }
        };
        Method handler = SoundPacketBlockerMixin.class.getDeclaredMethod("bdm$blockGameSounds", Packet.class,
                CallbackInfo.class);
        handler.setAccessible(true);
        CallbackInfo callback = new CallbackInfo("send", true);
        handler.invoke(mixin, packet, callback);
        return callback.isCancelled();
    }

    @Test
    void deafClientHasNoVolume() {
        OptionInstance<Double> master = host.client.options.getSoundSourceOptionInstance(SoundSource.MASTER);
        // Trace: 0.7 before deafening drops to 0.0 on the tick; a 0.5 set while deaf is forced
        // back to 0.0; undeafening brings back 0.7, not 0.5; stopping while deaf also puts 0.7
        // back.
        master.set(0.7);
        run("/deafen Alice", "tick");
        assertEquals(0.0, master.get());
        master.set(0.5);
        run("tick");
        assertEquals(0.0, master.get());
        run("/undeafen Alice", "tick");
        assertEquals(0.7, master.get());
        run("/deafen Alice", "tick", "stop");
        assertEquals(0.7, master.get());
    }

    @Test
    void voiceChatMutesSpeakersAndDeafensReceivers() {
        run("/mutevoicechat Bob", "/deafen Alice");
        VoicechatConnection alice = DedicatedServer.voice(player("Alice"));
        VoicechatConnection bob = DedicatedServer.voice(player("Bob"));
        // Bob's microphone packets are cancelled because he is voice-muted; deaf Alice may still
        // speak.
        assertTrue(DedicatedServer.fire(new MicrophonePacketEvent(bob)).isCancelled());
        assertFalse(DedicatedServer.fire(new MicrophonePacketEvent(alice)).isCancelled());
        List<BiFunction<VoicechatConnection, VoicechatConnection, PacketEvent>> kinds = List.of(
                LocationalSoundPacketEvent::new, EntitySoundPacketEvent::new, StaticSoundPacketEvent::new);
        // For each sound packet kind, a packet to deaf Alice is cancelled and one from Alice to
        // Bob passes. With no receiver it passes even though Bob is muted, so these events are
        // cancelled for the receiver's deafness, not the sender's mute.
        for (BiFunction<VoicechatConnection, VoicechatConnection, PacketEvent> kind : kinds) {
            assertTrue(DedicatedServer.fire(kind.apply(bob, alice)).isCancelled());
            assertFalse(DedicatedServer.fire(kind.apply(alice, bob)).isCancelled());
            assertFalse(DedicatedServer.fire(kind.apply(bob, null)).isCancelled());
        }
    }

    @Test
    void statesPickTheTeamAndTheOldTeamComesBack() {
        run("team Bob red", "/deafen Bob", "/blind Bob");
        // With Bob on red, deaf and blind together put him on bdm_3.
        assertEquals("bdm_3", team("Bob"));
        host.server.getScoreboard().getPlayerTeam("bdm_3").setPlayerPrefix(Component.literal("[x]"));
        // A prefix set on bdm_3 by hand is gone after undeafen, and every team for masks 1 to 15
        // exists with an empty prefix and suffix.
        run("/undeafen Bob");
        for (int mask = 1; mask <= 15; mask++) {
            PlayerTeam team = host.server.getScoreboard().getPlayerTeam(ChallengeTeamState.teamName(mask));
            assertEquals("", team.getPlayerPrefix().getString());
            assertEquals("", team.getPlayerSuffix().getString());
        }
        // With no state left, Bob goes back to red; stopping the server while he is blind restores
        // red as well.
        run("/unblind Bob");
        assertEquals("red", team("Bob"));
        run("/blind Bob", "stop");
        assertEquals("red", team("Bob"));
    }

    @Test
    void statesAreSavedAndReadAtStart() throws Exception {
        run("/mutechat Alice");
        assertTrue(Files.readString(FILE).contains("mute_chat=" + player("Alice").getUUID()));
        String bob = player("Bob").getUUID().toString();
        run("stop");
        // With the file deleted, the next server lets Alice chat, so nothing else carries the mute
        // over.
        Files.delete(FILE);
        host = new DedicatedServer();
        assertTrue(run("join Alice", "Alice: hi").contains("<Alice> hi"));
        run("stop");
        // A hand-written file: the blind list holds a blank and a bad entry beside Bob's UUID, and
        // Bob's original team is red.
        Files.writeString(FILE, "blind= , bad ," + bob + "\noriginal-team." + bob + "=red\n");
        host = new DedicatedServer();
        // Carol's team line makes the red team before Bob joins; Bob is blind on joining despite
        // the bad entries, and unblind sends him to red.
        run("team Carol red", "join Bob");
        assertTrue(player("Bob").hasEffect(MobEffects.BLINDNESS));
        run("/unblind Bob");
        assertEquals("red", team("Bob"));
    }

    @Test
    void tagsNameTheStatesInOrder() {
        assertEquals("Deaf Blind", TagFormatter.component(3).getString());
        assertEquals("", TagFormatter.component(0).getString());
    }

    @Test
    void teamNamesGiveMasksOnlyInRange() {
        // 16 is past the last mask, 15, so it gives 0, as do names that are not bdm_ numbers and
        // null.
        assertEquals(5, ChallengeTeamState.mask("bdm_5"));
        assertEquals(0, ChallengeTeamState.mask("bdm_16"));
        assertEquals(0, ChallengeTeamState.mask("bdm_x"));
        assertEquals(0, ChallengeTeamState.mask("red"));
        assertEquals(0, ChallengeTeamState.mask(null));
    }
}
