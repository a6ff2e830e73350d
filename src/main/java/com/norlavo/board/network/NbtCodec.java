/*
 * Frames compressed NBT on a ByteBuf as an int length followed by the bytes, and decodes it under
 * fixed size caps. write/read handle trusted full tags, while decodeUntrusted and
 * isAcceptableRequestTag serve small client-supplied tags. These decompress under a tight cap and
 * run NbtValidator's structural walk before the game parser sees the data.
 */
package com.norlavo.board.network;

import io.netty.buffer.ByteBuf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTSizeTracker;
import net.minecraft.nbt.NBTTagCompound;

public final class NbtCodec {

    /**
     * Cap on the framed compressed length, checked both when compressing and when reading a frame.
     */
    static final int MAX_COMPRESSED_BYTES = 2_000_000;
    /**
     * 16 MiB, the size-tracker budget for decoding; 16L << 20 is 16,777,216.
     */
    static final long MAX_UNCOMPRESSED_BYTES = 16L << 20;
    /**
     * 4 KiB, the encoded-size cap for a tag accepted from a request.
     */
    public static final int MAX_REQUEST_TAG_BYTES = 4 << 10;

    private NbtCodec() {}

    public static void write(ByteBuf buf, NBTTagCompound tag) {
        writeRaw(buf, compress(tag));
    }

    /**
     * Throws IllegalArgumentException when the result exceeds MAX_COMPRESSED_BYTES, so an
     * oversized tag fails on the sender instead of being rejected by readRaw on the receiver.
     */
    public static byte[] compress(NBTTagCompound tag) {
        try {
            byte[] data = CompressedStreamTools.func_74798_a(tag);
            if (data.length > MAX_COMPRESSED_BYTES) {
                throw new IllegalArgumentException("NBT payload too large: " + data.length + " bytes compressed");
            }
            return data;
        } catch (IOException e) {
            throw new IllegalStateException("Could not compress NBT", e);
        }
    }

    public static void writeRaw(ByteBuf buf, byte[] data) {
        buf.writeInt(data.length);
        buf.writeBytes(data);
    }

    /**
     * The length is checked before allocating: negative, above the caller's cap, or longer than
     * the readable bytes all throw. A bad prefix therefore cannot force a large array or a read
     * past the buffer.
     */
    public static byte[] readRaw(ByteBuf buf, int maxCompressedBytes) {
        int length = buf.readInt();
        if (length < 0 || length > maxCompressedBytes || length > buf.readableBytes()) {
            throw new IllegalArgumentException("Invalid NBT payload length " + length);
        }
        byte[] data = new byte[length];
        buf.readBytes(data);
        return data;
    }

    /**
     * The NBTSizeTracker budget bounds how much the parser may account for while decoding.
     */
    public static NBTTagCompound decode(byte[] data, long maxUncompressedBytes) {
        try {
            return CompressedStreamTools.func_152457_a(data, new NBTSizeTracker(maxUncompressedBytes));
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not decompress NBT", e);
        }
    }

    /**
     * Inflates the bytes itself in 4 KiB steps and throws once the output would pass
     * maxUncompressedBytes. With a 16384 cap, four full reads reach exactly 16384 and any further
     * byte throws. The raw bytes are then structurally validated before parsing.
     */
    public static NBTTagCompound decodeUntrusted(byte[] data, int maxUncompressedBytes) {
        byte[] raw;
        try (GZIPInputStream input = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) > 0) {
                if (out.size() + read > maxUncompressedBytes) throw new IllegalArgumentException("NBT too large");
                out.write(buffer, 0, read);
            }
            raw = out.toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not decompress NBT", e);
        }
        // Validation runs on the uncompressed bytes, so malformed structure is rejected here
        // rather than inside the parser.
        NbtValidator.validate(raw);
        try {
            return CompressedStreamTools.func_152456_a(
                    new DataInputStream(new ByteArrayInputStream(raw)), new NBTSizeTracker(MAX_UNCOMPRESSED_BYTES));
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not read NBT", e);
        }
    }

    /**
     * Returns false rather than throwing. The cheap counting check runs first, so an oversized tag
     * is never serialized into a buffer just to be rejected.
     */
    public static boolean isAcceptableRequestTag(NBTTagCompound tag) {
        if (!NbtSize.fitsIn(tag, MAX_REQUEST_TAG_BYTES)) return false;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            CompressedStreamTools.func_74800_a(tag, new DataOutputStream(raw));
            NbtValidator.validate(raw.toByteArray());
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Mirror of write: reads one frame under the compressed cap, then decodes under the 16 MiB
     * budget.
     */
    public static NBTTagCompound read(ByteBuf buf) {
        return decode(readRaw(buf, MAX_COMPRESSED_BYTES), MAX_UNCOMPRESSED_BYTES);
    }
}
