// Stand-in (stubs/) for FML's FMLPreInitializationEvent; not the real Forge Mod Loader.
package cpw.mods.fml.common.event;

import java.io.File;

public class FMLPreInitializationEvent {
    private final File configFile;

    /** Host: the config file suggested to the mod, config/<modid>.cfg. */
    public FMLPreInitializationEvent(File configFile) {
        this.configFile = configFile;
    }

    public File getSuggestedConfigurationFile() {
        return configFile;
    }
}
