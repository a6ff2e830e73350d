// Stand-in (stubs/) for Minecraft's RenderHelper; not the real game.
package net.minecraft.client.renderer;

/** Lighting for item icons; the stand-in draws no icons, so nothing is set. */
public class RenderHelper {
    public static void func_74520_c() {}

    public static void func_74518_a() {}
}
