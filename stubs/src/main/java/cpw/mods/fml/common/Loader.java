// Stand-in (stubs/) for FML's Loader; not the real Forge Mod Loader.
package cpw.mods.fml.common;

import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Finds the `@Mod` classes in the class path's folders, constructs them, fills their
 * `@SidedProxy` fields and hands them the lifecycle events.
 */
public class Loader {
    private static final byte[] MOD_DESCRIPTOR = "Lcpw/mods/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);
    private static final Set<String> LOADED = new HashSet<>();
    private static final List<Object> MODS = new ArrayList<>();

    public static boolean isModLoaded(String modid) {
        return LOADED.contains(modid);
    }

    /** Host: loads the mods found beside the optional host mods the host was started with. */
    public static List<String> load(Set<String> hostMods, boolean client) throws Exception {
        LOADED.addAll(hostMods);
        List<String> ids = new ArrayList<>();
        // Only folders on the class path are scanned; FML also finds mods inside jars and its mods
        // folder.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = new File(entry).toPath();
            if (!Files.isDirectory(root)) continue;
            List<Path> classes = new ArrayList<>();
            try (Stream<Path> walk = Files.walk(root)) {
                walk.filter(p -> p.toString().endsWith(".class")).forEach(classes::add);
            }
            for (Path p : classes) {
                if (!contains(Files.readAllBytes(p), MOD_DESCRIPTOR)) continue;
                String name = root.relativize(p).toString().replace(File.separatorChar, '.');
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()));
                Mod mod = type.getAnnotation(Mod.class);
                if (mod == null || LOADED.contains(mod.modid())) continue;
                for (Field f : type.getDeclaredFields()) {
                    SidedProxy proxy = f.getAnnotation(SidedProxy.class);
                    if (proxy != null) {
                        f.setAccessible(true);
                        f.set(null, Class.forName(client ? proxy.clientSide() : proxy.serverSide()).newInstance());
                    }
                }
                MODS.add(type.newInstance());
                LOADED.add(mod.modid());
                ids.add(mod.modid() + " " + mod.version());
            }
        }
        return ids;
    }

    /** Host: pre-init, each mod suggested its config file, config/<modid>.cfg. */
    public static void preInit(File configFolder) {
        for (Object mod : MODS) {
            String modid = mod.getClass().getAnnotation(Mod.class).modid();
            fire(mod, new FMLPreInitializationEvent(new File(configFolder, modid + ".cfg")));
        }
    }

    /** Host: calls each loaded mod's `@Mod.EventHandler` methods that take this event. */
    public static void fire(Object event) {
        for (Object mod : MODS) fire(mod, event);
    }

    private static void fire(Object mod, Object event) {
        for (Method m : mod.getClass().getMethods()) {
            if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) {
                try {
                    m.invoke(mod, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                            : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static boolean contains(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return true;
        }
        return false;
    }

}
