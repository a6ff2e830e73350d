package com.norlavo.board.server;

import com.norlavo.board.MicBoard;
import com.norlavo.board.model.Board;
import com.norlavo.board.model.Card;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;
import net.minecraftforge.common.DimensionManager;

/**
 * The saved world data holding all boards, keyed by board id.
 * <p>
 * The file is backed up at every start after it was read; an unreadable file is
 * moved aside and replaced by the backup when that can be read.
 */
public final class BoardStorage extends WorldSavedData {
    /**
     * The key under which the boards are stored in the world's saved data.
     */
    public static final String NAME = "micboard";

    private final Map<String, Board> boards = new HashMap<>();
    /**
     * The last read of the saved data succeeded.
     */
    private boolean loaded;
    /**
     * The unreadable file could not be moved aside, so nothing is saved to keep
     * it from being overwritten.
     */
    private boolean writeBlocked;

    public BoardStorage(String name) {
        super(name);
    }

    public static BoardStorage get() {
        World overworld = DimensionManager.getWorld(0);
        // Looked up in the overworld's saved data. A missing entry is created and registered, so
        // later calls return this same instance.
        BoardStorage storage = (BoardStorage) overworld.field_72988_C.func_75742_a(BoardStorage.class, NAME);
        if (storage == null) {
            storage = new BoardStorage(NAME);
            overworld.field_72988_C.func_75745_a(NAME, storage);
        }
        return storage;
    }

    /**
     * Checks the saved board file at server start.
     */
    public static void checkOnStart() {
        World overworld = DimensionManager.getWorld(0);
        File file = overworld.func_72860_G().func_75758_b(NAME);
        // Without a file location there is nothing on disk to check.
        if (file == null) {
            return;
        }
        // get() runs first so that loaded reflects the read of the file that is checked here.
        checkFile(file, get());
    }

    /**
     * Makes sure the data on disk can be read.
     * <p>
     * When the storage read the file, the file is copied to the backup. Otherwise
     * the unreadable file is moved aside and, if the backup can be read, the
     * backup takes its place and its boards are loaded.
     */
    static void checkFile(File file, BoardStorage storage) {
        File backup = new File(file.getPath() + ".bak");
        if (!file.isFile()) {
            if (backup.isFile()) {
                // A missing file next to a backup is worth a warning, since the
                // boards would otherwise be empty without explanation.
                MicBoard.LOG.warn("MIC Board found {} but no {}; starting with empty boards."
                    + " Copy the backup over if that's wrong (it is replaced at the next start).", backup, file);
            }
            return;
        }
        if (storage.loaded) {
            try {
                // The copy goes to a temporary file that is then moved over the backup, so an
                // interrupted copy never leaves a half-written backup.
                File tmp = new File(file.getPath() + ".bak.tmp");
                Files.copy(file.toPath(), tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                replace(tmp, backup);
            } catch (IOException e) {
                MicBoard.LOG.error("MIC Board could not back up {}", file, e);
            }
            return;
        }
        // The unreadable file is moved aside first; if that fails, saving is
        // blocked so it is not overwritten.
        File corrupt = new File(file.getPath() + ".corrupt-" + System.currentTimeMillis());
        try {
            // The millisecond suffix gives each unreadable file its own name, so an earlier one is
            // not replaced.
            Files.move(file.toPath(), corrupt.toPath());
        } catch (IOException e) {
            storage.writeBlocked = true;
            MicBoard.LOG.error("MIC Board could not read {} and could not move it aside; board changes"
                + " will NOT be saved until the server is restarted with a readable (or removed) file", file, e);
            return;
        }
        BoardStorage restored = readBackup(backup);
        if (restored == null) {
            // The moved-aside file stays as it is. This run continues with no boards.
            storage.boards.clear();
            MicBoard.LOG.error("MIC Board could not read {} and has no readable backup; moved it to {} and"
                + " started with empty boards", file, corrupt);
            return;
        }
        try {
            // Put a copy of the backup in place of the unreadable file.
            File tmp = new File(file.getPath() + ".tmp");
            Files.copy(backup.toPath(), tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Moved from a temporary copy, so the board file is never left half written.
            replace(tmp, file);
        } catch (IOException e) {
            MicBoard.LOG.error("MIC Board could not copy {} to {}", backup, file, e);
        }
        storage.boards.clear();
        storage.boards.putAll(restored.boards);
        // The restored file counts as read, so the next start backs it up.
        storage.loaded = true;
        // Marked dirty so the restored boards are saved even if no board changes.
        storage.func_76185_a();
        MicBoard.LOG.error("MIC Board could not read {}; moved it to {} and restored {} boards from {}",
            file, corrupt, storage.boards.size(), backup);
    }

    private static BoardStorage readBackup(File backup) {
        if (!backup.isFile()) {
            return null;
        }
        BoardStorage copy = new BoardStorage(NAME);
        try (FileInputStream in = new FileInputStream(backup)) {
            // The backup is read from the "data" compound and then parsed like the live file. A
            // malformed file surfaces as a RuntimeException as well as an IOException.
            copy.func_76184_a(CompressedStreamTools.func_74796_a(in).func_74775_l("data"));
        } catch (IOException | RuntimeException e) {
            MicBoard.LOG.error("MIC Board could not read the backup {}", backup, e);
            return null;
        }
        // A backup without a readable boards list counts as unreadable.
        return copy.loaded ? copy : null;
    }

    /**
     * The ids of all stored boards.
     */
    Set<String> boardIds() {
        return Collections.unmodifiableSet(boards.keySet());
    }

    /**
     * Whether the saved data was read successfully.
     */
    boolean isLoaded() {
        return loaded;
    }

    private static void replace(File source, File target) throws IOException {
        try {
            // A replacing move is the fallback where the file system cannot move atomically.
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public Board getOrCreate(String boardId) {
        // An unknown id gets a new empty board. Creating it does not mark the storage dirty.
        return boards.computeIfAbsent(boardId, Board::new);
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Stays false unless the whole list is read.
        loaded = false;
        boards.clear();
        // A missing or mistyped boards tag leaves the storage empty and not loaded, which
        // checkFile treats as an unreadable file.
        if (!(nbt.func_74781_a("boards") instanceof NBTTagList)) return;
        NBTTagList list = (NBTTagList) nbt.func_74781_a("boards");
        // A non-empty list of anything but compounds is not understood.
        if (list.func_74745_c() > 0 && list.func_150303_d() != 10) { // 10: compound
            return;
        }
        // The boards are collected in a separate map, so an exception partway through leaves the
        // storage empty rather than half filled.
        Map<String, Board> read = new HashMap<>();
        for (int i = 0; i < list.func_74745_c(); i++) {
            Board b = Board.readFromNBT(list.func_150305_b(i));
            for (Card c : b.getCards()) {
                if (!c.isRequest()) continue;
                int stackSize = c.request.resolveStackSize();
                // A non-positive result keeps the stored stack size.
                if (stackSize > 0) c.request.maxStackSize = stackSize;
            }
            // Of two boards with the same id, the later one wins.
            read.put(b.boardId, b);
        }
        boards.putAll(read);
        loaded = true;
    }

    /**
     * Never reports changes while writing is blocked, so an unreadable file that
     * could not be moved aside is not overwritten.
     */
    @Override
    public boolean func_76188_b() {
        return !writeBlocked && super.func_76188_b();
    }

    @Override
    public void func_76187_b(NBTTagCompound nbt) {
        NBTTagList list = new NBTTagList();
        for (Board b : boards.values()) {
            // Unused boards are not saved.
            if (b.isUnused()) continue;
            list.func_74742_a(b.writeToNBT());
        }
        nbt.func_74782_a("boards", list);
    }
}
