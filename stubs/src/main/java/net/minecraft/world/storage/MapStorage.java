// Stand-in (stubs/) for Minecraft's MapStorage; not the real game.
package net.minecraft.world.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldSavedData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** The world's saved data, each in data/<name>.dat as gzip NBT with the data under "data". */
public class MapStorage {
    private static final Logger LOG = LogManager.getLogger("MapStorage");
    private final ISaveHandler saveHandler;
    private final Map<String, WorldSavedData> loaded = new LinkedHashMap<>();

    public MapStorage(ISaveHandler saveHandler) {
        this.saveHandler = saveHandler;
    }

    /** The data of this name, read from its file on first use; null when there is none or it can't be read. */
    public WorldSavedData func_75742_a(Class<? extends WorldSavedData> type, String name) {
        WorldSavedData data = loaded.get(name);
        File file = saveHandler.func_75758_b(name);
        if (data != null || !file.isFile()) return data;
        try (InputStream in = new FileInputStream(file)) {
            NBTTagCompound root = CompressedStreamTools.func_74796_a(in);
            data = type.getConstructor(String.class).newInstance(name);
            data.func_76184_a(root.func_74775_l("data"));
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            LOG.error("Could not load saved data {} from {}: {}", name, file, e.toString());
            return null;
        }
        loaded.put(name, data);
        return data;
    }

    public void func_75745_a(String name, WorldSavedData data) {
        // Accepts null here, unlike Minecraft, which throws on null data.
        loaded.put(name, data);
    }

    /** Host: writes each dirty data to its file. */
    public void saveAllData() {
        for (Map.Entry<String, WorldSavedData> e : loaded.entrySet()) {
            WorldSavedData data = e.getValue();
            if (!data.func_76188_b()) continue;
            File file = saveHandler.func_75758_b(e.getKey());
            NBTTagCompound nbt = new NBTTagCompound();
            data.func_76187_b(nbt);
            NBTTagCompound root = new NBTTagCompound();
            root.func_74782_a("data", nbt);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                CompressedStreamTools.writeCompressed(root, out);
                data.setDirty(false);
            } catch (IOException ex) {
                LOG.error("Could not save data {}", file, ex);
            }
        }
    }
}
