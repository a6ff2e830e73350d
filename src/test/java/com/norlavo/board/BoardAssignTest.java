/*
 * Assigns two players to one card and removes them again, checking the replies and the list
 * afterwards; with no name given, the sender is the one assigned or removed.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 6: /board assign <#id> [player] and /board unassign <#id> [player]. */
public class BoardAssignTest {

    @Test
    public void assignsAndUnassigns() throws Exception {
        String out = Host.run("--server", "join Alice", "join Bob", "Alice: /board add Farm",
                "Alice: /board assign #1", "Alice: /board assign #1 Bob", "Alice: /board assign #1 Carol",
                "Alice: /board unassign #1 bob", "Alice: /board unassign #1 Bob", "Alice: /board unassign #1",
                "Alice: /board unassign 1", "Alice: /board list");
        assertEquals("[Alice] Assigned #1 Farm → Alice\n", Host.of(out, "Alice: /board assign #1"));
        assertEquals("[Alice] Assigned #1 Farm → Alice, Bob\n", Host.of(out, "Alice: /board assign #1 Bob"));
        // Carol never joined, so she cannot be found.
        assertEquals("[Alice] That player cannot be found\n", Host.of(out, "Alice: /board assign #1 Carol"));
        // 'bob' matches Bob even though the case differs, and the reply echoes the name as typed;
        // the next unassign of Bob then finds no one.
        assertEquals("[Alice] Unassigned bob from #1\n", Host.of(out, "Alice: /board unassign #1 bob"));
        assertEquals("[Alice] Bob is not assigned to #1.\n", Host.of(out, "Alice: /board unassign #1 Bob"));
        assertEquals("[Alice] Unassigned you from #1\n", Host.of(out, "Alice: /board unassign #1"));
        // The id works without the #; Alice was removed one step earlier.
        assertEquals("[Alice] You are not assigned to #1.\n", Host.of(out, "Alice: /board unassign 1"));
        // With both assignees gone, the card's line shows no arrow.
        assertEquals("[Alice] === Board of Server (1 cards) ===\n[Alice] To Do:\n[Alice]   #1 Farm\n",
                Host.of(out, "Alice: /board list"));
    }
}
