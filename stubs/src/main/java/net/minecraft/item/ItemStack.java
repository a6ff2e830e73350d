// Stand-in (stubs/) for Minecraft's ItemStack; not the real game.
package net.minecraft.item;

import net.minecraft.nbt.NBTTagCompound;

public final class ItemStack {
    public int field_77994_a;
    private final Item item;
    /**
     * Damage is final here, while the game's stack can change its damage, for example as a tool
     * wears.
     */
    private final int damage;
    private NBTTagCompound tag;

    public ItemStack(Item item) {
        this(item, 1, 0);
    }

    public ItemStack(Item item, int size, int damage) {
        this.item = item;
        this.field_77994_a = size;
        this.damage = damage;
    }

    public Item func_77973_b() {
        return item;
    }

    public int func_77960_j() {
        return damage;
    }

    public boolean func_77942_o() {
        return tag != null;
    }

    public NBTTagCompound func_77978_p() {
        return tag;
    }

    public void func_77982_d(NBTTagCompound tag) {
        this.tag = tag;
    }

    public ItemStack func_77946_l() {
        ItemStack copy = new ItemStack(item, field_77994_a, damage);
        if (tag != null) copy.tag = (NBTTagCompound) tag.func_74737_b();
        return copy;
    }

    public int func_77976_d() {
        return item.maxStackSize;
    }

    public String func_82833_r() {
        return item.displayName;
    }

    /** Host: same item, damage and tag, so the two stack together. */
    public boolean stacksWith(ItemStack other) {
        return other != null && other.item == item && other.damage == damage
                && (tag == null ? other.tag == null : tag.equals(other.tag));
    }
}
