// Stand-in (stubs/) for Forge's DimensionManager; not the real Minecraft Forge.
package net.minecraftforge.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.World;

public class DimensionManager {
    private static final Map<Integer, World> WORLDS = new HashMap<>();

    /** The loaded world of a dimension; null while no server runs. */
    public static World getWorld(int dimension) {
        return WORLDS.get(dimension);
    }

    /** Host: a server loads (or, with null, unloads) a dimension's world. */
    public static void setWorld(int dimension, World world) {
        if (world == null) WORLDS.remove(dimension);
        else WORLDS.put(dimension, world);
    }
}
