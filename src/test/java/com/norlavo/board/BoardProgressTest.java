/*
 * Sets the delivered count of a 100-item request, both absolutely and relatively, and checks that
 * it is clamped into 0..amount.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 7: /board progress <#id> <n|+n|-n> (alias deliver) on a request, clamped to 0..amount. */
public class BoardProgressTest {

    @Test
    public void setsDelivered() throws Exception {
        String out = Host.run("--server", "join Alice", "give Alice minecraft:iron_ingot 1", "Alice: /request 100",
                "Alice: /board progress #1 40", "Alice: /board progress #1 +100", "Alice: /board progress #1 -30",
                "Alice: /board deliver #1 -500", "Alice: /board progress #1 abc", "Alice: /board add Plain",
                "Alice: /board progress #2 5");
        assertEquals("[Alice] Updated #1 100x Iron Ingot [40/100]\n", Host.of(out, "Alice: /board progress #1 40"));
        // 40 + 100 = 140, which is clamped to 100.
        assertEquals("[Alice] Updated #1 100x Iron Ingot [100/100]\n", Host.of(out, "Alice: /board progress #1 +100"));
        // 100 - 30 = 70.
        assertEquals("[Alice] Updated #1 100x Iron Ingot [70/100]\n", Host.of(out, "Alice: /board progress #1 -30"));
        // 70 - 500 is clamped to 0 instead of being refused the way amount refuses.
        assertEquals("[Alice] Updated #1 100x Iron Ingot [0/100]\n", Host.of(out, "Alice: /board deliver #1 -500"));
        // A bad number gets a shorter reply than the one amount gives, with no format hint.
        assertEquals("[Alice] 'abc' is not a valid number\n", Host.of(out, "Alice: /board progress #1 abc"));
        assertEquals("[Alice] #2 is not an item request.\n", Host.of(out, "Alice: /board progress #2 5"));
    }
}
