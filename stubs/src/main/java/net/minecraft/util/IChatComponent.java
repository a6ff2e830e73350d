// Stand-in (stubs/) for Minecraft's IChatComponent; not the real game.
package net.minecraft.util;

/**
 * Declares only the unformatted-text getter of Minecraft's component methods.
 */
public interface IChatComponent {
    String func_150260_c();
}
