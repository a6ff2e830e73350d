// Stand-in (stubs/) for Applied Energistics 2's ILocatableRegistry; not the real mod.
package appeng.api.features;

public interface ILocatableRegistry {
    /** Null while nothing of that serial is loaded. */
    ILocatable getLocatableBy(long serial);
}
