/*
 * Carries one card change from server to client as a change kind, the actor's name, a board
 * instance string and the card as compressed NBT. The card is compressed once at construction and
 * sent as is. On receipt only the raw bytes are read, and card() decodes them lazily on first call
 * and caches the result. The handler passes the whole message to the proxy.
 */
package com.norlavo.board.network;

import com.norlavo.board.MicBoard;
import com.norlavo.board.model.Card;
import com.norlavo.board.model.CardChange;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.NBTTagCompound;

/** Server -> client: a change to a single card. */
public class PacketCardChanged implements IMessage {

    public String boardInstance = "";
    public CardChange change;
    public String actorName;

    /**
     * Exactly one of these starts set: card and cardBytes both on the sending side, cardBytes
     * alone after fromBytes.
     */
    private byte[] cardBytes;
    private NBTTagCompound card;

    public PacketCardChanged() {
    }

    public PacketCardChanged(String boardInstance, CardChange change, String actorName, Card card) {
        this.boardInstance = boardInstance;
        this.change = change;
        this.actorName = actorName;
        this.card = card.writeToNBT(false);
        // Compressing here means an oversized card throws when the packet is built rather than
        // while it is being written.
        cardBytes = NbtCodec.compress(this.card);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        boardInstance = ByteBufUtils.readUTF8String(buf);
        // The ordinal is mapped back through CardChange.byOrdinal, so both sides must share the
        // enum order.
        change = CardChange.byOrdinal(buf.readByte());
        actorName = ByteBufUtils.readUTF8String(buf);
        // Only the frame is read here. Decompression waits until card() is called.
        cardBytes = NbtCodec.readRaw(buf, NbtCodec.MAX_COMPRESSED_BYTES);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, boardInstance);
        buf.writeByte(change.ordinal());
        ByteBufUtils.writeUTF8String(buf, actorName);
        NbtCodec.writeRaw(buf, cardBytes);
    }

    /**
     * Returns null only when neither form is set. A decode failure throws IllegalArgumentException
     * from NbtCodec.decode.
     */
    public NBTTagCompound card() {
        if (card == null && cardBytes != null) {
            card = NbtCodec.decode(cardBytes, NbtCodec.MAX_UNCOMPRESSED_BYTES);
        }
        return card;
    }

    public static class Handler implements IMessageHandler<PacketCardChanged, IMessage> {
        @Override
        public IMessage onMessage(PacketCardChanged msg, MessageContext ctx) {
            MicBoard.proxy.onCardChanged(msg);
            return null;
        }
    }
}
