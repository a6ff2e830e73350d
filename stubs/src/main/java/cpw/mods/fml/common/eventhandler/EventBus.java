// Stand-in (stubs/) for FML's EventBus; not the real Forge Mod Loader.
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Calls each registered `@SubscribeEvent` method whose parameter the posted event is an instance of. */
public class EventBus {
    private final List<Object[]> listeners = new CopyOnWriteArrayList<>();

    public void register(Object target) {
        for (Method m : target.getClass().getMethods()) {
            // Methods without exactly one parameter are skipped silently; FML rejects them with an
            // exception.
            if (m.isAnnotationPresent(SubscribeEvent.class) && m.getParameterTypes().length == 1) {
                m.setAccessible(true);
                listeners.add(new Object[] {target, m});
            }
        }
    }

    public void unregister(Object target) {
        listeners.removeIf(l -> l[0] == target);
    }

    public void post(Event event) {
        // Listeners run in registration order; FML orders them by each subscription's priority.
        for (Object[] l : listeners) {
            Method m = (Method) l[1];
            if (!m.getParameterTypes()[0].isInstance(event)) continue;
            try {
                m.invoke(l[0], event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                        : new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
