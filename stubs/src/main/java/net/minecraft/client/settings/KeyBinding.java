// Stand-in (stubs/) for Minecraft's KeyBinding; not the real game.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;

/** A key the player presses while no screen is open; presses are counted until taken. */
public class KeyBinding {
    private static final List<KeyBinding> REGISTERED = new ArrayList<>();
    private final int keyCode;
    private int presses;

    /**
     * Description and category are dropped, and the binding counts no presses until register is
     * called. The game's constructor lists the binding itself.
     */
    public KeyBinding(String description, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    public boolean func_151468_f() {
        if (presses == 0) return false;
        presses--;
        return true;
    }

    public int func_151463_i() {
        return keyCode;
    }

    /** Host: from now on the binding hears its key. */
    public static void register(KeyBinding binding) {
        REGISTERED.add(binding);
    }

    /** Host: a key went down with no screen open. */
    public static void onKeyPressed(int keyCode) {
        for (KeyBinding b : REGISTERED) {
            if (b.keyCode == keyCode) b.presses++;
        }
    }
}
