package com.norlavo.board.client;

import com.norlavo.board.MicBoard;
import com.norlavo.board.model.Board;
import com.norlavo.board.model.Card;
import com.norlavo.board.model.CardChange;
import com.norlavo.board.model.LiveCounts;
import com.norlavo.board.network.MicNetwork;
import com.norlavo.board.network.PacketBoardSnapshot;
import com.norlavo.board.network.PacketCardAction;
import com.norlavo.board.network.PacketCardChanged;
import com.norlavo.board.network.PacketLiveCounts;
import com.norlavo.board.network.SnapshotAssembler;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTSizeTracker;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Client-side mirror of the player's team board. Holds at most one board at a
 * time, along with the name of the team it belongs to.
 */
public final class ClientBoard {

    public static final ClientBoard INSTANCE = new ClientBoard();

    /** Notified on the client thread whenever the mirrored board changes. */
    public interface Listener {
        void onBoardReplaced(Board board);

        /**
         * A card changed on the mirrored board. Fired after it is applied, so
         * {@code card} is the new state; for a deletion that is the card itself.
         * {@code previous} is the card as this client knew it just before this
         * change (null if it had not seen the card before), which is what lets a
         * listener tell "checked it off" apart from "unchecked it" or "edited it".
         */
        void onCardChanged(CardChange change, String actorName, Card card, Card previous);

        /** Live counts of the mirrored board changed. Optional. */
        default void onLiveCountsChanged(LiveCounts counts) {}
    }

    private ClientBoard() {}

    private Board board;
    private String teamName = "";
    /**
     * Never null. It is reset to empty whenever the board is replaced or cleared, so counts from
     * an old board never show with a new one.
     */
    private LiveCounts liveCounts = new LiveCounts();

    /** Snapshots can span several packets; collects the fragments of one board. */
    private final SnapshotAssembler snapshots = new SnapshotAssembler();

    /** True after the server sent an empty snapshot: no board is available. */
    private boolean unavailable;

    /** Upper bound for the decoded board NBT. */
    private static final long MAX_BOARD_NBT_BYTES = 64L * 1024 * 1024;

    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified without
     * breaking the iteration.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /** Null until a snapshot arrives, or when no board is available. */
    public Board getBoard() { return board; }

    /** True when the server reported that no board is available. */
    public boolean isUnavailable() { return unavailable; }

    public String getTeamName() { return teamName; }

    public LiveCounts getLiveCounts() { return liveCounts; }

    /** Sends an action addressed to the board currently mirrored here. */
    public void send(PacketCardAction action) {
        // With no board held, the action carries an empty instance id.
        send(action, board != null ? board.instanceId : "");
    }

    /**
     * Sends an action addressed to a specific board—the one the player had open
     * when he acted, which may no longer be the one mirrored here.
     */
    public void send(PacketCardAction action, String boardInstance) {
        MicNetwork.CHANNEL.sendToServer(action.on(boardInstance));
    }

    public void addListener(Listener l) { listeners.add(l); }
    public void removeListener(Listener l) { listeners.remove(l); }

    public void applySnapshotPart(PacketBoardSnapshot msg) {
        // Returns null until every fragment is in. An empty array means the server has no board
        // for this player.
        byte[] complete = snapshots.accept(msg);
        if (complete == null) {
            return; // a fragment of larger snapshot, still waiting for the others
        }

        // Keeps the team name but drops the board and counts. Listeners receive null.
        if (complete.length == 0) {
            board = null;
            unavailable = true;
            teamName = msg.teamName;
            liveCounts = new LiveCounts();
            for (Listener l : listeners) {
                l.onBoardReplaced(null);
            }
            return;
        }

        NBTTagCompound nbt;
        try {
            // The size tracker caps the decoded NBT at 64 MiB, so an oversized or malformed
            // payload fails here instead of growing without bound.
            nbt = CompressedStreamTools.func_152457_a(complete, new NBTSizeTracker(MAX_BOARD_NBT_BYTES));
        } catch (IOException | RuntimeException e) {
            MicBoard.LOG.error("Could not read the board sent by the server", e);
            // On failure, the previous board, team name and counts stay as they were.
            return;
        }

        board = Board.readFromNBT(nbt);
        unavailable = false;
        teamName = msg.teamName;
        // Counts belonged to the previous board. They stay empty until the server sends counts for
        // this one.
        liveCounts = new LiveCounts();
        MicBoard.LOG.debug("Received board '{}' with {} cards", board.boardId, board.size());
        for (Listener l : listeners) {
            l.onBoardReplaced(board);
        }
    }

    private boolean isCurrent(String boardInstance) {
        // Compared on instanceId. With no board held, nothing is current, so every change and
        // count is dropped.
        return board != null && board.instanceId.equals(boardInstance);
    }

    /** Live counts only apply to the board held here; stale ones are dropped. */
    public void applyLiveCounts(PacketLiveCounts msg) {
        if (!isCurrent(msg.boardInstance)) {
            return;
        }
        liveCounts = msg.counts();
        for (Listener l : listeners) {
            l.onLiveCountsChanged(liveCounts);
        }
    }

    public void applyChange(PacketCardChanged msg) {
        // Drop the change if it refers to a board we no longer hold.
        if (!isCurrent(msg.boardInstance)) {
            return;
        }

        Card card = Card.readFromNBT(msg.card());
        // Read before the change is applied. It is null when this client had not seen the card.
        Card previous = board.getCard(card.id);

        if (msg.change == CardChange.DELETED) {
            // For a deletion, listeners still receive the packet's card even though it is no
            // longer on the board.
            board.removeCard(card.id);
        } else {
            board.putCard(card);
        }
        MicBoard.LOG.debug("Card #{} {} by {}", card.id, msg.change, msg.actorName);
        for (Listener l : listeners) {
            l.onCardChanged(msg.change, msg.actorName, card, previous);
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Drop the board once the client has no server connection, regardless of how it ended.
        if (event.phase == TickEvent.Phase.END
                && (board != null || unavailable || snapshots.isPending())
                && Minecraft.func_71410_x().func_147114_u() == null) {
            clear();
        }
    }

    @SubscribeEvent
    public void onDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        // Disconnect can fire off the main thread.
        Minecraft.func_71410_x().func_152344_a(this::clear);
    }

    private void clear() {
        // Pending fragments are dropped, so a half-received snapshot cannot mix with fragments
        // from the next connection.
        snapshots.reset();
        board = null;
        // Unlike an empty snapshot, this leaves unavailable false and the team name empty: no
        // server, rather than no board.
        unavailable = false;
        teamName = "";
        liveCounts = new LiveCounts();
        for (Listener l : listeners) {
            l.onBoardReplaced(null);
        }
    }
}
