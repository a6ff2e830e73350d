package com.norlavo.board.client.toast;

import com.norlavo.board.Config;
import com.norlavo.board.model.Card;
import com.norlavo.board.model.CardChange;
import com.norlavo.board.model.CardColumn;
import com.norlavo.board.model.ItemRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Turns a board change into a toast, or into nothing. Holds no rendering code.
 */
public final class ToastRules {
    public enum Kind {
        /** A change to a plain card. */
        TASK,
        /** A change to an item request. */
        REQUEST,
        /** A finished card, or a complete or ready request. */
        DONE
    }

    public static final class Notice {
        public final Kind kind;
        public final String title;
        public final String detail;
        /** The card the notice is about. */
        public final Card card;

        Notice(Kind kind, String title, String detail, Card card) {
            this.kind = kind;
            this.title = title;
            this.detail = detail;
            this.card = card;
        }
    }

    /** Who is watching, for the own-actions and mine filters. */
    public static final class Viewer {
        final UUID id;
        final String name;
        final Config.ToastMode mode;
        final boolean ownActions;

        public Viewer(UUID id, String name, Config.ToastMode mode, boolean ownActions) {
            this.id = id;
            this.name = name;
            this.mode = mode;
            this.ownActions = ownActions;
        }
    }

    private ToastRules() {
    }

    /**
     * @param previous the card as it was before the change; may be null.
     * @return the toast to show, or null when nothing should be shown.
     */
    public static Notice forChange(CardChange change, String actor, Card card, Card previous, Viewer viewer) {
        if (viewer.mode == Config.ToastMode.OFF) {
            return null;
        }
        // The actor is matched to the viewer by name, case-insensitively, not by UUID.
        boolean own = actor.equalsIgnoreCase(viewer.name);
        if (own && !viewer.ownActions) {
            return null;
        }
        // The card is checked both before and after the change, so being removed from a card still
        // counts as involving the viewer.
        boolean mine = involves(card, viewer.id) || (previous != null && involves(previous, viewer.id));
        // In MINE mode, changes to cards the viewer isn't on, before or after, are dropped.
        boolean filtered = viewer.mode == Config.ToastMode.MINE && !mine;

        Kind kind = card.isRequest() ? Kind.REQUEST : Kind.TASK;
        switch (change) {
            case CREATED:
                if (filtered) {
                    return null;
                }
                if (card.isRequest()) {
                    ItemRequest r = card.request;
                    return new Notice(kind, actor + " needs " + r.amount + "x " + r.itemName,
                            r.purpose.isEmpty() ? "New request" : "for " + r.purpose, card);
                }
                return new Notice(kind, actor + " added a card", card.title, card);

            case MOVED:
                if (filtered) {
                    return null;
                }
                if (card.column == CardColumn.DONE) {
                    return new Notice(Kind.DONE, actor + " finished", card.title, card);
                }
                return new Notice(kind, actor + " moved a card",
                        card.title + " \u2192 " + card.column.displayName, card);

            case ASSIGNED: {
                // Only newly added assignees are announced.
                List<UUID> added = new ArrayList<UUID>(card.assignees.keySet());
                if (previous != null) {
                    added.removeAll(previous.assignees.keySet());
                }
                if (added.isEmpty()) {
                    return null;
                }
                // Tell the viewer when someone else assigns them.
                if (added.contains(viewer.id) && !own) {
                    return new Notice(kind, actor + " assigned you", card.title, card);
                }
                if (filtered) {
                    return null;
                }
                // A single self-assignment reads as taking the card.
                if (added.size() == 1 && actor.equalsIgnoreCase(card.assignees.get(added.get(0)))) {
                    return new Notice(kind, actor + " is working on", card.title, card);
                }
                return new Notice(kind, actor + " assigned " + names(card.assignees, added), card.title, card);
            }

            case PROGRESS:
                if (filtered || !card.isRequest()) {
                    return null;
                }
                ItemRequest r = card.request;
                // With no previous card, or a previous plain card, delivery counts from 0.
                int before = previous != null && previous.isRequest() ? previous.request.delivered : 0;
                int delta = r.delivered - before;
                if (delta <= 0) {
                    return null;
                }
                // Completion is announced only on the change that crosses the amount. For example,
                // 60 to 70 of 64 reads "Request complete", while 70 to 80 of 64 is a plain
                // delivery.
                if (r.delivered >= r.amount && before < r.amount) {
                    return new Notice(Kind.DONE, "Request complete", r.amount + "x " + r.itemName, card);
                }
                return new Notice(kind, actor + " delivered " + delta + "x " + r.itemName,
                        r.delivered + "/" + r.amount + (r.purpose.isEmpty() ? "" : " for " + r.purpose), card);

            case DELETED:
                if (filtered) {
                    return null;
                }
                return new Notice(kind, actor + " deleted a card", card.title, card);

            case EDITED:
                if (filtered || !card.isRequest() || previous == null || !previous.isRequest()) {
                    return null;
                }
                ItemRequest now = card.request;
                ItemRequest was = previous.request;
                // Only amount changes matter here. Other edits to a request give no toast.
                if (was.amount == now.amount) {
                    return null;
                }
                // An edit that makes the request fulfilled is announced as complete, except for
                // cards already in DONE.
                if (now.isFulfilled() && !was.isFulfilled() && card.column != CardColumn.DONE) {
                    return new Notice(Kind.DONE, "Request complete", now.amount + "x " + now.itemName, card);
                }
                return amountChanged(actor, card, previous);

            default:
                return null;
        }
    }

    /** Notice for a request whose amount was lowered or raised. */
    static Notice amountChanged(String actor, Card card, Card previous) {
        ItemRequest r = card.request;
        return new Notice(Kind.REQUEST, actor + " changed a request",
                previous.request.amount + " \u2192 " + r.amount + "x " + r.itemName, card);
    }

    /**
     * Notice for a request whose full amount has become available according
     * to the live counts.
     */
    public static Notice forFulfilled(Card card, Viewer viewer) {
        // There is no actor here, so the own-actions filter doesn't apply. Only OFF and MINE are
        // checked.
        if (viewer.mode == Config.ToastMode.OFF || !card.isRequest()) {
            return null;
        }
        if (viewer.mode == Config.ToastMode.MINE && !involves(card, viewer.id)) {
            return null;
        }
        ItemRequest r = card.request;
        return new Notice(Kind.DONE, "Request ready", r.amount + "x " + r.itemName + " available", card);
    }

    private static boolean involves(Card card, UUID id) {
        return card.creatorId.equals(id) || card.assignees.containsKey(id);
    }

    private static String names(Map<UUID, String> assignees, List<UUID> ids) {
        List<String> names = new ArrayList<String>();
        for (UUID id : ids) {
            names.add(assignees.get(id));
        }
        return String.join(", ", names);
    }
}
