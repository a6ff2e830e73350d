// Stand-in (stubs/) for Applied Energistics 2's ILocatable; not the real mod.
package appeng.api.features;

/** Something found by its serial, such as a network's security station. */
public interface ILocatable {}
