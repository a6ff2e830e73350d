// Stand-in (stubs/) for Minecraft's EnumChatFormatting; not the real game.
package net.minecraft.util;

/** Formatting codes: the section sign and one character. */
public enum EnumChatFormatting {
    /**
     * Only these ten of Minecraft's formatting codes exist here.
     */
    DARK_GRAY('8'), GRAY('7'), AQUA('b'), RED('c'), YELLOW('e'), WHITE('f'), GOLD('6'), GREEN('a'), BOLD('l'), RESET('r');

    private final String code;

    EnumChatFormatting(char code) {
        this.code = "\u00a7" + code;
    }

    @Override
    public String toString() {
        return code;
    }

    /** Host: the text without its formatting codes. */
    public static String strip(String text) {
        return text.replaceAll("\u00a7.?", "");
    }
}
