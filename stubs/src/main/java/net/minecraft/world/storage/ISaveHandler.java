// Stand-in (stubs/) for Minecraft's ISaveHandler; not the real game.
package net.minecraft.world.storage;

import java.io.File;

/**
 * Declares only the data-file lookup of Minecraft's save handler.
 */
public interface ISaveHandler {
    /** The world's data file of this name: data/<name>.dat. */
    File func_75758_b(String name);
}
