/*
 * Builds a small request form for the held item: an amount field, a purpose field, and Request and
 * Cancel buttons centred in a 260 by 130 panel. Submitting checks the item, the board, the item's
 * tag and the parsed amount in turn, sends a create-request packet for the board instance captured
 * at construction, and returns to the parent screen. The screen is a ClientBoard listener while
 * open and closes itself if the board it was opened for goes away. Text typed into the fields is
 * mirrored into plain strings so a rebuild of the form restores it.
 */
package com.norlavo.board.client.gui;

import com.norlavo.board.client.ClientBoard;
import com.norlavo.board.model.Board;
import com.norlavo.board.model.Card;
import com.norlavo.board.model.CardChange;
import com.norlavo.board.model.ItemRequest;
import com.norlavo.board.network.NbtCodec;
import com.norlavo.board.network.PacketCardAction;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Keyboard;

/** Creates a request from a copy of whatever the player is holding. */
public class GuiNewRequest extends GuiScreen implements ClientBoard.Listener {
    private static final int PANEL_W = 260;
    private static final int PANEL_H = 130;

    private static final int BTN_CREATE = 0;
    private static final int BTN_CANCEL = 1;

    private final GuiScreen parent;
    private final ItemStack stack;
    /**
     * Fixed at construction and compared in onBoardReplaced, so a request is only ever sent to the
     * board that was open when the form appeared. It is empty when there was no board, which
     * disables the Request button and blocks submit.
     */
    private final String boardInstance;

    private GuiTextField amountField;
    private GuiTextField purposeField;

    /** Saved across re-inits of the screen, such as a resize. */
    private String amountText = "";
    private String purposeText = "";
    /**
     * Set by submit when a check fails, drawn under the purpose field while non-empty, and cleared
     * by the next ordinary keystroke.
     */
    private String error = "";

    public GuiNewRequest(GuiScreen parent, ItemStack stack) {
        this.parent = parent;
        // With no held item the stack stays null: the form then only shows a hint to hold an item,
        // and the Request button stays disabled.
        this.stack = stack == null ? null : stack.func_77946_l();
        if (this.stack != null) {
            // Requests ask for a quantity, never a stack's size.
            this.stack.field_77994_a = 1;
        }
        Board board = ClientBoard.INSTANCE.getBoard();
        this.boardInstance = board != null ? board.instanceId : "";
    }

    private int left() {
        // Centres the panel, e.g. a scaled width of 427 gives (427 - 260) / 2 = 83.
        return (this.field_146294_l - PANEL_W) / 2;
    }

    private int top() {
        return (this.field_146295_m - PANEL_H) / 2;
    }

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        // This method runs again on every rebuild, so the old buttons are cleared first; without
        // this the buttons would be added twice.
        this.field_146292_n.clear();

        int x = left() + 8;
        int y = top();

        amountField = new GuiTextField(this.field_146289_q, x + 60, y + 40, 70, 16);
        amountField.func_146203_f(12);
        // Restores what was typed before the rebuild; on first open these strings are empty.
        amountField.func_146180_a(amountText);
        amountField.func_146195_b(true);

        purposeField = new GuiTextField(this.field_146289_q, x + 60, y + 62, PANEL_W - 76, 16);
        purposeField.func_146203_f(256);
        purposeField.func_146180_a(purposeText);

        GuiButton create = new GuiButton(BTN_CREATE, x, y + PANEL_H - 28, 80, 20, "Request");
        // Disabled without an item or a board, but submit still repeats both checks because Enter
        // reaches it without the button.
        create.field_146124_l = stack != null && !boardInstance.isEmpty();
        this.field_146292_n.add(create);
        this.field_146292_n.add(new GuiButton(BTN_CANCEL, x + 84, y + PANEL_H - 28, 80, 20, "Cancel"));

        // This method runs on every rebuild, so any earlier registration of this screen is removed
        // before it is added again.
        ClientBoard.INSTANCE.removeListener(this);
        ClientBoard.INSTANCE.addListener(this);
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
        ClientBoard.INSTANCE.removeListener(this);
    }

    @Override
    public void onBoardReplaced(Board board) {
        // An update that keeps the same instance id leaves the form open; a null board or a
        // different instance closes it back to the parent.
        if (board == null || !board.instanceId.equals(boardInstance)) {
            field_146297_k.func_147108_a(parent);
        }
    }

    @Override
    public void onCardChanged(CardChange change, String actorName, Card card, Card previous) {
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == BTN_CREATE) {
            submit();
        } else if (button.field_146127_k == BTN_CANCEL) {
            field_146297_k.func_147108_a(parent);
        }
    }

    private void submit() {
        // Each failed check sets the error text and returns with the form still open; only a
        // request that passes all checks is sent and closes the screen.
        if (stack == null) {
            return;
        }
        if (boardInstance.isEmpty()) {
            error = "The board isn't available right now.";
            return;
        }
        if (stack.func_77942_o() && !NbtCodec.isAcceptableRequestTag(stack.func_77978_p())) {
            error = "This item carries too much data to be requested.";
            return;
        }
        // The second argument is the stack's own func_77976_d value; as the error text says, "2s"
        // means two stacks. Any result of zero or less counts as invalid.
        int amount = ItemRequest.parseAmount(amountField.func_146179_b(), stack.func_77976_d());
        if (amount <= 0) {
            error = "Enter an amount like 128 or 2s (2 stacks).";
            return;
        }
        ClientBoard.INSTANCE.send(
                PacketCardAction.createRequest(stack, amount, purposeField.func_146179_b()), boardInstance);
        field_146297_k.func_147108_a(parent);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(parent);
            return;
        }
        if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
            submit();
            return;
        }
        if (keyCode == Keyboard.KEY_TAB) {
            // Flips focus between the two fields: if amount had focus, purpose gets it; otherwise
            // amount gets it, even when neither field was focused.
            boolean amountFocused = amountField.func_146206_l();
            amountField.func_146195_b(!amountFocused);
            purposeField.func_146195_b(amountFocused);
            return;
        }
        error = "";
        // Both fields receive the key; the keys handled above never reach them.
        amountField.func_146201_a(typedChar, keyCode);
        purposeField.func_146201_a(typedChar, keyCode);
        // Kept as plain fields, because re-initing the screen rebuilds the text boxes.
        amountText = amountField.func_146179_b();
        purposeText = purposeField.func_146179_b();
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // The superclass handles button clicks first, then each field gets the same click.
        super.func_73864_a(mouseX, mouseY, mouseButton);
        amountField.func_146192_a(mouseX, mouseY, mouseButton);
        purposeField.func_146192_a(mouseX, mouseY, mouseButton);
    }

    @Override
    public void func_73876_c() {
        amountField.func_146178_a();
        purposeField.func_146178_a();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();

        int x = left();
        int y = top();
        func_73734_a(x, y, x + PANEL_W, y + PANEL_H, 0xF0181818);
        func_73734_a(x, y, x + PANEL_W, y + 1, 0xFFE0A030);

        func_73731_b(field_146289_q, "New item request", x + 8, y + 8, 0xFFFFFF);

        if (stack == null) {
            func_73731_b(field_146289_q, "Hold the item you need in your hand,", x + 8, y + 22, 0xFF8080);
            func_73731_b(field_146289_q, "then open this again.", x + 8, y + 32, 0xFF8080);
        } else {
            GuiHelper.drawItem(field_146297_k, stack, x + 8, y + 19);
            func_73731_b(field_146289_q, field_146289_q.func_78269_a(stack.func_82833_r(), PANEL_W - 40),
                    x + 30, y + 24, 0xFFFFFF);

            func_73731_b(field_146289_q, "Amount", x + 8, y + 44, 0xA0A0A0);
            amountField.func_146194_f();
            // Parsed again every frame so the hint follows typing, e.g. "= 128", and falls back to
            // the example text while the amount is invalid.
            int parsed = ItemRequest.parseAmount(amountField.func_146179_b(), stack.func_77976_d());
            String hint = parsed > 0 ? "= " + parsed : "e.g. 128 or 2s";
            func_73731_b(field_146289_q, hint, x + 144, y + 44, 0x808080);

            func_73731_b(field_146289_q, "For", x + 8, y + 66, 0xA0A0A0);
            purposeField.func_146194_f();
        }

        if (!error.isEmpty()) {
            func_73731_b(field_146289_q, error, x + 8, y + 84, 0xFF5555);
        }

        // Called last so the buttons are drawn over the panel.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
