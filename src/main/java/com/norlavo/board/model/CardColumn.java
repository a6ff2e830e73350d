/*
 * Fixes the four board columns, each with a short key used when saving and a label for display,
 * and maps text back to a column: fromKey matches keys exactly, while parse accepts looser user
 * input.
 */
package com.norlavo.board.model;

import java.util.Locale;

/** The fixed board columns. */
public enum CardColumn {
    BACKLOG("backlog", "Backlog"),
    TODO("todo", "To Do"),
    IN_PROGRESS("doing", "In Progress"),
    DONE("done", "Done");

    public final String key;
    public final String displayName;

    CardColumn(String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    /** Forgiving parse: "in progress", "in-progress", "wip", ... */
    public static CardColumn parse(String input) {
        if (input == null) return null;
        // Lowercases and strips underscores, hyphens and spaces, so "In-Progress" becomes
        // "inprogress".
        String s = input.trim().toLowerCase(Locale.ROOT).replace("_", "").replace("-", "").replace(" ", "");
        for (CardColumn c : values()) {
            // Matches either the key or the enum name without underscores, e.g. "inprogress" for
            // IN_PROGRESS.
            if (c.key.equals(s) || c.name().toLowerCase(Locale.ROOT).replace("_", "").equals(s)) {
                return c;
            }
        }
        switch (s) {
            case "todos":
            case "open":
                return TODO;
            case "wip":
            case "progress":
            case "inprogress":
                return IN_PROGRESS;
            case "finished":
            case "closed":
                return DONE;
            default:
                // Unmatched text gives null, and BACKLOG has no aliases.
                return null;
        }
    }

    public static CardColumn fromKey(String key, CardColumn fallback) {
        for (CardColumn c : values()) {
            if (c.key.equals(key)) {
                return c;
            }
        }
        return fallback;
    }
}
