// Stand-in (stubs/) for Minecraft's RegistryNamespaced; not the real game.
package net.minecraft.util;

import java.util.HashMap;
import java.util.Map;

/** Objects by "namespace:name" and by numeric id; a name without namespace is read as minecraft's. */
public class RegistryNamespaced {
    private final Map<String, Object> byName = new HashMap<>();
    private final Map<Object, String> names = new HashMap<>();
    private final Map<Integer, Object> byId = new HashMap<>();
    private final Map<Object, Integer> ids = new HashMap<>();

    /** Host: registers an object under its id and name. */
    public void register(int id, String name, Object object) {
        byName.put(name, object);
        names.put(object, name);
        byId.put(id, object);
        ids.put(object, id);
    }

    public Object func_82594_a(String name) {
        return byName.get(name.indexOf(':') < 0 ? "minecraft:" + name : name);
    }

    public String func_148750_c(Object object) {
        return names.get(object);
    }

    /** Host: the object of an id, or null. */
    public Object getObjectById(int id) {
        return byId.get(id);
    }

    /** Host: the id of an object, or -1. */
    public int getIDForObject(Object object) {
        return ids.getOrDefault(object, -1);
    }
}
