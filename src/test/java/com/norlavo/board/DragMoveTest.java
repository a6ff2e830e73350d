/*
 * Drags a card first within To Do, where nothing changes, and then into In Progress. It checks the
 * screen, the server's list, and that clicking the moved card opens its dialog.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 19: a card dragged onto another column is moved by the server and the screen follows. */
public class DragMoveTest {

    @Test
    public void dragMovesTheCard() throws Exception {
        // Columns start at x 8, 112, 216 and 320; the first card of To Do lies at y 46 to 63.
        String out = Host.run("", "join Alice", "Alice: /board add Build a farm", "tick 20", "key K",
                "drag 150 52 140 150", "tick 5", "screen",
                "drag 150 52 260 100", "tick 5", "screen", "Alice: /board list", "click 250 52", "screen");
        // The drop at x 140 still lies in To Do, which spans x 112 to 216.
        assertTrue(Host.of(out, "screen", 1).contains("33 116 To Do (1)\n"));
        String moved = Host.of(out, "screen", 2);
        // x 260 lies in In Progress, which starts at 216, and the card now draws at x 222.
        assertTrue(moved.contains("33 116 To Do (0)\n") && moved.contains("50 222 Build a farm\n"));
        assertEquals("[Alice] === Board of Server (1 cards) ===\n[Alice] In Progress:\n[Alice]   #1 Build a farm\n",
                Host.of(out, "Alice: /board list"));
        assertTrue(Host.of(out, "screen", 3).contains("#1  Card\n"));
    }
}
