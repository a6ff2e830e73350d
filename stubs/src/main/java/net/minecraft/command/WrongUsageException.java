// Stand-in (stubs/) for Minecraft's WrongUsageException; not the real game.
package net.minecraft.command;

/** Shown to the sender as "Usage: " and the message. */
public class WrongUsageException extends CommandException {
    public WrongUsageException(String message, Object... args) {
        super(message, args);
    }
}
