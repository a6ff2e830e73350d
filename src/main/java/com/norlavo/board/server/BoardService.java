package com.norlavo.board.server;

import com.norlavo.board.Config;
import com.norlavo.board.MicBoard;
import com.norlavo.board.model.Board;
import com.norlavo.board.model.Card;
import com.norlavo.board.model.CardChange;
import com.norlavo.board.model.CardColumn;
import com.norlavo.board.model.ItemRequest;
import com.norlavo.board.model.LiveCounts;
import com.norlavo.board.network.MicNetwork;
import com.norlavo.board.network.NbtCodec;
import com.norlavo.board.network.PacketBoardSnapshot;
import com.norlavo.board.network.PacketCardChanged;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

/**
 * All server-side board logic: the action API used by players and by the admin
 * commands, change fan-out to online members, periodic board syncs and
 * live-count updates.
 *
 * <p>Player-facing actions are rate-limited by {@link Config#actionsPerSecond},
 * bounded in backlog per player, and executed as queued server-tick tasks.</p>
 */
public final class BoardService {

    private static volatile BoardService instance;

    private final TeamProvider teams;
    private final MeNetworks meNetworks;
    private final ProgressTracker progress;
    /** playerUUID -> boardId whose snapshot the client currently holds. */
    private final Map<UUID, String> syncedBoard = new HashMap<>();
    /** Board pinned for a player while an action runs inside {@link #onBoard}. */
    private EntityPlayerMP pinnedPlayer;
    private Board pinnedBoard;

    private int snapshotCounter;

    /** Player actions queued from other threads and drained at the start of each server tick. */
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** playerUUID -> boardId whose snapshot was rejected as oversize (notify once per board). */
    private final Map<UUID, String> failedSnapshots = new HashMap<>();
    /** playerUUID -> team name the client currently displays in its GUI title (sync-loop local). */
    private final Map<UUID, String> syncedTeamName = new HashMap<>();
    /** Queued-but-not-yet-executed player tasks, by player. */
    private final Map<UUID, AtomicInteger> pendingActions = new ConcurrentHashMap<>();
    private final RateLimiter rateLimiter;
    private static final int MAX_PENDING_ACTIONS_PER_PLAYER = 20;
    private static final int MAX_TASKS_PER_TICK = 200;

    /** Counts completed server ticks; sync/progress work runs every Nth tick. */
    private int tickCounter;

    private BoardService(TeamProvider teams, MeNetworks meNetworks) {
        this.teams = teams;
        this.meNetworks = meNetworks;
        this.progress = new ProgressTracker(meNetworks, teams);
        // Rate limits are read from Config once per start(); later config changes apply after a
        // restart.
        this.rateLimiter = new RateLimiter(Config.actionsPerSecond, Config.actionBurst);
    }

    public static BoardService get() {
        if (instance == null) {
            throw new IllegalStateException("MIC Board service is not running");
        }
        return instance;
    }

    /**
     * Queue work for the next server tick from a thread that must not touch the world directly.
     * Does nothing while the service is not running.
     */
    static void runOnServerThread(Runnable task) {
        // The volatile field is read once, so a concurrent stop() can't null it between the check
        // and the add; tasks queued on a stopped instance are never run.
        final BoardService current = instance;
        if (current != null) {
            current.tasks.add(task);
        }
    }

    public static void start() {
        // Storage is checked before the new instance is published, so a failure here leaves the
        // service not running.
        BoardStorage.checkOnStart();
        instance = new BoardService(TeamProvider.create(), MeNetworks.create());
        FMLCommonHandler.instance().bus().register(instance);
    }

    public static void stop() {
        if (instance == null) {
            return;
        }
        FMLCommonHandler.instance().bus().unregister(instance);
        instance.teams.dispose();
        // Cleared last, after unregistering, so no tick event reaches a half-stopped instance.
        instance = null;
    }

    /**
     * Queues a player-initiated board change for the next server tick.
     *
     * @return false when the service is not running or the actor has exceeded the rate or pending-backlog limits
     */
    public static boolean submitPlayerAction(EntityPlayerMP player, Runnable action) {
        final BoardService current = instance;
        if (current == null) {
            return false;
        }
        if (!current.tryAction(player)) {
            return false;
        }
        final AtomicInteger pending = current.pendingActions.computeIfAbsent(
                player.func_110124_au(), id -> new AtomicInteger());
        // Increment first, then check, so two concurrent submissions can't both pass at 20; the
        // rejected one gives its slot back, leaving at most 20 queued per player.
        if (pending.incrementAndGet() > MAX_PENDING_ACTIONS_PER_PLAYER) {
            pending.decrementAndGet();
            return false;
        }
        current.tasks.add(() -> {
            // Released before the disconnect check, so a skipped or throwing action still frees
            // its slot.
            pending.decrementAndGet();
            // Do not replay work after a disconnect.
            if (player.field_71135_a != null && !player.field_70128_L) {
                action.run();
            }
        });
        return true;
    }

    /** Chat notice shown when a player's actions are dropped by the rate limiter. */
    private static final String TOO_FAST = "You're changing the board too fast; "
            + "some changes were dropped. Slow down a little.";

    private boolean tryAction(EntityPlayerMP player) {
        final long now = System.nanoTime();
        final UUID id = player.func_110124_au();
        if (rateLimiter.tryAcquire(id, now)) {
            return true;
        }
        // The notice goes through the task queue so chat is sent from the server thread, and
        // shouldNotify keeps repeated rejections from sending it again and again.
        if (rateLimiter.shouldNotify(id, now)) {
            tasks.add(() -> player.func_145747_a(new ChatComponentText(
                    EnumChatFormatting.RED + TOO_FAST)));
        }
        return false;
    }

    /** Throws if direct commands exceed the same limit used by queued GUI/network actions. */
    public void requireActionBudget(EntityPlayerMP player) {
        // Commands draw from the same per-player bucket as queued actions, but they fail with an
        // exception instead of a chat notice.
        if (!rateLimiter.tryAcquire(player.func_110124_au(), System.nanoTime())) {
            throw new BoardActionException("You're using board commands too fast. Wait a moment.");
        }
    }

    /** The board operated on for this player. */
    public Board boardOf(EntityPlayerMP player) {
        // Identity comparison: only the exact player object pinned by onBoard gets the pinned
        // board; anyone else resolves through their team.
        if (player == pinnedPlayer) {
            return pinnedBoard;
        }
        return BoardStorage.get().getOrCreate(teams.boardIdFor(player));
    }

    /**
     * Resolves and pins the operating board for the complete duration of an action, so the
     * target can't change while the action runs.
     */
    public <T> T onBoard(EntityPlayerMP player, String expectedInstance, Supplier<T> action) {
        final Board board = boardOf(player);
        // A null expectedInstance skips the check, and the board is resolved before pinning.
        if (expectedInstance != null && !board.instanceId.equals(expectedInstance)) {
            throw new BoardActionException("Your board changed in the meantime; please try again.");
        }
        // The previous pin is saved and restored in finally, so a nested onBoard call or an
        // exception leaves the outer pin intact.
        final EntityPlayerMP previousPlayer = pinnedPlayer;
        final Board previousBoard = pinnedBoard;
        pinnedPlayer = player;
        pinnedBoard = board;
        try {
            return action.get();
        } finally {
            pinnedPlayer = previousPlayer;
            pinnedBoard = previousBoard;
        }
    }

    public String teamNameOf(EntityPlayerMP player) {
        return teams.displayName(player);
    }

    /** Most recent live item counts for the player's board. */
    public LiveCounts liveCountsOf(EntityPlayerMP player) {
        return progress.latest(boardOf(player).boardId);
    }

    public Card requireCard(EntityPlayerMP player, int number) {
        final Card card = boardOf(player).getCard(number);
        if (card == null) {
            throw new BoardActionException("There is no card #" + number + " on your board.");
        }
        return card;
    }

    public Card createCard(EntityPlayerMP actor, String title) {
        return createCard(actor, title, "");
    }

    public Card createCard(EntityPlayerMP actor, String title, String description) {
        final Board board = boardWithRoom(actor);
        final Card card = board.createCard(cleanTitle(title), actor.func_110124_au(), actor.func_70005_c_(), now());
        card.description = clean(description, Config.maxDescriptionLength);
        publish(board, CardChange.CREATED, actor, card);
        return card;
    }

    /** Creates a "we need N of X" request card from an item stack. */
    public Card createRequest(EntityPlayerMP actor, ItemStack stack, int amount, String purpose) {
        final Item item = stack.func_77973_b();
        final String itemId = item == null ? null : Item.field_150901_e.func_148750_c(item);
        if (itemId == null) {
            throw new BoardActionException("This item can't be requested (it has no registry name).");
        }
        // Checked before boardWithRoom and createCard, so a rejected item never leaves an empty
        // card behind.
        if (stack.func_77942_o() && !NbtCodec.isAcceptableRequestTag(stack.func_77978_p())) {
            throw new BoardActionException("This item carries too much data to be requested.");
        }
        String itemName = clean(displayNameSafely(stack, itemId), Config.maxTitleLength);
        // A name made only of formatting codes or control characters cleans to "", so the registry
        // id is used instead.
        if (itemName.isEmpty()) {
            itemName = itemId;
        }
        final String cleanPurpose = clean(purpose, Config.maxTitleLength);
        final Board board = boardWithRoom(actor);
        final Card card = board.createCard(
                requestTitle(amount, itemName), actor.func_110124_au(), actor.func_70005_c_(), now());
        card.request = new ItemRequest(itemId, stack.func_77960_j(),
                stack.func_77942_o() ? (NBTTagCompound) stack.func_77978_p().func_74737_b() : null,
                itemName, amount, cleanPurpose);
        card.request.maxStackSize = card.request.resolveStackSize();
        publish(board, CardChange.CREATED, actor, card);
        return card;
    }

    /**
     * Display name for a request, guarded: if {@code getDisplayName()} throws or returns nothing,
     * the fallback is used so the request-creation action isn't aborted.
     */
    private static String displayNameSafely(ItemStack stack, String fallback) {
        try {
            final String name = stack.func_82833_r();
            return name == null || name.isEmpty() ? fallback : name;
        } catch (RuntimeException | LinkageError e) {
            return fallback;
        }
    }

    public Card move(EntityPlayerMP actor, int number, CardColumn column) {
        final Card card = requireCard(actor, number);
        if (card.column == column) {
            return card;
        }
        card.column = column;
        return touch(actor, card, CardChange.MOVED);
    }

    public Card rename(EntityPlayerMP actor, int number, String title) {
        final Card card = requireCard(actor, number);
        card.title = cleanTitle(title);
        return touch(actor, card, CardChange.EDITED);
    }

    public Card describe(EntityPlayerMP actor, int number, String description) {
        final Card card = requireCard(actor, number);
        card.description = clean(description, Config.maxDescriptionLength);
        return touch(actor, card, CardChange.EDITED);
    }

    /**
     * Applies present fields atomically; a null field keeps its current value. Visible text and request
     * numerics are validated before mutation so neither one half of a dialog submission nor a rejected
     * amount can change card state.
     */
    public Card edit(EntityPlayerMP actor, int number, String title, String description, Integer amount,
                     Integer delivered) {
        final Card card = requireCard(actor, number);
        final ItemRequest request = card.request;
        // Rejected before any value is computed, so nothing on the card changes.
        if ((amount != null || delivered != null) && request == null) {
            throw new BoardActionException("#" + number + " is not an item request.");
        }
        if (amount != null && amount <= 0) {
            throw new BoardActionException("The amount must be at least 1.");
        }

        String newTitle = title != null ? cleanTitle(title) : card.title;
        final String newDescription = description != null ? clean(description, Config.maxDescriptionLength) : card.description;
        int newAmount = 0;
        int newDelivered = 0;
        boolean amountChanged = false;
        boolean deliveredChanged = false;
        if (request != null) {
            newAmount = amount != null ? amount : request.amount;
            // A delivered value is clamped against the new amount, so one edit that lowers both
            // can't leave delivered above the amount.
            newDelivered = delivered != null ? request.clampDelivered(delivered, newAmount) : request.delivered;
            amountChanged = newAmount != request.amount;
            deliveredChanged = newDelivered != request.delivered;
            // An auto title only follows the amount while it still equals what requestTitle gives
            // for the old amount, e.g. "16x Iron Ingot" becomes "32x Iron Ingot" when the amount
            // goes from 16 to 32. Because requestTitle itself truncates, a shortened auto title
            // still matches.
            if (amountChanged && title == null && card.title.equals(requestTitle(request.amount, request.itemName))) {
                // An auto-generated title follows its amount. A deliberately customized title remains untouched.
                newTitle = requestTitle(newAmount, request.itemName);
            }
        }
        final boolean textChanged = !newTitle.equals(card.title) || !newDescription.equals(card.description);
        // No change means no dirty mark, no new updatedAt and no broadcast.
        if (!amountChanged && !deliveredChanged && !textChanged) {
            // No effective mutation: nothing to persist or broadcast.
            return card;
        }
        card.title = newTitle;
        card.description = newDescription;
        if (request != null) {
            request.amount = newAmount;
            request.delivered = newDelivered;
        }
        // Needed because a text change together with a delivered-only change publishes as
        // PROGRESS, which doesn't retry failed snapshots in publish.
        if (textChanged) {
            retryFailedSnapshots(boardOf(actor));
        }
        // PROGRESS only when delivered changed on its own; any amount change counts as EDITED.
        return touch(actor, card, deliveredChanged && !amountChanged ? CardChange.PROGRESS : CardChange.EDITED);
    }

    public Card setAmount(EntityPlayerMP actor, int number, int amount) {
        return edit(actor, number, null, null, amount, null);
    }

    /** Records an assignment; the assignee must be in the actor's team. */
    public Card assign(EntityPlayerMP actor, int number, EntityPlayerMP assignee) {
        final Card card = requireCard(actor, number);
        if (!teams.boardIdFor(assignee).equals(boardOf(actor).boardId)) {
            throw new BoardActionException(assignee.func_70005_c_() + " is not in your team.");
        }
        // No change when this UUID already maps to the same name. A new name under the same UUID
        // overwrites the stored one.
        if (assignee.func_70005_c_().equals(card.assignees.get(assignee.func_110124_au()))) {
            return card;
        }
        card.assignees.put(assignee.func_110124_au(), assignee.func_70005_c_());
        return touch(actor, card, CardChange.ASSIGNED);
    }

    public Card unassign(EntityPlayerMP actor, int number, String name) {
        final Card card = requireCard(actor, number);
        final Iterator<Map.Entry<UUID, String>> it = card.assignees.entrySet().iterator();
        while (it.hasNext()) {
            // Case-insensitive, and only the first matching entry is removed.
            if (it.next().getValue().equalsIgnoreCase(name)) {
                it.remove();
                return touch(actor, card, CardChange.ASSIGNED);
            }
        }
        throw new BoardActionException(name + " is not assigned to #" + number + ".");
    }

    public Card setDelivered(EntityPlayerMP actor, int number, int delivered) {
        return edit(actor, number, null, null, null, delivered);
    }

    public Card delete(EntityPlayerMP actor, int number) {
        final Board board = boardOf(actor);
        // Looked up before removal, so a missing number throws with the board unchanged; the
        // removed card is what gets broadcast.
        final Card removed = requireCard(actor, number);
        board.removeCard(number);
        publish(board, CardChange.DELETED, actor, removed);
        return removed;
    }

    /**
     * Links the ME network granted to {@code terminal} on the board. The key embedded in
     * the terminal is accepted only if its network is currently loaded and this player
     * may read it.
     */
    public boolean linkMeNetwork(EntityPlayerMP actor, ItemStack terminal) {
        if (!meNetworks.available()) {
            throw new BoardActionException("Applied Energistics 2 is not installed.");
        }
        final String key = meNetworks.keyOfTerminal(terminal);
        if (key == null) {
            throw new BoardActionException(
                    "Hold a wireless terminal that is linked to your ME network (via a security station).");
        }
        final MeNetworks.View network = meNetworks.find(key);
        if (network == null) {
            throw new BoardActionException("That ME network isn't loaded right now. "
                    + "Link it while you are near it (its chunks must be loaded).");
        }
        if (!network.canRead(actor)) {
            throw new BoardActionException("You don't have access to that ME network.");
        }
        final Board board = boardOf(actor);
        board.meNetworkKey = key;
        board.meLinkedBy = actor.func_70005_c_();
        board.meLinkedById = actor.func_110124_au();
        boardSettingsChanged(board);
        return true;
    }

    public void unlinkMeNetwork(EntityPlayerMP actor) {
        final Board board = boardOf(actor);
        if (board.meNetworkKey == null) {
            throw new BoardActionException("Your board has no linked ME network.");
        }
        // meLinkedBy goes back to "" rather than null, while the key and UUID go back to null.
        board.meNetworkKey = null;
        board.meLinkedBy = "";
        board.meLinkedById = null;
        boardSettingsChanged(board);
    }

    /** Self-unassign: removes only the actor's own entry, keyed by UUID. */
    public Card unassign(EntityPlayerMP actor, int number, UUID self) {
        final Card card = requireCard(actor, number);
        // A null from remove means the actor had no entry, and the card is left untouched.
        if (card.assignees.remove(self) == null) {
            throw new BoardActionException("You are not assigned to #" + number + ".");
        }
        return touch(actor, card, CardChange.ASSIGNED);
    }

    /** Marks storage dirty, forces a fresh snapshot for every viewer of the board and resets its counts. */
    private void boardSettingsChanged(Board board) {
        BoardStorage.get().func_76185_a();
        // Every viewer of this board loses its cursor and gets a full snapshot on the next 20-tick
        // sync.
        syncedBoard.values().removeIf(board.boardId::equals);
        progress.invalidate(board.boardId);
    }

    private Board boardWithRoom(EntityPlayerMP actor) {
        final Board board = boardOf(actor);
        // ">=" lets a board reach exactly maxCardsPerBoard cards and no more.
        if (board.size() >= Config.maxCardsPerBoard) {
            throw new BoardActionException("Your board is full (" + Config.maxCardsPerBoard
                    + " cards). Delete some finished cards first.");
        }
        return board;
    }

    private Card touch(EntityPlayerMP actor, Card card, CardChange change) {
        card.updatedAt = now();
        publish(boardOf(actor), change, actor, card);
        return card;
    }

    private void publish(Board board, CardChange change, EntityPlayerMP actor, Card card) {
        BoardStorage.get().func_76185_a();
        // Only these kinds of change clear the cursors of players whose snapshot was rejected;
        // CREATED, MOVED and PROGRESS leave them as they are.
        if (change == CardChange.DELETED || change == CardChange.EDITED || change == CardChange.ASSIGNED) {
            retryFailedSnapshots(board);
        }
        final PacketCardChanged packet = new PacketCardChanged(board.instanceId, change, actor.func_70005_c_(), card);
        for (EntityPlayerMP p : onlinePlayers()) {
            if (deliverable(p, board.boardId)) {
                MicNetwork.CHANNEL.sendTo(packet, p);
            }
        }
    }

    /**
     * Players whose snapshot of this board was rejected get one fresh delivery attempt on the
     * next sync after a board change.
     */
    private void retryFailedSnapshots(Board board) {
        for (Map.Entry<UUID, String> e : failedSnapshots.entrySet()) {
            if (board.boardId.equals(e.getValue())) {
                // Clearing the cursor makes the next sync pass rebuild and resend this player's
                // snapshot.
                syncedBoard.remove(e.getKey());
            }
        }
    }

    /** A player may receive this board only while their live team still maps to it. */
    boolean deliverable(EntityPlayerMP p, String boardId) {
        if (showsBoard(p, boardId)) {
            return true;
        }
        // A stale cursor is removed here so that other loops stop treating this player as a viewer
        // of the board.
        if (boardId.equals(syncedBoard.get(p.func_110124_au()))) {
            // Retire a stale cursor eagerly; showsBoard itself remains a side-effect-free predicate.
            syncedBoard.remove(p.func_110124_au());
        }
        return false;
    }

    // ---- tick driver: snapshot syncs + live request progress --------------

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            // Queued player actions run at a defined tick boundary, on the server thread. Work per tick
            // is bounded; anything left waits for the next tick.
            Runnable task;
            // At most 200 tasks per tick. Tasks added while draining, such as a rate-limit notice,
            // may run on a later tick.
            for (int i = 0; i < MAX_TASKS_PER_TICK && (task = tasks.poll()) != null; i++) {
                runGuarded("a queued board action", task);
            }
            return;
        }
        tickCounter++;
        // Every 20 ticks (20, 40, ...).
        if (tickCounter % 20 == 0) {
            // Players whose team/board changed (or who just logged in) need the map.
            runGuarded("board sync", this::syncSnapshots);
        }
        // Ticks 10, 50, 90, ...: always 10 mod 20, so counting never shares a tick with the
        // snapshot sync.
        if (tickCounter % 40 == 10) {
            runGuarded("request counting",
                    () -> progress.update(onlineMembersByBoard(), this::deliverable));
        }
    }

    private static void runGuarded(String what, Runnable task) {
        try {
            task.run();
        } catch (RuntimeException | LinkageError e) {
            MicBoard.LOG.error("MIC Board: {} failed", what, e);
        }
    }

    /** True if the board is currently the one this player's cursor is on and still their team board. */
    boolean showsBoard(EntityPlayerMP p, String boardId) {
        // Both must hold: the client has been sent this board, and the team still maps to it.
        return boardId.equals(syncedBoard.get(p.func_110124_au()))
                && boardId.equals(teams.boardIdFor(p));
    }

    private void syncSnapshots() {
        // One snapshot build per board and displayed team name is shared by all viewers in this pass.
        final Map<String, List<PacketBoardSnapshot>> built = new HashMap<>();
        for (EntityPlayerMP p : onlinePlayers()) {
            final String boardId = teams.boardIdFor(p);
            final String teamName = teams.displayName(p);
            // Skipped only when neither the board nor the shown team name changed; a rename alone
            // forces a resend.
            if (boardId.equals(syncedBoard.get(p.func_110124_au()))
                    && teamName.equals(syncedTeamName.get(p.func_110124_au()))) {
                continue;
            }
            syncedBoard.put(p.func_110124_au(), boardId);
            syncedTeamName.put(p.func_110124_au(), teamName);
            progress.invalidate(boardId); // fresh snapshot brings fresh counts
            // The newline separates board id and team name in the shared build key.
            final String key = boardId + '\n' + teamName;
            if (!built.containsKey(key)) {
                List<PacketBoardSnapshot> parts = null;
                try {
                    // Each build takes a new counter value, and every viewer of the same key gets
                    // the same parts.
                    parts = PacketBoardSnapshot.of(++snapshotCounter, teamName,
                            BoardStorage.get().getOrCreate(boardId));
                } catch (IllegalArgumentException e) {
                    MicBoard.LOG.warn("Board {} can't be sent: {}", boardId, e.getMessage());
                }
                // A null entry caches a failed build, so other viewers in this pass don't rebuild
                // it.
                built.put(key, parts);
            }
            final List<PacketBoardSnapshot> parts = built.get(key);
            // The team is read again after the build, because building may take a while and the
            // team may have changed.
            if (!boardId.equals(teams.boardIdFor(p))) {
                // The team changed while the snapshot was built; the next sync retries.
                syncedBoard.remove(p.func_110124_au());
                continue;
            }
            if (parts == null) {
                // Too big to send: a clear notice beats a chunk the client drops.
                MicNetwork.CHANNEL.sendTo(PacketBoardSnapshot.unavailable(++snapshotCounter, teamName), p);
                // put returns the previous board. The chat notice is only sent when it differs,
                // once per board, while the unavailable packet is sent on every failed pass.
                if (!boardId.equals(failedSnapshots.put(p.func_110124_au(), boardId))) {
                    p.func_145747_a(new ChatComponentText(EnumChatFormatting.RED
                            + "Your team's board is too large to display. "
                            + "Delete some cards with /board delete."));
                }
            } else {
                failedSnapshots.remove(p.func_110124_au());
                for (PacketBoardSnapshot part : parts) {
                    MicNetwork.CHANNEL.sendTo(part, p);
                }
            }
        }
    }

    private Map<String, List<EntityPlayerMP>> onlineMembersByBoard() {
        final Map<String, List<EntityPlayerMP>> result = new HashMap<>();
        for (EntityPlayerMP p : onlinePlayers()) {
            final String boardId = syncedBoard.get(p.func_110124_au());
            // deliverable may drop stale cursors from syncedBoard here; the loop walks the player
            // list, not that map.
            if (boardId != null && deliverable(p, boardId)) {
                result.computeIfAbsent(boardId, k -> new ArrayList<>()).add(p);
            }
        }
        return result;
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        syncedBoard.remove(event.player.func_110124_au());
        failedSnapshots.remove(event.player.func_110124_au());
        syncedTeamName.remove(event.player.func_110124_au());
        // Tasks still queued keep their own reference to the old counter and decrement that. The
        // next action creates a fresh counter.
        pendingActions.remove(event.player.func_110124_au());
        rateLimiter.forget(event.player.func_110124_au());
    }

    private static List<EntityPlayerMP> onlinePlayers() {
        return MinecraftServer.func_71276_C().func_71203_ab().field_72404_b;
    }

    // ---- helpers ------------------------------------------------------------

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String cleanTitle(String raw) {
        final String t = clean(raw, Config.maxTitleLength);
        if (t.isEmpty()) {
            throw new BoardActionException("The title can't be empty.");
        }
        return t;
    }

    private static String requestTitle(int amount, String itemName) {
        return cleanTitle(amount + "x " + itemName);
    }

    /**
     * Strips Minecraft formatting codes (§ plus the following char) and control
     * characters, trims, and clamps to {@code maxLength}. Applied to all free text.
     */
    static String clean(String raw, int maxLength) {
        if (raw == null) {
            return "";
        }
        final StringBuilder sb = new StringBuilder(raw.length());
        for (int i = 0; i < raw.length(); i++) {
            final char c = raw.charAt(i);
            // "§cRed" cleans to "Red". A trailing "§" pushes i past the end, so it is dropped as
            // well.
            if (c == '\u00A7') {
                i++; // skip the formatting code character too
                continue;
            }
            if (Character.isISOControl(c)) {
                continue;
            }
            sb.append(c);
        }
        final String t = sb.toString().trim();
        // Trimmed before truncation, so the limit counts visible text without leading or trailing
        // spaces.
        return t.length() > maxLength ? t.substring(0, maxLength) : t;
    }

}
