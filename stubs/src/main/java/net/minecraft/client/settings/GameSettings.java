// Stand-in (stubs/) for Minecraft's GameSettings; not the real game.
package net.minecraft.client.settings;

import org.lwjgl.input.Keyboard;

public class GameSettings {
    public boolean field_74319_N;
    /** Host: E opens the inventory. */
    public final KeyBinding keyBindInventory = new KeyBinding("key.inventory", Keyboard.KEY_E, "key.categories.inventory");
}
