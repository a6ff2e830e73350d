// Stand-in (stubs/) for Forge's MinecraftForge; not the real Minecraft Forge.
package net.minecraftforge.common;

import cpw.mods.fml.common.eventhandler.EventBus;

public class MinecraftForge {
    /** Forge's game-event bus; the optional mods post their own events on it. */
    public static final EventBus EVENT_BUS = new EventBus();
}
