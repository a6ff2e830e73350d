/*
 * Creates or edits one board card and keeps the dialog in step with the live board while it is
 * open. The constructor snapshots the card's text, and func_73866_w_ rebuilds the text fields and
 * buttons from that snapshot each time it runs. Every action is sent as a PacketCardAction through
 * ClientBoard, tagged with the board instance captured at construction. While open, the screen is
 * a ClientBoard listener: a replaced board or a card change refreshes the buttons and refills only
 * the fields the player has left alone, judged against the opened* baselines. A save sends just
 * the fields that differ from those baselines.
 */
package com.norlavo.board.client.gui;

import com.norlavo.board.Config;
import com.norlavo.board.client.ClientBoard;
import com.norlavo.board.model.Board;
import com.norlavo.board.model.Card;
import com.norlavo.board.model.CardChange;
import com.norlavo.board.model.CardColumn;
import com.norlavo.board.model.ItemRequest;
import com.norlavo.board.model.LiveCounts;
import com.norlavo.board.network.PacketCardAction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.util.EnumChatFormatting;

import org.lwjgl.input.Keyboard;

/**
 * Edit (or create) a card.
 *
 * <p>The dialog follows the board live. While {@code cardId == 0} the card hasn't been
 * created yet and only title and description are shown.</p>
 */
public class GuiCardEdit extends GuiScreen implements ClientBoard.Listener
{
    /**
     * Panel width in GUI pixels; the text fields are 16 narrower (304), leaving an 8-pixel margin
     * on each side.
     */
    private static final int PANEL_W = 320;
    // request-only lines
    private static final int ROW_AMOUNT = 90;
    /**
     * The stack buttons sit 2 pixels above this row, at ROW_DELIVERED - 2, so that their 20-pixel
     * height lines up with the 16-pixel field.
     */
    private static final int ROW_DELIVERED = 112;
    /**
     * The live availability line, drawn only for request cards, just below the delivered row.
     */
    private static final int ROW_AVAILABLE = 130;
    // button ids; the column buttons start at BTN_COLUMN
    private static final int BTN_SAVE = 0;
    private static final int BTN_CANCEL = 1;
    private static final int BTN_DELETE = 2;
    private static final int BTN_ASSIGN = 3;
    private static final int BTN_STACK_MINUS = 4;
    private static final int BTN_STACK_PLUS = 5;
    private static final int BTN_ALL_DELIVERED = 6;
    /**
     * The column button for a CardColumn gets id BTN_COLUMN + ordinal, which is why every id at or
     * above 10 is treated as a column.
     */
    private static final int BTN_COLUMN = 10;
    private final GuiScreen parent;
    /**
     * Zero means a card not yet created; any other value is looked up on the current board on
     * every use rather than cached.
     */
    private final int cardId;

    private GuiTextField titleField;
    private GuiTextField descField;
    private GuiTextField amountField;
    private GuiTextField deliveredField;
    private GuiButton deleteButton;
    /**
     * Set by the first Delete press. A second Delete press deletes, and any other button clears
     * the flag first.
     */
    private boolean confirmDelete;
    /**
     * Shown in place of the creator line until the next ordinary key press clears it.
     */
    private String error = "";

    /** What the fields last held; the fields are refilled from these whenever the screen is re-initialised. */
    private String titleText;
    private String descText;
    private String amountText;
    private String deliveredText;

    /** The field values as the board last taught them: what gets synced over on an update. */
    private String openedTitle;
    private String openedDesc;
    private String openedAmount;
    private String openedDelivered;

    /**
     * Fixed at construction. If the card later stops being a request, the fields remain but their
     * rows are no longer drawn.
     */
    private final boolean request;
    /**
     * Every packet carries this id. It is empty when no board was loaded at construction, and save
     * refuses to proceed in that case.
     */
    private final String boardInstance;

    /**
     * Reads the card once to seed the field texts. A missing card or a new one gives empty strings
     * and no request rows.
     */
    public GuiCardEdit(GuiScreen parent, int cardId)
    {
        this.parent = parent;
        this.cardId = cardId;
        Card card = card();
        this.titleText = card != null ? card.title : "";
        this.descText = card != null ? card.description : "";
        this.request = card != null && card.isRequest();
        this.amountText = request ? Integer.toString(card.request.amount) : "";
        this.deliveredText = request ? Integer.toString(card.request.delivered) : "";
        Board board = ClientBoard.INSTANCE.getBoard();
        this.boardInstance = board != null ? board.instanceId : "";
    }

    private boolean isNew() { return cardId == 0; }

    /**
     * Looks the card up fresh on ClientBoard's current board, so it returns null after a deletion
     * or when no board is loaded.
     */
    private Card card()
    {
        Board board = ClientBoard.INSTANCE.getBoard();
        return board == null || isNew() ? null : board.getCard(cardId);
    }

    /**
     * Half of what field_146294_l leaves after the panel width.
     */
    private int left() { return (this.field_146294_l - PANEL_W) / 2; }
    /**
     * Clamped at 0 so that the panel's top stays on screen when it is taller than field_146295_m.
     */
    private int top() { return Math.max(0, (this.field_146295_m - panelH()) / 2); }

    /** A non-request card has no amount row, so the columns move up and the panel with them. */
    private int columnsY() { return request ? 144 : ROW_AMOUNT; }

    /**
     * 92 pixels below the columns row holds the assign row, the meta line and the bottom buttons.
     * Example: a request panel is 144 + 92 = 236 high, a plain one 90 + 92 = 182.
     */
    private int panelH() { return columnsY() + 92; }

    @Override
    @SuppressWarnings("unchecked")
    public void func_73866_w_()
    {
        Keyboard.enableRepeatEvents(true);
        // The button list is cleared first because this method can run more than once on the same
        // screen.
        this.field_146292_n.clear();

        int x = left() + 8;
        int y = top();
        int fieldW = PANEL_W - 16;

        titleField = new GuiTextField(field_146289_q, x, y + 30, fieldW, 16);
        titleField.func_146203_f(256);
        titleField.func_146180_a(titleText);
        titleField.func_146195_b(true);
        descField = new GuiTextField(field_146289_q, x, y + 62, fieldW, 16);
        descField.func_146203_f(Config.MAX_DESCRIPTION_LENGTH);
        descField.func_146180_a(descText);
        // The baselines are captured only on the first run, so a later rebuild compares against
        // what the board held when the card was opened, not against half-typed text.
        if (openedTitle == null)
        {
            openedTitle = titleField.func_146179_b();
            openedDesc = descField.func_146179_b();
        }

        // The amount and delivered fields and the three stack buttons exist only when the card was
        // a request at construction.
        if (request)
        {
            amountField = new GuiTextField(field_146289_q, x + 56, y + ROW_AMOUNT, 50, 16);
            amountField.func_146203_f(12);
            amountField.func_146180_a(amountText);
            deliveredField = new GuiTextField(field_146289_q, x + 56, y + ROW_DELIVERED, 50, 16);
            deliveredField.func_146203_f(10);
            deliveredField.func_146180_a(deliveredText);
            if (openedDelivered == null)
            {
                openedAmount = amountField.func_146179_b();
                openedDelivered = deliveredField.func_146179_b();
            }
            int rowBtnY = y + ROW_DELIVERED - 2;
            this.field_146292_n.add(new GuiButton(BTN_STACK_MINUS, x + 112, rowBtnY, 54, 20, "-1 stack"));
            this.field_146292_n.add(new GuiButton(BTN_STACK_PLUS, x + 170, rowBtnY, 54, 20, "+1 stack"));
            this.field_146292_n.add(new GuiButton(BTN_ALL_DELIVERED, x + 228, rowBtnY, 76, 20, "All delivered"));
        }
        else amountField = deliveredField = null;

        // The bottom buttons sit 28 pixels above the panel's lower edge.
        int bottom = y + panelH() - 28;
        if (isNew())
        {
            this.field_146292_n.add(new GuiButton(BTN_SAVE, x, bottom, 80, 20, "Create"));
            this.field_146292_n.add(new GuiButton(BTN_CANCEL, x + 84, bottom, 80, 20, "Cancel"));
        }
        else
        {
            // The row is split into four equal slots: (304 - 12) / 4 = 73 wide, so each button
            // starts 77 pixels after the previous one, leaving a 4-pixel gap.
            int colW = (fieldW - 12) / 4;
            for (CardColumn col : CardColumn.values())
            {
                int i = col.ordinal();
                this.field_146292_n.add(new GuiButton(BTN_COLUMN + i, x + i * (colW + 4), y + columnsY(), colW, 20, col.displayName));
            }
            // Created with an empty label; refreshButtons fills it in straight away.
            this.field_146292_n.add(new GuiButton(BTN_ASSIGN, x, y + columnsY() + 26, 90, 20, ""));

            this.field_146292_n.add(new GuiButton(BTN_SAVE, x, bottom, 80, 20, "Save"));
            this.field_146292_n.add(new GuiButton(BTN_CANCEL, x + 84, bottom, 80, 20, "Close"));
            deleteButton = new GuiButton(BTN_DELETE, x + fieldW - 90, bottom, 90, 20, "Delete");
            this.field_146292_n.add(deleteButton);
            // Each rebuild drops a pending delete confirmation, so the Delete button starts out
            // plainly labelled again.
            confirmDelete = false;
            refreshButtons();
        }

        // Removing before adding keeps repeated runs of this method from registering the same
        // screen twice.
        ClientBoard.INSTANCE.removeListener(this);
        ClientBoard.INSTANCE.addListener(this);
    }

    /**
     * Does nothing once the card is gone, so the buttons keep their last state.
     */
    private void refreshButtons()
    {
        Card card = card();
        if (card == null) return;
        for (Object o : this.field_146292_n)
        {
            GuiButton b = (GuiButton) o;
            // Only the column the card is already in gets disabled, because moving it there would
            // change nothing.
            if (b.field_146127_k >= BTN_COLUMN) b.field_146124_l = b.field_146127_k - BTN_COLUMN != card.column.ordinal();
            if (b.field_146127_k == BTN_ASSIGN) b.field_146126_j = isAssignedToMe(card) ? "Unassign me" : "Assign me";
        }
    }

    /**
     * Compares the local player's func_110124_au() against the keys of the card's assignees map.
     */
    private boolean isAssignedToMe(Card card)
    {
        return card.assignees.containsKey(field_146297_k.field_71439_g.func_110124_au());
    }

    /**
     * Unregisters the listener so that board events stop reaching a closed screen.
     */
    @Override
    public void func_146281_b()
    {
        Keyboard.enableRepeatEvents(false);
        ClientBoard.INSTANCE.removeListener(this);
    }

    @Override
    public boolean func_73868_f() { return false; }

    @Override
    public void onBoardReplaced(Board board)
    {
        // Closes when there is no board, when a different board instance has taken over, or when
        // an existing card has vanished. A new card survives a board replacement from the same
        // instance.
        if (board == null || !board.instanceId.equals(boardInstance) || !isNew() && card() == null)
        {
            close();
            return;
        }
        Card card = card();
        // For a new card card() is null, so nothing is refreshed.
        if (card != null) {
            refreshButtons();
            refreshUntouchedFields(card);
        }
    }

    @Override
    public void onCardChanged(CardChange change, String actor,
                              Card card, Card before)
    {
        // A new card ignores every change, as do other cards' changes.
        if (isNew() || card.id != cardId) return;
        if (change == CardChange.DELETED)
        {
            close();
            return;
        }
        refreshButtons();
        refreshUntouchedFields(card);
    }

    /**
     * Follow the card field by field, but only while a field is untouched.
     *
     * <p>A field the player typed anything into is his and is never overwritten.</p>
     */
    private void refreshUntouchedFields(Card card)
    {
        // Guards against events that arrive before the fields have been built.
        if (titleField == null) return;
        openedTitle = followIfUntouched(titleField, openedTitle, card.title);
        openedDesc = followIfUntouched(descField, openedDesc, card.description);
        titleText = titleField.func_146179_b();
        descText = descField.func_146179_b();
        // The request fields follow only while both the dialog and the card are requests. The
        // texts are mirrored afterwards so that a rebuild keeps what was followed.
        if (request && card.isRequest() && amountField != null)
        {
            openedAmount = followIfUntouched(amountField, openedAmount, Integer.toString(card.request.amount));
            openedDelivered = followIfUntouched(deliveredField, openedDelivered, Integer.toString(card.request.delivered));
            amountText = amountField.func_146179_b();
            deliveredText = deliveredField.func_146179_b();
        }
    }

    /**
     * Returns the new baseline for a field. Example: opened "Foo", field "Foo", board "Bar": the
     * field becomes "Bar" and "Bar" is returned. If the field holds "Fooz", the field is left
     * alone and "Foo" is returned.
     */
    private static String followIfUntouched(GuiTextField field, String opened, String freshValue)
    {
        // A field counts as touched only while its text differs from the baseline; typing back
        // exactly the old text makes it follow again.
        if (!field.func_146179_b().equals(opened)) return opened;
        // Only sets the text when it actually differs.
        if (!field.func_146179_b().equals(freshValue)) field.func_146180_a(freshValue);
        return field.func_146179_b();
    }

    /** The amount as this card would be stored right now, falling back to the card's own when the typed one can't be read. */
    private int effectiveAmount(Card card)
    {
        // An untouched amount field always yields the board's value, even if the shown text is
        // stale.
        if (amountField.func_146179_b().equals(openedAmount)) return card.request.amount;
        int typed = parseAmount(card);
        // Example: a typed text that cannot be read (parse ≤ 0) falls back to the card's stored
        // amount, so the stack buttons still have a target.
        return typed > 0 ? typed : card.request.amount;
    }

    /**
     * Returns to the parent screen, which also runs func_146281_b and so removes the listener.
     */
    private void close()
    {
        field_146297_k.func_147108_a(parent);
    }

    // ---- buttons ----

    @Override
    protected void func_146284_a(GuiButton button)
    {
        Card card = card();
        // Pressing anything other than Delete cancels a pending confirmation and restores the
        // label.
        if (button.field_146127_k != BTN_DELETE && confirmDelete)
        {
            confirmDelete = false;
            deleteButton.field_146126_j = "Delete";
        }
        switch (button.field_146127_k)
        {
            case BTN_SAVE:
                save();
                break;
            case BTN_CANCEL:
                close();
                break;
            case BTN_DELETE:
                // The first press only arms the confirmation. The second sends the delete, but
                // only if the card still exists; otherwise the screen stays open.
                if (!confirmDelete)
                {
                    confirmDelete = true;
                    deleteButton.field_146126_j = EnumChatFormatting.RED + "Really delete?";
                }
                else if (card != null)
                {
                    ClientBoard.INSTANCE.send(PacketCardAction.delete(card.id), boardInstance);
                    close();
                }
                break;
            case BTN_ASSIGN:
                if (card == null) break;
                ClientBoard.INSTANCE.send(isAssignedToMe(card)
                                ? PacketCardAction.unassignSelf(card.id)
                                : PacketCardAction.assignSelf(card.id),
                        boardInstance);
                break;
            case BTN_STACK_MINUS:
            case BTN_STACK_PLUS:
            case BTN_ALL_DELIVERED:
                // These buttons only change the delivered field's text; nothing is sent until
                // Save.
                if (card == null || !card.isRequest()) break;
                int stack = stackSize(card);
                // An untouched field uses the board's delivered value. A typed value is parsed,
                // and one that cannot be read, or is negative, falls back to the board's value.
                int current = deliveredField.func_146179_b().equals(openedDelivered) ? card.request.delivered : parseDelivered();
                if (current < 0) current = card.request.delivered;
                int amount = effectiveAmount(card);
                // Computed as a long so that current plus a stack cannot overflow int before
                // clampDelivered sees it. Example: delivered 10, stack 64: +1 stack gives 74, -1
                // stack gives -54, each then clamped against the amount.
                long next = button.field_146127_k == BTN_ALL_DELIVERED
                        ? Math.max(amount, current)  // "all delivered" leaps UP to done; already-excess is left alone
                        : (long) current + (button.field_146127_k == BTN_STACK_PLUS ? stack : -stack);
                // The delivered text is mirrored straight away so that a rebuild keeps the new
                // value.
                deliveredField.func_146180_a(Integer.toString(card.request.clampDelivered(next, amount)));
                deliveredText = deliveredField.func_146179_b();
                break;
            default:
                // Column ids map back to CardColumn by ordinal; a press is ignored once the card
                // has been deleted.
                if (button.field_146127_k >= BTN_COLUMN && card != null)
                {
                    ClientBoard.INSTANCE.send(PacketCardAction.move(
                            card.id, CardColumn.values()[button.field_146127_k - BTN_COLUMN]), boardInstance);
                }
                break;
        }
    }

    private static int stackSize(Card card)
    {
        return card.request.stackSize();
    }

    /** The typed amount as this card would store it, or below 1 when it cannot be read. */
    private int parseAmount(Card card)
    {
        return ItemRequest.parseAmountChange(amountField.func_146179_b(), card.request.amount, stackSize(card));
    }

    /**
     * Returns -1 for anything Integer.parseInt rejects, after trimming surrounding spaces.
     */
    private int parseDelivered()
    {
        try { return Integer.parseInt(deliveredField.func_146179_b().trim()); }
        catch (NumberFormatException e) { return -1; }
    }

    /**
     * The checks run in order: missing board, then blank title, then create or edit; each failure
     * sets error and keeps the screen open.
     */
    private void save()
    {
        if (boardInstance.isEmpty())
        {
            error = "The board isn't available right now.";
            return;
        }
        // The title is trimmed for both the emptiness check and the sent value, but its change
        // check below uses the untrimmed text.
        String title = titleField.func_146179_b().trim();
        if (title.isEmpty())
        {
            error = "The title can't be empty.";
            return;
        }
        if (isNew())
        {
            // A new card sends the trimmed title and the description exactly as typed.
            ClientBoard.INSTANCE.send(PacketCardAction.create(title, descField.func_146179_b()), boardInstance);
            close();
            return;
        }
        // The card may have been deleted while the dialog was open; in that case the screen just
        // closes.
        Card card = card();
        if (card == null)
        {
            close();
            return;
        }

        // Only fields that actually changed travel: a save must not echo back everything
        // it looked at.
        boolean titleChanged = !titleField.func_146179_b().equals(openedTitle);
        boolean descChanged = !descField.func_146179_b().equals(openedDesc);
        Integer amount = null;
        Integer delivered = null;
        if (request && card.isRequest())
        {
            // Only a changed amount is parsed; an unreadable or non-positive one stops the save
            // with a hint.
            if (!amountField.func_146179_b().equals(openedAmount))
            {
                amount = parseAmount(card);
                if (amount <= 0)
                {
                    error = "Enter an amount like 128, 2s (2 stacks) or +1s.";
                    return;
                }
            }
            if (!deliveredField.func_146179_b().equals(openedDelivered))
            {
                delivered = parseDelivered();
                if (delivered < 0)
                {
                    error = "Delivered must be a number.";
                    return;
                }
            }
        }
        // If nothing changed, no packet is sent, but the screen still closes.
        if (titleChanged || descChanged || amount != null || delivered != null)
        {
            // Unchanged fields go as null, so the edit carries only the fields that changed.
            ClientBoard.INSTANCE.send(PacketCardAction.edit(card.id,
                    titleChanged ? title : null,
                    descChanged ? descField.func_146179_b() : null,
                    amount, delivered), boardInstance);
        }
        close();
    }

    // ---- input ----

    @Override
    protected void func_73869_a(char typedChar, int keyCode)
    {
        // Escape, Enter and Tab are handled before the fields and do not clear the error.
        if (keyCode == Keyboard.KEY_ESCAPE)
        {
            close();
            return;
        }
        if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER)
        {
            save();
            return;
        }
        if (keyCode == Keyboard.KEY_TAB)
        {
            cycleFocus();
            return;
        }
        // Any other key clears the error message.
        error = "";
        // Every field gets the key; which of them reacts is left to GuiTextField.
        titleField.func_146201_a(typedChar, keyCode);
        descField.func_146201_a(typedChar, keyCode);
        if (amountField != null) amountField.func_146201_a(typedChar, keyCode);
        if (deliveredField != null) deliveredField.func_146201_a(typedChar, keyCode);
        // Mirror the result so a re-initialised screen keeps what was typed.
        titleText = titleField.func_146179_b();
        descText = descField.func_146179_b();
        if (amountField != null) amountText = amountField.func_146179_b();
        if (deliveredField != null) deliveredText = deliveredField.func_146179_b();
    }

    private void cycleFocus()
    {
        // Focus order is title, description, then for requests amount and delivered, wrapping back
        // to title.
        GuiTextField[] fields = request
                ? new GuiTextField[]{titleField, descField, amountField, deliveredField}
                : new GuiTextField[]{titleField, descField};
        int focused = 0;
        for (int i = 0; i < fields.length; i++)
        {
            // Keeps the last field for which func_146206_l is true, defaulting to the title.
            if (fields[i].func_146206_l()) focused = i;
        }
        for (GuiTextField f : fields) f.func_146195_b(false);
        // Example: with delivered (index 3 of 4) marked, (3 + 1) % 4 = 0 marks the title.
        fields[(focused + 1) % fields.length].func_146195_b(true);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button)
    {
        // super runs first, then each field is handed the click.
        super.func_73864_a(mouseX, mouseY, button);
        titleField.func_146192_a(mouseX, mouseY, button);
        descField.func_146192_a(mouseX, mouseY, button);
        if (amountField != null) amountField.func_146192_a(mouseX, mouseY, button);
        if (deliveredField != null) deliveredField.func_146192_a(mouseX, mouseY, button);
    }

    /**
     * Calls func_146178_a on each field that exists.
     */
    @Override
    public void func_73876_c()
    {
        titleField.func_146178_a();
        descField.func_146178_a();
        if (amountField != null) amountField.func_146178_a();
        if (deliveredField != null) deliveredField.func_146178_a();
    }

    // ---- drawing ----

    /** What could fulfil this request right now: the ME network and the team's inventories. */
    private static String availableText(Card card)
    {
        // Live counts are looked up by card id; a card with no entry reads as nothing available.
        LiveCounts.Request counts =
                ClientBoard.INSTANCE.getLiveCounts().get(card.id);
        StringBuilder sb = new StringBuilder();
        if (counts != null)
        {
            // A negative inMe leaves out the ME part, while 0 still prints "0 in ME".
            if (counts.inMe >= 0) sb.append(counts.inMe).append(" in ME");
            for (Map.Entry<String, Integer> h : counts.holders.entrySet())
            {
                if (sb.length() > 0) sb.append(", ");
                sb.append(h.getKey()).append(" has ").append(h.getValue());
            }
            if (counts.othersHold() > 0)
            {
                if (sb.length() > 0) sb.append(", ");
                sb.append("others have ").append(counts.othersHold());
            }
        }
        // Example: only a holder "Ann" with 5 gives "Available: Ann has 5".
        return sb.length() == 0
                ? "None in the ME network or team inventories."
                : "Available: " + sb;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks)
    {
        // Everything else is drawn over this background.
        this.func_146276_q_();
        int x = left();
        int y = top();
        // The panel fill, then a 1-pixel top stripe in a second colour.
        func_73734_a(x, y, x + PANEL_W, y + panelH(), 0xF0181818);
        func_73734_a(x, y, x + PANEL_W, y + 1, 0xFF4A90D9);

        Card card = card();
        // The header falls back to "Card was deleted" when an existing card disappears but the
        // screen is still open.
        String head = isNew() ? "New card"
                : card == null ? "Card was deleted"
                : EnumChatFormatting.GRAY + "#" + card.id + EnumChatFormatting.WHITE + "  "
                + (card.isRequest()
                ? "Request: " + card.request.amount + "x " + card.request.itemName
                + (card.request.purpose.isEmpty() ? "" : EnumChatFormatting.GRAY + " for " + card.request.purpose)
                : "Card");
        // Trimmed to the inner width of the panel.
        func_73731_b(field_146289_q, field_146289_q.func_78269_a(head, PANEL_W - 16), x + 8, y + 8, 0xFFFFFF);

        func_73731_b(field_146289_q, "Title", x + 8, y + 20, 0xA0A0A0);
        titleField.func_146194_f();
        func_73731_b(field_146289_q, "Description", x + 8, y + 52, 0xA0A0A0);
        descField.func_146194_f();

        // Request rows are hidden once the card is gone or no longer a request; the fields
        // themselves exist whenever request is set.
        if (request && card != null && card.isRequest())
        {
            // The typed amount, then on the right what it works out to, or a hint on how
            // it is typed when it cannot be read.
            func_73731_b(field_146289_q, "Amount", x + 8, y + ROW_AMOUNT + 4, 0xA0A0A0);
            amountField.func_146194_f();
            // Re-parsed every frame, so the hint follows the typing live.
            int parsedAmount = parseAmount(card);
            // A hint appears when the text cannot be read. Nothing is shown when the text is
            // already that plain number (e.g. "128"), and "= N" appears when another form resolves
            // to N.
            String interpreted = parsedAmount <= 0 ? "e.g. 128, 2s or +1s"
                    : amountField.func_146179_b().trim().equals(Integer.toString(parsedAmount)) ? ""
                    : "= " + parsedAmount;
            func_73731_b(field_146289_q, interpreted, x + 120, y + ROW_AMOUNT + 4, 0x808080);

            func_73731_b(field_146289_q, "Delivered", x + 8, y + ROW_DELIVERED + 4, 0xA0A0A0);
            deliveredField.func_146194_f();
            func_73731_b(field_146289_q,
                    field_146289_q.func_78269_a(availableText(card), PANEL_W - 16),
                    x + 8, y + ROW_AVAILABLE, 0x808080);
        }

        // The assignee names start at x + 104, just right of the 90-wide assign button, and are
        // cut to PANEL_W - 110.
        if (card != null)
        {
            // Who is working on it, next to the assign button.
            String who = card.assignees.isEmpty()
                    ? EnumChatFormatting.DARK_GRAY + "nobody assigned"
                    : EnumChatFormatting.AQUA + String.join(", ", card.assignees.values());
            func_73731_b(field_146289_q, field_146289_q.func_78269_a(who, PANEL_W - 110),
                    x + 104, y + columnsY() + 32, 0xFFFFFF);
        }

        // The error is drawn at panelH - 40 = columnsY + 52, the same row as the creator line, so
        // it takes that line's place.
        if (!error.isEmpty())
        {
            func_73731_b(field_146289_q, error, x + 8, y + panelH() - 40, 0xFF5555);
        }
        else if (card != null)
        {
            // The timestamps are milliseconds, as new Date(long) expects.
            String meta = "by " + card.creatorName + ", " + new SimpleDateFormat("yyyy-MM-dd HH:mm")
                    .format(new Date(card.createdAt));
            // The update time appears only when it is at least one minute (60,000 ms) after
            // creation.
            if (card.updatedAt - card.createdAt >= 60_000)
            {
                meta += ", updated " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(card.updatedAt));
            }
            func_73731_b(field_146289_q, field_146289_q.func_78269_a(meta, PANEL_W - 16),
                    x + 8, y + columnsY() + 52, 0x707070);
        }

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
