/*
 * Checks the help text, the usage replies for an unknown or incomplete subcommand, and tab
 * completion of subcommands, columns and online player names.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 11: /board help, wrong usage, and tab completion. */
public class BoardHelpTest {

    @Test
    public void helpUsageAndCompletion() throws Exception {
        String out = Host.run("--server", "join Alice", "join Bob",
                "Alice: /board help", "Alice: /board frobnicate", "Alice: /board show",
                "complete Alice /board a", "complete Alice /board list d", "complete Alice /board move #1 ",
                "complete Alice /board assign #1 B");
        assertTrue(Host.of(out, "Alice: /board help").contains("[Alice] /board link-ae - count requested items"));
        // An unknown subcommand gets the full usage line, while show without an id gets only the
        // short pointer to help.
        assertTrue(Host.of(out, "Alice: /board frobnicate").startsWith("[Alice] Usage: /board [list [column]"));
        assertEquals("[Alice] Usage: /board help\n", Host.of(out, "Alice: /board show"));
        // Completions follow the command's own order, not alphabetical: add, assign, amount.
        assertEquals("completions: add assign amount\n", Host.of(out, "complete Alice /board a"));
        assertEquals("completions: doing done\n", Host.of(out, "complete Alice /board list d"));
        assertEquals("completions: backlog todo doing done\n", Host.of(out, "complete Alice /board move #1 "));
        // Bob is the only joined player whose name starts with B.
        assertEquals("completions: Bob\n", Host.of(out, "complete Alice /board assign #1 B"));
    }
}
