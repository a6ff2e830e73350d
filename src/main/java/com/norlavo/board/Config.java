/*
 * Holds the mod's tunable limits and client toast settings as static fields, filled from a Forge
 * configuration file by synchronizeConfiguration during pre-init. Server values bound board size,
 * text lengths and a per-player action rate with a burst allowance; toast values choose which
 * pop-ups a client shows, where, for how long and with what sound. The Configuration and the toast
 * mode Property are kept after loading so setToastMode can write a runtime change back to the same
 * file.
 */
package com.norlavo.board;

import java.io.File;
import java.util.Locale;

import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;

public class Config {

    /**
     * Hard caps. They are the upper bounds passed to getInt below, so configured limits never
     * exceed them.
     */
    public static final int MAX_CARDS_PER_BOARD = 1000;
    public static final int MAX_DESCRIPTION_LENGTH = 4000;

    /**
     * label holds a short text per mode; the configuration file stores and parses name(), not
     * label.
     */
    public enum ToastMode {
        ALL("All"),
        MINE("Mine"),
        OFF("Off");

        public final String label;

        ToastMode(String label) {
            this.label = label;
        }

        /** The mode after this one, wrapping around. */
        public ToastMode next() {
            // Cycles in declaration order: from OFF, ordinal 2, (2 + 1) % 3 gives 0, so the result
            // is ALL.
            return values()[(ordinal() + 1) % values().length];
        }
    }

    public enum ToastCorner {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    /**
     * Each initial value below doubles as the default handed to Configuration, so it applies when
     * the file lacks the key, and is then replaced by what the file holds.
     */
    public static int maxCardsPerBoard = 500;
    public static int maxTitleLength = 80;
    public static int maxDescriptionLength = 1000;
    public static double actionsPerSecond = 4;
    public static int actionBurst = 20;

    public static ToastMode toastMode = ToastMode.ALL;
    public static ToastCorner toastCorner = ToastCorner.TOP_LEFT;
    public static int toastSeconds = 5;
    public static boolean toastSound = true;
    public static boolean toastOwnActions = false;

    /**
     * Both stay null until synchronizeConfiguration has run; setToastMode checks the property
     * before saving.
     */
    private static Configuration configuration;
    private static Property toastModeProperty;

    private static final String CATEGORY_TOASTS = "toasts";

    public static void synchronizeConfiguration(File configFile) {
        configuration = new Configuration(configFile);

        maxCardsPerBoard = configuration.getInt("maxCardsPerBoard", Configuration.CATEGORY_GENERAL, maxCardsPerBoard, 1, MAX_CARDS_PER_BOARD, "Maximum number of cards on one team's board.");
        maxTitleLength = configuration.getInt("maxTitleLength", Configuration.CATEGORY_GENERAL, maxTitleLength, 8, 256, "Maximum card title length.");
        maxDescriptionLength = configuration.getInt("maxDescriptionLength", Configuration.CATEGORY_GENERAL, maxDescriptionLength, 0, MAX_DESCRIPTION_LENGTH, "Maximum card description length.");

        actionsPerSecond = configuration.getFloat("actionsPerSecond", Configuration.CATEGORY_GENERAL, (float) actionsPerSecond, 0.1f, 100f, "Rate limit: board changes and commands a player may make per second, on average. Changes above the limit are dropped.");
        actionBurst = configuration.getInt("actionBurst", Configuration.CATEGORY_GENERAL, actionBurst, 1, 200, "Rate limit: how many board changes and commands a player may make at once before the per-second limit applies.");

        configuration.setCategoryComment(CATEGORY_TOASTS, "Client only: pop-ups when the team board changes.");
        // The mode goes through get rather than getString so the Property can be kept and
        // rewritten by setToastMode; the enum names are passed as the valid values.
        toastModeProperty = configuration.get(CATEGORY_TOASTS, "mode", toastMode.name(), "ALL: every change by teammates. MINE: only cards you created or are assigned to. OFF: no pop-ups. Also switchable in the board's footer.", names(ToastMode.values()));
        // A stored value that names no mode falls back to ALL instead of failing the load.
        toastMode = parse(ToastMode.class, toastModeProperty.getString(), ToastMode.ALL);
        toastCorner = parse(ToastCorner.class, configuration.getString("corner", CATEGORY_TOASTS, toastCorner.name(), "Screen corner for pop-ups. The top right is where vanilla shows achievements.", names(ToastCorner.values())), ToastCorner.TOP_LEFT);
        toastSeconds = configuration.getInt("seconds", CATEGORY_TOASTS, toastSeconds, 1, 60, "How long a pop-up stays on screen.");
        toastSound = configuration.getBoolean("sound", CATEGORY_TOASTS, toastSound, "Play a short sound with pop-ups.");
        toastOwnActions = configuration.getBoolean("ownActions", CATEGORY_TOASTS, toastOwnActions, "Also show pop-ups for your own changes.");

        if (configuration.hasChanged()) {
            configuration.save();
        }
    }

    /**
     * Switches the notification mode at runtime and writes the choice back,
     * so it survives a restart.
     */
    public static void setToastMode(ToastMode mode) {
        toastMode = mode;
        // Before the configuration is loaded the property is null, so the mode still changes in
        // memory but is not written to the file.
        if (toastModeProperty != null) {
            toastModeProperty.set(mode.name());
            configuration.save();
        }
    }

    private static String[] names(Enum<?>[] values) {
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].name();
        }
        return names;
    }

    /**
     * Trims and upper-cases with Locale.ROOT before lookup, so " mine " yields MINE; a null value
     * or an unknown name returns the fallback.
     */
    private static <E extends Enum<E>> E parse(Class<E> type, String value, E fallback) {
        try {
            return Enum.valueOf(type, value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException | NullPointerException e) {
            return fallback;
        }
    }
}
