// Stand-in (stubs/) for Minecraft's GuiScreen; not the real game.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/** A screen: its buttons, mouse and key input in scaled GUI coordinates; Escape closes it. */
public class GuiScreen extends Gui {
    public Minecraft field_146297_k;
    public int field_146294_l;
    public int field_146295_m;
    protected List field_146292_n = new ArrayList();
    protected FontRenderer field_146289_q;
    private int heldButton = -1;
    private long pressedAt;

    /** Host: the screen is shown at this scaled size; its buttons are made anew. */
    public void setWorldAndResolution(Minecraft mc, int width, int height) {
        field_146297_k = mc;
        field_146289_q = mc.field_71466_p;
        field_146294_l = width;
        field_146295_m = height;
        field_146292_n.clear();
        func_73866_w_();
    }

    public void func_73866_w_() {}

    public void func_146281_b() {}

    public boolean func_73868_f() {
        return true;
    }

    public void func_73876_c() {}

    /**
     * Draws nothing here; the game darkens the world behind the screen or draws its dirt
     * background.
     */
    public void func_146276_q_() {}

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (Object b : field_146292_n) ((GuiButton) b).drawButton(field_146297_k, mouseX, mouseY);
    }

    /** A left click on an enabled button acts on it. */
    protected void func_73864_a(int mouseX, int mouseY, int button) {
        if (button != 0) return;
        for (Object b : new ArrayList<Object>(field_146292_n)) {
            if (((GuiButton) b).mousePressed(mouseX, mouseY)) {
                // No click sound plays here; the game plays the button's press sound before acting
                // on it.
                func_146284_a((GuiButton) b);
                return;
            }
        }
    }

    protected void func_146273_a(int mouseX, int mouseY, int button, long timeSinceClick) {}

    protected void func_146286_b(int mouseX, int mouseY, int button) {}

    protected void func_146284_a(GuiButton button) {}

    protected void func_73869_a(char typed, int keyCode) {
        if (keyCode == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(null);
    }

    /** One mouse event: a press, a release, or a move while a button is held. */
    public void func_146274_d() {
        int x = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        int y = field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;
        int button = Mouse.getEventButton();
        if (Mouse.getEventButtonState()) {
            heldButton = button;
            pressedAt = Minecraft.func_71386_F();
            func_73864_a(x, y, button);
        } else if (button != -1) {
            heldButton = -1;
            func_146286_b(x, y, button);
        } else if (heldButton != -1) {
            func_146273_a(x, y, heldButton, Minecraft.func_71386_F() - pressedAt);
        }
    }

    /** Host: one keyboard event; a key going down is typed. */
    public void handleKeyboardInput() {
        if (Keyboard.getEventKeyState()) func_73869_a(Keyboard.getEventCharacter(), Keyboard.getEventKey());
    }

    /** Draws the lines beside the mouse, kept on the screen. */
    protected void drawHoveringText(List lines, int mouseX, int mouseY, FontRenderer font) {
        int width = 0;
        for (Object line : lines) width = Math.max(width, font.func_78256_a((String) line));
        int x = mouseX + 12 + width > field_146294_l ? Math.max(0, mouseX - 16 - width) : mouseX + 12;
        int y = Math.max(0, Math.min(mouseY - 12, field_146295_m - lines.size() * 10));
        // Only the lines are drawn; the game also draws a dark bordered box behind them and leaves
        // a gap under the first line.
        for (Object line : lines) {
            font.func_78261_a((String) line, x, y, 0xFFFFFF);
            y += 10;
        }
    }
}
