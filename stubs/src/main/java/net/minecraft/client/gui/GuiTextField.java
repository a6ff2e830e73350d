// Stand-in (stubs/) for Minecraft's GuiTextField; not the real game.
package net.minecraft.client.gui;

import org.lwjgl.input.Keyboard;

/** A line of text the player types into while it has focus; the text ends at the cursor. */
public class GuiTextField extends Gui {
    private final FontRenderer font;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private String text = "";
    private int maxLength = 32;
    private boolean focused;

    public GuiTextField(FontRenderer font, int x, int y, int width, int height) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void func_146203_f(int maxLength) {
        this.maxLength = maxLength;
        func_146180_a(text);
    }

    public void func_146180_a(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String func_146179_b() {
        return text;
    }

    public void func_146195_b(boolean focused) {
        this.focused = focused;
    }

    public boolean func_146206_l() {
        return focused;
    }

    /** Backspace deletes the last character; other printable characters are added up to the length. */
    public boolean func_146201_a(char typed, int keyCode) {
        if (!focused) return false;
        // Only Backspace is handled here. The game's field also handles the arrow keys, Home, End,
        // Delete and the Ctrl shortcuts, and it types at a movable cursor instead of always at the
        // end.
        if (keyCode == Keyboard.KEY_BACK) {
            if (!text.isEmpty()) text = text.substring(0, text.length() - 1);
            return true;
        }
        if (typed < ' ' || typed == 127 || typed == '\u00a7') return false;
        if (text.length() < maxLength) text += typed;
        return true;
    }

    /** A click inside focuses it; one outside takes the focus away. */
    public void func_146192_a(int mouseX, int mouseY, int button) {
        // Any button counts here; the game's field also moves its cursor to a left click.
        focused = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** The cursor doesn't blink in the stand-in. */
    public void func_146178_a() {}

    /** Draws the text, with the cursor "_" while focused. */
    public void func_146194_f() {
        func_73734_a(x - 1, y - 1, x + width + 1, y + height + 1, 0xFFA0A0A0);
        font.func_78261_a(text + (focused ? "_" : ""), x + 4, y + (height - 8) / 2, 0xE0E0E0);
    }
}
