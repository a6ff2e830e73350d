/*
 * Drives the edit dialog from the board screen with clicks and keys, and checks the results
 * through Bob's commands. A plain card is retitled, described, assigned, moved and deleted through
 * a confirm step. A request's amount is then edited while Bob changes its description. A bad
 * amount and an empty title each show their message, and Escape leaves the request as it was
 * saved.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Job 20: the edit dialog of a card and of a request. */
public class CardEditDialogTest {

    @Test
    public void dialogEditsTheCard() throws Exception {
        // A plain card's dialog: fields at y 59 and 91, columns at y 119, Assign me at y 145, Save and
        // Delete at y 183. A request's: amount at y 92, the stack buttons at y 112, Save at y 210.
        List<Object> script = new ArrayList<>(Arrays.asList("join Alice", "join Bob",
                "Alice: /board add Build a farm", "give Alice minecraft:iron_ingot 64", "Alice: /request 64 for rails",
                "tick 20", "key K", "click 150 52", "type  now", "key TAB", "type By the river", "click 100 190",
                "tick 5", "Bob: /board show #1", "click 150 52", "click 100 155", "tick 5", "screen",
                "click 250 129", "tick 5", "Bob: /board show #1",
                "click 320 190", "screen", "click 320 190", "tick 5", "Bob: /board list",
                "click 150 52", "click 140 100", "key BACK", "key BACK", "type 2s", "click 255 122", "screen",
                "Bob: /board desc #2 From Bob", "tick 5", "screen", "click 100 220", "tick 5", "Bob: /board show #2",
                "click 150 52", "click 300 122", "click 140 100", "type zz", "key RETURN", "screen",
                "click 150 40"));
        // Enough BACK presses to empty the title field clicked at y 40.
        script.addAll(Collections.nCopies(16, "key BACK"));
        script.addAll(Arrays.asList("key RETURN", "screen", "key ESCAPE", "tick 5", "Bob: /board show #2"));
        String out = Host.run("", script.toArray());

        // Typing ' now' appends to the existing title, and TAB moves to the description field.
        assertTrue(Host.of(out, "Bob: /board show #1").contains("Build a farm now ===\n[Bob] Column: To Do\n"));
        assertTrue(Host.of(out, "Bob: /board show #1").endsWith("[Bob] By the river\n"));
        // After Assign me, the button reads Unassign me and Alice is listed.
        assertTrue(Host.of(out, "screen", 1).contains(" Unassign me\n") && Host.of(out, "screen", 1).contains(" Alice\n"));
        assertTrue(Host.of(out, "Bob: /board show #1", 2).contains("[Bob] Column: In Progress\n"));
        // The first Delete click only asks for confirmation; the second one deletes, leaving only
        // #2 on the list.
        assertTrue(Host.of(out, "screen", 2).contains(" Really delete?\n"));
        assertEquals("[Bob] === Board of Server (1 cards) ===\n[Bob] To Do:\n[Bob]   #2 64x Iron Ingot [0/64] for rails\n",
                Host.of(out, "Bob: /board list"));
        // Two BACKs erase the 64 and typing 2s shows its value of 128.
        assertTrue(Host.of(out, "screen", 3).contains(" 2s\n") && Host.of(out, "screen", 3).contains(" = 128\n"));
        assertTrue(Host.of(out, "screen", 3).contains(" 64\n"));
        // Bob's description arrives while the dialog is open: the new text shows and the typed 2s
        // is kept.
        assertTrue(Host.of(out, "screen", 4).contains(" From Bob\n") && Host.of(out, "screen", 4).contains(" 2s\n"));
        String saved = Host.of(out, "Bob: /board show #2");
        // The save wrote 128 and kept Bob's description.
        assertTrue(saved, saved.startsWith("[Bob] === #2 128x Iron Ingot [64/128] for rails ==="));
        assertTrue(saved.contains("[Bob] Progress: delivered 64, Alice has 64\n[Bob] From Bob\n"));
        String typed = Host.of(out, "screen", 5);
        // Typing zz into the amount and pressing Enter shows the hint, with 128 still displayed.
        assertTrue(typed.contains(" 128\n") && typed.contains("Enter an amount like 128, 2s (2 stacks) or +1s."));
        assertTrue(Host.of(out, "screen", 6).contains("The title can't be empty."));
        // Escape closes without saving, so delivered is still 64.
        assertTrue(Host.of(out, "Bob: /board show #2", 2).contains("Progress: delivered 64,"));
    }
}
