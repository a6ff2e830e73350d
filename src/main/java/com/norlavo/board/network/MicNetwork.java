/*
 * Creates the one shared "micboard" channel and registers its four message types, each with its
 * handler class and the side that handles it. register must run before any of these messages is
 * sent.
 */
package com.norlavo.board.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

/** Channel registration. */
public final class MicNetwork {

    public static final SimpleNetworkWrapper CHANNEL =
            NetworkRegistry.INSTANCE.newSimpleChannel("micboard");

    private MicNetwork() {}

    public static void register() {
        // Discriminators come from the call order (0 to 3), so reordering or inserting a
        // registration changes every later message's id.
        int id = 0;
        CHANNEL.registerMessage(PacketBoardSnapshot.Handler.class, PacketBoardSnapshot.class, id++, Side.CLIENT);
        CHANNEL.registerMessage(PacketCardChanged.Handler.class, PacketCardChanged.class, id++, Side.CLIENT);
        CHANNEL.registerMessage(PacketCardAction.Handler.class, PacketCardAction.class, id++, Side.SERVER);
        CHANNEL.registerMessage(PacketLiveCounts.Handler.class, PacketLiveCounts.class, id++, Side.CLIENT);
    }
}
