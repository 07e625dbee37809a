// Stand-in for Minecraft's ServerCommonPacketListenerImpl: a sent packet is printed.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.protocol.Packet;

public abstract class ServerCommonPacketListenerImpl {
    public void send(Packet<?> packet) {
        System.out.println(playerProfile().name() + " <- " + packet.getClass().getSimpleName());
    }

    protected abstract GameProfile playerProfile();
}
