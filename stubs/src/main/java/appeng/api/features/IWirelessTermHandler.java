// Stand-in (stubs/) for Applied Energistics 2's IWirelessTermHandler; not the real mod.
package appeng.api.features;

import net.minecraft.item.ItemStack;

public interface IWirelessTermHandler {
    String getEncryptionKey(ItemStack terminal);
}
