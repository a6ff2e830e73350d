/*
 * Builds a sample board of three cards and deletes the third. It fills the second card with a
 * description, column, assignees and a tagged item request, and links an ME network. It then reads
 * back writeToNBT output, checking every field, id allocation, the used state and when the ME link
 * is kept. Finally it reads writeToNBT(false) to see what the client copy leaves out.
 */
package com.norlavo.board.model;

import static org.junit.Assert.*;

import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import org.junit.Test;

/** Board and card NBT: what survives a save, what a client copy leaves out. */
public class BoardNbtTest {
    private static final UUID ALICE = new UUID(1, 2);
    private static final UUID BOB = new UUID(3, 4);

    private static Board sample() {
        Board b = new Board("team:a");
        b.createCard("one", ALICE, "Alice", 1000);
        Card two = b.createCard("two", ALICE, "Alice", 2000);
        two.description = "desc";
        two.column = CardColumn.IN_PROGRESS;
        two.updatedAt = 3000;
        two.assignees.put(BOB, "Bob");
        two.assignees.put(ALICE, "Alice");
        NBTTagCompound tag = new NBTTagCompound();
        // The tag carries an "ench" entry whose value must come back after the round trip.
        tag.func_74778_a("ench", "sharp");
        two.request = new ItemRequest("minecraft:iron_ingot", 2, tag, "Iron", 128, "smelting");
        two.request.delivered = 40;
        two.request.maxStackSize = 16;
        b.createCard("three", BOB, "Bob", 4000);
        // Deleting card 3 leaves two cards but still uses up id 3.
        b.removeCard(3);
        b.meNetworkKey = "net-42";
        b.meLinkedBy = "Alice";
        b.meLinkedById = ALICE;
        return b;
    }

    @Test
    public void roundTrip() {
        Board b = sample();
        Board read = Board.readFromNBT(b.writeToNBT());
        // The read copy keeps the same instanceId.
        assertEquals(b.instanceId, read.instanceId);
        assertEquals(2, read.size());
        assertNull(read.getCard(1).request);
        Card two = read.getCard(2);
        // Assignees come back in the order they were added, Bob before Alice.
        assertEquals("two|desc|IN_PROGRESS|2000|3000|" + ALICE + "|{" + BOB + "=Bob, " + ALICE + "=Alice}",
                two.title + "|" + two.description + "|" + two.column + "|" + two.createdAt + "|"
                        + two.updatedAt + "|" + two.creatorId + "|" + two.assignees);
        ItemRequest r = two.request;
        assertEquals("minecraft:iron_ingot|2|sharp|128|40|16|smelting", r.itemId + "|" + r.meta + "|"
                + r.tag.func_74779_i("ench") + "|" + r.amount + "|" + r.delivered + "|" + r.maxStackSize + "|" + r.purpose);
        assertEquals("net-42|Alice|" + ALICE, read.meNetworkKey + "|" + read.meLinkedBy + "|" + read.meLinkedById);
        // Card 3 was deleted before saving: its id is not handed out again.
        assertEquals(4, read.createCard("four", BOB, "Bob", 0).id);
        // A board whose only card was deleted still counts as used.
        Board emptied = new Board("x");
        // A card created and then removed leaves the board empty, but after reading back it still
        // doesn't count as unused.
        emptied.createCard("gone", BOB, "Bob", 0);
        emptied.removeCard(1);
        assertFalse(Board.readFromNBT(emptied.writeToNBT()).isUnused());
        // The link is kept only with both the key and the linker's id.
        b.meLinkedById = null;
        // Clearing the linker id drops the link, and so does clearing the key.
        assertFalse(Board.readFromNBT(b.writeToNBT()).isMeLinked());
        b.meNetworkKey = null;
        b.meLinkedById = ALICE;
        assertFalse(Board.readFromNBT(b.writeToNBT()).isMeLinked());
    }

    @Test
    public void clientCopyBlanksKeyAndLeavesOutRequestTag() {
        Board b = sample();
        // Passing false asks for the client copy.
        Board read = Board.readFromNBT(b.writeToNBT(false));
        assertTrue(read.isMeLinked());
        // The client copy still reports the link and keeps the linker's name, but the key is
        // blank.
        assertEquals("", read.meNetworkKey);
        assertEquals("Alice", read.meLinkedBy);
        // The request's tag is left out while its amount stays.
        assertNull(read.getCard(2).request.tag);
        assertEquals(128, read.getCard(2).request.amount);
    }
}
