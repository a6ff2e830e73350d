// Stand-in (stubs/) for Minecraft's GuiContainer; not the real game.
package net.minecraft.client.gui.inventory;

import codechicken.nei.guihook.GuiContainerManager;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * A screen of item slots: the player's 36, the hotbar at the bottom. Escape or E closes it; keys
 * it doesn't use go to NEI's input handlers.
 */
public abstract class GuiContainer extends GuiScreen {
    private static final RenderItem ITEMS = new RenderItem();
    private final EntityPlayer player;
    private int left;
    private int top;

    /**
     * Takes the player itself. The game's GuiContainer is built on a Container, whose slots it
     * draws and clicks.
     */
    protected GuiContainer(EntityPlayer player) {
        this.player = player;
    }

    @Override
    public void func_73866_w_() {
        left = (field_146294_l - 176) / 2;
        top = (field_146295_m - 166) / 2;
    }

    private int slotX(int slot) {
        return left + 8 + slot % 9 * 18;
    }

    private int slotY(int slot) {
        return slot < 9 ? top + 142 : top + 84 + (slot / 9 - 1) * 18;
    }

    /** Host: the stack in the slot at this place, or null. */
    public ItemStack stackAt(int x, int y) {
        for (int slot = 0; slot < 36; slot++) {
            if (x >= slotX(slot) && x < slotX(slot) + 16 && y >= slotY(slot) && y < slotY(slot) + 16) {
                return player.field_71071_by.field_70462_a[slot];
            }
        }
        return null;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_73731_b(field_146289_q, "Inventory", left + 8, top + 72, 0x404040);
        for (int slot = 0; slot < 36; slot++) {
            ItemStack stack = player.field_71071_by.field_70462_a[slot];
            if (stack == null) continue;
            ITEMS.func_82406_b(field_146289_q, field_146297_k.func_110434_K(), stack, slotX(slot), slotY(slot));
            if (stack.field_77994_a > 1) {
                func_73731_b(field_146289_q, Integer.toString(stack.field_77994_a), slotX(slot) + 11, slotY(slot) + 9, 0xFFFFFF);
            }
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_73869_a(char typed, int keyCode) {
        if (keyCode == field_146297_k.field_71474_y.keyBindInventory.func_151463_i()) {
            // The game closes the screen through the player, which also tells the server the
            // window closed.
            field_146297_k.func_147108_a(null);
        } else if (!GuiContainerManager.lastKeyTyped(this, typed, keyCode)) {
            super.func_73869_a(typed, keyCode);
        }
    }
}
