// Stand-in (stubs/) for ServerUtilities' ForgeTeam; not the real mod.
package serverutils.lib.data;

import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;

public class ForgeTeam {
    private final Universe universe;
    private final String id;
    String title;
    private final NBTDataStorage data = new NBTDataStorage();

    ForgeTeam(Universe universe, String id, String title) {
        this.universe = universe;
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public IChatComponent getTitle() {
        return new ChatComponentText(title);
    }

    public NBTDataStorage getData() {
        return data;
    }

    /** The team's data is saved with the world. */
    public void markDirty() {
        universe.func_76185_a();
    }
}
