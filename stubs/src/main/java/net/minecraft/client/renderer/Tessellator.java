// Stand-in (stubs/) for Minecraft's Tessellator; not the real game.
package net.minecraft.client.renderer;

/** Draws nothing. */
public class Tessellator {
    public static final Tessellator field_78398_a = new Tessellator();

    public int func_78381_a() {
        return 0;
    }
}
