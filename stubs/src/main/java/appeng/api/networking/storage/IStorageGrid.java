// Stand-in (stubs/) for Applied Energistics 2's IStorageGrid; not the real mod.
package appeng.api.networking.storage;

import appeng.api.storage.IMEMonitor;
import appeng.api.storage.data.IAEItemStack;

public interface IStorageGrid {
    IMEMonitor<IAEItemStack> getItemInventory();
}
