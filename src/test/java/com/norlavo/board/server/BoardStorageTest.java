/*
 * Checks BoardStorage.checkFile, the start-up check of the saved board file. A file that reads
 * back is copied over micboard.dat.bak. An unreadable file is renamed with a micboard.dat.corrupt-
 * prefix; then a readable backup is copied into its place and loaded into the storage, and
 * otherwise the storage is emptied. Files are built as compressed NBT with the boards list stored
 * under data.boards.
 */
package com.norlavo.board.server;

import static org.junit.Assert.*;

import com.norlavo.board.model.Board;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The start-up check of the saved board file: backup, move aside, restore. */
public class BoardStorageTest {
    /**
     * A fresh empty folder for each test, so backup and corrupt files never carry over from one
     * test to the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file(String suffix) {
        return new File(tmp.getRoot(), "micboard.dat" + suffix);
    }

    /**
     * Nests the boards list as data.boards under the root tag. It returns the data compound so a
     * test can hand it to the storage as if it had been read from the file.
     */
    private static NBTTagCompound write(File file, NBTBase boards) throws IOException {
        NBTTagCompound data = new NBTTagCompound();
        data.func_74782_a("boards", boards);
        NBTTagCompound root = new NBTTagCompound();
        root.func_74782_a("data", data);
        Files.write(file.toPath(), CompressedStreamTools.func_74798_a(root));
        return data;
    }

    private static NBTTagList boards(String... ids) {
        NBTTagList list = new NBTTagList();
        for (String id : ids) {
            Board b = new Board(id);
            b.createCard("card", new UUID(1, 1), "Alice", 0);
            list.func_74742_a(b.writeToNBT());
        }
        return list;
    }

    private File[] corrupt() {
        return tmp.getRoot().listFiles((d, n) -> n.startsWith("micboard.dat.corrupt-"));
    }

    private static byte[] bytes(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }

    @Test
    public void readableFileIsBackedUp() throws IOException {
        write(file(".bak"), boards("old"));
        BoardStorage s = new BoardStorage(BoardStorage.NAME);
        // The storage holds what it read from the file, as it would after a good load.
        s.func_76184_a(write(file(""), boards("a", "b")));
        BoardStorage.checkFile(file(""), s);
        // The old backup is overwritten with a byte-for-byte copy of the file.
        assertArrayEquals(bytes(file("")), bytes(file(".bak")));
        assertEquals(0, corrupt().length);
    }

    @Test
    public void unreadableFileMovedAsideAndBackupRestored() throws IOException {
        byte[] junk = {1, 2, 3};
        Files.write(file("").toPath(), junk);
        write(file(".bak"), boards("x", "y"));
        BoardStorage s = new BoardStorage(BoardStorage.NAME); // its read of the file failed
        // A board the restore must drop; afterwards only the two ids from the backup remain.
        s.getOrCreate("stale");
        BoardStorage.checkFile(file(""), s);
        assertEquals(1, corrupt().length);
        // The unreadable bytes are kept unchanged under the corrupt- name.
        assertArrayEquals(junk, bytes(corrupt()[0]));
        assertArrayEquals(bytes(file(".bak")), bytes(file("")));
        assertTrue(s.isLoaded());
        // func_76188_b is the dirty flag, so the restored boards are marked to be saved.
        assertTrue(s.func_76188_b());
        assertEquals(2, s.boardIds().size());
    }

    @Test
    public void noReadableBackupGivesEmptyBoardsAndMissingFileIsLeftAlone() throws IOException {
        Files.write(file("").toPath(), new byte[] {1, 2, 3});
        BoardStorage s = new BoardStorage(BoardStorage.NAME);
        s.getOrCreate("stale");
        BoardStorage.checkFile(file(""), s);
        assertEquals(1, corrupt().length);
        assertFalse(file("").exists());
        // With no backup to restore, the stale board is cleared and the storage is not loaded.
        assertTrue(s.boardIds().isEmpty());
        assertFalse(s.isLoaded());
        assertTrue(corrupt()[0].delete()); // the next move may fall in the same millisecond

        // A backup whose boards tag is not a list counts as unreadable.
        Files.write(file("").toPath(), new byte[] {4});
        // A compound sits where the boards list belongs.
        write(file(".bak"), new NBTTagCompound());
        BoardStorage.checkFile(file(""), s);
        assertFalse(file("").exists());

        // A missing file next to a backup: nothing is restored.
        write(file(".bak"), boards("a"));
        BoardStorage.checkFile(file(""), s);
        assertFalse(file("").exists());
    }
}
