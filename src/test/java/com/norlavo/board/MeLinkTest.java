/*
 * Drives a server with ServerUtilities and AE2 through several steps: /board link-ae refusals, a
 * successful link, and the ME count while the network is loaded and unloaded. It then checks that
 * the link survives a restart, that it stops counting once the linker leaves the team, and runs
 * unlink-ae twice. The `me terminal` steps give Alice terminals for networks 7 and 8, and each
 * `hold` picks the slot she holds before the next attempt. Alice is granted access only to network
 * 7, and network 7 is unloaded for one attempt.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 10: /board link-ae refusals and success, ME status, unlink-ae, across a restart and a team change. */
public class MeLinkTest {

    @Test
    public void linkCountsAndUnlink() throws Exception {
        String show = "Bob: /board show #1";
        // The first attempt, from slot 3, draws the "hold a linked terminal" refusal. Slot 1 is
        // network 7's terminal while that network is unloaded, and slot 2 is network 8's terminal
        // without access. The fourth attempt, spelt in capitals, succeeds.
        String out = Host.run("--server --mods serverutilities,appliedenergistics2", "join Alice", "join Bob",
                "team create red Red", "team add red Alice", "team add red Bob",
                "give Alice minecraft:iron_ingot 1", "Alice: /request 64",
                "me create 7", "me store 7 minecraft:iron_ingot 25", "me grant 7 Alice", "me create 8",
                "me terminal Alice 7", "me terminal Alice 8",
                "hold Alice 3", "Alice: /board link-ae",
                "me unload 7", "hold Alice 1", "Alice: /board link-ae now", "me load 7",
                "hold Alice 2", "Alice: /board link-ae please", "hold Alice 1", "Alice: /board LINK-AE",
                "tick 60", show, "me unload 7", "tick 40", "Bob: /board show 1", "me load 7",
                "restart", "join Bob", "tick 60", "Bob: /board list",
                "team remove Alice", "tick 40", show, "Bob: /board unlink-ae", "Bob: /board unlink-ae");
        assertEquals("[Alice] Hold a wireless terminal that is linked to your ME network (via a security station).\n",
                Host.of(out, "Alice: /board link-ae"));
        // Extra words after the subcommand, such as "now" and "please", don't stop it from being
        // handled.
        assertTrue(Host.of(out, "Alice: /board link-ae now").contains("isn't loaded right now"));
        assertEquals("[Alice] You don't have access to that ME network.\n", Host.of(out, "Alice: /board link-ae please"));
        // The subcommand matches regardless of case.
        assertTrue(Host.of(out, "Alice: /board LINK-AE").startsWith("[Alice] Linked your board"));
        // Bob's view counts the 25 ingots stored in network 7 plus the one Alice holds, while
        // delivered stays 0. After the restart only Bob rejoins, so the later list's 25 of 64
        // comes from ME alone.
        assertTrue(Host.of(out, show).contains("Progress: delivered 0, in ME 25, Alice has 1\n"));
        // Unloaded: the status is offline and nothing is counted in ME.
        assertTrue(Host.of(out, "Bob: /board show 1").contains("Progress: delivered 0, Alice has 1\n"));
        // After the restart the link still counts; once Alice leaves the team it doesn't.
        assertTrue(Host.of(out, "Bob: /board list").contains("#1 64x Iron Ingot [25/64]"));
        // Host.after limits the search to output after Alice's removal, so the later of the
        // repeated show commands is the one checked. With her off the team, neither her link nor
        // her ingot counts.
        assertTrue(Host.of(Host.after(out, "team remove Alice"), show).contains("Progress: delivered 0\n"));
        assertEquals("[Bob] Unlinked the ME network from your board.\n", Host.of(out, "Bob: /board unlink-ae"));
        // A second unlink, on a board that no longer has a link, gets its own reply.
        assertEquals("[Bob] Your board has no linked ME network.\n",
                Host.of(Host.after(out, "Bob: /board unlink-ae"), "Bob: /board unlink-ae"));
    }
}
