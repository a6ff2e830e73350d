package com.norlavo.board.server;

import com.norlavo.board.MicBoard;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.MinecraftForge;

import serverutils.events.team.ForgeTeamDataEvent;
import serverutils.lib.data.ForgePlayer;
import serverutils.lib.data.ForgeTeam;
import serverutils.lib.data.NBTDataStorage;
import serverutils.lib.data.Universe;

/**
 * ServerUtilities: a board belongs to the team, and the id that keys it is kept
 * in the team's own data. Players without a team get a board of their own.
 */
public final class ServerUtilitiesTeams implements TeamProvider {
    /**
     * Shared by all teams, so only the first team without a key is logged.
     */
    private boolean warnedMissingKey;

    /**
     * Registers {@link BoardKey} as team data.
     */
    public static void registerTeamData() {
        MinecraftForge.EVENT_BUS.register(new DataRegistration());
    }

    /**
     * Installs {@link BoardKey} on every team; teams that still lack one get it
     * when their board id is first asked for.
     */
    public static final class DataRegistration {
        @SubscribeEvent
        public void onTeamData(ForgeTeamDataEvent event) {
            event.register(new BoardKey(event.getTeam()));
        }
    }

    /**
     * The team's own board id, saved with the team's data.
     */
    static final class BoardKey implements NBTDataStorage.Data {
        static final String ID = "micboard";
        private final ForgeTeam team;
        /**
         * volatile because serializeNBT reads the id without holding the lock.
         */
        private volatile UUID boardId;

        BoardKey(ForgeTeam team) {
            this.team = team;
        }

        @Override
        public String getId() {
            return ID;
        }

        /**
         * The board id, created and persisted on first demand.
         */
        synchronized UUID get() {
            if (boardId == null) {
                boardId = UUID.randomUUID();
                // The team is marked dirty so the new id is saved and the team keeps its board.
                team.markDirty();
            }
            return boardId;
        }

        @Override
        public NBTTagCompound serializeNBT() {
            NBTTagCompound nbt = new NBTTagCompound();
            // Read once. A team whose id was never asked for saves an empty compound.
            UUID id = boardId;
            if (id != null) {
                nbt.func_74778_a("board", id.toString());
            }
            return nbt;
        }

        @Override
        public void deserializeNBT(NBTTagCompound nbt) {
            try {
                // 8 is the string tag type. A missing or non-string entry leaves the id unset.
                boardId = nbt.func_150297_b("board", 8)
                    ? UUID.fromString(nbt.func_74779_i("board")) : null;
            } catch (IllegalArgumentException e) {
                // A damaged id must not crash the server; the team gets a new
                // board instead.
                MicBoard.LOG.error("Team {} has an invalid board id; it gets a new, empty board", team.getId());
                boardId = null;
            }
        }
    }

    private String teamBoardId(ForgeTeam team) {
        NBTDataStorage.Data data = team.getData().getRaw(BoardKey.ID);
        // Data missing or of another type is replaced by a new key, so the team gets a new board
        // id.
        if (!(data instanceof BoardKey)) {
            // A team without the key gets one; this is logged only once.
            if (!warnedMissingKey) {
                warnedMissingKey = true;
                MicBoard.LOG.warn("ServerUtilities team {} had no MIC Board key; one was added", team.getId());
            }
            data = new BoardKey(team);
            team.getData().add(data);
        }
        // The "team:" prefix keeps team boards apart from "player:" boards.
        return "team:" + ((BoardKey) data).get();
    }

    @Override
    public String boardIdFor(EntityPlayerMP player) {
        ForgePlayer fp = forgePlayer(player);
        if (fp != null && fp.hasTeam()) {
            return teamBoardId(fp.team);
        }
        // Players without a team, or when Universe is absent, get a board keyed by their own UUID.
        return "player:" + player.func_110124_au();
    }

    @Override
    public String boardIdFor(UUID playerId) {
        Universe universe = Universe.getNullable();
        // Null when Universe is not loaded or the player is unknown.
        ForgePlayer fp = universe == null ? null : universe.getPlayer(playerId);
        if (fp == null) return null;
        return fp.hasTeam() ? teamBoardId(fp.team) : "player:" + playerId;
    }

    @Override
    public String displayName(EntityPlayerMP player) {
        ForgePlayer fp = forgePlayer(player);
        if (fp != null && fp.hasTeam()) {
            // The team title as plain text.
            return fp.team.getTitle().func_150260_c();
        }
        return player.func_70005_c_();
    }

    private static ForgePlayer forgePlayer(EntityPlayerMP player) {
        Universe universe = Universe.getNullable();
        return universe == null ? null : universe.getPlayer(player.func_146103_bH());
    }
}
