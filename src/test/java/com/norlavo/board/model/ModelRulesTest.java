/*
 * Checks the model's pure rules directly with literal inputs: amount parsing and relative changes
 * on ItemRequest, delivered clamping and tag comparison. It also covers column name parsing, and
 * LiveCounts arithmetic and NBT, without running the game.
 */
package com.norlavo.board.model;

import static org.junit.Assert.*;

import net.minecraft.nbt.NBTTagCompound;
import org.junit.Test;

/** Parsing and counting rules of requests, columns and live counts. */
public class ModelRulesTest {

    private static int amount(String s, int stack) {
        return ItemRequest.parseAmount(s, stack);
    }

    private static int change(String s, int current, int stack) {
        return ItemRequest.parseAmountChange(s, current, stack);
    }

    @Test
    public void parseAmount() {
        // Whitespace is trimmed, and a plain number is taken as is whatever the stack size.
        assertEquals(64, amount(" 64 ", 16));
        assertEquals(128, amount("2s", 64));
        assertEquals(48, amount("3st", 16));
        // The stack suffix may be s, st, stack or stacks, in any case, and it multiplies by the
        // stack size: 3st at 16 is 48.
        assertEquals(32, amount("2STACK", 16));
        assertEquals(32, amount("2stacks", 16));
        // A stack size of 0 makes one stack count as one item.
        assertEquals(2, amount("2s", 0)); // unknown stack size
        // 33554431 × 64 = 2147483584 still fits in an int, while 33554432s would reach 2^31 and is
        // refused below.
        assertEquals(33554431 * 64, amount("33554431s", 64));
        assertEquals(Integer.MAX_VALUE, amount("2147483647", 64));
        // Every failure gives −1: null, empty, a bare suffix, zero or negative counts, a wrong
        // suffix, and int overflow.
        for (String bad : new String[] {null, "", "s", "st", "0", "-5", "0s", "2x", "33554432s", "2147483648"}) {
            assertEquals(bad, -1, amount(bad, 64));
        }
    }

    @Test
    public void parseAmountChange() {
        // A leading + adds to the current value and − subtracts from it: 10 + 64 = 74 and 10 − 5 =
        // 5.
        assertEquals(74, change("+64", 10, 64));
        assertEquals(5, change("-5", 10, 64));
        // Without a sign the value replaces the current one: 2 stacks of 16 is 32.
        assertEquals(32, change("2s", 10, 16));
        // Subtraction stops at 0, so 10 − 32 and 10 − 10 both give 0.
        assertEquals(0, change("-2st", 10, 16));
        assertEquals(0, change("-10", 10, 64));
        // Addition stops at Integer.MAX_VALUE instead of wrapping around.
        assertEquals(Integer.MAX_VALUE, change("+10", Integer.MAX_VALUE - 1, 64));
        // A zero change, signed or not, is refused like malformed input.
        for (String bad : new String[] {null, "+", "-", "-0", "0", "--5", "x"}) {
            assertEquals(bad, -1, change(bad, 10, 64));
        }
    }

    @Test
    public void clampDeliveredAndSameTag() {
        ItemRequest r = new ItemRequest("minecraft:iron_ingot", 0, null, "Iron", 64, null);
        r.delivered = 50;
        // With delivered at 50, (100, 30) gives 50, (40, 30) caps at 40, (100, 70) lifts to 70,
        // and (−5, 30) floors at 0.
        assertEquals(50, r.clampDelivered(100, 30));
        assertEquals(40, r.clampDelivered(40, 30));
        assertEquals(70, r.clampDelivered(100, 70));
        assertEquals(0, r.clampDelivered(-5, 30));

        NBTTagCompound a = new NBTTagCompound(), b = new NBTTagCompound(), c = new NBTTagCompound();
        a.func_74768_a("x", 1);
        b.func_74768_a("x", 1);
        c.func_74768_a("x", 2);
        // A null tag equals an empty one. A tag with entries equals only a tag with the same
        // entries, never null or an empty tag.
        assertTrue(ItemRequest.sameTag(null, new NBTTagCompound()));
        assertTrue(ItemRequest.sameTag(a, b));
        assertFalse(ItemRequest.sameTag(a, c));
        assertFalse(ItemRequest.sameTag(a, null));
        assertFalse(ItemRequest.sameTag(new NBTTagCompound(), a));
    }

    @Test
    public void columnParseAndFromKey() {
        String[][] names = {{"IN_PROGRESS", " In Progress ", "in-progress", "IN_PROGRESS", "doing", "WIP"},
            {"TODO", "To Do", "open"}, {"BACKLOG", "Backlog"}, {"DONE", "closed", "finished"}};
        for (String[] n : names) {
            // parse accepts the enum name, the display name with stray spaces, hyphenated forms
            // and aliases such as doing, WIP, open, closed and finished.
            for (int i = 1; i < n.length; i++) assertEquals(n[i], CardColumn.valueOf(n[0]), CardColumn.parse(n[i]));
        }
        // Unknown names give null.
        assertNull(CardColumn.parse("later"));
        assertEquals(CardColumn.IN_PROGRESS, CardColumn.fromKey("doing", CardColumn.TODO));
        // fromKey matches the key exactly, so "doing" resolves while "DOING" falls back to the
        // given default.
        assertEquals(CardColumn.TODO, CardColumn.fromKey("DOING", CardColumn.TODO));
    }

    @Test
    public void liveCounts() {
        ItemRequest r = new ItemRequest("minecraft:iron_ingot", 0, null, "Iron", 100, "");
        r.delivered = 30;
        LiveCounts.Request c = new LiveCounts.Request();
        c.inventoryTotal = 45;
        // Progress is 45, the live total, rather than 30 + 45. Without counts it stays at
        // delivered.
        assertEquals(45, LiveCounts.progress(r, c)); // unknown ME (-1) counts as 0
        assertEquals(30, LiveCounts.progress(r, null));
        c.inMe = 455;
        // available adds inMe to inventoryTotal, 45 + 455 = 500, and progress stops at the amount
        // of 100.
        assertEquals(500, c.available());
        assertEquals(100, LiveCounts.progress(r, c));
        c.inMe = Long.MAX_VALUE - 10;
        // The sum stops at Long.MAX_VALUE instead of overflowing.
        assertEquals(Long.MAX_VALUE, c.available());
        c.holders.put("Alice", 20);
        c.holders.put("Bob", 15);
        // othersHold is inventoryTotal minus the listed holders: 45 − 20 − 15 = 10.
        assertEquals(10, c.othersHold());
        c.holders.put("Carol", Integer.MAX_VALUE);
        c.holders.put("Dave", Integer.MAX_VALUE);
        // Holders summing past the total give 0, not a negative number.
        assertEquals(0, c.othersHold());
        c.inventoryTotal = 3L * Integer.MAX_VALUE;
        // 3 × MAX − (35 + 2 × MAX) = MAX − 35, which is reachable only because the holders are
        // summed as a long.
        assertEquals(Integer.MAX_VALUE - 35, c.othersHold()); // summed as long

        LiveCounts counts = new LiveCounts();
        counts.meStatus = LiveCounts.MeStatus.NO_ACCESS;
        counts.requests.put(3, c);
        counts.requests.put(9, new LiveCounts.Request());
        NBTTagCompound nbt = counts.writeToNBT();
        // The read copy equals the original, including the empty request under key 9.
        assertEquals(counts, LiveCounts.readFromNBT(nbt));
        for (byte bad : new byte[] {4, -1}) {
            nbt.func_74774_a("me", bad);
            // An out-of-range "me" byte, 4 or −1, reads as NOT_LINKED.
            assertEquals(LiveCounts.MeStatus.NOT_LINKED, LiveCounts.readFromNBT(nbt).meStatus);
        }
    }
}
