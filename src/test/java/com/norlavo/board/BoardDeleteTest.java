/*
 * Creates two cards, deletes both by id with and without the # and through the rm alias, then
 * checks the errors for a missing id and for an already deleted card.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 9: /board delete <#id> (alias rm). */
public class BoardDeleteTest {

    @Test
    public void deletesCards() throws Exception {
        String out = Host.run("--server", "join Alice", "Alice: /board add Farm", "Alice: /board add Roof",
                "Alice: /board delete #1", "Alice: /board rm 2", "Alice: /board delete", "Alice: /board delete 1",
                "Alice: /board add Mine");
        assertEquals("[Alice] Deleted #1 Farm\n", Host.of(out, "Alice: /board delete #1"));
        assertEquals("[Alice] Deleted #2 Roof\n", Host.of(out, "Alice: /board rm 2"));
        assertEquals("[Alice] Usage: /board help\n", Host.of(out, "Alice: /board delete"));
        assertEquals("[Alice] There is no card #1 on your board.\n", Host.of(out, "Alice: /board delete 1"));
        // Both earlier cards are gone, yet the new card is #3, so ids are not reused.
        assertEquals("[Alice] Created #3 Mine\n", Host.of(out, "Alice: /board add Mine"));
    }
}
