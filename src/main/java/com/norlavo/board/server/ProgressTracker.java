package com.norlavo.board.server;

import com.norlavo.board.MicBoard;
import com.norlavo.board.model.Board;
import com.norlavo.board.model.Card;
import com.norlavo.board.model.CardColumn;
import com.norlavo.board.model.ItemRequest;
import com.norlavo.board.model.LiveCounts;
import com.norlavo.board.network.MicNetwork;
import com.norlavo.board.network.PacketLiveCounts;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Computes the live counts for board item requests and sends them to the players
 * viewing the board, only when they changed.
 * <p>
 * Items are counted in the members' inventories and, when the board is linked to
 * a readable ME network, in that network. Requests without an item stack are not
 * counted. Each request lists the members holding the most, at most
 * {@link #MAX_HOLDERS} of them.
 */
final class ProgressTracker {
    private final MeNetworks meNetworks;
    private final TeamProvider teams;
    /**
     * Holds only boards that were open in the last update. The rest are removed at the end of
     * update().
     */
    private final Map<String, LiveCounts> lastSent = new HashMap<>();
    /**
     * Keys are the kind of error plus the exception class name, so each pair is logged once for
     * the tracker's lifetime.
     */
    private final Set<String> loggedErrors = new HashSet<>();
    private static final int MAX_HOLDERS = 10;

    ProgressTracker(MeNetworks meNetworks, TeamProvider teams) {
        this.meNetworks = meNetworks;
        this.teams = teams;
    }

    /**
     * The last sent counts of a board; empty ones before the first send.
     */
    LiveCounts latest(String boardId) {
        LiveCounts c = lastSent.get(boardId);
        return c != null ? c : new LiveCounts();
    }

    /**
     * Forgets the last counts of a board, so the next update sends them again.
     */
    void invalidate(String boardId) {
        lastSent.remove(boardId);
    }

    /**
     * Recomputes every board that is open and sends the counts that differ from
     * the last send.
     * <p>
     * Nothing is sent for a board when one of its members no longer belongs to it,
     * or when an online ME count comes from a link whose author no longer belongs
     * to the board.
     *
     * @param membersByBoard the players having each board open
     * @param stillShows     whether a player still shows a board, checked right
     *                       before sending
     */
    void update(Map<String, List<EntityPlayerMP>> membersByBoard,
                BiPredicate<EntityPlayerMP, String> stillShows) {
        BoardStorage storage = BoardStorage.get();
        for (Map.Entry<String, List<EntityPlayerMP>> e : membersByBoard.entrySet()) {
            String boardId = e.getKey();
            // A failure on one board must not stop the others.
            try {
                Board board = storage.getOrCreate(boardId);
                LiveCounts counts = compute(board, e.getValue());
                // Checked before lastSent changes, so invalid counts are neither sent nor
                // remembered.
                if (!stillValid(board, e.getValue(), counts)) continue;
                // Unchanged counts are not sent again. This relies on LiveCounts.equals.
                if (counts.equals(lastSent.get(boardId))) continue;
                lastSent.put(boardId, counts);
                PacketLiveCounts packet = new PacketLiveCounts(board.instanceId, counts);
                for (EntityPlayerMP p : e.getValue()) {
                    // A player who stopped showing the board is skipped. lastSent is updated
                    // anyway, so that player gets these counts again only after invalidate().
                    if (stillShows.test(p, boardId)) MicNetwork.CHANNEL.sendTo(packet, p);
                }
            } catch (RuntimeException | LinkageError ex) {
                // LinkageError as well, since an incompatible mod fails with an
                // Error rather than an Exception.
                logOnce("board " + boardId, ex);
            }
        }
        // Boards nobody has open are forgotten, so reopening one sends fresh counts.
        lastSent.keySet().retainAll(membersByBoard.keySet());
    }

    /**
     * Whether every member still belongs to this board and, for an online ME
     * count, the link's author does too.
     */
    private boolean stillValid(Board board, List<EntityPlayerMP> members, LiveCounts counts) {
        for (EntityPlayerMP p : members) {
            if (!board.boardId.equals(teams.boardIdFor(p))) {
                return false;
            }
        }
        // && binds tighter than ||. Counts that are not ONLINE pass; ONLINE counts also need the
        // link's author on this board.
        return counts.meStatus != LiveCounts.MeStatus.ONLINE
            || board.meLinkedById != null && board.boardId.equals(teams.boardIdFor(board.meLinkedById));
    }

    private LiveCounts compute(Board board, List<EntityPlayerMP> members) {
        LiveCounts counts = new LiveCounts();
        MeNetworks.View me = null;
        if (board.isMeLinked()) {
            me = findSafely(board.meNetworkKey);
            if (me == null) {
                counts.meStatus = LiveCounts.MeStatus.UNREACHABLE;
            } else if (board.meLinkedById != null && board.boardId.equals(teams.boardIdFor(board.meLinkedById))
                && canReadSafely(me, board)) {
                counts.meStatus = LiveCounts.MeStatus.ONLINE;
            } else {
                // Unknown author, a foreign team or no read access: the network
                // is not counted.
                counts.meStatus = LiveCounts.MeStatus.NO_ACCESS;
                // Without a network, inMe keeps its default value.
                me = null;
            }
        }
        // The members' inventories are indexed once, and only when a card needs
        // them.
        List<Map<String, List<ItemStack>>> inventories = null;
        for (Card card : board.getCards()) {
            // Cards in DONE are not counted.
            if (!card.isRequest() || card.column == CardColumn.DONE) continue;
            ItemStack stack = card.request.toStack();
            // Without an item stack there is nothing to count.
            if (stack == null) continue;
            // A board without a countable request never reads inventories.
            if (inventories == null) {
                inventories = new ArrayList<>(members.size());
                for (EntityPlayerMP p : members) {
                    inventories.add(index(p));
                }
            }
            LiveCounts.Request r = new LiveCounts.Request();
            // inMe is -1 when counting failed.
            if (me != null) r.inMe = countSafely(me, stack);
            List<Map.Entry<String, Integer>> holders = new ArrayList<>();
            for (int i = 0; i < members.size(); i++) {
                int n = count(inventories.get(i), card.request);
                r.inventoryTotal += n;
                if (n > 0) holders.add(new AbstractMap.SimpleEntry<>(members.get(i).func_70005_c_(), n));
            }
            // Sorted by count, highest first. List.sort is stable, so equal counts keep member
            // order. Of 12 holders, the top 10 are kept.
            holders.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
            for (Map.Entry<String, Integer> h : holders.subList(0, Math.min(MAX_HOLDERS, holders.size()))) {
                r.holders.put(h.getKey(), h.getValue());
            }
            counts.requests.put(card.id, r);
        }
        return counts;
    }

    /**
     * Maps item id + damage to its stacks.
     */
    private static Map<String, List<ItemStack>> index(EntityPlayerMP player) {
        Map<String, List<ItemStack>> index = new HashMap<>();
        for (ItemStack s : player.field_71071_by.field_70462_a) {
            // Empty slots and items without a registered name are skipped.
            if (s == null || s.func_77973_b() == null) continue;
            String id = Item.field_150901_e.func_148750_c(s.func_77973_b());
            if (id == null) continue;
            // Item id "x" with damage 3 gives the key "x@3".
            index.computeIfAbsent(key(id, s.func_77960_j()), k -> new ArrayList<>()).add(s);
        }
        return index;
    }

    private static int count(Map<String, List<ItemStack>> inventory, ItemRequest request) {
        List<ItemStack> stacks = inventory.get(key(request.itemId, request.meta));
        if (stacks == null) return 0;
        long n = 0;
        for (ItemStack s : stacks) {
            // Only stacks whose tag matches the request are counted.
            if (ItemRequest.sameTag(request.tag, s.func_77978_p())) {
                n += s.field_77994_a;
            }
        }
        // Summed as a long and capped at Integer.MAX_VALUE.
        return (int) Math.min(Integer.MAX_VALUE, n);
    }

    private static String key(String itemId, int meta) {
        return itemId + "@" + meta;
    }

    /**
     * The network for a key; a failure is logged once and treated as
     * unreachable.
     */
    private MeNetworks.View findSafely(String key) {
        try {
            return meNetworks.find(key);
        } catch (RuntimeException | LinkageError e) {
            logOnce("find", e);
            return null;
        }
    }

    private boolean canReadSafely(MeNetworks.View me, Board board) {
        try {
            return me.canRead(board.meLinkedById, board.meLinkedBy);
        } catch (RuntimeException | LinkageError e) {
            logOnce("permission", e);
            return false;
        }
    }

    /**
     * The network count of one stack, or -1 when counting fails.
     */
    private long countSafely(MeNetworks.View me, ItemStack stack) {
        try {
            return me.count(stack);
        } catch (RuntimeException | LinkageError e) {
            logOnce("count", e);
            return -1;
        }
    }

    /**
     * Logs each kind of error only once.
     */
    private void logOnce(String what, Throwable e) {
        // For example, "count" with a NullPointerException is logged once; later ones of the same
        // kind are silent.
        if (loggedErrors.add(what + e.getClass().getName())) {
            MicBoard.LOG.warn("Reading the ME network failed ({}); further errors of this kind are not logged",
                what, e);
        }
    }
}
