// Stand-in (stubs/) for Minecraft's Item; not the real game.
package net.minecraft.item;

import net.minecraft.util.RegistryNamespaced;

/** An item kind: its display name and max stack size; registered under an id and a name. */
public class Item {
    public static final RegistryNamespaced field_150901_e = new RegistryNamespaced();

    static {
        // Only these five items exist here; the game registers every item, with these same ids and
        // names.
        field_150901_e.register(265, "minecraft:iron_ingot", new Item("Iron Ingot", 64));
        field_150901_e.register(278, "minecraft:diamond_pickaxe", new Item("Diamond Pickaxe", 1));
        field_150901_e.register(368, "minecraft:ender_pearl", new Item("Ender Pearl", 16));
        field_150901_e.register(386, "minecraft:writable_book", new Item("Book and Quill", 1));
        field_150901_e.register(388, "minecraft:emerald", new Item("Emerald", 64));
    }

    final String displayName;
    final int maxStackSize;

    /** Host: an item kind, to be registered in {@link #field_150901_e}. */
    public Item(String displayName, int maxStackSize) {
        this.displayName = displayName;
        this.maxStackSize = maxStackSize;
    }

    public static int func_150891_b(Item item) {
        return field_150901_e.getIDForObject(item);
    }

    public static Item func_150899_d(int id) {
        return (Item) field_150901_e.getObjectById(id);
    }
}
