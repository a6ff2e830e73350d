/*
 * Drives /board amount on an ender pearl request through absolute, stack and relative values and
 * checks each reply, including the refusals for a too-small amount, a bad value and a plain card.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 8: /board amount <#id> <n|2s|+n|-n>; an auto title follows the amount, a custom one stays. */
public class BoardAmountTest {

    @Test
    public void changesAmount() throws Exception {
        String out = Host.run("--server", "join Alice", "give Alice minecraft:ender_pearl 1", "Alice: /request 16",
                "Alice: /board amount #1 2s", "Alice: /board amount #1 +1s", "Alice: /board amount #1 -8",
                "Alice: /board amount #1 -200", "Alice: /board amount #1 x", "Alice: /board rename #1 Pearls",
                "Alice: /board amount #1 100", "Alice: /board add Plain", "Alice: /board amount #2 5");
        // Here s counts the item's stack size, 16 for ender pearls: 2s gives 32, +1s gives 48,
        // then -8 gives 40.
        assertEquals("[Alice] Updated #1 32x Ender Pearl [0/32]\n", Host.of(out, "Alice: /board amount #1 2s"));
        assertEquals("[Alice] Updated #1 48x Ender Pearl [0/48]\n", Host.of(out, "Alice: /board amount #1 +1s"));
        assertEquals("[Alice] Updated #1 40x Ender Pearl [0/40]\n", Host.of(out, "Alice: /board amount #1 -8"));
        // 40 - 200 would fall below 1, so the change is refused instead of clamped, unlike /board
        // progress.
        assertEquals("[Alice] The amount must be at least 1.\n", Host.of(out, "Alice: /board amount #1 -200"));
        assertEquals("[Alice] 'x' is not a valid amount. Use e.g. 256, 4s (4 stacks), +1s or -64.\n",
                Host.of(out, "Alice: /board amount #1 x"));
        // After the rename the title stays Pearls while the amount in brackets follows.
        assertEquals("[Alice] Updated #1 Pearls [0/100]\n", Host.of(out, "Alice: /board amount #1 100"));
        // #2 is a plain card from /board add, so it has no amount.
        assertEquals("[Alice] #2 is not an item request.\n", Host.of(out, "Alice: /board amount #2 5"));
    }
}
