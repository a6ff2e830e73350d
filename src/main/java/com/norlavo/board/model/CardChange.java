package com.norlavo.board.model;

/** What changed on a card. */
public enum CardChange {
    /** Card made. */
    CREATED,
    /** Title and/or description. */
    EDITED,
    /** Column changed. */
    MOVED,
    /** Assignees changed. */
    ASSIGNED,
    /** Delivered amount changed. */
    PROGRESS,
    /** Removed. */
    DELETED,
    ;

    private static final CardChange[] VALUES = CardChange.values();

    /**
     * Decodes by position, so reordering or inserting constants changes stored meanings;
     * out-of-range values give EDITED.
     */
    public static CardChange byOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : EDITED;
    }
}
