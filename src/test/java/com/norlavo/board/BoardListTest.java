/*
 * Builds a board with a plain card assigned to Alice and a request moved to In Progress, then
 * checks bare /board on the empty board, the full list, a single column and an unknown column.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: /board list [column] (alias ls). */
public class BoardListTest {

    @Test
    public void listsCardsByColumn() throws Exception {
        // Bare /board, sent before any card exists, acts as list.
        String out = Host.run("--server", "join Alice", "Alice: /board",
                "Alice: /board add Build a farm", "give Alice minecraft:iron_ingot 1", "Alice: /request 64",
                "Alice: /board assign #1", "Alice: /board move #2 doing",
                "Alice: /board list", "Alice: /board ls doing", "Alice: /board list nowhere");
        assertTrue(Host.of(out, "Alice: /board").startsWith("[Alice] === Board of Server (0 cards) ===\n"
                + "[Alice] Empty. Add a card with /board add <title>"));
        // Empty columns such as Backlog and Done are left out, and an assignee shows after an
        // arrow.
        assertEquals("[Alice] === Board of Server (2 cards) ===\n[Alice] To Do:\n[Alice]   #1 Build a farm → Alice\n"
                + "[Alice] In Progress:\n[Alice]   #2 64x Iron Ingot [0/64]\n", Host.of(out, "Alice: /board list"));
        assertEquals("[Alice] === Board of Server (2 cards) ===\n[Alice] In Progress:\n[Alice]   #2 64x Iron Ingot [0/64]\n",
                Host.of(out, "Alice: /board ls doing"));
        assertEquals("[Alice] Unknown column 'nowhere'. Use backlog, todo, doing or done.\n",
                Host.of(out, "Alice: /board list nowhere"));
    }
}
