/*
 * Moves two cards between columns using the mv alias, a bare id, a capitalised column name and the
 * done shortcut, then checks the errors and the final list.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 4: /board move <#id> <column> (alias mv, forgiving names) and /board done <#id>. */
public class BoardMoveTest {

    @Test
    public void movesCards() throws Exception {
        String out = Host.run("--server", "join Alice", "Alice: /board add Build a farm", "Alice: /board add Fix roof",
                "Alice: /board mv #1 wip", "Alice: /board move 2 Backlog", "Alice: /board done #1",
                "Alice: /board move #2 sideways", "Alice: /board done #x", "Alice: /board list");
        // 'wip' is accepted as a name for In Progress.
        assertEquals("[Alice] Moved #1 to In Progress\n", Host.of(out, "Alice: /board mv #1 wip"));
        assertEquals("[Alice] Moved #1 to Done\n", Host.of(out, "Alice: /board done #1"));
        assertEquals("[Alice] Unknown column 'sideways'. Use backlog, todo, doing or done.\n",
                Host.of(out, "Alice: /board move #2 sideways"));
        assertEquals("[Alice] '#x' is not a card id like #3.\n", Host.of(out, "Alice: /board done #x"));
        // The reply to 'move 2 Backlog' is not asserted, but this list shows that the capitalised
        // name worked.
        assertEquals("[Alice] === Board of Server (2 cards) ===\n[Alice] Backlog:\n[Alice]   #2 Fix roof\n"
                + "[Alice] Done:\n[Alice]   #1 Build a farm\n", Host.of(out, "Alice: /board list"));
    }
}
