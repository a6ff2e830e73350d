// Stand-in (stubs/) for Applied Energistics 2's IWirelessTermRegistry; not the real mod.
package appeng.api.features;

import net.minecraft.item.ItemStack;

public interface IWirelessTermRegistry {
    /** The handler of a wireless terminal item; null for any other item. */
    IWirelessTermHandler getWirelessTerminalHandler(ItemStack stack);
}
