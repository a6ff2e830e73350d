/*
 * Resolves a wireless terminal's encryption key to an AE2 grid and exposes its item counts and
 * read permission. keyOfTerminal accepts only keys that parse as a long. find parses that long as
 * a locatable serial and walks host, node, grid and storage cache, returning null at the first
 * missing link. The returned view keeps the item monitor and security cache it found, so later
 * calls query that grid.
 */
package com.norlavo.board.server;

import appeng.api.AEApi;
import appeng.api.config.SecurityPermissions;
import appeng.api.features.ILocatable;
import appeng.api.features.IWirelessTermHandler;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.ISecurityGrid;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.data.IAEItemStack;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.util.ForgeDirection;

/** {@link MeNetworks} backed by AE2 grids, located through a wireless terminal's encryption key. */
final class Ae2Networks implements MeNetworks {

    @Override public boolean available() { return true; }

    @Override
    public String keyOfTerminal(ItemStack stack) {
        if (stack == null) return null;
        IWirelessTermHandler handler = AEApi.instance().registries().wireless().getWirelessTerminalHandler(stack);
        if (handler == null) return null;
        String key = handler.getEncryptionKey(stack);
        if (key == null || key.isEmpty()) return null;
        // Keys that don't parse as a long are rejected here, so any key this returns can be parsed
        // again by find.
        try { Long.parseLong(key); } catch (NumberFormatException e) { return null; }
        return key;
    }

    @Override
    public View find(String key) {
        long serial;
        try { serial = Long.parseLong(key); } catch (NumberFormatException e) { return null; }
        ILocatable located = AEApi.instance().registries().locatable().getLocatableBy(serial);
        if (!(located instanceof IGridHost)) return null;
        IGridNode node = ((IGridHost) located).getGridNode(ForgeDirection.UNKNOWN);
        if (node == null) return null;
        IGrid grid = node.getGrid();
        if (grid == null) return null;
        IStorageGrid storage = grid.getCache(IStorageGrid.class);
        if (storage == null) return null;
        IMEMonitor<IAEItemStack> items = storage.getItemInventory();
        if (items == null) return null;
        // The security cache may be null; the view is still returned, and its read checks then
        // deny.
        ISecurityGrid security = grid.getCache(ISecurityGrid.class);
        return new View() {
            @Override
            public long count(ItemStack query) {
                // The query becomes an AE stack and is matched precisely against the stored list,
                // so a missing conversion or no match gives 0 rather than null.
                IAEItemStack probe = AEApi.instance().storage().createItemStack(query);
                if (probe == null) return 0;
                IAEItemStack found = items.getStorageList().findPrecise(probe);
                return found == null ? 0 : found.getStackSize();
            }

            @Override
            public boolean canRead(EntityPlayer viewer) { return canRead(viewer.func_146103_bH()); }

            @Override
            public boolean canRead(UUID ownerId, String ownerName) { return canRead(new GameProfile(ownerId, ownerName)); }

            /** Fails shut: a grid with no available security grid grants no read access. */
            private boolean canRead(GameProfile profile) {
                if (security == null || !security.isAvailable()) return false;
                // AE keeps its own numeric player ids, so the profile is mapped to one before
                // asking for EXTRACT permission.
                int aeId = AEApi.instance().registries().players().getID(profile);
                return security.hasPermission(aeId, SecurityPermissions.EXTRACT);
            }
        };
    }
}
