// Example dedicated server standing in for Minecraft and the Fabric Loader: loads the mod's entrypoints and runs console lines.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.EntitySoundPacketEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.PacketEvent;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.scores.PlayerTeam;

public final class DedicatedServer {
    private static final String USAGE = "Lines: join NAME | /COMMAND ARGS | NAME: /COMMAND ARGS | NAME: TEXT"
            + " | team NAME TEAM | milk NAME | talk NAME | tick | status | stop";
    private static final Map<Class<?>, List<Consumer<Object>>> VOICE_HANDLERS = new HashMap<>();
    public final MinecraftServer server = new MinecraftServer();
    public final Minecraft client = new Minecraft();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final CommandSourceStack console = new CommandSourceStack(server, permission -> true);

    // Starts a server: its commands are registered, then SERVER_STARTED fires.
    public DedicatedServer() {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() {},
                Commands.CommandSelection.DEDICATED);
        // SERVER_STARTED fires straight after command registration with no world loading between,
        // and no SERVER_STARTING event fires first as it would in Fabric.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    public static void main(String[] args) throws Exception {
        loadEntrypoints();
        DedicatedServer host = new DedicatedServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do {
            line = in.readLine();
        } while (host.run(line == null ? "stop" : line.trim()));
    }

    // Creates the entrypoints that fabric.mod.json names and calls them, as the loader and the voice chat mod do.
    public static void loadEntrypoints() throws Exception {
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(DedicatedServer.class.getResourceAsStream("/fabric.mod.json"),
                StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        create(entrypoints, "main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        // Client entrypoints run here in the same process as the server; the Fabric Loader runs
        // them only on a physical client, never on a dedicated server.
        create(entrypoints, "client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        EventRegistration registration = new EventRegistration() {
            @Override
            public <T> void registerEvent(Class<T> eventClass, Consumer<T> handler) {
                VOICE_HANDLERS.computeIfAbsent(eventClass, key -> new ArrayList<>())
                        .add(event -> handler.accept(eventClass.cast(event)));
            }
        };
        create(entrypoints, "voicechat", VoicechatPlugin.class).forEach(plugin -> plugin.registerEvents(registration));
    }

    private static <T> List<T> create(JsonObject entrypoints, String key, Class<T> type) throws Exception {
        List<T> instances = new ArrayList<>();
        for (JsonElement name : entrypoints.getAsJsonArray(key)) {
            instances.add(type.cast(Class.forName(name.getAsString()).getConstructor().newInstance()));
        }
        return instances;
    }

    // Hands a voice chat event to the plugins' handlers for its class.
    public static <T extends PacketEvent> T fire(T event) {
        VOICE_HANDLERS.getOrDefault(event.getClass(), List.of()).forEach(handler -> handler.accept(event));
        return event;
    }

    public static VoicechatConnection voice(ServerPlayer player) {
        return () -> player::getUUID;
    }

    // Runs one console line; false once the server stops.
    public boolean run(String line) {
        String[] words = line.split(" +");
        ServerPlayer named = server.getPlayerList().getPlayerByName(words.length == 2 ? words[1] : "");
        int colon = line.indexOf(": ");
        ServerPlayer speaker = colon < 0 ? null : server.getPlayerList().getPlayerByName(line.substring(0, colon));
        String said = colon < 0 ? "" : line.substring(colon + 2);
        if (line.startsWith("/")) {
            command(console, line.substring(1));
        } else if (speaker != null && said.startsWith("/")) {
            command(new CommandSourceStack(server, permission -> false), said.substring(1));
        } else if (speaker != null) {
            if (ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(
                    new PlayerChatMessage(Component.literal(said)), speaker, new ChatType.Bound())) {
                System.out.println("<" + speaker.getScoreboardName() + "> " + said);
            }
        } else if (words[0].equals("join") && words.length == 2) {
            join(words[1]);
        } else if (words[0].equals("team") && words.length == 3) {
            ServerScoreboard scoreboard = server.getScoreboard();
            PlayerTeam team = scoreboard.getPlayerTeam(words[2]);
            scoreboard.addPlayerToTeam(words[1], team != null ? team : scoreboard.addPlayerTeam(words[2]));
        } else if (words[0].equals("milk") && named != null) {
            named.removeAllEffects();
        } else if (words[0].equals("talk") && named != null) {
            talk(named);
        } else if (line.equals("tick")) {
            // One tick line fires END_SERVER_TICK and END_CLIENT_TICK once each by hand, while a
            // real server and client tick on their own, about twenty times a second.
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        } else if (line.equals("status")) {
            status();
        } else if (line.equals("stop")) {
            // Stop fires SERVER_STOPPING and CLIENT_STOPPING back to back; SERVER_STOPPED never
            // fires, unlike Fabric.
            ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
            ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
            return false;
        } else {
            System.out.println(USAGE);
        }
        return true;
    }

    private void command(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    private void join(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(new GameProfile(uuid, name));
        server.getPlayerList().getPlayers().add(player);
        // Unlike a dedicated server, which has no client, the first player to join also becomes
        // the local client player; later joins leave it unchanged.
        if (client.player == null) client.player = new LocalPlayer(server.getScoreboard(), name);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, new PacketSender() {}, server);
    }

    // The speaker's microphone packet, then an entity sound packet to each other player unless it was cancelled.
    private void talk(ServerPlayer speaker) {
        MicrophonePacketEvent microphone = fire(new MicrophonePacketEvent(voice(speaker)));
        for (ServerPlayer listener : server.getPlayerList().getPlayers()) {
            if (listener == speaker) continue;
            boolean hears = !microphone.isCancelled()
                    && !fire(new EntitySoundPacketEvent(voice(speaker), voice(listener))).isCancelled();
            System.out.println(listener.getScoreboardName() + (hears ? " hears " : " does not hear ")
                    + speaker.getScoreboardName());
        }
    }

    private void status() {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            PlayerTeam team = server.getScoreboard().getPlayersTeam(player.getScoreboardName());
            System.out.println(player.getScoreboardName() + ": team " + (team == null ? "none" : team.getName())
                    + ", Blindness " + (player.hasEffect(MobEffects.BLINDNESS) ? "on" : "off"));
        }
        System.out.println("Master volume: " + client.options.getSoundSourceOptionInstance(SoundSource.MASTER).get());
    }
}
