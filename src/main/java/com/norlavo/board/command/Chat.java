/*
 * Formats and delivers the chat text shared by the /board and /request commands. Every message
 * goes out through send as a ChatComponentText; ok prefixes green, and error builds the
 * CommandException that both commands throw back to the sender. cardLine renders one card as a
 * single coloured line, optionally with live counts, and sources spells out where a request's
 * counted items come from. All methods are static and the class keeps no state.
 */
package com.norlavo.board.command;

import com.norlavo.board.model.Card;
import com.norlavo.board.model.ItemRequest;
import com.norlavo.board.model.LiveCounts;

import java.util.Arrays;
import java.util.Map;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

/** Small shared chat-formatting helpers for the Board commands. */
final class Chat {

    private Chat() {}

    static void send(ICommandSender to, String message) {
        to.func_145747_a(new ChatComponentText(message));
    }

    static CommandException error(String message) {
        // The message is the argument to a "%s" pattern rather than the pattern itself, so text
        // taken from users or service exceptions stays as written.
        return new CommandException("%s", message);
    }

    static void ok(ICommandSender to, String message) {
        send(to, EnumChatFormatting.GREEN + message);
    }

    /** Compact one-line card representation used in lists and confirmations. */
    static String cardLine(Card card) {
        return cardLine(card, null);
    }

    /** Same, with the card's live counts for request cards. */
    static String cardLine(Card card, LiveCounts.Request counts) {
        StringBuilder sb = new StringBuilder();
        sb.append(EnumChatFormatting.GRAY).append('#').append(card.id).append(' ')
                .append(EnumChatFormatting.WHITE).append(card.title);
        if (card.isRequest()) {
            ItemRequest r = card.request;
            // Progress turns green once it reaches the requested amount: 70 of 64 prints a green
            // [70/64], 10 of 64 a yellow [10/64]; without counts, LiveCounts.progress is given
            // null.
            int progress = LiveCounts.progress(r, counts);
            sb.append(' ')
                    .append(progress >= r.amount ? EnumChatFormatting.GREEN : EnumChatFormatting.YELLOW)
                    .append('[').append(progress).append('/').append(r.amount).append(']');
            if (!r.purpose.isEmpty()) {
                sb.append(EnumChatFormatting.GRAY).append(" for ").append(r.purpose);
            }
        }
        // Assignee names are the map's values, joined after an arrow in the map's own order.
        if (!card.assignees.isEmpty()) {
            sb.append(EnumChatFormatting.AQUA).append(" \u2192 ")
                    .append(String.join(", ", card.assignees.values()));
        }
        return sb.toString();
    }

    /** Where a request's items are counted: the delivered amount plus the live sources. */
    static String sources(ItemRequest r, LiveCounts.Request counts) {
        StringBuilder sb = new StringBuilder("delivered " + r.delivered);
        // Without counts only the delivered part appears; a negative inMe omits the ME part and
        // others appear only above zero, e.g. "delivered 10, in ME 32, others have 4".
        if (counts != null) {
            if (counts.inMe >= 0) sb.append(", in ME ").append(counts.inMe);
            for (Map.Entry<String, Integer> h : counts.holders.entrySet()) {
                sb.append(", ").append(h.getKey()).append(" has ").append(h.getValue());
            }
            if (counts.othersHold() > 0) sb.append(", others have ").append(counts.othersHold());
        }
        return sb.toString();
    }

    /** Joins args[from..] with single spaces. */
    static String join(String[] args, int from) {
        // From at or past the end gives "", e.g. one argument and from 1; ["add","Build","farm"]
        // from 1 gives "Build farm".
        return from >= args.length ? "" : String.join(" ", Arrays.copyOfRange(args, from, args.length));
    }
}
