/*
 * Carries one board command from client to server. The client builds it through a static factory
 * per action, and on(boardId) selects the target board. The action's ordinal goes on the wire, and
 * EDIT and CREATE_REQUEST append extra fields in the same order in toBytes and fromBytes. On the
 * server, the handler drops unknown actions and queues the rest through BoardService. The queued
 * task runs the command as the sending player and reports any BoardActionException back to that
 * player in red chat.
 */
package com.norlavo.board.network;

import com.norlavo.board.model.CardColumn;
import com.norlavo.board.server.BoardActionException;
import com.norlavo.board.server.BoardService;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

/** Client -> server: commands executed with the sender's identity attached. */
public class PacketCardAction implements IMessage {

    /**
     * Ordinals are the wire encoding, so reordering constants changes what existing clients send.
     * New actions belong at the end.
     */
    public enum Action { CREATE, CREATE_REQUEST, MOVE, EDIT, ASSIGN_SELF, UNASSIGN, SET_DELIVERED, DELETE, UNASSIGN_SELF }

    public Action action;
    public String boardId = "";
    public int cardId;
    public int number;
    public String text = "";   // CREATE: title / CREATE_REQUEST: purpose / MOVE: new column key / UNASSIGN: player
    public String text2 = "";  // CREATE: description
    public int amount;         // EDIT: new amount
    public int delivered;      // EDIT: new delivered quantity
    public ItemStack stack;    // CREATE_REQUEST: the requested item
    public static final int MAX_ITEM_NBT_BYTES = 4 << 10;

    /**
     * 16 KiB, used as both the compressed frame cap and the inflate cap for a received item tag.
     */
    private static final int WIRE_ITEM_NBT_BYTES = 16 << 10;

    /**
     * Cached so fromBytes can bounds-check an ordinal without allocating a new array each time.
     */
    private static final Action[] VALUES = Action.values();

    public PacketCardAction() {
    }

    private PacketCardAction(Action action, int cardId) {
        this.action = action;
        this.cardId = cardId;
    }

    /** Selects the board the action applies to. */
    public PacketCardAction on(String boardId) {
        // Null becomes "" so toBytes always has a string to write.
        this.boardId = boardId == null ? "" : boardId;
        return this;
    }

    public static PacketCardAction create(String title, String description) {
        PacketCardAction p = new PacketCardAction(Action.CREATE, 0);
        p.text = title;
        p.text2 = description;
        return p;
    }

    public static PacketCardAction createRequest(ItemStack stack, int amount, String purpose) {
        PacketCardAction p = new PacketCardAction(Action.CREATE_REQUEST, 0);
        p.stack = stack;
        p.number = amount;
        p.text = purpose;
        return p;
    }

    public static PacketCardAction move(int cardId, CardColumn column) {
        PacketCardAction p = new PacketCardAction(Action.MOVE, cardId);
        p.text = column.key;
        return p;
    }

    /**
     * Unchanged fields are passed as null. number becomes a bitmask of which fields are present:
     * title and amount alone give 1 | 4 = 5, and the handler masks each bit back into a value or
     * null.
     */
    public static PacketCardAction edit(int cardId, String title, String description, Integer amount,
                                        Integer delivered) {
        PacketCardAction p = new PacketCardAction(Action.EDIT, cardId);
        p.text = title == null ? "" : title;
        p.text2 = description == null ? "" : description;
        p.amount = amount == null ? 0 : amount;
        p.delivered = delivered == null ? 0 : delivered;
        p.number = (title != null ? 1 : 0) | (description != null ? 2 : 0)
                | (amount != null ? 4 : 0) | (delivered != null ? 8 : 0);
        return p;
    }

    public static PacketCardAction assignSelf(int cardId) {
        return new PacketCardAction(Action.ASSIGN_SELF, cardId);
    }

    public static PacketCardAction unassign(int cardId, String playerName) {
        PacketCardAction p = new PacketCardAction(Action.UNASSIGN, cardId);
        p.text = playerName;
        return p;
    }

    public static PacketCardAction unassignSelf(int cardId) {
        return new PacketCardAction(Action.UNASSIGN_SELF, cardId);
    }

    public static PacketCardAction setDelivered(int cardId, int delivered) {
        PacketCardAction p = new PacketCardAction(Action.SET_DELIVERED, cardId);
        p.number = delivered;
        return p;
    }

    public static PacketCardAction delete(int cardId) {
        return new PacketCardAction(Action.DELETE, cardId);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // The byte is signed, and any value outside the enum's ordinals leaves action null, which
        // the handler ignores.
        int actionOrdinal = buf.readByte();
        action = (actionOrdinal >= 0 && actionOrdinal < VALUES.length) ? VALUES[actionOrdinal] : null;
        boardId = ByteBufUtils.readUTF8String(buf);
        cardId = buf.readInt();
        number = buf.readInt();
        text = ByteBufUtils.readUTF8String(buf);
        text2 = ByteBufUtils.readUTF8String(buf);
        // These conditional fields must be read in exactly the order toBytes writes them, or every
        // later field is misread.
        if (action == Action.EDIT) {
            amount = buf.readInt();
            delivered = buf.readInt();
        }
        if (action == Action.CREATE_REQUEST) stack = readItem(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(action.ordinal());
        ByteBufUtils.writeUTF8String(buf, boardId);
        buf.writeInt(cardId);
        buf.writeInt(number);
        ByteBufUtils.writeUTF8String(buf, text);
        ByteBufUtils.writeUTF8String(buf, text2);
        if (action == Action.EDIT) {
            buf.writeInt(amount);
            buf.writeInt(delivered);
        }
        if (action == Action.CREATE_REQUEST) writeItem(buf, stack);
    }

    private static void writeItem(ByteBuf buf, ItemStack stack) {
        // A -1 id encodes a null stack, and nothing else follows. Otherwise the metadata short, a
        // has-tag flag and, if set, a framed compressed tag follow.
        buf.writeInt(stack == null ? -1 : Item.func_150891_b(stack.func_77973_b()));
        if (stack == null) return;
        buf.writeShort(stack.func_77960_j()); // metadata
        NBTTagCompound t = stack.func_77978_p();
        buf.writeBoolean(t != null);
        if (t != null) NbtCodec.write(buf, t);
    }

    /**
     * The tag is read before the item lookup, so the frame is consumed even when the id is
     * unknown. The tag goes through decodeUntrusted with both caps at WIRE_ITEM_NBT_BYTES. The
     * stack always has size 1 because the requested quantity travels in number.
     */
    private static ItemStack readItem(ByteBuf buf) {
        int id = buf.readInt();
        if (id < 0) return null;
        int damage = buf.readShort();
        NBTTagCompound tag = buf.readBoolean()
                ? NbtCodec.decodeUntrusted(NbtCodec.readRaw(buf, WIRE_ITEM_NBT_BYTES), WIRE_ITEM_NBT_BYTES)
                : null;
        Item item = Item.func_150899_d(id);
        if (item == null) return null; // unknown/removed item: the server rejects a null stack
        ItemStack stack = new ItemStack(item, 1, damage);
        stack.func_77982_d(tag);
        return stack;
    }

    public static class Handler implements IMessageHandler<PacketCardAction, IMessage> {
        @Override
        public IMessage onMessage(PacketCardAction msg, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            if (msg.action == null) return null; // unknown ordinal: ignore
            // Queue the action through the board service.
            BoardService.submitPlayerAction(player, () -> handle(player, msg));
            return null;
        }

        /**
         * onBoard resolves msg.boardId for the player and runs the switch. Validation failures
         * thrown as BoardActionException end the command and become a red chat message to the
         * sender.
         */
        private static void handle(EntityPlayerMP player, PacketCardAction msg) {
            BoardService service = BoardService.get();
            try {
                service.onBoard(player, msg.boardId, () -> {
                    switch (msg.action) {
                        case CREATE:
                            service.createCard(player, msg.text, msg.text2);
                            break;
                        case CREATE_REQUEST:
                            // The stack may be null when readItem met an unknown id.
                            if (msg.stack == null || msg.stack.func_77973_b() == null) {
                                throw new BoardActionException("No item selected for the request.");
                            }
                            if (msg.number <= 0) throw new BoardActionException("The amount must be at least 1.");
                            service.createRequest(player, msg.stack, msg.number, msg.text);
                            break;
                        case MOVE:
                            // The client sends the column key as text. A key that CardColumn.parse
                            // does not recognise is refused.
                            CardColumn column = CardColumn.parse(msg.text);
                            if (column == null) throw new BoardActionException("Unknown column.");
                            service.move(player, msg.cardId, column);
                            break;
                        case EDIT:
                            service.edit(player, msg.cardId,
                                    (msg.number & 1) != 0 ? msg.text : null,
                                    (msg.number & 2) != 0 ? msg.text2 : null,
                                    (msg.number & 4) != 0 ? msg.amount : null,
                                    (msg.number & 8) != 0 ? msg.delivered : null);
                            break;
                        case ASSIGN_SELF:
                            service.assign(player, msg.cardId, player);
                            break;
                        case UNASSIGN:
                            service.unassign(player, msg.cardId, msg.text);
                            break;
                        case SET_DELIVERED:
                            service.setDelivered(player, msg.cardId, msg.number);
                            break;
                        case DELETE:
                            service.delete(player, msg.cardId);
                            break;
                        case UNASSIGN_SELF:
                            // Unlike UNASSIGN, no client-supplied name is used: the sender's own
                            // identity is passed.
                            service.unassign(player, msg.cardId, player.func_110124_au());
                            break;
                    }
                    return null;
                });
            } catch (BoardActionException e) {
                player.func_145747_a(new ChatComponentText(EnumChatFormatting.RED + e.getMessage()));
            }
        }
    }
}
