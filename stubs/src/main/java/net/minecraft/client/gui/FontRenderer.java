// Stand-in (stubs/) for Minecraft's FontRenderer; not the real game.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.EnumChatFormatting;

/** Every glyph is 5 wide and formatting codes take no room; records each string it draws. */
public class FontRenderer {
    private static final int GLYPH_WIDTH = 5;
    /** Host: what was drawn since the frame began, each as {y, x, text}. */
    public final List<Object[]> drawn = new ArrayList<>();

    public int func_78256_a(String text) {
        // Each character counts 5 here; the game's glyph widths vary by character.
        return EnumChatFormatting.strip(text).length() * GLYPH_WIDTH;
    }

    /** The longest start of the text that fits in the width. */
    public String func_78269_a(String text, int width) {
        int end = 0;
        while (end < text.length() && func_78256_a(text.substring(0, end + 1)) <= width) end++;
        return text.substring(0, end);
    }

    /** The text broken into lines no wider than the width, between words where it can. */
    public List<String> func_78271_c(String text, int width) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (func_78256_a(joined) <= width) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) lines.add(line);
                line = word;
                while (func_78256_a(line) > width && func_78269_a(line, width).length() > 0) {
                    String part = func_78269_a(line, width);
                    lines.add(part);
                    line = line.substring(part.length());
                }
            }
            lines.add(line);
        }
        return lines;
    }

    public int func_78276_b(String text, int x, int y, int color) {
        // Only recorded: nothing reaches the screen and the colour is ignored.
        record(x, y, text);
        return x + func_78256_a(text);
    }

    public int func_78261_a(String text, int x, int y, int color) {
        // No shadow is drawn here, unlike the game.
        return func_78276_b(text, x, y, color);
    }

    /** Host: notes something drawn at this place. */
    public void record(int x, int y, String text) {
        drawn.add(new Object[] {y, x, text});
    }
}
