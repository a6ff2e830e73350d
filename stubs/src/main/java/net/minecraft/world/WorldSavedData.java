// Stand-in (stubs/) for Minecraft's WorldSavedData; not the real game.
package net.minecraft.world;

import net.minecraft.nbt.NBTTagCompound;

/** Data saved with the world when marked dirty. */
public abstract class WorldSavedData {
    private boolean dirty;

    /**
     * Ignores the name, which Minecraft keeps on the data as its map name.
     */
    public WorldSavedData(String name) {}

    public abstract void func_76184_a(NBTTagCompound nbt);

    public abstract void func_76187_b(NBTTagCompound nbt);

    public void func_76185_a() {
        dirty = true;
    }

    public boolean func_76188_b() {
        return dirty;
    }

    /** Host: cleared once the data is written. */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
