// Stand-in (stubs/) for FML's FMLServerStartingEvent; not the real Forge Mod Loader.
package cpw.mods.fml.common.event;

import net.minecraft.command.ICommand;
import net.minecraft.server.MinecraftServer;

public class FMLServerStartingEvent {
    private final MinecraftServer server;

    public FMLServerStartingEvent(MinecraftServer server) {
        this.server = server;
    }

    /** The commands registered here are the ones the server dispatches. */
    public void registerServerCommand(ICommand command) {
        server.registerCommand(command);
    }
}
