/*
 * Opens the board with K and clicks "+ Request", first with an empty hand and then holding 16
 * ender pearls. ESCAPE closes the hint dialog before the pearls arrive. In the second dialog, "2x"
 * submitted with RETURN is rejected. BACK then removes the x, "s" makes the amount 2s, and TAB
 * moves to the purpose field.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 21: "+ Request" with the held item: amount and purpose; refused without an item or a readable amount. */
public class NewRequestDialogTest {

    @Test
    public void dialogRequestsTheHeldItem() throws Exception {
        // "+ Request" lies at x 353 to 419, y 5 to 25; the dialog's Request button at x 91 to 171, y 157 to 177.
        String out = Host.run("", "join Alice", "tick 20", "key K", "click 385 15", "screen", "click 130 167",
                "key ESCAPE", "give Alice minecraft:ender_pearl 16", "tick 1", "click 385 15", "type 2x", "key RETURN",
                "screen", "key BACK", "type s", "key TAB", "type trades", "screen", "click 130 167", "tick 5",
                "Alice: /board list");
        // The first capture is the hint shown when nothing is held.
        String empty = Host.of(out, "screen", 1);
        assertTrue(empty.contains(" Hold the item you need in your hand,\n") && empty.contains(" then open this again.\n"));
        // RETURN with "2x" keeps the dialog open and shows the amount hint instead of creating a
        // card.
        assertTrue(Host.of(out, "screen", 2).contains(" Enter an amount like 128 or 2s (2 stacks).\n"));
        String filled = Host.of(out, "screen", 3);
        // The filled dialog shows 2s = 32 because ender pearls stack to 16, and the purpose field
        // ends with an underscore after the typed text.
        for (String line : new String[] {"74 91 [Ender Pearl]", "79 113 Ender Pearl", "99 155 2s", "99 227 = 32", "121 155 trades_"}) {
            assertTrue(line, filled.contains(line + "\n"));
        }
        // The created card shows the purpose after "for".
        assertEquals("[Alice] === Board of Server (1 cards) ===\n[Alice] To Do:\n[Alice]   #1 32x Ender Pearl [0/32] for trades\n",
                Host.of(out, "Alice: /board list"));
    }
}
