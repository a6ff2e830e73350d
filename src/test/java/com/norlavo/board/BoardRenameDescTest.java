/*
 * Renames a card using formatting codes and checks the stripped title, then the refusals for an
 * empty title, a missing card and a missing title. It then sets and clears the description and
 * checks each through show.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 5: /board rename <#id> <title> and /board desc <#id> [text]. */
public class BoardRenameDescTest {

    @Test
    public void renamesAndDescribes() throws Exception {
        String out = Host.run("--server", "join Alice", "Alice: /board add Farm",
                "Alice: /board rename #1 Build a §6big§r farm", "Alice: /board rename #1 §e",
                "Alice: /board rename #9 Nope", "Alice: /board rename #1", "Alice: /board desc #1 Wheat and carrots",
                "Alice: /board show #1", "Alice: /board desc #1", "Alice: /board show 1");
        // §6 and §r are removed, leaving 'Build a big farm'.
        assertEquals("[Alice] Renamed #1 Build a big farm\n", Host.of(out, "Alice: /board rename #1 Build a §6big§r farm"));
        assertEquals("[Alice] The title can't be empty.\n", Host.of(out, "Alice: /board rename #1 §e"));
        assertEquals("[Alice] There is no card #9 on your board.\n", Host.of(out, "Alice: /board rename #9 Nope"));
        assertEquals("[Alice] Usage: /board help\n", Host.of(out, "Alice: /board rename #1"));
        assertEquals("[Alice] Updated the description of #1\n", Host.of(out, "Alice: /board desc #1 Wheat and carrots"));
        assertTrue(Host.of(out, "Alice: /board show #1").endsWith("\n[Alice] Wheat and carrots\n"));
        // desc with no text clears the description, so the later show no longer contains Wheat.
        assertEquals("[Alice] Updated the description of #1\n", Host.of(out, "Alice: /board desc #1"));
        assertFalse(Host.of(out, "Alice: /board show 1").contains("Wheat"));
    }
}
