package com.norlavo.board.server;

import cpw.mods.fml.common.Loader;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Which board a player belongs to and what the team is called on it.
 */
public interface TeamProvider {
    /**
     * The id of the board the player uses.
     */
    String boardIdFor(EntityPlayerMP player);

    /**
     * The team's name, or the player's own name where there is no team.
     */
    String displayName(EntityPlayerMP player);

    /**
     * The board of a player who may not be online at the moment; null when the
     * player is unknown.
     */
    String boardIdFor(UUID playerId);

    /**
     * Does nothing unless a provider overrides it.
     */
    default void dispose() {
    }

    static TeamProvider create() {
        // ServerUtilities teams when that mod is loaded, otherwise one board for everyone.
        if (Loader.isModLoaded("serverutilities")) {
            return new ServerUtilitiesTeams();
        }
        return new ServerWideTeam();
    }

    /**
     * Without a team mod there is exactly one, server-wide board.
     */
    final class ServerWideTeam implements TeamProvider {
        @Override
        public String boardIdFor(EntityPlayerMP player) {
            // Every player, online or not, gets the same id, so all players share one board.
            return "server";
        }

        @Override
        public String boardIdFor(UUID playerId) {
            return "server";
        }

        @Override
        public String displayName(EntityPlayerMP player) {
            return "Server";
        }
    }
}
