// Stand-in (stubs/) for Minecraft's ICommandSender; not the real game.
package net.minecraft.command;

import net.minecraft.util.IChatComponent;

/**
 * Lacks the game's permission and world methods.
 */
public interface ICommandSender {
    String func_70005_c_();

    void func_145747_a(IChatComponent message);
}
