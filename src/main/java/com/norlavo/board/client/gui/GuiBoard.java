/*
 * Draws and drives a screen that shows the shared board as side-by-side columns of cards. It has
 * header buttons for new cards, new requests and filters, and a pop-up mode toggle at the bottom.
 * layout() turns the board from ClientBoard into per-column CardBox lists with content-relative y
 * offsets, and drawing, hit testing and scrolling all read those lists together with the static
 * per-column scroll offsets. Setup registers the screen as a ClientBoard listener, and each board
 * or card change reruns layout, which also rebinds or drops the held card. A press records the
 * card and grab point, and movement past four units turns it into a drag. Release then either
 * sends a move packet for a new column or opens the card editor.
 */
package com.norlavo.board.client.gui;

import com.norlavo.board.Config;
import com.norlavo.board.client.ClientBoard;
import com.norlavo.board.client.KeyHandler;
import com.norlavo.board.model.Board;
import com.norlavo.board.model.Card;
import com.norlavo.board.model.CardChange;
import com.norlavo.board.model.CardColumn;
import com.norlavo.board.model.ItemRequest;
import com.norlavo.board.model.LiveCounts;
import com.norlavo.board.network.PacketCardAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.EnumChatFormatting;

import org.lwjgl.input.Mouse;

/**
 * The board: a header bar, then columns side by side, scrolling independently,
 * each holding its cards. Request cards show the requested item, its progress
 * and a progress bar.
 */
public class GuiBoard extends GuiScreen implements ClientBoard.Listener {

    /**
     * Spacing in GUI units; HEADER is the top of the column panels, and cards start 14 below it in
     * cardsTop so each column title row fits above them.
     */
    private static final int MARGIN = 8;
    private static final int HEADER = 30;
    private static final int COLUMN_GAP = 6;
    private static final int COLUMN_HEADER = 14;
    private static final int CARD_GAP = 4;
    private static final int PAD = 4;
    private static final int ICON = 18;
    private static final int SCROLL_STEP = 24;
    private static final int FOOTER = 16;

    /**
     * Fill colours carry alpha in the top byte, so column backgrounds are translucent while cards
     * are nearly opaque and stripes fully opaque.
     */
    private static final int COLOR_COLUMN = 0x90000000;
    private static final int COLOR_COLUMN_DROP = 0x90304860;
    private static final int COLOR_CARD = 0xF0242424;
    private static final int COLOR_CARD_HOVER = 0xF0383838;
    private static final int COLOR_TASK = 0xFF4A90D9;
    private static final int COLOR_REQUEST = 0xFFE0A030;
    private static final int COLOR_FULFILLED = 0xFF50C050;

    /**
     * Filter buttons get BTN_FILTER plus the Filter ordinal as their id, and ids from 10 up to
     * below BTN_TOASTS are treated as filters, so new button ids must stay outside that range.
     */
    private static final int BTN_NEW_CARD = 0;
    private static final int BTN_NEW_REQUEST = 1;
    private static final int BTN_FILTER = 10;
    private static final int BTN_TOASTS = 20;

    enum Filter {
        ALL("All"), MINE("Mine"), REQUESTS("Requests");
        final String label;
        Filter(String label) { this.label = label; }
    }

    /**
     * These are static, so the chosen filter and each column's scroll offset outlive this screen
     * and apply again when a new board screen opens; scroll is indexed by CardColumn ordinal.
     */
    private static Filter filter = Filter.ALL;
    private static final int[] scroll = new int[CardColumn.values().length];

    /** A card placed at an offset within its column, plus the lines it wraps to. */
    private static final class CardBox {
        final Card card;
        /**
         * x is an absolute screen position, while y is an offset within the column's content
         * before scrolling; cardsTop() and the scroll are applied only when drawing or hit
         * testing.
         */
        final int x, y, w, h;
        final List<String> titleLines;
        CardBox(Card card, int x, int y, int w, int h, List<String> titleLines) {
            this.card = card; this.x = x; this.y = y; this.w = w; this.h = h; this.titleLines = titleLines;
        }
    }

    /**
     * Rebuilt for every column on each layout() call, holding only cards that pass the current
     * filter, in the order board.getCards returns them.
     */
    private final List<CardBox>[] boxes = new List[CardColumn.values().length];
    /**
     * Total content height per column: the running y after the last card including its trailing
     * gap; clampScroll and drawScrollbar compare it with the visible area.
     */
    private final int[] contentHeight = new int[CardColumn.values().length];

    private int columnWidth;
    /**
     * Room left for the header title, from the left margin up to the leftmost header button minus
     * a gap.
     */
    private int titleWidth;

    // Drag state: the pressed card, where the press started and where on the card it was grabbed.
    private CardBox pressed;
    /**
     * grabX and grabY are the cursor's offset from the card's top-left corner in scrolled screen
     * coordinates, so the card drawn under the cursor while dragging keeps the point where it was
     * grabbed.
     */
    private int pressX, pressY, grabX, grabY;
    /**
     * Becomes true only once the cursor has moved far enough after a press; until then a release
     * counts as a click.
     */
    private boolean dragging;

    @Override
    public void func_73866_w_() {
        // Clearing first means running this method again rebuilds every button rather than adding
        // duplicates.
        field_146292_n.clear();
        // Header buttons are placed right to left: x starts at the right margin and each
        // addHeaderButton returns the new left edge, minus a gap, and filters are added in reverse
        // ordinal order so they read All, Mine, Requests from left to right.
        int x = field_146294_l - MARGIN;
        x = addHeaderButton(BTN_NEW_REQUEST, "+ Request", x) - 4;
        x = addHeaderButton(BTN_NEW_CARD, "+ Card", x) - 10;
        for (int i = Filter.values().length - 1; i >= 0; i--) {
            x = addHeaderButton(BTN_FILTER + i, Filter.values()[i].label, x) - 2;
        }
        // With the leftmost filter button at 200, titleWidth is 200 - 8 - 6 = 186; on a narrow
        // screen it can go negative, which rendering guards with Math.max.
        titleWidth = x - MARGIN - COLUMN_GAP;

        String toastLabel = toastButtonLabel();
        // The width is measured from a fixed text, not the current label, so cycling the mode in
        // func_146284_a changes the label without resizing the button.
        int toastW = field_146289_q.func_78256_a("Pop-ups: Mine") + 12;
        field_146292_n.add(new GuiButton(BTN_TOASTS, field_146294_l - MARGIN - toastW, field_146295_m - MARGIN - 14,
                toastW, 14, toastLabel));
        updateFilterButtons();

        // Removing before adding keeps repeated setup calls from registering this screen twice, so
        // each change triggers layout once.
        ClientBoard.INSTANCE.removeListener(this);
        ClientBoard.INSTANCE.addListener(this);
        // Builds the card boxes right away so rendering has a list for every column from the first
        // frame.
        layout();
    }

    /**
     * Adds a 20-high button whose right edge sits at right and whose width is the label's text
     * width plus 12, and returns its left edge for the next button.
     */
    private int addHeaderButton(int id, String label, int right) {
        int w = field_146289_q.func_78256_a(label) + 12;
        field_146292_n.add(new GuiButton(id, right - w, 5, w, 20, label));
        return right - w;
    }

    @Override
    public void func_146281_b() {
        // Unregisters so board changes stop rebuilding this screen's layout after it is left.
        ClientBoard.INSTANCE.removeListener(this);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    // --- ClientBoard.Listener ---

    @Override
    public void onBoardReplaced(Board board) {
        // The card we had picked up may be gone; never carry a stale reference.
        pressed = null;
        dragging = false;
        // Rebuilds every column from the new board; if the board is null, every column ends up
        // empty.
        layout();
    }

    @Override
    public void onCardChanged(CardChange change, String actorName, Card card, Card previous) {
        // Only a change to the held card cancels the press or drag; for changes to other cards,
        // layout() rebinds pressed to the rebuilt box with the same id.
        if (pressed != null && pressed.card.id == card.id) {
            pressed = null;
            dragging = false;
        }
        layout();
    }

    @Override
    public void onLiveCountsChanged(LiveCounts counts) {
        // The next render draws from the new counts; no cached lines to invalidate.
    }

    // --- Layout ---

    private int columnX(int column) {
        // Columns are columnWidth wide with COLUMN_GAP between them: with columnWidth 91, column 2
        // starts at 8 + 2 * 97 = 202.
        return MARGIN + column * (columnWidth + COLUMN_GAP);
    }

    private int cardsTop() {
        // Cards begin 14 below HEADER, under the column title row, and cardsBottom leaves MARGIN
        // and FOOTER free for the hint line and pop-up button.
        return HEADER + 14;
    }

    private int cardsBottom() {
        return field_146295_m - MARGIN - FOOTER;
    }

    private static String toastButtonLabel() {
        return "Pop-ups: " + Config.toastMode.label;
    }

    private void layout() {
        int columns = CardColumn.values().length;
        // Splits the width left after both margins and all gaps evenly, and integer division drops
        // the remainder: field_146294_l of 400 with four columns gives (400 - 16 - 18) / 4 = 91.
        columnWidth = (field_146294_l - MARGIN * 2 - COLUMN_GAP * (columns - 1)) / columns;
        Board board = ClientBoard.INSTANCE.getBoard();

        for (CardColumn column : CardColumn.values()) {
            int c = column.ordinal();
            List<CardBox> list = new ArrayList<>();
            // y is the running content offset, starting half a gap down so the first card has the
            // same spacing above it as the cards have between them.
            int y = CARD_GAP / 2;
            // With no board yet, every column gets an empty list and a content height of 2.
            if (board != null) {
                for (Card card : board.getCards(column)) {
                    if (!matchesFilter(card)) {
                        continue;
                    }
                    // Cards are inset by half a gap on each side, so each box is CARD_GAP narrower
                    // than its column.
                    CardBox box = layoutCard(card, columnX(c) + CARD_GAP / 2, y, columnWidth - CARD_GAP);
                    list.add(box);
                    y += box.h + CARD_GAP;
                }
            }
            boxes[c] = list;
            contentHeight[c] = y;
            // Clamping after each rebuild keeps a stored offset valid when filtering or removed
            // cards shrink the column.
            clampScroll(c);
        }

        // Every box was recreated, so pressed is looked up again by card id; if the card is gone
        // or filtered out it becomes null and any drag ends, which rendering needs because it
        // reads pressed while dragging.
        if (pressed != null) {
            pressed = findBox(pressed.card.id);
        }
        if (pressed == null) {
            dragging = false;
        }
    }

    private CardBox findBox(int cardId) {
        for (List<CardBox> column : boxes) {
            if (column == null) {
                continue;
            }
            for (CardBox box : column) {
                if (box.card.id == cardId) {
                    return box;
                }
            }
        }
        return null;
    }

    private CardBox layoutCard(Card card, int x, int y, int w) {
        // Request cards reserve ICON plus 2 on the left for the item icon, which narrows the
        // wrapped title.
        int textW = w - PAD * 2 - (card.isRequest() ? ICON + 2 : 0);
        List<String> title = GuiHelper.wrap(field_146289_q, card.title, textW, 3);
        // For a request with a two-line title and assignees: 4 + 20 = 24, max(24, 22) + 14 = 38,
        // plus 10 for the assignee line and 3 bottom padding gives 51.
        int h = PAD + title.size() * 10;
        if (card.isRequest()) {
            // Progress line plus progress bar below the icon.
            h = Math.max(h, PAD + ICON) + 14;
        }
        if (!card.assignees.isEmpty()) {
            h += 10;
        }
        h += 3;
        return new CardBox(card, x, y, w, h, title);
    }

    private boolean matchesFilter(Card card) {
        switch (filter) {
            case MINE:
                // Mine keeps cards the player is assigned to or created, comparing the UUID taken
                // from field_146297_k.field_71439_g with the assignee keys and creatorId.
                UUID me = field_146297_k.field_71439_g.func_110124_au();
                return card.assignees.containsKey(me) || card.creatorId.equals(me);
            case REQUESTS:
                return card.isRequest();
            default:
                return true;
        }
    }

    private void clampScroll(int c) {
        int visible = cardsBottom() - cardsTop();
        // Limits the offset to the range 0 through content minus visible height; when the content
        // is shorter, the upper bound is negative and Math.max pins it to 0, so 150 of content in
        // a 200 area gives 0.
        scroll[c] = Math.max(0, Math.min(scroll[c], contentHeight[c] - visible));
    }

    private void updateFilterButtons() {
        for (Object o : field_146292_n) {
            GuiButton b = (GuiButton) o;
            // Only ids 10 through 19 are filters; field_146124_l is set false on the button
            // matching the current filter and true on the others.
            if (b.field_146127_k >= BTN_FILTER && b.field_146127_k < BTN_TOASTS) {
                b.field_146124_l = b.field_146127_k - BTN_FILTER != filter.ordinal();
            }
        }
    }

    // --- Rendering ---

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Each frame draws the background and title, then either a status message when no board is
        // loaded, or the columns, hint line and buttons followed by the dragged card or the
        // tooltip, so the later parts lie on top.
        func_146276_q_();
        Board board = ClientBoard.INSTANCE.getBoard();

        String title = EnumChatFormatting.BOLD + "MIC Board" + EnumChatFormatting.RESET
                + EnumChatFormatting.GRAY + "  " + ClientBoard.INSTANCE.getTeamName() + meStatusText();
        // The title is cut to titleWidth so it never runs under the header buttons, and Math.max
        // stops a negative width on narrow screens.
        func_73731_b(field_146289_q, field_146289_q.func_78269_a(title, Math.max(0, titleWidth)),
                MARGIN, 11, 0xFFFFFF);

        // The create buttons are switched on or off every frame, since the board can arrive or
        // vanish while the screen is open.
        boolean canCreate = board != null;
        for (Object o : field_146292_n) {
            GuiButton b = (GuiButton) o;
            if (b.field_146127_k == BTN_NEW_CARD || b.field_146127_k == BTN_NEW_REQUEST) {
                b.field_146124_l = canCreate;
            }
        }

        // Without a board only the message and the buttons are drawn, and isUnavailable chooses
        // between the too-large text and the loading text.
        if (board == null) {
            String message = ClientBoard.INSTANCE.isUnavailable()
                    ? "This board is too large to display. Delete some cards with /board delete."
                    : "Loading board...";
            func_73732_a(field_146289_q, message, field_146294_l / 2, field_146295_m / 2, 0xAAAAAA);
            super.func_73863_a(mouseX, mouseY, partialTicks);
            return;
        }

        // Drop highlighting and hover exclude each other: while dragging no card counts as
        // hovered, so no tooltip appears.
        CardColumn dropTarget = dragging ? columnAt(mouseX) : null;
        CardBox hovered = dragging ? null : cardAt(mouseX, mouseY);

        for (CardColumn column : CardColumn.values()) {
            int c = column.ordinal();
            int x = columnX(c);
            // dropTarget is null unless dragging, and dragging implies pressed is set, so pressed
            // is only read when it exists; a column is highlighted only if it differs from the
            // card's current column.
            boolean drop = column == dropTarget && column != pressed.card.column;
            func_73734_a(x, HEADER, x + columnWidth, cardsBottom(), drop ? COLOR_COLUMN_DROP : COLOR_COLUMN);
            // The count shows the cards left after filtering, not the column's full size.
            func_73731_b(field_146289_q, column.displayName + EnumChatFormatting.GRAY + " (" + boxes[c].size() + ")",
                    x + PAD, HEADER + 3, 0xFFDD66);

            GuiHelper.beginClip(field_146297_k, x, cardsTop(), columnWidth, cardsBottom() - cardsTop());
            for (CardBox box : boxes[c]) {
                // The held card is left out of its column while dragging and drawn at the cursor
                // after the buttons instead.
                if (dragging && box == pressed) {
                    continue;
                }
                // Converts the content offset to a screen position and skips cards lying wholly
                // above or below the card area.
                int y = cardsTop() + box.y - scroll[c];
                if (y > cardsBottom() || y + box.h < cardsTop()) {
                    continue;
                }
                drawCard(box, box.x, y, box == hovered);
            }
            GuiHelper.endClip();
            drawScrollbar(c);
        }

        // The hint is truncated to the width minus both margins and a further 100 units on the
        // right.
        func_73731_b(field_146289_q, field_146289_q.func_78269_a(
                        "Drag to move, click to open. K over an item requests it.", field_146294_l - MARGIN * 2 - 100),
                MARGIN, field_146295_m - MARGIN - 11, 0x808080);

        super.func_73863_a(mouseX, mouseY, partialTicks);

        if (dragging) {
            // Drawn after super so the floating card covers the buttons, with its top-left corner
            // kept grabX and grabY away from the cursor.
            drawCard(pressed, mouseX - grabX, mouseY - grabY, true);
        } else if (hovered != null) {
            drawTooltip(hovered.card, mouseX, mouseY);
        }
    }

    private String meStatusText() {
        Board board = ClientBoard.INSTANCE.getBoard();
        // The suffix stays empty unless a board exists and reports being linked; otherwise the
        // live status picks the colour and text, and any status other than the three listed shows
        // dark gray.
        if (board == null || !board.isMeLinked()) {
            return "";
        }
        switch (ClientBoard.INSTANCE.getLiveCounts().meStatus) {
            case ONLINE: return EnumChatFormatting.GREEN + "  ME";
            case UNREACHABLE: return EnumChatFormatting.RED + "  ME offline";
            case NO_ACCESS: return EnumChatFormatting.RED + "  ME no access";
            default: return EnumChatFormatting.DARK_GRAY + "  ME";
        }
    }

    private void drawCard(CardBox box, int x, int y, boolean hover) {
        Card card = box.card;
        // Cards in DONE get a grey title.
        boolean done = card.column == CardColumn.DONE;
        func_73734_a(x, y, x + box.w, y + box.h, hover ? COLOR_CARD_HOVER : COLOR_CARD);
        // Status stripe.
        LiveCounts.Request counts = card.isRequest() ? ClientBoard.INSTANCE.getLiveCounts().get(card.id) : null;
        // Counts are only fetched for requests; the 2-wide stripe at the left edge is blue for
        // tasks, orange for open requests and green for fulfilled ones.
        boolean fulfilled = card.isRequest() && LiveCounts.isFulfilled(card.request, counts);
        int accent = !card.isRequest() ? COLOR_TASK : (fulfilled ? COLOR_FULFILLED : COLOR_REQUEST);
        func_73734_a(x, y, x + 2, y + box.h, accent);

        int textX = x + PAD;
        int lineY = y + PAD;
        if (card.isRequest()) {
            GuiHelper.drawItem(field_146297_k, GuiHelper.stackOf(card.request), x + PAD, y + PAD);
            textX += ICON + 2;
        }
        int titleColor = done ? 0x909090 : 0xFFFFFF;
        for (String line : box.titleLines) {
            field_146289_q.func_78261_a(line, textX, lineY, titleColor);
            lineY += 10;
        }

        if (card.isRequest()) {
            ItemRequest r = card.request;
            // The progress line starts below whichever ends lower, the title lines or the icon,
            // plus one unit.
            lineY = Math.max(lineY, y + PAD + ICON) + 1;
            int have = LiveCounts.progress(r, counts);
            String progress = have + "/" + r.amount;
            int progressW = field_146289_q.func_78256_a(progress);
            if (!r.purpose.isEmpty()) {
                // The purpose is cut short to leave room for the right-aligned progress text and a
                // PAD gap before it.
                field_146289_q.func_78276_b(field_146289_q.func_78269_a("for " + r.purpose,
                                box.w - PAD * 2 - progressW - PAD),
                        x + PAD, lineY, 0x909090);
            }
            field_146289_q.func_78276_b(progress, x + box.w - PAD - progressW, lineY,
                    fulfilled ? 0x60D060 : 0xE0B050);
            lineY += 10;

            // Progress bar.
            int barX = x + PAD;
            int barW = box.w - PAD * 2;
            func_73734_a(barX, lineY, barX + barW, lineY + 2, 0xFF101010);
            // The product is taken as a long so barW times have cannot overflow int, and
            // Math.max(1, ...) avoids dividing by zero for an amount of 0; barW 80, have 30 and
            // amount 64 give 2400 / 64 = 37.
            int filled = (int) ((long) barW * have / Math.max(1, r.amount));
            func_73734_a(barX, lineY, barX + filled, lineY + 2, fulfilled ? COLOR_FULFILLED : COLOR_REQUEST);
            lineY += 4;
        }

        if (!card.assignees.isEmpty()) {
            // Assignee names are joined in the map's iteration order and truncated to the card's
            // inner width.
            String who = "> " + String.join(", ", card.assignees.values());
            field_146289_q.func_78276_b(field_146289_q.func_78269_a(who, box.w - PAD * 2),
                    x + PAD, lineY, 0x55CCDD);
        }
    }

    private void drawScrollbar(int c) {
        int visible = cardsBottom() - cardsTop();
        // No scrollbar is drawn when the content fits, which also keeps the later division by
        // content minus visible from dividing by zero.
        if (contentHeight[c] <= visible) {
            return;
        }
        int x = columnX(c) + columnWidth - 2;
        // The thumb height follows the visible fraction with a minimum of 10, and scroll 0 to max
        // maps onto the track: visible 200, content 400 and scroll 100 give a 100-high thumb 50
        // below cardsTop.
        int barH = Math.max(10, visible * visible / contentHeight[c]);
        int barY = cardsTop() + (visible - barH) * scroll[c] / (contentHeight[c] - visible);
        func_73734_a(x, barY, x + 2, barY + barH, 0x80FFFFFF);
    }

    private void drawTooltip(Card card, int mouseX, int mouseY) {
        List<String> lines = new ArrayList<>();
        // Lines go in order: id and title; for requests, the progress, purpose, delivered count,
        // the ME count when inMe is not negative, per-holder counts and any positive remainder;
        // then the wrapped description and the creator line.
        lines.add(EnumChatFormatting.GRAY + "#" + card.id + " " + EnumChatFormatting.WHITE + card.title);
        if (card.isRequest()) {
            ItemRequest r = card.request;
            LiveCounts.Request counts = ClientBoard.INSTANCE.getLiveCounts().get(card.id);
            lines.add(EnumChatFormatting.GOLD + r.itemName + EnumChatFormatting.GRAY + ": "
                    + LiveCounts.progress(r, counts) + " / " + r.amount);
            if (!r.purpose.isEmpty()) {
                lines.add(EnumChatFormatting.GRAY + "for " + r.purpose);
            }
            lines.add(EnumChatFormatting.GRAY + "  delivered: " + EnumChatFormatting.WHITE + r.delivered);
            if (counts != null && counts.inMe >= 0) {
                lines.add(EnumChatFormatting.GRAY + "  in ME network: " + EnumChatFormatting.WHITE + counts.inMe);
            }
            if (counts != null) {
                for (Map.Entry<String, Integer> h : counts.holders.entrySet()) {
                    lines.add(EnumChatFormatting.GRAY + "  " + h.getKey() + " has "
                            + EnumChatFormatting.WHITE + h.getValue());
                }
                long others = counts.othersHold();
                if (others > 0) {
                    lines.add(EnumChatFormatting.GRAY + "  others have " + EnumChatFormatting.WHITE + others);
                }
            }
        }
        if (!card.description.isEmpty()) {
            // The description wraps at 200 units to at most 6 lines.
            lines.addAll(GuiHelper.wrap(field_146289_q, card.description, 200, 6));
        }
        lines.add(EnumChatFormatting.DARK_GRAY + "by " + card.creatorName + " - click to open, drag to move");
        drawHoveringText(lines, mouseX, mouseY, field_146289_q);
    }

    // --- Input ---

    private CardColumn columnAt(int mouseX) {
        for (CardColumn column : CardColumn.values()) {
            int x = columnX(column.ordinal());
            // Margins and the gaps between columns match no column, so drops and wheel scrolls
            // there are ignored.
            if (mouseX >= x && mouseX < x + columnWidth) {
                return column;
            }
        }
        return null;
    }

    private int screenY(CardBox box) {
        // Applies the scroll of the card's own column, matching how the card is placed when drawn.
        return cardsTop() + box.y - scroll[box.card.column.ordinal()];
    }

    private CardBox cardAt(int mouseX, int mouseY) {
        // Presses in the header, column titles or footer never select a card, even where a
        // scrolled card extends under them.
        if (mouseY < cardsTop() || mouseY >= cardsBottom()) {
            return null;
        }
        CardColumn column = columnAt(mouseX);
        if (column == null || boxes[column.ordinal()] == null) {
            return null;
        }
        for (CardBox box : boxes[column.ordinal()]) {
            int y = screenY(box);
            if (mouseX >= box.x && mouseX < box.x + box.w && mouseY >= y && mouseY < y + box.h) {
                return box;
            }
        }
        return null;
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        boolean hasBoard = ClientBoard.INSTANCE.getBoard() != null;
        if (button.field_146127_k == BTN_NEW_CARD) {
            if (hasBoard) {
                field_146297_k.func_147108_a(new GuiCardEdit(this, 0));
            }
        } else if (button.field_146127_k == BTN_NEW_REQUEST) {
            if (hasBoard) {
                field_146297_k.func_147108_a(new GuiNewRequest(this, field_146297_k.field_71439_g.func_70694_bm()));
            }
        } else if (button.field_146127_k == BTN_TOASTS) {
            // Cycles the stored mode and relabels the button in place.
            Config.setToastMode(Config.toastMode.next());
            button.field_146126_j = toastButtonLabel();
        } else if (button.field_146127_k >= BTN_FILTER) {
            filter = Filter.values()[button.field_146127_k - BTN_FILTER];
            updateFilterButtons();
            // Changing the filter rebuilds the boxes, and layout clamps the static scroll offsets
            // to the new content heights.
            layout();
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) {
        super.func_73864_a(mouseX, mouseY, button);
        // Only button 0 starts a press; dragging is reset so a new press never begins as a drag,
        // and grabY uses the scrolled position where the card is drawn.
        if (button == 0) {
            pressed = cardAt(mouseX, mouseY);
            pressX = mouseX;
            pressY = mouseY;
            if (pressed != null) {
                grabX = mouseX - pressed.x;
                grabY = mouseY - screenY(pressed);
            }
            dragging = false;
        }
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int button, long timeSinceClick) {
        super.func_146273_a(mouseX, mouseY, button, timeSinceClick);
        // A drag starts once the Manhattan distance from the press exceeds 4: moving 3 right and 2
        // down gives 5 and starts it, while 2 and 2 does not.
        if (pressed != null && !dragging && Math.abs(mouseX - pressX) + Math.abs(mouseY - pressY) > 4) {
            dragging = true;
        }
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int which) {
        super.func_146286_b(mouseX, mouseY, which);
        // Releases of other buttons, or of a press that hit no card, are ignored.
        if (which != 0 || pressed == null) {
            return;
        }
        Card card = pressed.card;
        if (dragging) {
            CardColumn target = columnAt(mouseX);
            // A drop outside every column, or back on the card's own column, sends nothing; the
            // local card is not moved here.
            if (target != null && target != card.column) {
                // Ask the server to move the card.
                ClientBoard.INSTANCE.send(PacketCardAction.move(card.id, target));
            }
        } else {
            // A press that never became a drag opens the editor for that card.
            field_146297_k.func_147108_a(new GuiCardEdit(this, card.id));
        }
        // The press is cleared after every left release, so the next frame draws no floating card.
        pressed = null;
        dragging = false;
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        // Any nonzero wheel delta scrolls the column under the cursor by one SCROLL_STEP of 24,
        // whatever the delta's size.
        int wheel = Mouse.getEventDWheel();
        if (wheel == 0) {
            return;
        }
        // The LWJGL event x is scaled by field_146294_l over field_146297_k.field_71443_c before
        // the column lookup.
        int mouseX = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        CardColumn column = columnAt(mouseX);
        if (column == null) {
            return;
        }
        int c = column.ordinal();
        // Wheel up reveals what is above: decrease the scroll offset.
        scroll[c] -= Integer.signum(wheel) * SCROLL_STEP;
        clampScroll(c);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // The open-board key closes the board again.
        if (keyCode != 0 && keyCode == KeyHandler.OPEN_BOARD.func_151463_i()) {
            field_146297_k.func_147108_a(null);
            return;
        }
        super.func_73869_a(typedChar, keyCode);
    }
}
