// Stand-in for Minecraft's CommandSourceStack: who runs a command; its feedback is printed.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.PermissionSet;

public final class CommandSourceStack {
    private final MinecraftServer server;
    private final PermissionSet permissions;

    public CommandSourceStack(MinecraftServer server, PermissionSet permissions) {
        this.server = server;
        this.permissions = permissions;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    /**
     * Prints the text and ignores broadcastToAdmins, which in Minecraft also sends the message to
     * operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        System.out.println(message.get().getString());
    }

    public void sendFailure(Component message) {
        System.out.println("[failed] " + message.getString());
    }
}
