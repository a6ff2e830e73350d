// Stand-in (stubs/) for Forge's Configuration; not the real Minecraft Forge.
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A config file of categories, each a block of "T:name=value" entries (T the type letter) with
 * their comments. Entries asked for and missing are added with their defaults.
 */
public class Configuration {
    public static final String CATEGORY_GENERAL = "general";

    private final File file;
    private final Map<String, Map<String, Property>> categories = new LinkedHashMap<>();
    private final Map<String, String> categoryComments = new LinkedHashMap<>();

    public Configuration(File file) {
        this.file = file;
        if (!file.isFile()) return;
        try {
            Map<String, Property> category = null;
            for (String raw : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String line = raw.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.endsWith("{")) {
                    category = category(line.substring(0, line.length() - 1).trim());
                } else if (line.equals("}")) {
                    // Closing any block ends the category outright, so entries after a nested
                    // block's close are dropped. Forge instead keeps nested categories as children
                    // of their parent.
                    category = null;
                } else if (category != null && line.indexOf('=') > 2 && line.charAt(1) == ':') {
                    int eq = line.indexOf('=');
                    category.put(line.substring(2, eq), new Property(line.substring(eq + 1), line.charAt(0), false));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not read " + file, e);
        }
    }

    private Map<String, Property> category(String name) {
        return categories.computeIfAbsent(name, n -> new LinkedHashMap<>());
    }

    private Property get(String category, String key, String defaultValue, String comment, char type) {
        Property p = category(category).computeIfAbsent(key, k -> new Property(defaultValue, type, true));
        p.type = type;
        p.comment = comment;
        return p;
    }

    public Property get(String category, String key, String defaultValue, String comment, String[] validValues) {
        return get(category, key, defaultValue, comment + " [default: " + defaultValue + ", valid: "
                + String.join(", ", validValues) + "]", 'S');
    }

    public String getString(String name, String category, String defaultValue, String comment, String[] validValues) {
        return get(category, name, defaultValue, comment, validValues).getString();
    }

    public int getInt(String name, String category, int defaultValue, int min, int max, String comment) {
        Property p = get(category, name, Integer.toString(defaultValue), comment + " [range: " + min + " ~ " + max
                + ", default: " + defaultValue + "]", 'I');
        try {
            return Math.max(min, Math.min(max, Integer.parseInt(p.getString().trim())));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getFloat(String name, String category, float defaultValue, float min, float max, String comment) {
        Property p = get(category, name, Float.toString(defaultValue), comment + " [range: " + min + " ~ " + max
                + ", default: " + defaultValue + "]", 'S');
        try {
            return Math.max(min, Math.min(max, Float.parseFloat(p.getString().trim())));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String name, String category, boolean defaultValue, String comment) {
        String value = get(category, name, Boolean.toString(defaultValue), comment + " [default: " + defaultValue + "]", 'B')
                .getString().trim();
        return value.equalsIgnoreCase("true") || (defaultValue && !value.equalsIgnoreCase("false"));
    }

    public void setCategoryComment(String category, String comment) {
        category(category);
        categoryComments.put(category, comment);
    }

    /** Whether an entry was added or changed since the file was read or saved. */
    public boolean hasChanged() {
        for (Map<String, Property> category : categories.values()) {
            for (Property p : category.values()) {
                if (p.changed) return true;
            }
        }
        return false;
    }

    public void save() {
        List<String> lines = new ArrayList<>();
        lines.add("# Configuration file");
        for (Map.Entry<String, Map<String, Property>> category : categories.entrySet()) {
            lines.add("");
            String comment = categoryComments.get(category.getKey());
            // Written as a single line, whereas Forge frames a category comment between rows of #
            // characters.
            if (comment != null) lines.add("# " + comment);
            lines.add(category.getKey() + " {");
            for (Map.Entry<String, Property> e : category.getValue().entrySet()) {
                Property p = e.getValue();
                if (p.comment != null) lines.add("    # " + p.comment);
                lines.add("    " + p.type + ":" + e.getKey() + "=" + p.getString());
                p.changed = false;
            }
            lines.add("}");
        }
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A write error throws here, whereas Forge's save only prints it and carries on.
            throw new RuntimeException("Could not write " + file, e);
        }
    }
}
