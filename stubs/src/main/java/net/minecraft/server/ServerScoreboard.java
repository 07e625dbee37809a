// Stand-in for Minecraft's ServerScoreboard: teams by name, at most one team a player.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.scores.PlayerTeam;

public final class ServerScoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    public PlayerTeam addPlayerTeam(String name) {
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public PlayerTeam getPlayersTeam(String playerName) {
        return teamsByPlayer.get(playerName);
    }

    public boolean addPlayerToTeam(String playerName, PlayerTeam team) {
        return teamsByPlayer.put(playerName, team) != team;
    }

    /**
     * Does nothing if the player is not on that team, where Minecraft's throws
     * IllegalStateException.
     */
    public void removePlayerFromTeam(String playerName, PlayerTeam team) {
        teamsByPlayer.remove(playerName, team);
    }
}
