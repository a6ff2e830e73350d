/*
 * Keeps one board's cards in insertion order keyed by id, hands out ids from a counter that never
 * moves down, and records an optional ME link with the player who made it. readFromNBT rebuilds a
 * board through putCard, and writeToNBT saves every card with the same secrets flag, which also
 * decides whether the ME key is written.
 */
package com.norlavo.board.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/** All cards on one board, plus optional ME link info. */
public final class Board {

    public final String boardId;
    /** Random id of this board instance; kept across saves. */
    public final String instanceId;
    /**
     * Next id that createCard hands out; it stays above every stored id, so a fresh card never
     * replaces an existing one.
     */
    private int nextCardId = 1;
    private final Map<Integer, Card> cards = new LinkedHashMap<Integer, Card>();

    // ME link (null key ⇒ not linked)
    public String meNetworkKey;
    public String meLinkedBy = "";
    /** Player id behind {@link #meLinkedBy}. */
    public UUID meLinkedById;

    public Board(String boardId) {
        // A new board gets a random instance id; the private constructor lets loading reuse the
        // saved one instead.
        this(boardId, UUID.randomUUID().toString());
    }

    private Board(String boardId, String instanceId) {
        this.boardId = boardId;
        this.instanceId = instanceId;
    }

    // ---- cards ----

    public Card createCard(String title, UUID creatorId, String creatorName, long now) {
        // With the counter at 5 the card gets id 5 and the counter becomes 6; removing cards never
        // lowers it.
        Card card = new Card(nextCardId++, title, creatorId, creatorName, now);
        cards.put(card.id, card);
        return card;
    }

    public Card getCard(int id) {
        return cards.get(id);
    }

    public Card removeCard(int id) {
        return cards.remove(id);
    }

    /** Inserts a card with a fixed id and moves the id counter past it. */
    public void putCard(Card card) {
        cards.put(card.id, card);
        // Putting id 9 while the counter is 4 raises the counter to 10; a lower id leaves it
        // alone.
        if (card.id >= nextCardId) nextCardId = card.id + 1;
    }

    public Collection<Card> getCards() {
        return Collections.unmodifiableCollection(cards.values());
    }

    public List<Card> getCards(CardColumn column) {
        List<Card> result = new ArrayList<Card>();
        for (Card c : cards.values()) {
            if (c.column == column) {
                result.add(c);
            }
        }
        return result;
    }

    public int size() {
        return cards.size();
    }

    public boolean isMeLinked() {
        return meNetworkKey != null;
    }

    /** Nothing on it, no card ever created on it, no ME link. */
    public boolean isUnused() {
        // A counter above 1 means a card was once created, even if every card has since been
        // removed.
        return cards.isEmpty() && nextCardId == 1 && meNetworkKey == null;
    }

    // ---- NBT ----

    public NBTTagCompound writeToNBT() {
        return writeToNBT(true);
    }

    public NBTTagCompound writeToNBT(boolean includeSecrets) {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74778_a("id", boardId);
        nbt.func_74778_a("instance", instanceId);
        nbt.func_74768_a("nextCardId", nextCardId);
        NBTTagList list = new NBTTagList();
        for (Card c : cards.values()) {
            list.func_74742_a(c.writeToNBT(includeSecrets));
        }
        nbt.func_74782_a("cards", list);
        if (meNetworkKey != null) {
            // With includeSecrets false the meKey tag is still written, but empty.
            nbt.func_74778_a("meKey", includeSecrets ? meNetworkKey : "");
            nbt.func_74778_a("meLinkedBy", meLinkedBy);
            if (meLinkedById != null) {
                Card.writeUuid(nbt, "meLinkedById", meLinkedById);
            }
        }
        return nbt;
    }

    public static Board readFromNBT(NBTTagCompound nbt) {
        String instance = nbt.func_74779_i("instance");
        Board b = instance.isEmpty()
                ? new Board(nbt.func_74779_i("id"))
                : new Board(nbt.func_74779_i("id"), instance);
        NBTTagList list = nbt.func_150295_c("cards", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            b.putCard(Card.readFromNBT(list.func_150305_b(i)));
        }
        // Takes the larger of the rebuilt counter and the saved one, so ids of deleted cards are
        // not handed out again.
        b.nextCardId = Math.max(b.nextCardId, nbt.func_74762_e("nextCardId"));
        // The link is restored only when both the key and the linker's uuid were saved; otherwise
        // the board loads unlinked.
        if (nbt.func_74764_b("meKey") && nbt.func_74764_b("meLinkedByIdMost")) {
            b.meNetworkKey = nbt.func_74779_i("meKey");
            b.meLinkedBy = nbt.func_74779_i("meLinkedBy");
            b.meLinkedById = Card.readUuid(nbt, "meLinkedById");
        }
        return b;
    }
}
