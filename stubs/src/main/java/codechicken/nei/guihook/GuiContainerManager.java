// Stand-in (stubs/) for NotEnoughItems' GuiContainerManager; not the real mod.
package codechicken.nei.guihook;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Mouse;

public class GuiContainerManager {
    private static final List<IContainerInputHandler> HANDLERS = new ArrayList<>();

    public static void addInputHandler(IContainerInputHandler handler) {
        HANDLERS.add(handler);
    }

    /** The stack in the slot under the mouse, or null. */
    public static ItemStack getStackMouseOver(GuiContainer gui) {
        int x = Mouse.getX() * gui.field_146294_l / gui.field_146297_k.field_71443_c;
        int y = gui.field_146295_m - Mouse.getY() * gui.field_146295_m / gui.field_146297_k.field_71440_d - 1;
        // Asks only the screen; NEI also asks its object handlers, such as its item panel.
        return gui.stackAt(x, y);
    }

    /** Host: hands the key to the handlers until one takes it. */
    public static boolean lastKeyTyped(GuiContainer gui, char keyChar, int keyCode) {
        for (IContainerInputHandler handler : HANDLERS) {
            if (handler.lastKeyTyped(gui, keyChar, keyCode)) return true;
        }
        return false;
    }
}
