/*
 * Client-side proxy: on init it hooks the client board mirror and toast notifications into the FML
 * event bus and registers the open-board key, and in post-init it adds the NEI request handler
 * only when NotEnoughItems is loaded. Its three packet receivers do not touch ClientBoard.INSTANCE
 * in the receiving call; each wraps the apply in a lambda handed to func_152344_a, the same route
 * ClientBoard uses for disconnect cleanup that can arrive off the main thread.
 */
package com.norlavo.board;

import com.norlavo.board.client.ClientBoard;
import com.norlavo.board.client.KeyHandler;
import com.norlavo.board.client.nei.NeiRequestHandler;
import com.norlavo.board.client.toast.ToastManager;
import com.norlavo.board.network.PacketBoardSnapshot;
import com.norlavo.board.network.PacketCardChanged;
import com.norlavo.board.network.PacketLiveCounts;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;

import net.minecraft.client.Minecraft;

public class ClientProxy extends CommonProxy {

    @Override
    public void init(FMLInitializationEvent event) {
        super.init(event);
        FMLCommonHandler.instance().bus().register(ClientBoard.INSTANCE);
        KeyHandler.register();
        // ToastManager is wired twice: as a ClientBoard listener to receive board, card and count
        // changes, and on the FML bus for its own event handlers.
        ClientBoard.INSTANCE.addListener(ToastManager.INSTANCE);
        FMLCommonHandler.instance().bus().register(ToastManager.INSTANCE);
    }

    @Override
    public void postInit(FMLPostInitializationEvent event) {
        super.postInit(event);
        if (Loader.isModLoaded("NotEnoughItems")) {
            NeiRequestHandler.register();
        }
    }

    @Override
    public void onBoardSnapshot(PacketBoardSnapshot msg) {
        Minecraft.func_71410_x().func_152344_a(() -> ClientBoard.INSTANCE.applySnapshotPart(msg));
    }

    @Override
    public void onCardChanged(PacketCardChanged msg) {
        Minecraft.func_71410_x().func_152344_a(() -> ClientBoard.INSTANCE.applyChange(msg));
    }

    @Override
    public void onLiveCounts(PacketLiveCounts msg) {
        Minecraft.func_71410_x().func_152344_a(() -> ClientBoard.INSTANCE.applyLiveCounts(msg));
    }
}
