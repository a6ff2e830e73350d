/*
 * Carries a team's whole board from server to client as a sequence of compressed chunks tagged
 * with a snapshot id and part index. of serializes the board, enforces the uncompressed and
 * compressed limits, and slices the result into PART_BYTES pieces. unavailable sends a single
 * empty part instead. fromBytes rejects part headers outside those limits before allocating, and
 * the handler passes each part to the proxy.
 */
package com.norlavo.board.network;

import com.norlavo.board.MicBoard;
import com.norlavo.board.model.Board;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Full board snapshot for a team, split into compressed parts.
 */
public class PacketBoardSnapshot implements IMessage {

    /**
     * Chunk size. MAX_TOTAL_BYTES / PART_BYTES gives the 32-part ceiling that fromBytes enforces.
     */
    static final int PART_BYTES = 1_000_000;
    public static final int MAX_TOTAL_BYTES = 32_000_000;
    /**
     * 24 MiB budget for the uncompressed board tag.
     */
    public static final int MAX_UNCOMPRESSED_BYTES = 24 << 20;

    /**
     * Shared by all parts of one snapshot so the receiver can group them; part runs from 0 to
     * parts - 1.
     */
    public int snapshotId;
    public int part;
    public int parts;
    public String teamName = "";
    /** One compressed-board chunk, or empty for the "board not available" signal. */
    public byte[] data;

    public PacketBoardSnapshot() {
    }

    private PacketBoardSnapshot(int snapshotId, int part, int parts, String teamName, byte[] data) {
        this.snapshotId = snapshotId;
        this.part = part;
        this.parts = parts;
        this.teamName = teamName;
        this.data = data;
    }

    /**
     * The size is checked before compressing, so an oversized board fails fast. Math.max keeps at
     * least one part. For example, 2,500,000 compressed bytes give (2,500,000 + 999,999) /
     * 1,000,000 = 3 parts of 1,000,000, 1,000,000 and 500,000 bytes.
     */
    public static List<PacketBoardSnapshot> of(int snapshotId, String teamName, Board board) {
        NBTTagCompound nbt = board.writeToNBT(false);
        if (!NbtSize.fitsIn(nbt, MAX_UNCOMPRESSED_BYTES)) {
            throw new IllegalArgumentException(
                    "Board too large to send (over " + MAX_UNCOMPRESSED_BYTES + " bytes)");
        }
        byte[] compressed;
        try {
            compressed = CompressedStreamTools.func_74798_a(nbt);
        } catch (IOException e) {
            throw new IllegalStateException("Could not compress board", e);
        }
        if (compressed.length > MAX_TOTAL_BYTES) {
            throw new IllegalArgumentException("Board too large to send: " + compressed.length + " bytes compressed");
        }
        int parts = Math.max(1, (compressed.length + PART_BYTES - 1) / PART_BYTES);
        List<PacketBoardSnapshot> packets = new ArrayList<>(parts);
        for (int index = 0; index < parts; index++) {
            int from = index * PART_BYTES;
            int to = Math.min(compressed.length, from + PART_BYTES);
            byte[] chunk = new byte[to - from];
            System.arraycopy(compressed, from, chunk, 0, chunk.length);
            packets.add(new PacketBoardSnapshot(snapshotId, index, parts, teamName, chunk));
        }
        return packets;
    }

    /**
     * A single part with zero bytes of data marks the board as unavailable.
     */
    public static PacketBoardSnapshot unavailable(int snapshotId, String teamName) {
        return new PacketBoardSnapshot(snapshotId, 0, 1, teamName, new byte[0]);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        snapshotId = buf.readInt();
        part = buf.readInt();
        parts = buf.readInt();
        teamName = ByteBufUtils.readUTF8String(buf);
        int length = buf.readInt();
        // All header fields are checked before data is allocated, so a part count above 32, an
        // index outside [0, parts), or a length beyond PART_BYTES or the readable bytes throws.
        if (parts <= 0 || parts > MAX_TOTAL_BYTES / PART_BYTES || part < 0 || part >= parts
                || length < 0 || length > PART_BYTES || length > buf.readableBytes()) {
            throw new IllegalArgumentException("Invalid board snapshot part");
        }
        data = new byte[length];
        buf.readBytes(data);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(snapshotId);
        buf.writeInt(part);
        buf.writeInt(parts);
        ByteBufUtils.writeUTF8String(buf, teamName);
        buf.writeInt(data.length);
        buf.writeBytes(data);
    }

    public static class Handler implements IMessageHandler<PacketBoardSnapshot, IMessage> {
        @Override
        public IMessage onMessage(PacketBoardSnapshot msg, MessageContext ctx) {
            MicBoard.proxy.onBoardSnapshot(msg);
            return null;
        }
    }
}
