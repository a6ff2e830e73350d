package com.norlavo.board.network;

import com.norlavo.board.MicBoard;
import com.norlavo.board.model.LiveCounts;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** Server → client: count table for this board instance. */
public class PacketLiveCounts implements IMessage {

    /**
     * Defaults to empty so the packet always has a board instance string to write.
     */
    public String boardInstance = "";

    private LiveCounts counts;   // unpacked lazily (see counts())
    private byte[] countsBytes;

    /**
     * The network layer creates received packets through this constructor and then fills them in
     * fromBytes.
     */
    public PacketLiveCounts() {}

    public PacketLiveCounts(String boardInstance, LiveCounts counts) {
        this.boardInstance = boardInstance;
        this.counts = counts;
        // Compressed once at construction, so toBytes only copies the cached bytes.
        this.countsBytes = NbtCodec.compress(counts.writeToNBT());
    }

    @Override public void fromBytes(ByteBuf buf) {
        boardInstance = ByteBufUtils.readUTF8String(buf);
        countsBytes = NbtCodec.readRaw(buf, NbtCodec.MAX_COMPRESSED_BYTES);
    }

    @Override public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, boardInstance);
        NbtCodec.writeRaw(buf, countsBytes);
    }

    /**
     * The unpacked counts, decoded on first access. Construction keeps the given counts; deserialisation only keeps
     * the compressed bytes.
     */
    public LiveCounts counts() {
        // Decoding runs once per packet; later calls return the cached result.
        if (counts == null && countsBytes != null) counts = LiveCounts.readFromNBT(NbtCodec.decode(countsBytes, NbtCodec.MAX_UNCOMPRESSED_BYTES));
        return counts;
    }

    public static class Handler implements IMessageHandler<PacketLiveCounts, IMessage> {
        @Override
        public IMessage onMessage(PacketLiveCounts msg, MessageContext ctx) {
            MicBoard.proxy.onLiveCounts(msg);
            // Client-side notification only; no reply is sent.
            return null;
        }
    }
}
