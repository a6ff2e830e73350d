/*
 * Writes a world save whose only board is too large to send, then runs a client with
 * serverutilities teams and checks the mirror at each stage. These are: the notice in chat and on
 * screen, the team board after Alice joins a team, an empty mirror after she leaves, and the same
 * board when she rejoins. A last check shows that K in the inventory does nothing without NEI.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norlavo.board.client.ClientBoard;
import com.norlavo.board.model.Board;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import org.junit.Test;

/** Job 24: the client's mirror: an over-large board, a new board, cleared on leaving, back on joining. */
public class ClientMirrorTest {

    @Test
    public void mirrorFollowsTheServer() throws Exception {
        // Alice's own board (she has no team yet) is saved too large to send: 400 cards of 64000 characters.
        UUID alice = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(StandardCharsets.UTF_8));
        Board huge = new Board("player:" + alice);
        char[] text = new char[64000];
        Arrays.fill(text, 'x');
        // 400 cards of 64000 characters each come to 25.6 million characters of description.
        for (int i = 0; i < 400; i++) huge.createCard("Card " + i, alice, "Alice", 0).description = new String(text);
        NBTTagList boards = new NBTTagList();
        boards.func_74742_a(huge.writeToNBT());
        NBTTagCompound data = new NBTTagCompound();
        data.func_74782_a("boards", boards);
        NBTTagCompound root = new NBTTagCompound();
        root.func_74782_a("data", data);
        // Written before the run, as compressed NBT with the boards under data, so the server
        // finds it at start.
        Path file = Host.DIR.toPath().resolve("world/data/micboard.dat");
        Files.createDirectories(file.getParent());
        Files.write(file, CompressedStreamTools.func_74798_a(root));

        String out = Host.run("--mods serverutilities", "join Alice", "tick 20", "key K", "screen", "key K",
                "team create farm Farmers", "team add farm Alice", "Alice: /board add Plant wheat", "tick 20", "key K",
                "screen", "key K", "leave Alice", "tick 1",
                (Runnable) () -> assertNull(ClientBoard.INSTANCE.getBoard()),
                "join Alice", "tick 20", "key K", "screen", "key K",
                "give Alice minecraft:iron_ingot 32", "tick 1", "key E", "mouse 140 185", "key K", "screen");
        // The first 'tick 20' carries the chat notice for the oversized board.
        assertTrue(Host.of(out, "tick 20", 1).endsWith(
                "\n[Alice] Your team's board is too large to display. Delete some cards with /board delete.\n"));
        assertTrue(Host.of(out, "screen", 1).contains(" This board is too large to display. Delete some cards with /board delete.\n"));
        String board = Host.of(out, "screen", 2);
        assertTrue(board.contains("11 8 MIC Board  Farmers\n") && board.contains("50 118 Plant wheat\n"));
        // After rejoining, the board draws exactly as it did before leaving.
        assertEquals(board, Host.of(out, "screen", 3));
        // Without NEI, K over an item in the inventory does nothing.
        assertEquals("109 133 Inventory\n179 133 [Iron Ingot]\n188 144 32\n", Host.of(out, "screen", 4));
    }
}
