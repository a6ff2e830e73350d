/*
 * Checks /board add in server mode with a config that caps titles at 10 characters and boards at 2
 * cards: formatting codes are stripped before the cap, a title of codes alone is refused, and a
 * third card is refused.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 3: /board add <title> (alias new): cleaned title, empty title and full board refused. */
public class BoardAddTest {

    @Test
    public void addsCleanedCards() throws Exception {
        // Written before Host.run so that it is read at start; without it the caps would be 80 and
        // 500.
        Host.write("config/micboard.cfg", "general {\n    I:maxTitleLength=10\n    I:maxCardsPerBoard=2\n}\n");
        String out = Host.run("--server", "join Alice", "Alice: /board add §cBuild §la farm now",
                "Alice: /board add §a§l", "Alice: /board add", "Alice: /board new Dig",
                "Alice: /board add Third", "Alice: /board list");
        // 'Build a farm now' with the § codes removed and cut to 10 characters gives 'Build a fa'.
        assertEquals("[Alice] Created #1 Build a fa\n", Host.of(out, "Alice: /board add §cBuild §la farm now"));
        assertEquals("[Alice] The title can't be empty.\n", Host.of(out, "Alice: /board add §a§l"));
        assertEquals("[Alice] Usage: /board help\n", Host.of(out, "Alice: /board add"));
        assertEquals("[Alice] Your board is full (2 cards). Delete some finished cards first.\n",
                Host.of(out, "Alice: /board add Third"));
        assertEquals("[Alice] === Board of Server (2 cards) ===\n[Alice] To Do:\n[Alice]   #1 Build a fa\n"
                + "[Alice]   #2 Dig\n", Host.of(out, "Alice: /board list"));
    }
}
