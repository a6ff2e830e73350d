/*
 * Creates an item-request card for the stack the player holds. The amount is parsed against that
 * stack, the remaining words become the purpose, and after the action budget check
 * BoardService.createRequest makes the card, which is echoed back through Chat.cardLine. Service
 * errors are rethrown as chat errors.
 */
package com.norlavo.board.command;

import com.norlavo.board.model.Card;
import com.norlavo.board.model.ItemRequest;
import com.norlavo.board.server.BoardActionException;
import com.norlavo.board.server.BoardService;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

/**
 * {@code /request <amount|2s> [for <purpose>]} — requests the item of the player's
 * held stack. The amount is required, either a count ({@code 256}) or a stack count
 * ({@code 4s}).
 */
public class CommandRequest extends CommandBase {

    @Override
    public String func_71517_b() {
        return "request";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/request <amount|2s> [for <what>]  (while holding the item)";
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
        // The amount is mandatory, so a bare /request shows the usage line.
        if (args.length < 1) {
            throw new WrongUsageException(func_71518_a(sender));
        }
        ItemStack held = player.func_70694_bm();
        if (held == null) {
            throw Chat.error("Hold the item you want to request in your hand.");
        }

        // parseAmount also receives held.func_77976_d() for the stack form; a negative return
        // marks input it could not read.
        int amount = ItemRequest.parseAmount(args[0], held.func_77976_d());
        if (amount < 0) {
            throw Chat.error("'" + args[0] + "' is not a valid amount. Use e.g. 128 or 2s (2 stacks).");
        }

        // an optional leading "for" before the purpose is skipped
        int purposeStart = (args.length > 1 && args[1].equalsIgnoreCase("for")) ? 2 : 1;
        // Input errors surface before requireActionBudget runs; "/request 64 for torches" gives
        // the purpose "torches", and "/request 64" gives the empty string from Chat.join.
        try {
            BoardService.get().requireActionBudget(player);
            Card card = BoardService.get().createRequest(player, held, amount,
                    Chat.join(args, purposeStart));
            Chat.ok(player, "Requested " + Chat.cardLine(card));
        } catch (BoardActionException e) {
            throw Chat.error(e.getMessage());
        }
    }
}
