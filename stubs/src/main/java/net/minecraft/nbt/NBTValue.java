// Stand-in (stubs/) for Minecraft's tags of plain values (types 1-8 and 11); not the real game.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

/** A byte, short, int, long, float, double, byte array, string or int array tag. */
final class NBTValue extends NBTBase {
    private final byte type;
    final Object value;

    NBTValue(byte type, Object value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public byte getId() {
        return type;
    }

    @Override
    void write(DataOutput out) throws IOException {
        switch (type) {
            case 1: out.writeByte((Byte) value); break;
            case 2: out.writeShort((Short) value); break;
            case 3: out.writeInt((Integer) value); break;
            case 4: out.writeLong((Long) value); break;
            case 5: out.writeFloat((Float) value); break;
            case 6: out.writeDouble((Double) value); break;
            case 7: out.writeInt(((byte[]) value).length); out.write((byte[]) value); break;
            case 8: out.writeUTF((String) value); break;
            default:
                int[] ints = (int[]) value;
                out.writeInt(ints.length);
                for (int i : ints) out.writeInt(i);
        }
    }

    static NBTValue read(byte type, DataInput in, NBTSizeTracker tracker) throws IOException {
        switch (type) {
            case 1: tracker.account(1); return new NBTValue(type, in.readByte());
            case 2: tracker.account(2); return new NBTValue(type, in.readShort());
            case 3: tracker.account(4); return new NBTValue(type, in.readInt());
            case 4: tracker.account(8); return new NBTValue(type, in.readLong());
            case 5: tracker.account(4); return new NBTValue(type, in.readFloat());
            case 6: tracker.account(8); return new NBTValue(type, in.readDouble());
            case 7: {
                int n = in.readInt();
                tracker.account(4 + (long) n);
                byte[] bytes = new byte[n];
                in.readFully(bytes);
                return new NBTValue(type, bytes);
            }
            case 8: {
                String s = in.readUTF();
                tracker.account(2 + 2L * s.length());
                return new NBTValue(type, s);
            }
            case 11: {
                int n = in.readInt();
                tracker.account(4 + 4L * n);
                int[] ints = new int[n];
                for (int i = 0; i < n; i++) ints[i] = in.readInt();
                return new NBTValue(type, ints);
            }
            default:
                throw new IOException("Unknown NBT tag type " + type);
        }
    }

    @Override
    public NBTBase func_74737_b() {
        Object v = value instanceof byte[] ? ((byte[]) value).clone()
                : value instanceof int[] ? ((int[]) value).clone() : value;
        return new NBTValue(type, v);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTValue && ((NBTValue) o).type == type
                && Objects.deepEquals(((NBTValue) o).value, value);
    }

    @Override
    public int hashCode() {
        return type * 31 + Arrays.deepHashCode(new Object[] {value});
    }

    @Override
    public String toString() {
        // Gives the bare value, so an array prints as its identity string. Minecraft's tags
        // instead add suffixes such as 1b or 2L, quote strings, and show a byte array as its
        // length.
        return String.valueOf(value);
    }
}
