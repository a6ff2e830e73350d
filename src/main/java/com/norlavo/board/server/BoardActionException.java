package com.norlavo.board.server;

/** Server-side rejection of a board action. */
public class BoardActionException extends RuntimeException {
    /**
     * Unchecked, so board actions can reject without declaring it.
     */
    public BoardActionException(String message) { super(message); }
}
