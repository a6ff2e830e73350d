/*
 * Turns ClientBoard events into corner notifications: board changes go through ToastRules, are
 * sometimes swapped for a "ready" or amount-changed notice, and are queued by show. Both event
 * handlers share the fulfilled set of open request ids whose amount the live counts meet, so a
 * "ready" notice fires only when a request newly enters that set. countsBaseline stays false from
 * a board replacement until the first live-count message, which only records the set. onRenderTick
 * expires visible toasts, promotes queued ones up to three at a time, and stacks them from the
 * configured corner with a slide-in and slide-out animation.
 */
package com.norlavo.board.client.toast;

import com.norlavo.board.Config;
import com.norlavo.board.client.ClientBoard;
import com.norlavo.board.client.gui.GuiBoard;
import com.norlavo.board.client.gui.GuiHelper;
import com.norlavo.board.model.Board;
import com.norlavo.board.model.Card;
import com.norlavo.board.model.CardChange;
import com.norlavo.board.model.CardColumn;
import com.norlavo.board.model.LiveCounts;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Shows small notifications at a screen corner when the board changes.
 */
public final class ToastManager implements ClientBoard.Listener {
    public static final ToastManager INSTANCE = new ToastManager();

    private static final int WIDTH = 200;
    private static final int TEXT_X = 27;
    private static final int LINE = 10;
    private static final int GAP = 3;
    private static final int MARGIN = 4;
    private static final int MAX_VISIBLE = 3;
    /**
     * Cap on toasts waiting behind the visible ones; show discards the oldest waiting toast once
     * it is reached.
     */
    private static final int MAX_QUEUED = 6;
    private static final long SLIDE_MS = 250;

    /** One queued or visible notification. */
    private static final class Toast {
        final ToastRules.Notice notice;
        final ItemStack icon;
        long shownAt = -1L; // time it became visible, -1 while still queued
        List<String> titleLines; // wrapped on first draw, when the font is known
        List<String> detailLines; // wrapped like the title, so it can't run off the panel

        Toast(ToastRules.Notice notice, ItemStack icon) {
            this.notice = notice;
            this.icon = icon;
        }

        /**
         * At least 30; otherwise 6 above the text, 10 per line and 4 below, e.g. two title and two
         * detail lines give 6 + 40 + 4 = 50.
         */
        int height() {
            return Math.max(30, 6 + (titleLines.size() + detailLines.size()) * LINE + 4);
        }
    }

    private final List<Toast> visible = new ArrayList<Toast>();
    private final Deque<Toast> queue = new ArrayDeque<Toast>();
    /**
     * Ids as of the last event, so each handler can tell a request that just became fulfilled from
     * one that already was.
     */
    private final Set<Integer> fulfilled = new HashSet<Integer>();
    private boolean countsBaseline;

    private ToastManager() {
    }

    // ---- ClientBoard.Listener ----

    @Override
    public void onBoardReplaced(Board board) {
        // A new board starts over, including the live-count baseline.
        visible.clear();
        queue.clear();
        fulfilled.clear();
        countsBaseline = false;
    }

    @Override
    public void onCardChanged(CardChange change, String actorName, Card card, Card previous) {
        // viewer() reads the player object, so nothing is judged before a player exists.
        if (Minecraft.func_71410_x().field_71439_g == null) {
            return;
        }
        ToastRules.Notice notice = ToastRules.forChange(change, actorName, card, previous, viewer());

        boolean fulfilledNow = change != CardChange.DELETED && card.isRequest()
                && card.column != CardColumn.DONE
                && LiveCounts.isFulfilled(card.request, ClientBoard.INSTANCE.getLiveCounts().get(card.id));
        boolean alreadyFulfilled = fulfilled.contains(card.id);
        // Only an edit that makes a request fulfilled for the first time, after the baseline, is
        // turned into a "ready" notice; a request already in the set keeps its ordinary notice.
        if (notice != null && notice.kind != ToastRules.Kind.DONE && change == CardChange.EDITED
                && fulfilledNow && countsBaseline && !alreadyFulfilled) {
            // The edit made the request satisfiable from the live counts:
            // announce it as ready instead.
            ToastRules.Notice ready = ToastRules.forFulfilled(card, viewer());
            if (ready != null) {
                notice = ready;
            }
        }
        // A DONE notice for an edit only comes from ToastRules when a previous request exists, so
        // previous.request is present here. E.g. an already-fulfilled request lowered from 64 to
        // 32 is reported as "64 → 32x" rather than as complete.
        if (notice != null && notice.kind == ToastRules.Kind.DONE && change == CardChange.EDITED
                && alreadyFulfilled
                && card.request.amount <= previous.request.amount) {
            // Already fulfilled and not raised: report the amount change
            // rather than a completion.
            notice = ToastRules.amountChanged(actorName, card, previous);
        }
        if (notice != null) {
            show(notice);
        }
        // Updated after the notice is chosen, so alreadyFulfilled above reflects the state before
        // this change.
        if (fulfilledNow) {
            fulfilled.add(card.id);
        } else {
            fulfilled.remove(card.id);
        }
    }

    @Override
    public void onLiveCountsChanged(LiveCounts counts) {
        Board board = ClientBoard.INSTANCE.getBoard();
        if (board == null || Minecraft.func_71410_x().field_71439_g == null) {
            return;
        }
        // Re-derive the fulfilled set from the counts rather than updating
        // the previous one.
        Set<Integer> now = new HashSet<Integer>();
        for (Card card : board.getCards()) {
            if (!card.isRequest() || card.column == CardColumn.DONE) {
                continue;
            }
            if (!LiveCounts.isFulfilled(card.request, counts.get(card.id))) {
                continue;
            }
            now.add(card.id);
            // Only ids missing from the previous set are announced, and none before the baseline.
            if (countsBaseline && !fulfilled.contains(card.id)) {
                ToastRules.Notice notice = ToastRules.forFulfilled(card, viewer());
                if (notice != null) {
                    show(notice);
                }
            }
        }
        // Replacing the set drops requests that are no longer met, so they can be announced again
        // if the counts later meet them.
        fulfilled.clear();
        fulfilled.addAll(now);
        // The first count message after the board arrives is a baseline: those
        // requests were already satisfied before this session saw them, so
        // toasting them would be noise.
        countsBaseline = true;
    }

    private static ToastRules.Viewer viewer() {
        Minecraft mc = Minecraft.func_71410_x();
        // Built on every call, so changes to the toast config apply to the next event.
        return new ToastRules.Viewer(mc.field_71439_g.func_110124_au(), mc.field_71439_g.func_70005_c_(),
                Config.toastMode, Config.toastOwnActions);
    }

    private void show(ToastRules.Notice notice) {
        // The board itself is the feedback while it is on screen.
        if (Minecraft.func_71410_x().field_71462_r instanceof GuiBoard) {
            return;
        }
        // Request cards show the requested item; otherwise, or when there is no stack, the icon
        // depends on whether the notice is DONE.
        ItemStack icon = notice.card.isRequest() ? notice.card.request.toStack() : null;
        if (icon == null) {
            icon = new ItemStack(notice.kind == ToastRules.Kind.DONE ? Items.field_151166_bC : Items.field_151099_bA);
        }
        if (queue.size() >= MAX_QUEUED) {
            queue.poll(); // drop the oldest so a burst of changes can't pile up
        }
        queue.add(new Toast(notice, icon));
    }

    // ---- drawing ----

    @SubscribeEvent
    public void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        // Skips drawing, and also expiry and promotion, with no world loaded or while
        // field_74319_N is set.
        if (mc.field_71441_e == null || mc.field_71474_y.field_74319_N) {
            return;
        }
        long now = Minecraft.func_71386_F();
        // In milliseconds, e.g. toastSeconds of 5 gives 5000.
        long lifetime = Config.toastSeconds * 1000L;

        Iterator<Toast> it = visible.iterator();
        while (it.hasNext()) {
            // Expiring before promoting lets a waiting toast take a freed slot on the same frame.
            if (now - it.next().shownAt > lifetime) {
                it.remove();
            }
        }
        while (visible.size() < MAX_VISIBLE && !queue.isEmpty()) {
            Toast t = queue.poll();
            // Age counts from promotion, not from when the notice was queued, so waiting time does
            // not shorten a toast.
            t.shownAt = now;
            visible.add(t);
            if (Config.toastSound) {
                mc.func_147118_V().func_147682_a(
                        PositionedSoundRecord.func_147674_a(new ResourceLocation("random.orb"), 1.4F));
            }
        }
        if (visible.isEmpty()) {
            return;
        }

        // Built every frame so a window resize or a GUI scale change applies at once.
        ScaledResolution sr = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
        setupOverlay(sr);
        int offset = 0;
        for (Toast t : visible) {
            if (t.titleLines == null) {
                // Text starts after the icon and keeps 4px from the right edge.
                int textW = WIDTH - TEXT_X - 4;
                t.titleLines = GuiHelper.wrap(mc.field_71466_p, t.notice.title, textW, 2);
                t.detailLines = GuiHelper.wrap(mc.field_71466_p, t.notice.detail, textW, 2);
            }
            drawToast(mc, sr, t, offset, now - t.shownAt, lifetime);
            // Each toast pushes the next one further from the corner by its height plus the
            // 3-pixel gap.
            offset += t.height() + GAP;
        }
    }

    /** Switches to an orthographic projection in scaled GUI coordinates. */
    private static void setupOverlay(ScaledResolution sr) {
        // Sets up an orthographic projection with the origin at the top left in scaled GUI units.
        // Depth is cleared and disabled so the toasts draw over the world, and the -2000 shift
        // sits between the 1000 and 3000 clip planes.
        GL11.glViewport(0, 0, Minecraft.func_71410_x().field_71443_c, Minecraft.func_71410_x().field_71440_d);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(0.0D, sr.func_78327_c(), sr.func_78324_d(), 0.0D, 1000.0D, 3000.0D);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glTranslatef(0.0F, 0.0F, -2000.0F);
        GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static void drawToast(Minecraft mc, ScaledResolution sr, Toast t, int offset, long age, long lifetime) {
        // Slide in, sit, slide out.
        float shown = Math.min(1.0F, Math.min(age, lifetime - age) / (float) SLIDE_MS);
        shown = 1.0F - (1.0F - shown) * (1.0F - shown); // ease out
        // At shown 0 the slide is the full 204 pixels, which moves the toast completely past its
        // screen edge.
        int slide = (int) ((WIDTH + MARGIN) * (1.0F - shown));

        boolean right = Config.toastCorner == Config.ToastCorner.TOP_RIGHT
                || Config.toastCorner == Config.ToastCorner.BOTTOM_RIGHT;
        boolean bottom = Config.toastCorner == Config.ToastCorner.BOTTOM_LEFT
                || Config.toastCorner == Config.ToastCorner.BOTTOM_RIGHT;
        // The hotbar rides on the bottom edge; clear it.
        int x = right ? sr.func_78326_a() - WIDTH - MARGIN + slide : MARGIN - slide;
        int height = t.height();
        // Bottom corners stack upward from 44 pixels above the edge; top corners stack downward
        // from 4.
        int y = bottom ? sr.func_78328_b() - MARGIN - 40 - offset - height : MARGIN + offset;

        // Green for DONE, orange for REQUEST and blue otherwise, used for the top and left strips.
        int accent = t.notice.kind == ToastRules.Kind.DONE ? 0xFF50C050
                : t.notice.kind == ToastRules.Kind.REQUEST ? 0xFFE0A030 : 0xFF4A90D9;

        Gui.func_73734_a(x, y, x + WIDTH, y + height, 0xF2101010);
        Gui.func_73734_a(x, y, x + WIDTH, y + 1, accent);
        Gui.func_73734_a(x, y, x + 2, y + height, accent);

        // Centres the 16-pixel icon, e.g. a 30-pixel toast puts it 7 pixels down.
        GuiHelper.drawItem(mc, t.icon, x + 6, y + (height - 16) / 2);

        // Text starts 6 pixels down, matching the top padding that height() counts.
        int lineY = y + 6;
        for (String line : t.titleLines) {
            mc.field_71466_p.func_78261_a(line, x + TEXT_X, lineY, 0xFFFFFF);
            lineY += LINE;
        }
        // Detail lines in grey under the white title.
        for (String line : t.detailLines) {
            mc.field_71466_p.func_78276_b(line, x + TEXT_X, lineY, 0xA0A0A0);
            lineY += LINE;
        }

    }
}
