// Stand-in (stubs/) for Applied Energistics 2's IGridNode; not the real mod.
package appeng.api.networking;

public interface IGridNode {
    IGrid getGrid();
}
