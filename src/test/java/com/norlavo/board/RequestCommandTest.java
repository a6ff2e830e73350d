/*
 * Sends /request with various arguments and checks each reply. The first call fails because Alice
 * holds nothing, which is why the iron request becomes #1.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 12: /request <amount|2s> [for <what>] for the item in hand. */
public class RequestCommandTest {

    @Test
    public void requestsHeldItem() throws Exception {
        String out = Host.run("--server", "join Alice", "Alice: /request 2s", "give Alice minecraft:iron_ingot 32",
                "Alice: /request 2s for the furnace", "Alice: /request lots", "Alice: /request",
                "give Alice minecraft:ender_pearl 5", "hold Alice 1", "Alice: /request 3st");
        assertEquals("[Alice] Hold the item you want to request in your hand.\n", Host.of(out, "Alice: /request 2s"));
        // 2s of iron, which stacks to 64, requests 128, and the text after "for" becomes the
        // purpose.
        assertEquals("[Alice] Requested #1 128x Iron Ingot [0/128] for the furnace\n",
                Host.of(out, "Alice: /request 2s for the furnace"));
        assertEquals("[Alice] 'lots' is not a valid amount. Use e.g. 128 or 2s (2 stacks).\n",
                Host.of(out, "Alice: /request lots"));
        assertEquals("[Alice] Usage: /request <amount|2s> [for <what>]  (while holding the item)\n",
                Host.of(out, "Alice: /request"));
        // After `hold Alice 1` she holds the ender pearls, and 3st, three stacks of 16, gives 48.
        assertEquals("[Alice] Requested #2 48x Ender Pearl [0/48]\n", Host.of(out, "Alice: /request 3st"));
    }
}
