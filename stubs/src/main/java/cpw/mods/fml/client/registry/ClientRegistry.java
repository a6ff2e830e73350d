// Stand-in (stubs/) for FML's ClientRegistry; not the real Forge Mod Loader.
package cpw.mods.fml.client.registry;

import net.minecraft.client.settings.KeyBinding;

public class ClientRegistry {
    /** A registered binding receives the presses of its key while no screen is open. */
    public static void registerKeyBinding(KeyBinding binding) {
        KeyBinding.register(binding);
    }
}
