/*
 * Runs a server, saves, restarts twice and checks the board that comes back each time. The
 * Runnable steps run in order between commands. After a board that was only opened is saved, no
 * micboard.dat exists yet. After the second save a .bak file exists, and the main file is then
 * overwritten with junk before the last restart. The board that comes back lacks #4 Next, so the
 * backup holds the state from before that last save.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.Test;

/** Job 14: boards persist across restarts, are backed up, and come back from the backup when damaged. */
public class PersistenceTest {

    @Test
    public void boardsSurviveRestarts() throws Exception {
        File data = new File(Host.DIR, "world/data");
        String board = "[Alice] === Board of Server (2 cards) ===\n[Alice] To Do:\n[Alice]   #1 Farm → Bob\n"
                + "[Alice]   #2 128x Iron Ingot [40/128] for the furnace\n";
        String out = Host.run("--server", "join Alice", "join Bob", "Alice: /board", "save",
                (Runnable) () -> assertFalse(new File(data, "micboard.dat").exists()),
                "Alice: /board add Farm", "give Alice minecraft:iron_ingot 1", "Alice: /request 2s for the furnace",
                "Alice: /board assign #1 Bob", "Alice: /board progress #2 40", "Alice: /board add Tmp",
                "Alice: /board rm 3", "restart", "join Alice", "Alice: /board list", "Alice: /board add Next", "save",
                (Runnable) () -> assertTrue(new File(data, "micboard.dat.bak").isFile()),
                (Runnable) () -> {
                    try {
                        Host.write("world/data/micboard.dat", "junk");
                    } catch (IOException e) {
                        // A Runnable can't throw a checked IOException, so the exception is
                        // wrapped.
                        throw new UncheckedIOException(e);
                    }
                },
                "restart", "join Alice", "Alice: /board ls");
        // Card #3 was removed before the first restart. Card #1 keeps its assignee, and #2 keeps
        // its 2s (128) amount, its 40 progress and its purpose.
        assertEquals(board, Host.of(out, "Alice: /board list"));
        // The next card gets #4 because the deleted card's #3 is not handed out again after the
        // restart.
        assertEquals("[Alice] Created #4 Next\n", Host.of(out, "Alice: /board add Next"));
        // The damaged file is logged as an error and renamed with a suffix after .corrupt-.
        assertTrue(out.contains("[ERROR] [micboard] MIC Board could not read " + data + "/micboard.dat; moved it to "
                + data + "/micboard.dat.corrupt-"));
        assertEquals(board, Host.of(out, "Alice: /board ls"));
        // Exactly one corrupt copy is left in the data folder.
        assertEquals(1, data.list((dir, name) -> name.startsWith("micboard.dat.corrupt-")).length);
    }
}
