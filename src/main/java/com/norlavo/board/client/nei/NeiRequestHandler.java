/*
 * Hooks into NEI's container input handling: register adds one instance to GuiContainerManager,
 * and NEI then passes typed keys to lastKeyTyped. That method opens a GuiNewRequest for the stack
 * under the mouse when the board key is pressed, and returns true to mark the key as handled.
 */
package com.norlavo.board.client.nei;

import com.norlavo.board.client.KeyHandler;
import com.norlavo.board.client.gui.GuiNewRequest;

import codechicken.nei.guihook.GuiContainerManager;
import codechicken.nei.guihook.IContainerInputHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.item.ItemStack;

/**
 * NEI support: the board key over an item in a container screen opens a new request for that item.
 */
public final class NeiRequestHandler implements IContainerInputHandler {

    /**
     * Private so that instances come only from register.
     */
    private NeiRequestHandler() {}

    public static void register() {
        GuiContainerManager.addInputHandler(new NeiRequestHandler());
    }

    @Override
    public boolean lastKeyTyped(GuiContainer gui, char keyChar, int keyCode) {
        // Only the board key counts, and only over a stack; any other key is left to the screen.
        if (keyCode == 0 || keyCode != KeyHandler.OPEN_BOARD.func_151463_i()) {
            // A typed code of 0 is refused even when the board key's code is also 0, so the two
            // never match on 0.
            return false;
        }
        ItemStack stack = GuiContainerManager.getStackMouseOver(gui);
        if (stack == null) {
            return false;
        }
        // The container screen is the parent, so Cancel returns to it.
        Minecraft.func_71410_x().func_147108_a(new GuiNewRequest(gui, stack));
        return true;
    }
}
