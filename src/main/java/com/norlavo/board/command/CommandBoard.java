/*
 * Implements the /board command, with which a player lists, inspects and edits the cards of their
 * team's board and links it to an ME network. func_71515_b takes the subcommand from the first
 * argument, list when there is none, checks the action budget, then runs the chosen branch inside
 * a callback handed to BoardService.onBoard. Private helpers parse ids, columns and amounts and
 * throw CommandExceptions from Chat.error, and BoardActionExceptions from the service are rethrown
 * the same way so they reach the player as command errors. func_71516_a offers candidates by
 * argument position.
 */
package com.norlavo.board.command;

import com.norlavo.board.model.Board;
import com.norlavo.board.model.Card;
import com.norlavo.board.model.CardColumn;
import com.norlavo.board.model.ItemRequest;
import com.norlavo.board.model.LiveCounts;
import com.norlavo.board.server.BoardActionException;
import com.norlavo.board.server.BoardService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumChatFormatting;

/** {@code /board} — view and edit the board of the player's team. */
public class CommandBoard extends CommandBase {

    /**
     * First-argument candidates for func_71516_a; the dispatcher's short aliases ls, new, mv,
     * deliver and rm are not listed here.
     */
    private static final String[] SUBCOMMANDS = {
            "list", "show", "add", "move", "rename", "desc", "assign", "unassign",
            "progress", "amount", "done", "delete", "link-ae", "unlink-ae", "help"
    };

    @Override
    public String func_71517_b() {
        return "board";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        // Also the message of the WrongUsageException thrown for an unknown subcommand.
        return "/board [list [column] | show <#id> | add <title> | move <#id> <column> | rename <#id> <title>"
                + " | desc <#id> <text> | assign <#id> [player] | unassign <#id> [player]"
                + " | progress <#id> <n|+n|-n> | amount <#id> <n|2s|+n|-n>"
                + " | delete <#id>]";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public boolean func_71519_b(ICommandSender sender) {
        return sender instanceof EntityPlayerMP;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        EntityPlayerMP player = func_71521_c(sender);
        BoardService service = BoardService.get();

        // No arguments behaves as "/board list"; only the subcommand is lowercased, its arguments
        // are used as typed.
        String sub = args.length == 0 ? "list" : args[0].toLowerCase();
        try {
            // The budget is checked before every subcommand, read-only ones such as list and help
            // and unknown ones included.
            service.requireActionBudget(player);
            // The lambda ends in return null because the function type onBoard expects returns a
            // value.
            service.onBoard(player, null, () -> {
                switch (sub) {
                    case "list":
                    case "ls": {
                        // An optional second argument limits the listing to one column; an unknown
                        // column fails before anything is sent.
                        list(player, service, args.length > 1 ? parseColumn(args[1]) : null);
                        break;
                    }
                    case "show": {
                        // requireArgs counts the subcommand itself, so 2 means at least an id
                        // after it.
                        requireArgs(args, 2);
                        show(player, service.requireCard(player, parseId(args[1])), service.liveCountsOf(player));
                        break;
                    }
                    case "add":
                    case "new": {
                        requireArgs(args, 2);
                        // Every word after the subcommand becomes the title, e.g. "/board add
                        // Build farm" gives "Build farm".
                        Card card = service.createCard(player, Chat.join(args, 1));
                        Chat.ok(player, "Created " + Chat.cardLine(card));
                        break;
                    }
                    case "move":
                    case "mv": {
                        requireArgs(args, 3);
                        // The column is parsed before the id, so a bad column is reported even
                        // when the id is also wrong.
                        CardColumn column = parseColumn(args[2]);
                        Card card = service.move(player, parseId(args[1]), column);
                        Chat.ok(player, "Moved #" + card.id + " to " + column.displayName);
                        break;
                    }
                    case "done": {
                        requireArgs(args, 2);
                        // Same as move with the column fixed to DONE; the id is parsed a second
                        // time for the confirmation.
                        service.move(player, parseId(args[1]), CardColumn.DONE);
                        Chat.ok(player, "Moved #" + parseId(args[1]) + " to " + CardColumn.DONE.displayName);
                        break;
                    }
                    case "rename": {
                        requireArgs(args, 3);
                        // At least one title word is required (three arguments); the title is
                        // joined from the third argument on.
                        Card card = service.rename(player, parseId(args[1]), Chat.join(args, 2));
                        Chat.ok(player, "Renamed " + Chat.cardLine(card));
                        break;
                    }
                    case "desc": {
                        requireArgs(args, 2);
                        // Only the id is required, so "/board desc 3" passes the empty string
                        // Chat.join returns for no further words.
                        service.describe(player, parseId(args[1]), Chat.join(args, 2));
                        Chat.ok(player, "Updated the description of #" + parseId(args[1]));
                        break;
                    }
                    case "assign": {
                        requireArgs(args, 2);
                        // Without a player argument the sender assigns themselves; otherwise the
                        // name is resolved through func_82359_c.
                        EntityPlayerMP assignee = args.length > 2
                                ? func_82359_c(sender, args[2])
                                : player;
                        Chat.ok(player, "Assigned " + Chat.cardLine(service.assign(player, parseId(args[1]),
                                assignee)));
                        break;
                    }
                    case "unassign": {
                        requireArgs(args, 2);
                        // With only an id the sender is removed by their func_110124_au() value;
                        // with a name the raw text goes to the service and is echoed back.
                        if (args.length == 2) {
                            Card card = service.unassign(player, parseId(args[1]), player.func_110124_au());
                            Chat.ok(player, "Unassigned you from #" + card.id);
                        } else {
                            String name = args[2];
                            Card card = service.unassign(player, parseId(args[1]), name);
                            Chat.ok(player, "Unassigned " + name + " from #" + card.id);
                        }
                        break;
                    }
                    case "progress":
                    case "deliver": {
                        requireArgs(args, 3);
                        int id = parseId(args[1]);
                        // The card is loaded first to reject non-request cards and to read the
                        // current delivered count and amount used below.
                        Card card = service.requireCard(player, id);
                        if (!card.isRequest()) {
                            throw new BoardActionException("#" + id + " is not an item request.");
                        }
                        // "+n"/"-n" adjust, plain "n" sets
                        String value = args[2];
                        // A leading "+" is stripped before parsing while "-" is kept, so n carries
                        // the sign.
                        int n = func_71526_a(sender,
                                value.startsWith("+") ? value.substring(1) : value);
                        // Signed input adjusts, plain input sets: with 10 delivered, "+5" gives
                        // 15, "-5" gives 5, "5" gives 5; the sum is taken as long before
                        // clampDelivered is applied with the amount.
                        long target = (value.startsWith("+") || value.startsWith("-"))
                                ? (long) card.request.delivered + n : n;
                        service.setDelivered(player, id,
                                card.request.clampDelivered(target, card.request.amount));
                        Chat.ok(player, "Updated " + Chat.cardLine(card,
                                service.liveCountsOf(player).get(id)));
                        break;
                    }
                    case "amount": {
                        requireArgs(args, 3);
                        int id = parseId(args[1]);
                        Card card = service.requireCard(player, id);
                        if (!card.isRequest()) {
                            throw new BoardActionException("#" + id + " is not an item request.");
                        }
                        // parseNewAmount rejects unreadable or zero values before the service is
                        // called.
                        int amount = parseNewAmount(card, args[2]);
                        service.setAmount(player, id, amount);
                        Chat.ok(player, "Updated " + Chat.cardLine(card, service.liveCountsOf(player).get(id)));
                        break;
                    }
                    case "delete":
                    case "rm": {
                        requireArgs(args, 2);
                        Card card = service.delete(player, parseId(args[1]));
                        Chat.ok(player, "Deleted " + Chat.cardLine(card));
                        break;
                    }
                    case "link-ae": {
                        // Links using whatever the player holds; the returned flag changes only
                        // the wording, since both messages report the link as made.
                        boolean reachable = service.linkMeNetwork(player, player.func_70694_bm());
                        Chat.ok(player, "Linked your board to this terminal's ME network. "
                                + (reachable
                                ? "Requests now count items stored there."
                                : "The network isn't loaded right now; counts appear once it is."));
                        break;
                    }
                    case "unlink-ae": {
                        service.unlinkMeNetwork(player);
                        Chat.ok(player, "Unlinked the ME network from your board.");
                        break;
                    }
                    case "help": {
                        help(player);
                        break;
                    }
                    default:
                        // Any other text ends with the usage line from func_71518_a.
                        throw new WrongUsageException(func_71518_a(sender));
                }
                return null;
            });
        } catch (BoardActionException e) {
            // Service errors become CommandExceptions carrying only the message text.
            throw Chat.error(e.getMessage());
        }
    }

    private static void list(EntityPlayerMP player, BoardService service, CardColumn only) {
        // The header with the card count is sent even for an empty board, which then gets a hint
        // and no columns.
        Board board = service.boardOf(player);
        LiveCounts counts = service.liveCountsOf(player);
        Chat.send(player, EnumChatFormatting.GOLD + "=== Board of " + service.teamNameOf(player)
                + " (" + board.size() + " cards) ===");
        if (board.size() == 0) {
            Chat.send(player, EnumChatFormatting.GRAY + "Empty. Add a card with /board add <title>"
                    + " or /request <amount> while holding an item.");
            return;
        }
        // Columns appear in CardColumn declaration order; empty ones and ones other than the
        // filter are skipped.
        for (CardColumn column : CardColumn.values()) {
            if (only != null && column != only) continue;
            List<Card> cards = board.getCards(column);
            if (cards.isEmpty()) continue;
            Chat.send(player, EnumChatFormatting.YELLOW + column.displayName + ":");
            for (Card c : cards) {
                Chat.send(player, "  " + Chat.cardLine(c, counts.get(c.id)));
            }
        }
    }

    private static void show(EntityPlayerMP player, Card card, LiveCounts counts) {
        // new Date reads createdAt and updatedAt as milliseconds since the epoch; the formatter is
        // built per call and uses the default time zone.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Chat.send(player, EnumChatFormatting.GOLD + "=== " + Chat.cardLine(card, counts.get(card.id))
                + EnumChatFormatting.GOLD + " ===");
        Chat.send(player, EnumChatFormatting.GRAY + "Column: " + EnumChatFormatting.WHITE
                + card.column.displayName);
        Chat.send(player, EnumChatFormatting.GRAY + "Created by " + EnumChatFormatting.WHITE
                + card.creatorName + EnumChatFormatting.GRAY + " on "
                + fmt.format(new Date(card.createdAt))
                + ", updated " + fmt.format(new Date(card.updatedAt)));
        // Only request cards get the item line, with itemId and meta in parentheses, and the
        // progress sources.
        if (card.isRequest()) {
            Chat.send(player, EnumChatFormatting.GRAY + "Item: " + EnumChatFormatting.WHITE
                    + card.request.itemName + EnumChatFormatting.DARK_GRAY
                    + " (" + card.request.itemId + ":" + card.request.meta + ")");
            Chat.send(player, EnumChatFormatting.GRAY + "Progress: " + EnumChatFormatting.WHITE
                    + Chat.sources(card.request, counts.get(card.id)));
        }
        // An empty description adds no line.
        if (!card.description.isEmpty()) {
            Chat.send(player, EnumChatFormatting.WHITE + card.description);
        }
    }

    private static void help(EntityPlayerMP player) {
        Chat.send(player, EnumChatFormatting.GOLD + "=== MIC Board ===");
        // Each row is a usage and its explanation, printed as "usage - explanation" in yellow and
        // gray.
        String[][] lines = {
                {"/board [list] [column]", "show your team's board"},
                {"/board show <#id>", "card details"},
                {"/board add <title>", "new card in To Do"},
                {"/request <amount|2s> [for <what>]", "request the item in your hand"},
                {"/board move <#id> <backlog|todo|doing|done>", "move a card"},
                {"/board done <#id>", "finish a card"},
                {"/board assign <#id> [player]", "assign yourself or a teammate"},
                {"/board unassign <#id> [player]", "remove an assignee"},
                {"/board progress <#id> <n|+n|-n>", "update a request's delivered amount"},
                {"/board amount <#id> <n|2s|+n|-n>", "change how many items a request asks for"},
                {"/board link-ae", "count requested items in the ME network of the wireless terminal you hold"},
                {"/board unlink-ae", "stop counting the ME network"},
                {"/board rename|desc <#id> <text>", "edit title / description"},
                {"/board delete <#id>", "delete a card"}
        };
        for (String[] l : lines) {
            Chat.send(player, EnumChatFormatting.YELLOW + l[0] + EnumChatFormatting.GRAY + " - " + l[1]);
        }
    }

    private static void requireArgs(String[] args, int n) {
        // n counts the subcommand, e.g. move needs 3 for "move <#id> <column>"; too few arguments
        // point to /board help instead of the usage line.
        if (args.length < n) {
            throw new WrongUsageException("/board help");
        }
    }

    private static int parseId(String s) {
        // "#3" and "3" are accepted alike; the error quotes the input as typed, "#" included.
        String t = s.startsWith("#") ? s.substring(1) : s;
        try {
            return Integer.parseInt(t);
        } catch (NumberFormatException e) {
            throw Chat.error("'" + s + "' is not a card id like #3.");
        }
    }

    /** Resolve a request amount argument like {@code 256}, {@code 4s}, {@code +1s}, {@code -64}. */
    private static int parseNewAmount(Card card, String value) {
        // The current amount and stack size are passed so relative forms like +1s or -64 and stack
        // forms like 4s can be resolved; a negative result marks unreadable input.
        int amount = ItemRequest.parseAmountChange(value, card.request.amount, card.request.stackSize());
        if (amount < 0) {
            throw Chat.error("'" + value + "' is not a valid amount. Use e.g. 256, 4s (4 stacks),"
                    + " +1s or -64.");
        }
        // Zero is checked separately so it gets its own message.
        if (amount == 0) {
            throw Chat.error("The amount must be at least 1.");
        }
        return amount;
    }

    private static CardColumn parseColumn(String s) {
        // A null from CardColumn.parse becomes a chat error naming the four columns.
        CardColumn c = CardColumn.parse(s);
        if (c == null) {
            throw Chat.error("Unknown column '" + s + "'. Use backlog, todo, doing or done.");
        }
        return c;
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        // Candidates depend on position: subcommands for the first argument, column keys for the
        // second of list or the third of move and mv, and the server's func_71213_z() list for the
        // third of assign and unassign.
        if (args.length == 1) {
            return func_71530_a(args, SUBCOMMANDS);
        }
        String sub = args[0].toLowerCase();
        if (args.length == 2 && sub.equals("list")) {
            return func_71530_a(args, columnKeys());
        }
        if (args.length == 3 && (sub.equals("move") || sub.equals("mv"))) {
            return func_71530_a(args, columnKeys());
        }
        if (args.length == 3 && (sub.equals("assign") || sub.equals("unassign"))) {
            return func_71530_a(args, MinecraftServer.func_71276_C().func_71213_z());
        }
        // Any other position offers nothing.
        return Collections.emptyList();
    }

    private static String[] columnKeys() {
        // Keys follow CardColumn declaration order.
        List<String> keys = new ArrayList<>();
        for (CardColumn c : CardColumn.values()) {
            keys.add(c.key);
        }
        return keys.toArray(new String[0]);
    }
}
