// Stand-in (stubs/) for Minecraft's NBTTagCompound; not the real game.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Named tags; getters give 0, "" or an empty tag when a key is missing or of another type. */
public class NBTTagCompound extends NBTBase {
    /**
     * A LinkedHashMap keeps insertion order, so tags are written in the order they were put. The
     * game uses a HashMap, which keeps no order.
     */
    private final Map<String, NBTBase> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    public void func_74782_a(String key, NBTBase tag) {
        tags.put(key, tag);
    }

    public NBTBase func_74781_a(String key) {
        return tags.get(key);
    }

    public void func_74778_a(String key, String value) {
        tags.put(key, new NBTValue((byte) 8, value));
    }

    public String func_74779_i(String key) {
        NBTBase tag = tags.get(key);
        return tag != null && tag.getId() == 8 ? (String) ((NBTValue) tag).value : "";
    }

    public void func_74768_a(String key, int value) {
        tags.put(key, new NBTValue((byte) 3, value));
    }

    public int func_74762_e(String key) {
        return number(key).intValue();
    }

    public void func_74772_a(String key, long value) {
        tags.put(key, new NBTValue((byte) 4, value));
    }

    public long func_74763_f(String key) {
        return number(key).longValue();
    }

    public void func_74774_a(String key, byte value) {
        tags.put(key, new NBTValue((byte) 1, value));
    }

    public byte func_74771_c(String key) {
        return number(key).byteValue();
    }

    private Number number(String key) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTValue && ((NBTValue) tag).value instanceof Number ? (Number) ((NBTValue) tag).value : 0;
    }

    public NBTTagCompound func_74775_l(String key) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    public NBTTagList func_150295_c(String key, int elementType) {
        NBTBase tag = tags.get(key);
        if (tag instanceof NBTTagList) {
            NBTTagList list = (NBTTagList) tag;
            if (list.func_74745_c() == 0 || list.func_150303_d() == elementType) return list;
        }
        return new NBTTagList();
    }

    public boolean func_74764_b(String key) {
        return tags.containsKey(key);
    }

    public boolean func_150297_b(String key, int type) {
        NBTBase tag = tags.get(key);
        // Type 99 has no special meaning here; the game's check accepts any numeric tag for it.
        return tag != null && tag.getId() == type;
    }

    public boolean func_82582_d() {
        return tags.isEmpty();
    }

    @Override
    void write(DataOutput out) throws IOException {
        for (Map.Entry<String, NBTBase> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    static NBTTagCompound read(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        NBTTagCompound compound = new NBTTagCompound();
        tracker.account(48);
        byte type;
        while ((type = in.readByte()) != 0) {
            String key = in.readUTF();
            tracker.account(28 + 2L * key.length());
            compound.tags.put(key, read(type, in, depth + 1, tracker));
        }
        return compound;
    }

    @Override
    public NBTBase func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> e : tags.entrySet()) copy.tags.put(e.getKey(), e.getValue().func_74737_b());
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagCompound && ((NBTTagCompound) o).tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Gives the Map form {key=value, ...}, while the game writes key:value pairs.
        return tags.toString();
    }
}
