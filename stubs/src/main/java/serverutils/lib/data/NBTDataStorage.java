// Stand-in (stubs/) for ServerUtilities' NBTDataStorage; not the real mod.
package serverutils.lib.data;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;

/** The data other mods keep on a team, each under its id, saved with the team. */
public class NBTDataStorage {
    public interface Data {
        String getId();

        NBTTagCompound serializeNBT();

        void deserializeNBT(NBTTagCompound nbt);
    }

    private final Map<String, Data> data = new LinkedHashMap<>();

    public Data getRaw(String id) {
        return data.get(id);
    }

    public void add(Data entry) {
        data.put(entry.getId(), entry);
    }

    NBTTagCompound serialize() {
        NBTTagCompound nbt = new NBTTagCompound();
        for (Data d : data.values()) nbt.func_74782_a(d.getId(), d.serializeNBT());
        return nbt;
    }

    void deserialize(NBTTagCompound nbt) {
        for (Data d : data.values()) {
            if (nbt.func_74764_b(d.getId())) d.deserializeNBT(nbt.func_74775_l(d.getId()));
        }
    }
}
