// Stand-in (stubs/) for Minecraft's NetHandlerPlayServer; not the real game.
package net.minecraft.network;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayerMP;

/** A player's connection on the server. */
public class NetHandlerPlayServer {
    public final EntityPlayerMP field_147369_b;
    /** Host: the client at the other end, or null for a player without one. */
    public NetHandlerPlayClient client;

    /**
     * Takes only the player, unlike Minecraft's constructor, which also takes the server and the
     * network manager.
     */
    public NetHandlerPlayServer(EntityPlayerMP player) {
        this.field_147369_b = player;
    }
}
