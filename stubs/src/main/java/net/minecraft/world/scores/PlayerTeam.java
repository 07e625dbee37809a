// Stand-in for Minecraft's PlayerTeam: a scoreboard team's name, prefix, suffix and name tag visibility.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public final class PlayerTeam extends Team {
    private final String name;
    private Component prefix = Component.empty();
    private Component suffix = Component.empty();
    private Visibility nameTagVisibility;

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Component getPlayerPrefix() {
        return prefix;
    }

    /**
     * Keeps null as given; Minecraft's substitutes empty text and notifies the scoreboard.
     */
    public void setPlayerPrefix(Component prefix) {
        this.prefix = prefix;
    }

    public Component getPlayerSuffix() {
        return suffix;
    }

    public void setPlayerSuffix(Component suffix) {
        this.suffix = suffix;
    }

    public void setNameTagVisibility(Visibility visibility) {
        this.nameTagVisibility = visibility;
    }
}
