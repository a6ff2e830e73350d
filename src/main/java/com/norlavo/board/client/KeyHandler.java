/*
 * Registers the open-board key binding, default K, and listens for key input on the FML bus,
 * opening a new GuiBoard each time the binding fires while field_71462_r is null and field_71439_g
 * is set.
 */
package com.norlavo.board.client;

import com.norlavo.board.client.gui.GuiBoard;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.InputEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;

public final class KeyHandler {

    public static final KeyBinding OPEN_BOARD = new KeyBinding(
            "key.micboard.open", Keyboard.KEY_K, "key.categories.micboard");

    private KeyHandler() {}

    public static void register() {
        ClientRegistry.registerKeyBinding(OPEN_BOARD);
        FMLCommonHandler.instance().bus().register(new KeyHandler());
    }

    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        // All three conditions must hold, so presses while field_71462_r holds a screen or before
        // field_71439_g exists do nothing.
        if (OPEN_BOARD.func_151468_f() && mc.field_71462_r == null && mc.field_71439_g != null) {
            mc.func_147108_a(new GuiBoard());
        }
    }
}
