// Stand-in (stubs/) for Applied Energistics 2's IItemList; not the real mod.
package appeng.api.storage.data;

public interface IItemList<T> {
    /** The stored entry of exactly this item, damage and tag; null when none. */
    T findPrecise(T probe);
}
