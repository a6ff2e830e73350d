// Stand-in (stubs/) for Minecraft's NBTSizeTracker; not the real game.
package net.minecraft.nbt;

/** Makes a read fail once the tags read add up to more than the limit, in bytes. */
public class NBTSizeTracker {
    private final long max;
    private long read;

    public NBTSizeTracker(long max) {
        this.max = max;
    }

    void account(long bytes) {
        read += bytes;
        if (read > max) {
            throw new RuntimeException("NBT tag too big: " + read + " bytes read where " + max + " are allowed");
        }
    }
}
