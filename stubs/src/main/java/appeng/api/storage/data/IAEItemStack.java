// Stand-in (stubs/) for Applied Energistics 2's IAEItemStack; not the real mod.
package appeng.api.storage.data;

public interface IAEItemStack {
    long getStackSize();
}
