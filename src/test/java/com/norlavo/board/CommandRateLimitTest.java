/*
 * Sets 1 action per second with a burst of 3, then checks that the fourth and fifth board commands
 * are refused until time refills the bucket.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 13, the command half: commands past actionBurst fail with a message until the bucket refills. */
public class CommandRateLimitTest {

    @Test
    public void refusesCommandsPastTheBurst() throws Exception {
        Host.write("config/micboard.cfg", "general {\n    S:actionsPerSecond=1\n    I:actionBurst=3\n}\n");
        String out = Host.run("--server", "join Alice", "give Alice minecraft:iron_ingot 1", "Alice: /board add A",
                "Alice: /board", "Alice: /request 5", "Alice: /board add B", "Alice: /request 6", "tick 25",
                "Alice: /board add C");
        // The third command, after add A and bare /board, is still within the burst.
        assertEquals("[Alice] Requested #2 5x Iron Ingot [0/5]\n", Host.of(out, "Alice: /request 5"));
        assertEquals("[Alice] You're using board commands too fast. Wait a moment.\n", Host.of(out, "Alice: /board add B"));
        assertEquals("[Alice] You're using board commands too fast. Wait a moment.\n", Host.of(out, "Alice: /request 6"));
        // 25 ticks, over one second at 20 ticks per second, refill one action; the card is #3
        // because A took #1 and the request took #2.
        assertEquals("[Alice] Created #3 C\n", Host.of(out, "Alice: /board add C"));
    }
}
