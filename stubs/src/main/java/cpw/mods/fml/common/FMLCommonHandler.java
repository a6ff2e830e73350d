// Stand-in (stubs/) for FML's FMLCommonHandler; not the real Forge Mod Loader.
package cpw.mods.fml.common;

import cpw.mods.fml.common.eventhandler.EventBus;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
    private final EventBus bus = new EventBus();

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    /** FML's own bus: ticks, input, players joining and leaving, network events. */
    public EventBus bus() {
        return bus;
    }
}
