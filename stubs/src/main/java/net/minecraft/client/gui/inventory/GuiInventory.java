// Stand-in (stubs/) for Minecraft's GuiInventory; not the real game.
package net.minecraft.client.gui.inventory;

import net.minecraft.entity.player.EntityPlayer;

/** The player's inventory screen, opened with E. */
public class GuiInventory extends GuiContainer {
    /**
     * Unlike the game's screen, this one shows no armor, crafting grid or player model.
     */
    public GuiInventory(EntityPlayer player) {
        super(player);
    }
}
