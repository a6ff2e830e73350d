// Stand-in (stubs/) for Minecraft's GuiButton; not the real game.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiButton extends Gui {
    public int field_146127_k;
    public boolean field_146124_l = true;
    public String field_146126_j;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public GuiButton(int id, int x, int y, int width, int height, String label) {
        this.field_146127_k = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.field_146126_j = label;
    }

    /** Host: draws the label, grey while disabled. */
    public void drawButton(Minecraft mc, int mouseX, int mouseY) {
        // Only the label here; the game also draws the button texture and a yellow label when
        // hovered.
        func_73732_a(mc.field_71466_p, field_146126_j, x + width / 2, y + (height - 8) / 2,
                field_146124_l ? 0xE0E0E0 : 0xA0A0A0);
    }

    /** Host: whether a click here presses it. */
    public boolean mousePressed(int mouseX, int mouseY) {
        return field_146124_l && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }
}
