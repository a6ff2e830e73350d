/*
 * Writes a config allowing a burst of 3 actions refilled at 0.1 per second. It then opens a card's
 * edit dialog and clicks Backlog, In Progress, Done and To Do in turn.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 13, the screen's half: actions past the burst are dropped with one notice. */
public class ScreenRateLimitTest {

    @Test
    public void extraActionsAreDropped() throws Exception {
        // The config is written before Host.run, so the run starts with these limits.
        Host.write("config/micboard.cfg", "general {\n    I:actionBurst=3\n    S:actionsPerSecond=0.1\n}\n");
        // The edit dialog's column buttons lie at y 120 to 140: Backlog, To Do, In Progress, Done.
        String out = Host.run("", "join Alice", "Alice: /board add Build a farm", "tick 20", "key K",
                "click 150 52", "click 100 130", "click 250 130", "click 340 130", "click 180 130", "tick 5",
                "join Bob", "Bob: /board list");
        String ticked = Host.of(out, "tick 5");
        // Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus one
        // counts the notices, and exactly one is expected.
        assertEquals(ticked, 1, ticked.split("too fast", -1).length - 1);
        // Bob's list shows In Progress, so the later Done and To Do clicks were dropped.
        assertTrue(Host.of(out, "Bob: /board list").contains("[Bob] In Progress:\n"));
    }
}
