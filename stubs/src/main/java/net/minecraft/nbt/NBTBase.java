// Stand-in (stubs/) for Minecraft's NBTBase; not the real game.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A tag in the game's binary format: type ids 1 to 11. */
public abstract class NBTBase {

    /** Host: the type id written before the tag. */
    public abstract byte getId();

    abstract void write(DataOutput out) throws IOException;

    /** Deep copy. */
    public abstract NBTBase func_74737_b();

    static NBTBase read(byte type, DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        // The game throws a RuntimeException at this depth, not an IOException.
        if (depth > 512) throw new IOException("NBT nested too deeply");
        switch (type) {
            case 9:
                return NBTTagList.read(in, depth, tracker);
            case 10:
                return NBTTagCompound.read(in, depth, tracker);
            default:
                return NBTValue.read(type, in, tracker);
        }
    }
}
