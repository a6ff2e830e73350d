package com.norlavo.board.client.gui;

import com.norlavo.board.model.ItemRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/**
 * Shared client-side drawing helpers.
 */
public final class GuiHelper
{
    // Shared item renderer.
    static final RenderItem ITEM_RENDER = new RenderItem();

    /** Item@damage keys whose icon threw once; they are skipped from then on. */
    private static final Set<String> BROKEN_ICONS = new HashSet<String>();

    private GuiHelper() {}

    /** The stack a request asks for. */
    static ItemStack stackOf(ItemRequest request)
    {
        return request.toStack();
    }

    public static void drawItem(Minecraft mc, ItemStack stack, int x, int y)
    {
        if (stack == null || stack.func_77973_b() == null) return;
        // Failures are remembered per item name and damage value, so one bad variant does not hide
        // the others.
        String id = Item.field_150901_e.func_148750_c(stack.func_77973_b())
                + "@" + stack.func_77960_j();
        if (BROKEN_ICONS.contains(id)) return;

        // Rendering an item can throw mid-draw. The GL stack depths are recorded first so
        // they can be brought back however the draw ended.
        final int modelStackDepth = GL11.glGetInteger(GL11.GL_MODELVIEW_STACK_DEPTH);
        final int attribStackDepth = GL11.glGetInteger(GL11.GL_ATTRIB_STACK_DEPTH);
        final float savedZ = ITEM_RENDER.field_77023_b;

        // These two pushes are undone by the pops at the end of the method, whether the draw
        // succeeded or was caught.
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_LIGHTING_BIT);
        GL11.glPushMatrix();
        GL11.glEnable(GL12.GL_RESCALE_NORMAL);
        RenderHelper.func_74520_c();
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        try
        {
            ITEM_RENDER.func_82406_b(mc.field_71466_p, mc.func_110434_K(), stack, x, y);
        }
        catch (RuntimeException | LinkageError e)
        {
            BROKEN_ICONS.add(id);
            // The failed draw may have left the render depth shifted.
            ITEM_RENDER.field_77023_b = savedZ;
            // Finish any vertex batch the failed draw left open.
            try { Tessellator.field_78398_a.func_78381_a(); } catch (IllegalStateException ignored) {}
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
            while (GL11.glGetInteger(GL11.GL_MODELVIEW_STACK_DEPTH) > modelStackDepth + 1) GL11.glPopMatrix();
            while (GL11.glGetInteger(GL11.GL_ATTRIB_STACK_DEPTH) > attribStackDepth + 1) GL11.glPopAttrib();
        }
        // Reached after a successful draw and after a caught failure alike.
        RenderHelper.func_74518_a();
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL12.GL_RESCALE_NORMAL);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glPopMatrix();
        GL11.glPopAttrib();
    }

    /** Clip drawing to a rectangle in GUI coordinates; pair with {@link #endClip()}. */
    static void beginClip(Minecraft mc, int x, int y, int w, int h)
    {
        // GUI coordinates are scaled; the scissor box works in window pixels.
        ScaledResolution sr = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
        int f = sr.func_78325_e();
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        // Scissor y counts from the bottom of the window. Example: scale 2, height 480, y 10, h 20
        // gives 480 - 60 = 420. Sizes are clamped because GL rejects negative ones.
        GL11.glScissor(x * f, mc.field_71440_d - (y + h) * f, Math.max(0, w * f), Math.max(0, h * f));
    }

    static void endClip()
    {
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }

    /** Wrap text to a maximum number of lines, ellipsizing the last. */
    public static List<String> wrap(FontRenderer font, String text, int width, int maxLines)
    {
        // Widths below 10 are raised to 10.
        List<String> lines = font.func_78271_c(text, Math.max(10, width));
        if (lines.size() > maxLines)
        {
            // When the text wraps past the limit, maxLines must be at least 1. The last kept line
            // is shortened to leave room for the "..." it gets.
            lines = lines.subList(0, maxLines);
            String last = lines.get(maxLines - 1);
            lines.set(maxLines - 1, font.func_78269_a(last, Math.max(10, width - font.func_78256_a("..."))) + "...");
        }
        return lines;
    }
}
