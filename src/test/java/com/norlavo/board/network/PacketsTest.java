/*
 * Checks the board packets on the wire: each message is written to a Netty buffer with toBytes,
 * then read into a fresh instance with fromBytes, which must use up every byte. A board snapshot
 * is compressed NBT cut into parts. SnapshotAssembler gathers the parts of one snapshot id and
 * part count, and once every index has arrived it returns them joined in index order. Bad snapshot
 * headers must raise IllegalArgumentException, and card actions must bring back only the fields
 * their builder set.
 */
package com.norlavo.board.network;

import static org.junit.Assert.*;

import com.norlavo.board.model.Board;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import org.junit.Test;

/** Packets on the wire, and board snapshots split into parts and joined again. */
public class PacketsTest {

    private static ByteBuf out(IMessage sent) {
        ByteBuf buf = Unpooled.buffer();
        sent.toBytes(buf);
        return buf;
    }

    /**
     * Reading must leave nothing unread, so any mismatch in length between a packet's writer and
     * its reader fails the test here.
     */
    private static <T extends IMessage> T in(ByteBuf buf, T read) {
        read.fromBytes(buf);
        assertEquals(0, buf.readableBytes());
        return read;
    }

    /**
     * Builds a part directly, skipping the splitter, so the assembler can be fed any index, count
     * or arrival order.
     */
    private static PacketBoardSnapshot part(int id, int index, int parts, String data) {
        PacketBoardSnapshot p = new PacketBoardSnapshot();
        p.snapshotId = id;
        p.part = index;
        p.parts = parts;
        p.data = data.getBytes();
        return p;
    }

    @Test
    public void assemblerJoinsInIndexOrderAndRestarts() {
        SnapshotAssembler a = new SnapshotAssembler();
        // Part 2 of 3 arrives first; indices 0 and 1 are still missing, so the assembler returns
        // null.
        assertNull(a.accept(part(1, 2, 3, "C")));
        assertNull(a.accept(part(1, 0, 3, "x")));
        assertNull(a.accept(part(1, 0, 3, "A"))); // a repeated part replaces the earlier one
        assertNull(a.accept(part(1, 3, 3, "?"))); // bad indices are ignored
        assertNull(a.accept(part(1, -1, 3, "?")));
        // A zero part count is dropped as well, not taken as a new count, because the next part
        // still completes ABC.
        assertNull(a.accept(part(1, 0, 0, "?")));
        // The last missing index completes the set, and the bytes come back in the order 0, 1, 2
        // although they arrived as 2, 0, 1.
        assertArrayEquals("ABC".getBytes(), a.accept(part(1, 1, 3, "B")));
        // A new snapshot id, or another part count, drops what was collected.
        assertNull(a.accept(part(2, 0, 2, "old")));
        // Id 3 discards the part gathered for id 2, so X and Y alone make the result.
        assertNull(a.accept(part(3, 1, 2, "Y")));
        assertArrayEquals("XY".getBytes(), a.accept(part(3, 0, 2, "X")));
        // The same id 4 follows with one part instead of two, so "old" is dropped and the single
        // part completes at once.
        assertNull(a.accept(part(4, 0, 2, "old")));
        assertArrayEquals("Z".getBytes(), a.accept(part(4, 0, 1, "Z")));
    }

    @Test
    public void snapshotSplitsIntoPartsThatRebuildTheClientCopy() {
        Board board = new Board("team:big");
        board.meNetworkKey = "secret";
        board.meLinkedById = new UUID(5, 5);
        Random random = new Random(7);
        char[] text = new char[50_000];
        for (int c = 0; c < 30; c++) {
            // 33 + nextInt(94) gives printable ASCII from 33 to 126. The fixed seed makes the data
            // the same on every run, and the random text keeps the compressed snapshot large
            // enough to need at least two parts.
            for (int i = 0; i < text.length; i++) text[i] = (char) (33 + random.nextInt(94));
            board.createCard("card", new UUID(1, 1), "Alice", 0).description = new String(text);
        }
        List<PacketBoardSnapshot> packets = PacketBoardSnapshot.of(9, "Team", board);
        byte[] whole = NbtCodec.compress(board.writeToNBT(false));
        // Ceiling division: a length of 10 with parts of 4 gives (10 + 3) / 4 = 3.
        int parts = (whole.length + PacketBoardSnapshot.PART_BYTES - 1) / PacketBoardSnapshot.PART_BYTES;
        assertTrue(parts >= 2);
        assertEquals(parts, packets.size());
        // The first part is cut at exactly PART_BYTES.
        assertEquals(PacketBoardSnapshot.PART_BYTES, packets.get(0).data.length);
        SnapshotAssembler a = new SnapshotAssembler();
        byte[] done = null;
        // Parts go in from last to first, each through a wire round trip. Only the final accept,
        // of part 0, completes the snapshot, so done ends up holding its result.
        for (int i = parts - 1; i >= 0; i--) done = a.accept(in(out(packets.get(i)), new PacketBoardSnapshot()));
        assertArrayEquals(whole, done);
        Board copy = Board.readFromNBT(NbtCodec.decode(done, PacketBoardSnapshot.MAX_UNCOMPRESSED_BYTES));
        assertEquals(30, copy.size());
        assertEquals("", copy.meNetworkKey); // the key never leaves the server
    }

    @Test
    public void snapshotRefusesBadHeaders() {
        int max = PacketBoardSnapshot.PART_BYTES;
        // Only the first row is accepted, and each other row breaks one rule. The rows have a
        // second value of 0 or 33, a first value equal to the second or below zero, a negative
        // count before the data, a count above the 4 bytes that follow, or a count above
        // PART_BYTES even though that many bytes follow.
        int[][] headers = {{31, 32, 3, 3}, {0, 0, 1, 1}, {0, 33, 1, 1}, {2, 2, 1, 1}, {-1, 2, 1, 1},
            {0, 1, -1, 1}, {0, 1, 5, 4}, {0, 1, max + 1, max + 1}};
        for (int[] h : headers) {
            ByteBuf buf = Unpooled.buffer().writeInt(1).writeInt(h[0]).writeInt(h[1]);
            ByteBufUtils.writeUTF8String(buf, "T");
            buf.writeInt(h[2]).writeBytes(new byte[h[3]]);
            try {
                new PacketBoardSnapshot().fromBytes(buf);
                // Reading through without an exception is allowed only for the first row; an
                // exception other than IllegalArgumentException fails the test.
                assertSame(headers[0], h);
            } catch (IllegalArgumentException e) {
                assertNotSame(headers[0], h);
            }
        }
    }

    @Test
    public void cardActionCarriesOnlyItsFields() {
        PacketCardAction read = new PacketCardAction();
        // The number field depends on which optional arguments are given: it is 5 here, with the
        // second and fourth, and 10 below, with the third and fifth. A null fifth argument reads
        // back as 0.
        in(out(PacketCardAction.edit(7, "Title", null, 12, null).on("b")), read);
        assertEquals("EDIT b 7 5 Title 12 0", read.action + " " + read.boardId + " " + read.cardId + " "
                + read.number + " " + read.text + " " + read.amount + " " + read.delivered);
        read = in(out(PacketCardAction.edit(7, null, "d", null, 0)), new PacketCardAction());
        assertEquals("10 d", read.number + " " + read.text2);

        // Item 265, count 5, damage 3, plus a tag, so the id, damage and tag all have to cross the
        // wire.
        ItemStack stack = new ItemStack(Item.func_150899_d(265), 5, 3);
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("name", "Shiny");
        stack.func_77982_d(tag);
        read = in(out(PacketCardAction.createRequest(stack, 128, "for rails")), new PacketCardAction());
        assertEquals("CREATE_REQUEST 128 for rails 3 " + tag, read.action + " " + read.number + " " + read.text
                + " " + read.stack.func_77960_j() + " " + read.stack.func_77978_p());
        // The stack that is read back points to the same registered Item.
        assertSame(stack.func_77973_b(), read.stack.func_77973_b());
        // A null stack crosses as null.
        assertNull(in(out(PacketCardAction.createRequest(null, 1, "")), new PacketCardAction()).stack);
        // An unknown item id still consumes its tag, so nothing is left over.
        ByteBuf buf = out(PacketCardAction.createRequest(stack, 1, ""));
        // Counts back from the end over the 11 fixed bytes and the compressed tag that follow the
        // item id, and puts 31999 in that int. This relies on compress giving the same length as
        // the tag that toBytes wrote.
        buf.setInt(buf.writerIndex() - (4 + 2 + 1 + 4 + NbtCodec.compress(tag).length), 31999);
        assertNull(in(buf, new PacketCardAction()).stack);

        // The values are one past the last ordinal, and 200, which is -56 as a signed byte, so the
        // reader must reject both; the card id that follows is still read.
        for (int ordinal : new int[] {PacketCardAction.Action.values().length, 200}) {
            buf = out(PacketCardAction.delete(4));
            buf.setByte(0, ordinal);
            read = in(buf, new PacketCardAction());
            assertNull(read.action);
            assertEquals(4, read.cardId);
        }
    }
}
