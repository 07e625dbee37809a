// Stand-in for Minecraft's ChatType.
package net.minecraft.network.chat;

public final class ChatType {
    public record Bound() {
    }
}
