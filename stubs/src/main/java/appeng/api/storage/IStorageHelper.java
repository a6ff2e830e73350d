// Stand-in (stubs/) for Applied Energistics 2's IStorageHelper; not the real mod.
package appeng.api.storage;

import appeng.api.storage.data.IAEItemStack;

import net.minecraft.item.ItemStack;

public interface IStorageHelper {
    IAEItemStack createItemStack(ItemStack stack);
}
