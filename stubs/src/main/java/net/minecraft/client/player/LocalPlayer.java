// Stand-in for Minecraft's LocalPlayer: its team is read from the scoreboard that the client keeps in step.
package net.minecraft.client.player;

import net.minecraft.server.ServerScoreboard;
import net.minecraft.world.scores.PlayerTeam;

public final class LocalPlayer {
    private final ServerScoreboard scoreboard;
    private final String name;

    public LocalPlayer(ServerScoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public PlayerTeam getTeam() {
        return scoreboard.getPlayersTeam(name);
    }
}
