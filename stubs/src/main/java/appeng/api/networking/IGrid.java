// Stand-in (stubs/) for Applied Energistics 2's IGrid; not the real mod.
package appeng.api.networking;

public interface IGrid {
    /** The grid's cache of this kind (storage, security); null when it has none. */
    <C> C getCache(Class<C> kind);
}
