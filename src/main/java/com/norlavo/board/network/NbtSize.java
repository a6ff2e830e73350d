/*
 * Tells whether a tag's uncompressed encoding stays within a byte budget by streaming it into a
 * counter that keeps no bytes. The counter throws a private exception as soon as the total passes
 * the limit, which aborts the write early. fitsIn turns that, or any other write failure, into
 * false.
 */
package com.norlavo.board.network;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

/** Measures encoded NBT size without allocating the encoded bytes. */
public final class NbtSize {

    private NbtSize() {}

    /**
     * The tag is written with the same encoder as the real payload, so the count equals the
     * encoded length. Encoding stops at the first write past maxBytes.
     */
    public static boolean fitsIn(NBTTagCompound tag, int maxBytes) {
        LimitedCounter counter = new LimitedCounter(maxBytes);
        try {
            CompressedStreamTools.func_74800_a(tag, new DataOutputStream(counter));
            return true;
        } catch (LimitExceeded e) {
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Thrown only to abort the write. Skipping the stack trace keeps each rejection cheap.
     */
    private static final class LimitExceeded extends IOException {
        LimitExceeded() { super(null, null); }

        @Override
        public synchronized Throwable fillInStackTrace() { return this; }
    }

    private static final class LimitedCounter extends OutputStream {
        private final int max;
        private int count;

        LimitedCounter(int max) { this.max = max; }

        @Override
        public void write(int b) throws IOException {
            if (++count > max) throw new LimitExceeded();
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // count < 0 catches int overflow when a huge len wraps the sum past Integer.MAX_VALUE.
            count += len;
            if (count > max || count < 0) throw new LimitExceeded();
        }
    }
}
