// Stand-in for Minecraft's client, which is not rebuilt here: its options and local player.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;

public final class Minecraft {
    public final Options options = new Options();
    public LocalPlayer player;
}
