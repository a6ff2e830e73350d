package com.norlavo.board.model;

import java.util.Locale;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** What a request card asks for. */
public final class ItemRequest {

    /** Registry id like "minecraft:iron_ingot". */
    public String itemId;
    public int meta;
    public NBTTagCompound tag;
    /** Display name. */
    public String itemName;
    /** Wanted amount. */
    public int amount;
    /** Why this is wanted; "" if not given. */
    public String purpose;

    /** Items handed over so far. */
    public int delivered;

    /** Max stack size when known; 0 = resolve live. */
    public int maxStackSize;

    public ItemRequest(String itemId, int meta, NBTTagCompound tag, String itemName, int amount, String purpose) {
        this.itemId = itemId;
        this.meta = meta;
        this.tag = tag;
        this.itemName = itemName;
        this.amount = amount;
        this.purpose = purpose == null ? "" : purpose;
    }

    /** True once the delivered amount reaches the wanted amount. */
    public boolean isFulfilled() {
        return delivered >= amount;
    }

    /** One-item template stack for display/scanning; null while the item id doesn't resolve. */
    public ItemStack toStack() {
        // An unknown id doesn't yield an Item, so callers get null instead of an exception.
        Object item = Item.field_150901_e.func_82594_a(itemId);
        if (!(item instanceof Item)) return null;
        ItemStack stack = new ItemStack((Item) item, 1, meta);
        if (tag != null) {
            // A copy, so changes to the returned stack don't touch this request's tag.
            stack.func_77982_d((NBTTagCompound) tag.func_74737_b());
        }
        return stack;
    }

    /** Max stack size resolved live from the registry (0 when the item can't be resolved right now). */
    public int resolveStackSize() {
        try {
            ItemStack stack = toStack();
            // A negative reported size is kept at 0, which callers read as unresolved.
            return stack == null ? 0 : Math.max(0, stack.func_77976_d());
        } catch (RuntimeException | LinkageError e) {
            // A broken mod's item class can throw here; treat as unresolved.
            return 0;
        }
    }

    /** Stored stack size when known, otherwise the live one; 64 only as a last resort. */
    public int stackSize() {
        if (maxStackSize > 0) {
            return maxStackSize;
        }
        int resolved = resolveStackSize();
        return resolved > 0 ? resolved : 64;
    }

    /** The larger of {@code amount} and {@link #delivered}, capped at {@code requested} and never below 0. */
    public int clampDelivered(long requested, int amount) {
        // The parameter amount hides the field. Example: requested 100, amount 30, delivered 50
        // gives 50; with requested 40 it gives 40.
        return (int) Math.max(0L, Math.min(Math.max(amount, delivered), requested));
    }

    /** Compares two tags by content, treating null and empty as the same. */
    public static boolean sameTag(NBTTagCompound a, NBTTagCompound b) {
        boolean aEmpty = a == null || a.func_82582_d();
        boolean bEmpty = b == null || b.func_82582_d();
        if (aEmpty || bEmpty) {
            return aEmpty && bEmpty;
        }
        return a.equals(b);
    }

    // ---- NBT ----

    public NBTTagCompound writeToNBT() {
        return writeToNBT(true);
    }

    /** Leaves out the item tag when {@code includeTag} is false. */
    public NBTTagCompound writeToNBT(boolean includeTag) {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74778_a("item", itemId);
        nbt.func_74768_a("meta", meta);
        if (tag != null && includeTag) {
            // A copy, so later edits to this request's tag don't alter the written NBT.
            nbt.func_74782_a("tag", tag.func_74737_b());
        }
        nbt.func_74778_a("name", itemName);
        nbt.func_74768_a("amount", amount);
        nbt.func_74778_a("purpose", purpose);
        nbt.func_74768_a("delivered", delivered);
        // 0 (unknown) is omitted; the reader then falls back to a live resolve / the 64 default.
        if (maxStackSize > 0) {
            nbt.func_74768_a("stackSize", maxStackSize);
        }
        return nbt;
    }

    public static ItemRequest readFromNBT(NBTTagCompound nbt) {
        ItemRequest r = new ItemRequest(
                nbt.func_74779_i("item"),
                nbt.func_74762_e("meta"),
                nbt.func_74764_b("tag") ? nbt.func_74775_l("tag") : null,
                nbt.func_74779_i("name"),
                nbt.func_74762_e("amount"),
                nbt.func_74779_i("purpose"));
        r.delivered = nbt.func_74762_e("delivered");
        r.maxStackSize = nbt.func_74762_e("stackSize");
        return r;
    }

    /**
     * Parses "64", "2st", "2stack", "2stacks" into a positive amount ({@code -1} = invalid).
     * Stack suffixes multiply by {@code stackSize}.
     */
    public static int parseAmount(String input, int stackSize) {
        if (input == null) return -1;
        String s = input.trim().toLowerCase(Locale.ROOT);
        long multiplier = 1;
        // Longest suffix first: checking "s" before "stacks" would leave "2stack" and fail. A bare
        // "s" also means stacks ("2s"), and the length check keeps "st" alone from becoming empty.
        for (String suffix : new String[] {"stacks", "stack", "st", "s"}) {
            if (s.endsWith(suffix) && s.length() > suffix.length()) {
                s = s.substring(0, s.length() - suffix.length());
                // At least 1, so an unknown stack size of 0 can't zero the amount. Example: "3st"
                // with stack size 16 gives 48.
                multiplier = Math.max(1, stackSize);
                break;
            }
        }
        long n;
        try {
            n = Long.parseLong(s);
            // Rejects products above the int maximum; with stack size 64 the largest stack count
            // allowed is 33554431.
            if (n <= 0 || n > Integer.MAX_VALUE / multiplier) return -1;
        } catch (NumberFormatException e) {
            return -1;
        }
        return (int) (n * multiplier);
    }

    /**
     * Parses a raw amount change: "+64"/"-64" relative to {@code current}, bare value
     * absolute. {@code -1} = invalid; 0 = result below 1. Saturates at the int maximum.
     */
    public static int parseAmountChange(String input, int current, int stackSize) {
        if (input == null) return -1;
        String s = input.trim();
        boolean plus = s.startsWith("+");
        boolean minus = s.startsWith("-");
        // The sign is stripped first, so "-" means decrease and the parsed number is always
        // positive.
        int n = parseAmount(plus || minus ? s.substring(1) : s, stackSize);
        if (n <= 0) return -1;
        // Long arithmetic avoids int overflow. Example: current 10, "-2st", stack size 16 gives
        // -22, so 0 is returned.
        long result = plus ? (long) current + n : minus ? (long) current - n : n;
        if (result < 1) return 0;
        return (int) Math.min(Integer.MAX_VALUE, result);
    }
}
