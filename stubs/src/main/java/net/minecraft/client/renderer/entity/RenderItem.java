// Stand-in (stubs/) for Minecraft's RenderItem; not the real game.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.item.ItemStack;

/** Records each item icon it draws as "[name]" at its place. */
public class RenderItem {
    public float field_77023_b;

    public void func_82406_b(FontRenderer font, TextureManager textures, ItemStack stack, int x, int y) {
        font.record(x, y, "[" + stack.func_82833_r() + "]");
    }
}
