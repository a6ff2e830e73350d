// Stand-in (stubs/) for Minecraft's World; not the real game.
package net.minecraft.world;

import java.io.File;

import net.minecraft.world.storage.ISaveHandler;
import net.minecraft.world.storage.MapStorage;

/** A world and its folder; the client's copy has none. */
public class World {
    public final MapStorage field_72988_C;
    private final ISaveHandler saveHandler;

    public World(File folder) {
        // This handler only maps names to data files.
        saveHandler = name -> new File(new File(folder, "data"), name + ".dat");
        field_72988_C = new MapStorage(saveHandler);
    }

    public ISaveHandler func_72860_G() {
        return saveHandler;
    }
}
