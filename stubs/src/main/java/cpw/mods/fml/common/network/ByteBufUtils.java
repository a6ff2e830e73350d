// Stand-in (stubs/) for FML's ByteBufUtils; not the real Forge Mod Loader.
package cpw.mods.fml.common.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/** UTF-8 strings on the wire, each after its byte length as a variable-length int. */
public class ByteBufUtils {

    /**
     * Any length is written here; FML refuses a string whose length needs three or more varint
     * bytes.
     */
    public static void writeUTF8String(ByteBuf to, String string) {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        int n = bytes.length;
        while ((n & ~0x7F) != 0) {
            to.writeByte(n & 0x7F | 0x80);
            n >>>= 7;
        }
        to.writeByte(n);
        to.writeBytes(bytes);
    }

    public static String readUTF8String(ByteBuf from) {
        int n = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift > 28) throw new IllegalArgumentException("String length too long");
            byte b = from.readByte();
            n |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) break;
        }
        if (n < 0 || n > from.readableBytes()) throw new IllegalArgumentException("String length beyond the data");
        String s = from.toString(from.readerIndex(), n, StandardCharsets.UTF_8);
        from.skipBytes(n);
        return s;
    }
}
