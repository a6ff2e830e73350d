// Stand-in (stubs/) for Applied Energistics 2's IGridHost; not the real mod.
package appeng.api.networking;

import net.minecraftforge.common.util.ForgeDirection;

public interface IGridHost {
    IGridNode getGridNode(ForgeDirection side);
}
