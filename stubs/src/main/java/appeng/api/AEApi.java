// Stand-in (stubs/) for Applied Energistics 2's AEApi; not the real mod.
package appeng.api;

import appeng.api.features.IRegistryContainer;
import appeng.api.storage.IStorageHelper;
import appeng.core.Networks;

/** The API's entry point; it answers from the networks of the running server's world. */
public final class AEApi {
    private static final AEApi INSTANCE = new AEApi();

    public static AEApi instance() {
        return INSTANCE;
    }

    public IRegistryContainer registries() {
        // Null before a world loads; AE2's registries never are.
        return Networks.current();
    }

    public IStorageHelper storage() {
        return Networks.current();
    }
}
