/*
 * Writes a toast config that shows own actions, uses the bottom-right corner and a 2-second
 * lifetime, then has Bob and Alice change the board while screens are captured. Bob's first three
 * changes pop up together, and Alice's own card waits until they expire. The test then checks the
 * request-ready and delivery pop-ups, and that nothing pops up while the board is open. It also
 * checks that the footer button cycles the mode to Mine and then Off, and that Off is written back
 * to the config.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.Test;

/** Job 22: pop-ups for teammates' changes, their corner, lifetime, sound and modes. */
public class ToastTest {

    /** A toast's title line at this height (toasts slide in, so x varies). */
    private static boolean shows(String screen, int y, String title) {
        // (?m) lets ^ and $ match at each captured line, the x field may be negative while a toast
        // slides in, and quoting makes the title literal.
        return Pattern.compile("(?m)^" + y + " -?\\d+ " + Pattern.quote(title) + "$").matcher(screen).find();
    }

    @Test
    public void toastsFollowTheBoard() throws Exception {
        Host.write("config/micboard.cfg", "toasts {\n    B:ownActions=true\n    S:corner=BOTTOM_RIGHT\n    I:seconds=2\n}\n");
        // Bottom-right toasts stack upwards: title lines at y 172, 139, 106. The footer button is at y 216 to 230.
        String out = Host.run("", "join Alice", "join Bob", "give Bob minecraft:ender_pearl 16",
                "give Bob minecraft:emerald 16", "hold Bob 1", "Bob: /request 16 for gems", "hold Bob 0",
                "Bob: /request 32 for trades", "tick 20", "Bob: /board add Build a farm", "Bob: /board assign #3 Alice",
                "Bob: /board done #3", "Alice: /board add Mine", "tick 1", "screen", "tick 50", "screen", "tick 40",
                "screen", "give Bob minecraft:ender_pearl 16", "tick 40", "screen", "tick 40",
                "Bob: /board progress #2 +10", "Bob: /board progress #2 32", "tick 2", "screen", "tick 50",
                "key K", "Bob: /board add While open", "click 390 221", "screen", "key K", "Bob: /board add Foreign",
                "Bob: /board assign #6 Alice", "tick 2", "screen", "tick 50", "key K", "click 390 221", "key K",
                "Bob: /board add Silent", "tick 10", "screen");

        // Tick 1 plays one orb sound for each of the three toasts shown.
        assertEquals(3, Host.of(out, "tick 1").split("\\[sound\\] random.orb").length - 1);
        String first = Host.of(out, "screen", 1);
        assertTrue(shows(first, 172, "Bob added a card") && shows(first, 139, "Bob assigned you"));
        assertTrue(shows(first, 106, "Bob finished") && !first.contains("Alice added a card"));
        String second = Host.of(out, "screen", 2);
        // After 50 ticks, which is past the 2-second lifetime, Bob's toasts are gone and Alice's
        // own card shows in the first slot.
        assertTrue(shows(second, 172, "Alice added a card") && !second.contains("Bob"));
        // 40 ticks later that toast has expired too.
        assertEquals("", Host.of(out, "screen", 3));
        String ready = Host.of(out, "screen", 4);
        // The 16 extra pearls bring Bob to the 32 the request needs. The emerald request, whose 16
        // Bob already held, doesn't pop up as ready.
        assertTrue(shows(ready, 172, "Request ready") && ready.contains(" 32x Ender Pearl available\n"));
        assertFalse(ready.contains("Emerald available"));
        String delivered = Host.of(out, "screen", 5);
        // Setting progress to 32 crosses the amount, so the second change shows as complete rather
        // than as a delivery.
        assertTrue(shows(delivered, 172, "Bob delivered 10x Ender Pearl") && shows(delivered, 139, "Request complete"));
        String board = Host.of(out, "screen", 6);
        // With the board open, Bob's new card pops up nothing, and one footer click sets the mode
        // to Mine.
        assertTrue(board.contains(" Pop-ups: Mine\n") && !board.contains("Bob added a card"));
        String mine = Host.of(out, "screen", 7);
        // In Mine mode only the assignment to Alice shows, not Bob's creation of the card.
        assertTrue(shows(mine, 172, "Bob assigned you") && !mine.contains("added a card"));
        // A second footer click set the mode to Off, so Bob's last card shows nothing.
        assertEquals("", Host.of(out, "screen", 8));
        String config = new String(Files.readAllBytes(Host.DIR.toPath().resolve("config/micboard.cfg")), StandardCharsets.UTF_8);
        assertTrue(config.contains("S:mode=OFF\n"));
    }
}
