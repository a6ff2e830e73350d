// Stand-in (stubs/) for NotEnoughItems' IContainerInputHandler; not the real mod.
package codechicken.nei.guihook;

import net.minecraft.client.gui.inventory.GuiContainer;

public interface IContainerInputHandler {
    /** A key the container screen didn't use; true takes it. */
    boolean lastKeyTyped(GuiContainer gui, char keyChar, int keyCode);
}
