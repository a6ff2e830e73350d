// Stand-in (stubs/) for ServerUtilities' ForgePlayer; not the real mod.
package serverutils.lib.data;

import java.util.UUID;

public class ForgePlayer {
    final UUID id;
    final String name;
    public ForgeTeam team;

    ForgePlayer(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public boolean hasTeam() {
        return team != null;
    }
}
