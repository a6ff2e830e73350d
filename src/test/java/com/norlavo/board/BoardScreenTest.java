/*
 * Runs a client through the board screen: K before the board has arrived, K again to close, then K
 * on a board of eleven cards. It checks the drawn text, a tooltip, header clicks that filter To
 * Do, scrolling, and closing with Escape. Each screen line reads y, x, text.
 */
package com.norlavo.board;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 18: the board screen on key K, its filters, scrolling and tooltips; K and Escape close it. */
public class BoardScreenTest {

    @Test
    public void screenShowsTheBoard() throws Exception {
        List<Object> script = new ArrayList<>(Arrays.asList("join Alice", "join Bob",
                "key K", "screen", "key K", "screen",
                "give Bob minecraft:ender_pearl 16", "Bob: /request 32 for trades", "Bob: /board assign #1 Alice",
                "Alice: /board add Alice's own"));
        // #1 is Bob's request, #2 is Alice's own card and #3 to #11 are Task 1 to 9; moving #3 to
        // doing leaves ten cards in To Do and one in In Progress.
        for (int i = 1; i <= 9; i++) script.add("Bob: /board add Task " + i);
        // tick 20 lets the board reach the client before K opens the screen again.
        script.addAll(Arrays.asList("Bob: /board move #3 doing", "tick 20", "key K", "screen",
                "mouse 150 52", "screen", "click 236 11", "screen", "click 280 11", "screen", "click 204 11",
                "wheel 150 100 -3", "screen", "key ESCAPE", "screen"));
        String out = Host.run("", script.toArray());

        // The first K comes before any tick, so only the loading text shows; the second K closes
        // the screen.
        assertTrue(Host.of(out, "screen", 1).contains("Loading board..."));
        assertFalse(Host.of(out, "screen", 2).contains("MIC Board"));
        String board = Host.of(out, "screen", 3);
        for (String line : new String[] {"11 8 MIC Board  Server", "33 116 To Do (10)", "33 220 In Progress (1)",
                "50 118 [Ender Pearl]", "50 138 32x Ender", "71 118 for trades", "71 184 0/32", "85 118 > Alice",
                "105 118 Alice's own", "221 350 Pop-ups: All"}) {
            assertTrue(line, board.contains(line + "\n"));
        }
        String tooltip = Host.of(out, "screen", 4);
        assertTrue(tooltip.contains(" #1 32x Ender Pearl\n") && tooltip.contains(" Ender Pearl: 0 / 32\n"));
        assertTrue(tooltip.contains(" for trades\n") && tooltip.contains(" by Bob - click to open, drag to move\n"));
        // Clicks at x 236 and 280 in the header narrow To Do to 2 cards and then 1; the click at x
        // 204 follows with no screen captured.
        assertTrue(Host.of(out, "screen", 5).contains("To Do (2)"));
        assertTrue(Host.of(out, "screen", 6).contains("To Do (1)"));
        String scrolled = Host.of(out, "screen", 7);
        // Scrolling three notches down in To Do hides the first card and brings Task 9 into view.
        assertTrue(scrolled.contains("To Do (10)") && !scrolled.contains("[Ender Pearl]") && scrolled.contains("Task 9"));
        assertFalse(Host.of(out, "screen", 8).contains("MIC Board"));
    }
}
