// Stand-in (stubs/) for Minecraft's NetHandlerPlayClient; not the real game.
package net.minecraft.client.network;

import net.minecraft.network.NetHandlerPlayServer;

/** The client's connection to the server. */
public class NetHandlerPlayClient {
    /** Host: the server's end of it. */
    public final NetHandlerPlayServer server;

    /**
     * The game's handler takes a network connection, not a server handler.
     */
    public NetHandlerPlayClient(NetHandlerPlayServer server) {
        this.server = server;
    }
}
