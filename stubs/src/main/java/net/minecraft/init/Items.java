// Stand-in (stubs/) for Minecraft's Items; not the real game.
package net.minecraft.init;

import net.minecraft.item.Item;

public class Items {
    public static final Item field_151166_bC = (Item) Item.field_150901_e.func_82594_a("minecraft:emerald");
    public static final Item field_151099_bA = (Item) Item.field_150901_e.func_82594_a("minecraft:writable_book");
}
