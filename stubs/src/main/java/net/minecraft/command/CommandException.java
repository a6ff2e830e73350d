// Stand-in (stubs/) for Minecraft's CommandException; not the real game.
package net.minecraft.command;

/** A command's refusal, shown to its sender in red: the message formatted with its arguments. */
public class CommandException extends RuntimeException {
    private final Object[] args;

    public CommandException(String message, Object... args) {
        super(message);
        this.args = args;
    }

    /** Host: the text the sender reads. */
    public String format() {
        return String.format(getMessage(), args);
    }
}
