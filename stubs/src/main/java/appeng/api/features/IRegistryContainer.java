// Stand-in (stubs/) for Applied Energistics 2's IRegistryContainer; not the real mod.
package appeng.api.features;

public interface IRegistryContainer {
    IWirelessTermRegistry wireless();

    ILocatableRegistry locatable();

    IPlayerRegistry players();
}
