// Stand-in (stubs/) for FML's InputEvent; not the real Forge Mod Loader.
package cpw.mods.fml.common.gameevent;

import cpw.mods.fml.common.eventhandler.Event;

public class InputEvent extends Event {
    /** Posted for a key press while no screen is open. */
    public static class KeyInputEvent extends InputEvent {}
}
