// Stand-in (stubs/) for Minecraft's NBTTagList; not the real game.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Tags of one type, in order. */
public class NBTTagList extends NBTBase {
    private final List<NBTBase> tags = new ArrayList<>();
    private byte elementType;

    @Override
    public byte getId() {
        return 9;
    }

    /** A tag of another type than the list's is refused, as the game does. */
    public void func_74742_a(NBTBase tag) {
        if (tags.isEmpty()) elementType = tag.getId();
        else if (tag.getId() != elementType) return;
        tags.add(tag);
    }

    public int func_74745_c() {
        return tags.size();
    }

    public NBTTagCompound func_150305_b(int index) {
        NBTBase tag = index >= 0 && index < tags.size() ? tags.get(index) : null;
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    public int func_150303_d() {
        return elementType;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeByte(tags.isEmpty() ? 0 : elementType);
        out.writeInt(tags.size());
        for (NBTBase tag : tags) tag.write(out);
    }

    /**
     * Unlike the game, which throws once a list lies deeper than 512 levels, this stub checks no
     * depth here and only passes depth + 1 on to the elements it reads.
     */
    static NBTTagList read(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        NBTTagList list = new NBTTagList();
        tracker.account(37);
        list.elementType = in.readByte();
        int n = in.readInt();
        if (n < 0) throw new IOException("Negative NBT list length");
        for (int i = 0; i < n; i++) {
            tracker.account(4);
            list.tags.add(read(list.elementType, in, depth + 1, tracker));
        }
        return list;
    }

    @Override
    public NBTBase func_74737_b() {
        NBTTagList copy = new NBTTagList();
        copy.elementType = elementType;
        for (NBTBase tag : tags) copy.tags.add(tag.func_74737_b());
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagList && ((NBTTagList) o).elementType == elementType
                && ((NBTTagList) o).tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }
}
