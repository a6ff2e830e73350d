/*
 * Feeds hand-built and serialized NBT to NbtValidator, to NbtCodec's length-prefixed raw reads, to
 * its request-tag cap and to its decoders. Every refusal is expected to be an
 * IllegalArgumentException. Helper methods build a raw root with one tag, serialize a compound
 * uncompressed, and chain compounds to a chosen depth.
 */
package com.norlavo.board.network;

import static org.junit.Assert.*;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import org.junit.Test;

/** Checks of untrusted NBT: the raw validator, wire lengths, size caps and junk. */
public class NbtCodecTest {

    /** Raw root compound holding one tag "t" of the type, then the payload. */
    private static byte[] root(int type, Number... payload) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The prefix opens a compound with an empty name, then one tag of the given type named
        // "t". The payload follows, and a final 0 closes the compound.
        out.write(new byte[] {10, 0, 0, (byte) type, 0, 1, 't'});
        for (Number p : payload) {
            // Integer payloads are written as four bytes and anything else is cast to Byte, so
            // callers must pass (byte) for single bytes.
            if (p instanceof Integer) out.writeInt((Integer) p);
            else out.writeByte((Byte) p);
        }
        out.writeByte(0);
        return bytes.toByteArray();
    }

    private static byte[] raw(NBTTagCompound tag) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CompressedStreamTools.func_74800_a(tag, new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    private static NBTTagCompound nested(int depth) {
        NBTTagCompound top = new NBTTagCompound();
        // Each pass adds one child under key "c", so nested(n) has n compounds below the top one.
        for (NBTTagCompound at = top; depth-- > 0; ) {
            NBTTagCompound child = new NBTTagCompound();
            at.func_74782_a("c", child);
            at = child;
        }
        return top;
    }

    /**
     * Only IllegalArgumentException counts as a refusal, and any other exception escapes and fails
     * the test.
     */
    private static void refused(Runnable r) {
        try {
            r.run();
            fail("accepted");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }

    @Test
    public void validator() throws IOException {
        NbtValidator.validate(root(7, 3, (byte) 1, (byte) 2, (byte) 3));
        NbtValidator.validate(root(9, (byte) 0, 0)); // an empty list may have type 0
        // A list of two ints (7 and 8) and an int array with one element (42) both pass.
        NbtValidator.validate(root(9, (byte) 3, 2, 7, 8));
        NbtValidator.validate(root(11, 1, 42));
        // Depth 64 is accepted, while 65 is refused below.
        NbtValidator.validate(raw(nested(64)));
        byte[] notCompound = raw(new NBTTagCompound());
        // Changing the first byte makes the root something other than a compound.
        notCompound[0] = 8;
        byte[] good = raw(nested(3));
        // Refused in turn: depth 65, a root that isn't a compound, and a stream one byte short.
        // Also refused: a type-0 list with one entry, a list of element type 12 and a tag of type
        // 12. The rest are an int array claiming 1000 entries with two present, a negative byte
        // array length, a byte list claiming Integer.MAX_VALUE entries, and a string whose length
        // runs past the data.
        for (byte[] bad : new byte[][] {raw(nested(65)), notCompound, Arrays.copyOf(good, good.length - 1),
                root(9, (byte) 0, 1, (byte) 0), root(9, (byte) 12, 1, (byte) 0), root(12, 0),
                root(11, 1000, 1, 2), root(7, -1), root(9, (byte) 1, Integer.MAX_VALUE),
                root(8, (byte) 0, (byte) 100, (byte) 65)}) {
            refused(() -> NbtValidator.validate(bad));
        }
    }

    @Test
    public void readRawBounds() {
        ByteBuf buf = Unpooled.buffer();
        NbtCodec.writeRaw(buf, new byte[] {1, 2, 3});
        buf.writeByte(9);
        // readRaw takes exactly the three written bytes and leaves the byte that follows unread.
        assertArrayEquals(new byte[] {1, 2, 3}, NbtCodec.readRaw(buf, 3));
        assertEquals(1, buf.readableBytes());
        // A negative length, a length above the cap of 10, and a length of 6 with only 5 bytes
        // present are all refused.
        for (int length : new int[] {-1, 11, 6}) {
            refused(() -> NbtCodec.readRaw(Unpooled.buffer().writeInt(length).writeBytes(new byte[5]), 10));
        }
    }

    @Test
    public void requestTagCapAndJunk() throws IOException {
        // 10 bytes of framing plus the string: exactly 4 KiB passes, one byte more doesn't.
        NBTTagCompound tag = new NBTTagCompound();
        // The framing adds up to 1 + 2 + 1 + 2 + 1 + 2 + 1 = 10 bytes. These are the root type and
        // name length, the string tag's type, its name length, the name s, the value length, and
        // the end byte, so 10 + 4086 = 4096.
        tag.func_74778_a("s", new String(new char[4086]).replace('\0', 'x'));
        assertTrue(NbtCodec.isAcceptableRequestTag(tag));
        tag.func_74778_a("s", new String(new char[4087]).replace('\0', 'x'));
        assertFalse(NbtCodec.isAcceptableRequestTag(tag));
        // Depth 70 is refused whatever its size.
        assertFalse(NbtCodec.isAcceptableRequestTag(nested(70)));

        // A compressed tag within the limit decodes back to an equal compound.
        assertEquals(nested(2), NbtCodec.decodeUntrusted(NbtCodec.compress(nested(2)), 1000));
        byte[] whole = NbtCodec.compress(nested(30));
        // Four arbitrary bytes, and a compressed stream cut in half, are both refused.
        refused(() -> NbtCodec.decode(new byte[] {1, 2, 3, 4}, 1000));
        refused(() -> NbtCodec.decode(Arrays.copyOf(whole, whole.length / 2), 1000));
        // The 4087-character tag, 4097 bytes raw, is refused under a 4096 limit, and depth 65 is
        // refused as well.
        refused(() -> NbtCodec.decodeUntrusted(NbtCodec.compress(tag), 4096));
        refused(() -> NbtCodec.decodeUntrusted(NbtCodec.compress(nested(65)), 4096));
    }
}
