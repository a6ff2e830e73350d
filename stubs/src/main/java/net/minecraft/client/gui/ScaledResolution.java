// Stand-in (stubs/) for Minecraft's ScaledResolution; not the real game.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/** The GUI's size: the window divided by the largest scale that leaves at least 320x240. */
public class ScaledResolution {
    private final int scale;
    private final double width;
    private final double height;

    public ScaledResolution(Minecraft mc, int displayWidth, int displayHeight) {
        // The mc argument is ignored; the game also limits this scale by the GUI scale setting.
        int s = 1;
        while (displayWidth / (s + 1) >= 320 && displayHeight / (s + 1) >= 240) s++;
        scale = s;
        width = (double) displayWidth / s;
        height = (double) displayHeight / s;
    }

    public int func_78326_a() {
        return (int) Math.ceil(width);
    }

    public int func_78328_b() {
        return (int) Math.ceil(height);
    }

    public double func_78327_c() {
        return width;
    }

    public double func_78324_d() {
        return height;
    }

    public int func_78325_e() {
        return scale;
    }
}
