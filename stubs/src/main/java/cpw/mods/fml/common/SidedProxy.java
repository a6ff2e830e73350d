// Stand-in (stubs/) for FML's @SidedProxy annotation; not the real Forge Mod Loader.
package cpw.mods.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A static field the Loader fills with an instance of the class named for the side it runs on. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SidedProxy {
    /**
     * Required here, unlike FML, where both elements have defaults.
     */
    String clientSide();

    String serverSide();
}
