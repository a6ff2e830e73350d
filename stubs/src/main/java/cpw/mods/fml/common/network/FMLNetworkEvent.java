// Stand-in (stubs/) for FML's FMLNetworkEvent; not the real Forge Mod Loader.
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.eventhandler.Event;

public class FMLNetworkEvent extends Event {
    /** Posted on the client when its connection to the server ends. */
    public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent {}
}
