package com.norlavo.board.server;

import cpw.mods.fml.common.Loader;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * Counting items in a linked ME network, so a request shows what the network
 * already holds beside what lies in teammates' inventories.
 * <p>
 * AE2 is an optional dependency: the AE2 implementation is only created when the
 * mod is loaded.
 */
public interface MeNetworks {
    /**
     * Whether a network counter exists at all in this installation.
     */
    boolean available();

    /**
     * The key of an ME terminal item, or null when it is none.
     */
    String keyOfTerminal(ItemStack terminal);

    /**
     * The currently reachable network for a key; null when it cannot be reached.
     */
    View find(String key);

    /**
     * A reachable network.
     */
    interface View {
        /**
         * How many of the stack the network holds.
         */
        long count(ItemStack stack);

        /**
         * Whether a player may read this network.
         */
        boolean canRead(EntityPlayer player);

        /**
         * The same question for a player given by id and name, who may be
         * offline.
         */
        boolean canRead(UUID playerId, String playerName);
    }

    static MeNetworks create() {
        // Ae2Networks is only constructed when AE2 is loaded.
        if (Loader.isModLoaded("appliedenergistics2")) {
            return new Ae2Networks();
        }
        // The fallback has no network, so requests are counted in inventories only.
        return new MeNetworks() {
            @Override
            public boolean available() {
                return false;
            }

            @Override
            public String keyOfTerminal(ItemStack terminal) {
                return null;
            }

            @Override
            public View find(String key) {
                return null;
            }
        };
    }
}
