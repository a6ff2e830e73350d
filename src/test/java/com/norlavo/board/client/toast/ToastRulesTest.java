/*
 * Calls ToastRules.forChange and forFulfilled directly with hand-built cards, checking whether a
 * notice comes back and what its "KIND: title | detail" text says. The viewer is always Alice with
 * id ME, and the four viewers differ only in mode and in whether own actions show. Bob is the
 * actor unless a call names someone else.
 */
package com.norlavo.board.client.toast;

import static com.norlavo.board.model.CardChange.*;
import static org.junit.Assert.*;

import com.norlavo.board.Config.ToastMode;
import com.norlavo.board.model.Card;
import com.norlavo.board.model.CardChange;
import com.norlavo.board.model.CardColumn;
import com.norlavo.board.model.ItemRequest;

import java.util.UUID;

import org.junit.Test;

/** Which board changes pop up for whom, and with what text. */
public class ToastRulesTest {
    /**
     * These are shared constants, so card() can tell them apart with ==.
     */
    private static final UUID ME = new UUID(0, 1), BOB = new UUID(0, 2), CAROL = new UUID(0, 3);
    /**
     * OWN is All mode with own actions shown, while ALL and MINE hide them.
     */
    private static final ToastRules.Viewer ALL = viewer(ToastMode.ALL, false), MINE = viewer(ToastMode.MINE, false),
            OFF = viewer(ToastMode.OFF, true), OWN = viewer(ToastMode.ALL, true);

    private static ToastRules.Viewer viewer(ToastMode mode, boolean ownActions) {
        return new ToastRules.Viewer(ME, "Alice", mode, ownActions);
    }

    private static Card card(UUID creator, UUID... assignees) {
        Card c = new Card(1, "Dig", creator, "x", 0);
        // Names follow the id: ME is Alice, BOB is Bob, and any other id is Carol.
        for (UUID id : assignees) c.assignees.put(id, id == ME ? "Alice" : id == BOB ? "Bob" : "Carol");
        return c;
    }

    /**
     * Builds a request card created by Bob, with "Ore" as the item name and "rails" as the
     * purpose, and sets its delivered count directly.
     */
    private static Card req(int amount, int delivered) {
        Card c = card(BOB);
        c.request = new ItemRequest("minecraft:iron_ingot", 0, null, "Ore", amount, "rails");
        c.request.delivered = delivered;
        return c;
    }

    /**
     * A null notice stays null, so assertNull still works through the helpers.
     */
    private static String text(ToastRules.Notice n) {
        return n == null ? null : n.kind + ": " + n.title + " | " + n.detail;
    }

    private static String on(CardChange change, String actor, Card now, Card before, ToastRules.Viewer v) {
        return text(ToastRules.forChange(change, actor, now, before, v));
    }

    private static String bob(CardChange change, Card now, Card before, ToastRules.Viewer v) {
        return on(change, "Bob", now, before, v);
    }

    @Test
    public void modesAndOwnActions() {
        assertEquals("TASK: Bob added a card | Dig", bob(CREATED, card(BOB), null, ALL));
        assertNull(bob(CREATED, card(BOB), null, OFF));
        // Mine mode hides Bob creating or deleting his own card, but shows a deletion when Alice
        // created the card.
        assertNull(bob(CREATED, card(BOB), null, MINE));
        assertNull(bob(DELETED, card(BOB), null, MINE));
        assertEquals("TASK: Bob deleted a card | Dig", bob(DELETED, card(ME), null, MINE));
        // Taken off a card: the card before the change still involves the viewer.
        Card moved = card(BOB);
        moved.column = CardColumn.IN_PROGRESS;
        // Alice was assigned on the before card, so Mine still shows the move even though the new
        // card has no assignees. The detail ends with the target column.
        assertEquals("TASK: Bob moved a card | Dig \u2192 In Progress", bob(MOVED, moved, card(BOB, ME), MINE));
        moved.column = CardColumn.DONE;
        // A move into Done becomes a DONE notice worded "finished", without the column.
        assertEquals("DONE: Bob finished | Dig", bob(MOVED, moved, null, ALL));
        // Own actions match by name, ignoring case, and show only when ownActions is on.
        assertNull(on(MOVED, "aLiCe", moved, null, ALL));
        // With own actions on, the actor's name is used as passed, here in lower case.
        assertEquals("DONE: alice finished | Dig", on(MOVED, "alice", moved, null, OWN));
        // A new request reads as a need for its amount and item, with the purpose as the detail.
        assertEquals("REQUEST: Bob needs 64x Ore | for rails", bob(CREATED, req(64, 0), null, ALL));
    }

    @Test
    public void assignments() {
        // Only assignees missing from the before card count. ME is new here, so Mine shows
        // "assigned you".
        assertEquals("TASK: Bob assigned you | Dig", bob(ASSIGNED, card(BOB, ME), card(BOB), MINE));
        // Bob assigning only himself reads "is working on".
        assertEquals("TASK: Bob is working on | Dig", bob(ASSIGNED, card(BOB, BOB), null, ALL));
        // ME was already assigned, so only Carol is named.
        assertEquals("TASK: Bob assigned Carol | Dig", bob(ASSIGNED, card(BOB, ME, CAROL), card(BOB, ME), ALL));
        // With no before card every assignee is new and named, Bob included, because Carol is
        // there too.
        assertEquals("TASK: Bob assigned Bob, Carol | Dig", bob(ASSIGNED, card(BOB, BOB, CAROL), null, ALL));
        assertNull(bob(ASSIGNED, card(BOB), card(BOB, CAROL), ALL)); // removal only
        // Carol's new assignment doesn't involve Alice, so Mine shows nothing.
        assertNull(bob(ASSIGNED, card(BOB, CAROL), card(BOB), MINE));
        // Alice assigns herself, and with own actions on she sees "Alice is working on".
        assertEquals("TASK: Alice is working on | Dig", on(ASSIGNED, "Alice", card(BOB, ME), null, OWN));
    }

    @Test
    public void progressCompletesOnlyWhenCrossingTheAmount() {
        // The delivered figure is the difference, 30 − 10 = 20. A missing before card counts as 0,
        // which gives 30 in the next line.
        assertEquals("REQUEST: Bob delivered 20x Ore | 30/64 for rails",
                bob(PROGRESS, req(64, 30), req(64, 10), ALL));
        assertEquals("REQUEST: Bob delivered 30x Ore | 30/64 for rails", bob(PROGRESS, req(64, 30), null, ALL));
        // Going from 60 to 70 crosses 64, so the notice is a completion.
        assertEquals("DONE: Request complete | 64x Ore", bob(PROGRESS, req(64, 70), req(64, 60), ALL));
        // 70 was already past 64, so going to 80 stays a delivery and shows 80/64.
        assertEquals("REQUEST: Bob delivered 10x Ore | 80/64 for rails",
                bob(PROGRESS, req(64, 80), req(64, 70), ALL));
        // A drop in delivered, a card without a request, and Mine mode on Bob's card all give no
        // notice.
        assertNull(bob(PROGRESS, req(64, 10), req(64, 30), ALL));
        assertNull(bob(PROGRESS, card(BOB), null, ALL));
        assertNull(bob(PROGRESS, req(64, 30), req(64, 10), MINE));
    }

    @Test
    public void editedAmountAndFulfilled() {
        // A changed amount is shown as old → new.
        assertEquals("REQUEST: Bob changed a request | 64 \u2192 128x Ore",
                bob(EDITED, req(128, 40), req(64, 40), ALL));
        // Lowering the amount to 32 with 40 delivered completes the request.
        assertEquals("DONE: Request complete | 32x Ore", bob(EDITED, req(32, 40), req(64, 40), ALL));
        Card done = req(32, 40);
        done.column = CardColumn.DONE;
        // On a card already in Done, the same change is reported only as an edit.
        assertEquals("REQUEST: Bob changed a request | 64 \u2192 32x Ore", bob(EDITED, done, req(64, 40), ALL));
        // An edit that keeps the amount gives nothing, even though delivered changed.
        assertNull(bob(EDITED, req(64, 40), req(64, 10), ALL));
        assertNull(bob(EDITED, req(32, 40), req(64, 40), MINE));

        // OWN is in All mode, so any fulfilled request shows.
        assertEquals("DONE: Request ready | 64x Ore available", text(ToastRules.forFulfilled(req(64, 0), OWN)));
        Card mine = req(64, 0);
        mine.assignees.put(ME, "Alice");
        // Mine mode shows a fulfilled request only when Alice is assigned. OFF shows none, and a
        // card without a request gives null.
        assertNotNull(ToastRules.forFulfilled(mine, MINE));
        assertNull(ToastRules.forFulfilled(req(64, 0), MINE));
        assertNull(ToastRules.forFulfilled(mine, OFF));
        assertNull(ToastRules.forFulfilled(card(ME), ALL));
    }
}
