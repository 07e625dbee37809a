// Stand-in for Minecraft's MinecraftServer, the dedicated server, which is not rebuilt here.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;

public final class MinecraftServer {
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final PlayerList playerList = new PlayerList();

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }
}
