/*
 * With NotEnoughItems loaded, opens the inventory, hovers over the iron ingot in the first hotbar
 * slot and presses K, then fills the new-request dialog with 2s and submits it. It also presses K
 * over an empty slot, and opens the dialog once more and leaves it with a click.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 23: with NEI, K over an item in the inventory screen opens the new-request dialog for it. */
public class NeiRequestTest {

    @Test
    public void boardKeyOverAnItemRequestsIt() throws Exception {
        // The inventory's first hotbar slot lies at x 133 to 149, y 179 to 195; x 200, y 100 is an empty slot.
        String out = Host.run("--mods NotEnoughItems", "join Alice", "give Alice minecraft:iron_ingot 32", "tick 20",
                "key E", "mouse 140 185", "key K", "screen", "type 2s", "click 130 167", "tick 5", "Alice: /board list",
                "mouse 200 100", "key K", "screen", "mouse 140 185", "key K", "click 215 167", "screen");
        // The first screen capture is the dialog, already naming the hovered item.
        String dialog = Host.of(out, "screen", 1);
        assertTrue(dialog.contains("63 91 New item request\n74 91 [Iron Ingot]\n79 113 Iron Ingot\n"));
        // 2s of iron, which stacks to 64, becomes 128.
        assertEquals("[Alice] === Board of Server (1 cards) ===\n[Alice] To Do:\n[Alice]   #1 128x Iron Ingot [0/128]\n",
                Host.of(out, "Alice: /board list"));
        // The second capture, taken after K over the empty slot at x 200, is still the plain
        // inventory holding 32 ingots.
        assertEquals("109 133 Inventory\n179 133 [Iron Ingot]\n188 144 32\n", Host.of(out, "screen", 2));
        // Opening the dialog again and clicking at x 215 returns to an inventory screen identical
        // to the earlier one.
        assertEquals(Host.of(out, "screen", 2), Host.of(out, "screen", 3));
    }
}
