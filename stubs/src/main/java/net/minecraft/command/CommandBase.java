// Stand-in (stubs/) for Minecraft's CommandBase; not the real game.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public abstract class CommandBase implements ICommand {

    public int func_82362_a() {
        return 4;
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        return null;
    }

    public static EntityPlayerMP func_71521_c(ICommandSender sender) {
        if (sender instanceof EntityPlayerMP) return (EntityPlayerMP) sender;
        throw new CommandException("You must specify which player you wish to perform this action on.");
    }

    /** An online player by name, in any case. */
    public static EntityPlayerMP func_82359_c(ICommandSender sender, String name) {
        // Only plain names match here. The game also accepts selectors such as @p, and throws
        // PlayerNotFoundException.
        for (EntityPlayerMP p : MinecraftServer.func_71276_C().func_71203_ab().field_72404_b) {
            if (p.func_70005_c_().equalsIgnoreCase(name)) return p;
        }
        throw new CommandException("That player cannot be found");
    }

    public static int func_71526_a(ICommandSender sender, String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new CommandException("'%s' is not a valid number", text);
        }
    }

    /** The options that start with the last argument, ignoring case. */
    public static List<String> func_71530_a(String[] args, String... options) {
        String last = args[args.length - 1];
        List<String> matches = new ArrayList<>();
        for (String option : options) {
            if (option.regionMatches(true, 0, last, 0, last.length())) matches.add(option);
        }
        return matches;
    }
}
