/*
 * Checks /board show on a request of 2s iron ingots with partial delivery, a description and
 * per-player counts, plus the errors for a malformed id and a missing one.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 2: /board show <#id>: details, dates, item and where the items are. */
public class BoardShowTest {

    @Test
    public void showsDetails() throws Exception {
        String out = Host.run("--server", "join Alice", "join Bob", "give Alice minecraft:iron_ingot 32",
                "give Bob minecraft:iron_ingot 50", "Alice: /request 2s for the furnace", "Alice: /board progress #1 5",
                "Alice: /board desc #1 Smelt it", "tick 60", "Alice: /board show #1", "Alice: /board show #x",
                "Alice: /board show #9");
        String show = Host.of(out, "Alice: /board show #1");
        // The dates are matched only by their shape because they depend on the clock; the holders
        // are listed with Bob's 50 before Alice's 32, and 2s comes to 128 ingots.
        assertTrue(show, show.matches("\\[Alice] === #1 128x Iron Ingot \\[82/128] for the furnace ===\n"
                + "\\[Alice] Column: To Do\n"
                + "\\[Alice] Created by Alice on \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d, updated \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\n"
                + "\\[Alice] Item: Iron Ingot \\(minecraft:iron_ingot:0\\)\n"
                + "\\[Alice] Progress: delivered 5, Bob has 50, Alice has 32\n"
                + "\\[Alice] Smelt it\n"));
        assertEquals("[Alice] '#x' is not a card id like #3.\n", Host.of(out, "Alice: /board show #x"));
        assertEquals("[Alice] There is no card #9 on your board.\n", Host.of(out, "Alice: /board show #9"));
    }
}
