/*
 * Runs a server with ServerUtilities, puts Alice and Bob on team red and Carol on blue, and checks
 * the live counts shown for open item requests. Alice is given one ingot first because /request
 * needs the item in hand, and she gets 19 more later.
 */
package com.norlavo.board;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 16: open requests count what the online teammates hold; other teams and Done cards don't count. */
public class LiveCountsTest {

    @Test
    public void teammatesHoldingsAreCounted() throws Exception {
        String out = Host.run("--server --mods serverutilities", "join Alice", "join Bob", "join Carol",
                "team create red Red", "team create blue Blue",
                "team add red Alice", "team add red Bob", "team add blue Carol",
                "give Alice minecraft:iron_ingot 1", "Alice: /request 64", "Alice: /request 10",
                "Alice: /board done #2", "give Alice minecraft:iron_ingot 19",
                "give Bob minecraft:iron_ingot 30", "give Carol minecraft:iron_ingot 40",
                "tick 60", "Alice: /board list", "Bob: /board show #1");
        String list = Host.of(out, "Alice: /board list");
        // Card #1 shows 50, Alice's 20 plus Bob's 30, and leaves out Carol's 40 because she is on
        // another team. Card #2 was moved to Done, so it shows 0 even though it asks for the same
        // item.
        assertTrue(list, list.contains("#1 64x Iron Ingot [50/64]") && list.contains("#2 10x Iron Ingot [0/10]"));
        // Bob's view of #1 splits that count per teammate who holds the item.
        assertTrue(Host.of(out, "Bob: /board show #1")
                .contains("[Bob] Progress: delivered 0, Bob has 30, Alice has 20\n"));
    }
}
