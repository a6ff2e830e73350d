// Stand-in (stubs/) for Minecraft's InventoryPlayer; not the real game.
package net.minecraft.entity.player;

import net.minecraft.item.ItemStack;

public class InventoryPlayer {
    /** Slots 0-8 are the hotbar. */
    public ItemStack[] field_70462_a = new ItemStack[36];
    /** Host: the hotbar slot held. */
    public int currentItem;

    /** Host: fills matching stacks up to their max size, then empty slots; gives what didn't fit. */
    public int addItemStack(ItemStack stack) {
        int left = stack.field_77994_a;
        for (ItemStack s : field_70462_a) {
            if (left == 0) break;
            if (s == null || !s.stacksWith(stack)) continue;
            int n = Math.min(left, s.func_77976_d() - s.field_77994_a);
            if (n > 0) {
                s.field_77994_a += n;
                left -= n;
            }
        }
        for (int i = 0; i < field_70462_a.length && left > 0; i++) {
            if (field_70462_a[i] != null) continue;
            ItemStack s = stack.func_77946_l();
            s.field_77994_a = Math.min(left, s.func_77976_d());
            field_70462_a[i] = s;
            left -= s.field_77994_a;
        }
        return left;
    }
}
