package com.norlavo.board.network;

import java.io.ByteArrayOutputStream;

/**
 * Reassembles snapshot parts into complete snapshot payloads.
 *
 * <p>One assembler holds one download at a time: a part with a different {@code snapshotId} or part count restarts
 * the assembly.
 */
public final class SnapshotAssembler {

    private int snapshotId;
    private byte[][] parts;

    /**
     * Feeds one part; returns the completed (still-compressed) snapshot, or {@code null} while parts are missing.
     */
    public byte[] accept(PacketBoardSnapshot part) {
        // Rejects bad indices without disturbing an assembly already in progress.
        if (part.parts <= 0 || part.part < 0 || part.part >= part.parts) return null;
        if (parts == null || snapshotId != part.snapshotId || parts.length != part.parts) {
            snapshotId = part.snapshotId;
            parts = new byte[part.parts][];
        }
        // A repeated part replaces the earlier copy.
        parts[part.part] = part.data;
        for (byte[] p : parts) if (p == null) return null;
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (byte[] p : parts) joined.write(p, 0, p.length);
        // Clearing here makes isPending false and lets the next part start a new assembly.
        parts = null;
        return joined.toByteArray();
    }

    public boolean isPending() { return parts != null; }

    public void reset() { parts = null; }
}
