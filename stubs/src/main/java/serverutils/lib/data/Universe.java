// Stand-in (stubs/) for ServerUtilities' Universe; not the real mod.
package serverutils.lib.data;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;
import net.minecraftforge.common.MinecraftForge;

import serverutils.events.team.ForgeTeamDataEvent;

/** Every player the server has seen and every team, saved with the world (data/serverutilities.dat). */
public class Universe extends WorldSavedData {
    private static final String NAME = "serverutilities";
    private static Universe instance;

    private final Map<UUID, ForgePlayer> players = new LinkedHashMap<>();
    private final Map<String, ForgeTeam> teams = new LinkedHashMap<>();

    public Universe(String name) {
        super(name);
    }

    /** Present while a server with ServerUtilities runs. */
    public static Universe getNullable() {
        return instance;
    }

    public ForgePlayer getPlayer(UUID id) {
        return players.get(id);
    }

    public ForgePlayer getPlayer(GameProfile profile) {
        return players.get(profile.getId());
    }

    /** Host: loads the universe of this world at server start. */
    public static void load(World world) {
        instance = (Universe) world.field_72988_C.func_75742_a(Universe.class, NAME);
        if (instance == null) {
            instance = new Universe(NAME);
            world.field_72988_C.func_75745_a(NAME, instance);
        }
    }

    /** Host: the server stopped. */
    public static void unload() {
        instance = null;
    }

    /** Host: a player joined; known from now on. */
    public void playerJoined(GameProfile profile) {
        if (!players.containsKey(profile.getId())) {
            players.put(profile.getId(), new ForgePlayer(profile.getId(), profile.getName()));
            func_76185_a();
        }
    }

    /** Host: a known player by name, or null. */
    public ForgePlayer playerNamed(String name) {
        for (ForgePlayer p : players.values()) {
            if (p.name.equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /** Host: a team by id, or null. */
    public ForgeTeam team(String id) {
        return teams.get(id);
    }

    /** Host: a new team; mods add their data to it. */
    public ForgeTeam createTeam(String id, String title) {
        ForgeTeam team = new ForgeTeam(this, id, title);
        teams.put(id, team);
        MinecraftForge.EVENT_BUS.post(new ForgeTeamDataEvent(team));
        func_76185_a();
        return team;
    }

    /** Host: retitles a team. */
    public void setTitle(ForgeTeam team, String title) {
        team.title = title;
        func_76185_a();
    }

    /** Host: moves a player into a team, or with null out of any. */
    public void setTeam(ForgePlayer player, ForgeTeam team) {
        player.team = team;
        func_76185_a();
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        NBTTagList teamList = nbt.func_150295_c("teams", 10);
        for (int i = 0; i < teamList.func_74745_c(); i++) {
            NBTTagCompound t = teamList.func_150305_b(i);
            ForgeTeam team = new ForgeTeam(this, t.func_74779_i("id"), t.func_74779_i("title"));
            teams.put(team.getId(), team);
            MinecraftForge.EVENT_BUS.post(new ForgeTeamDataEvent(team));
            team.getData().deserialize(t.func_74775_l("data"));
        }
        NBTTagList playerList = nbt.func_150295_c("players", 10);
        for (int i = 0; i < playerList.func_74745_c(); i++) {
            NBTTagCompound p = playerList.func_150305_b(i);
            ForgePlayer player = new ForgePlayer(UUID.fromString(p.func_74779_i("id")), p.func_74779_i("name"));
            player.team = teams.get(p.func_74779_i("team"));
            players.put(player.id, player);
        }
    }

    @Override
    public void func_76187_b(NBTTagCompound nbt) {
        NBTTagList teamList = new NBTTagList();
        for (ForgeTeam team : teams.values()) {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74778_a("id", team.getId());
            t.func_74778_a("title", team.title);
            t.func_74782_a("data", team.getData().serialize());
            teamList.func_74742_a(t);
        }
        nbt.func_74782_a("teams", teamList);
        NBTTagList playerList = new NBTTagList();
        for (ForgePlayer player : players.values()) {
            NBTTagCompound p = new NBTTagCompound();
            p.func_74778_a("id", player.id.toString());
            p.func_74778_a("name", player.name);
            if (player.team != null) p.func_74778_a("team", player.team.getId());
            playerList.func_74742_a(p);
        }
        nbt.func_74782_a("players", playerList);
    }
}
