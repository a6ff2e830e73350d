// Stand-in (stubs/) for ServerUtilities' ForgeTeamDataEvent; not the real mod.
package serverutils.events.team;

import cpw.mods.fml.common.eventhandler.Event;

import serverutils.lib.data.ForgeTeam;
import serverutils.lib.data.NBTDataStorage;

/** Posted on Forge's bus for each team created or loaded, so mods can add their data to it. */
public class ForgeTeamDataEvent extends Event {
    private final ForgeTeam team;

    public ForgeTeamDataEvent(ForgeTeam team) {
        this.team = team;
    }

    public ForgeTeam getTeam() {
        return team;
    }

    public void register(NBTDataStorage.Data data) {
        team.getData().add(data);
    }
}
