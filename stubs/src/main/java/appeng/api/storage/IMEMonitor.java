// Stand-in (stubs/) for Applied Energistics 2's IMEMonitor; not the real mod.
package appeng.api.storage;

import appeng.api.storage.data.IItemList;

public interface IMEMonitor<T> {
    IItemList<T> getStorageList();
}
