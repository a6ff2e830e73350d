/*
 * With ServerUtilities, Alice and Bob share team red, Carol is on blue and Dave has no team, and
 * each adds a card through their own board. The client's screen, opened with K, is checked after
 * red is retitled and again after Alice is added to blue. A restart then checks that Bob's and
 * Dave's boards come back.
 */
package com.norlavo.board;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 15: with ServerUtilities, a board per team (and per player without one), kept across restarts. */
public class TeamsTest {

    @Test
    public void eachTeamHasItsOwnBoard() throws Exception {
        String out = Host.run("--mods serverutilities", "join Alice", "join Bob", "join Carol", "join Dave",
                "team create red Red Team", "team create blue Blue Team",
                "team add red Alice", "team add red Bob", "team add blue Carol",
                "Alice: /board add Red task", "Carol: /board add Blue task", "Dave: /board add Solo task",
                "Bob: /board list", "Carol: /board list", "Dave: /board list",
                "tick 20", "key K", "team title red Crimson", "tick 20", "screen",
                "team add blue Alice", "tick 20", "screen",
                "restart", "join Bob", "join Dave", "Bob: /board ls", "Dave: /board ls");
        // Bob sees the red board, which holds Alice's card.
        assertTrue(Host.of(out, "Bob: /board list").startsWith("[Bob] === Board of Red Team (1 cards) ===\n"));
        String carol = Host.of(out, "Carol: /board list");
        assertTrue(carol.startsWith("[Carol] === Board of Blue Team (1 cards) ===\n"));
        // Carol's blue board doesn't include the red team's card.
        assertFalse(carol.contains("Red task"));
        // Dave, without a team, gets a board under his own name.
        assertTrue(Host.of(out, "Dave: /board list").contains("Board of Dave (1 cards)"));
        // The client's screen follows the retitle and then Alice's move to the blue team.
        assertTrue(Host.of(Host.after(out, "team title red Crimson"), "screen").contains("MIC Board  Crimson\n"));
        // Adding Alice to blue switches the screen to the blue board and its card.
        String moved = Host.of(Host.after(out, "team add blue Alice"), "screen");
        assertTrue(moved.contains("MIC Board  Blue Team\n") && moved.contains("Blue task"));
        // The retitle survives the restart.
        assertTrue(Host.of(out, "Bob: /board ls").contains("Board of Crimson (1 cards)"));
        assertTrue(Host.of(out, "Dave: /board ls").contains("Solo task"));
    }
}
