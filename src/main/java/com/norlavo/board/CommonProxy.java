/*
 * Shared lifecycle proxy for both sides: pre-init loads the configuration, registers the network
 * channel and, when serverutilities is present, its team data. Server start launches BoardService
 * and registers the board and request commands, and server stop shuts BoardService down. The init
 * and post-init hooks and the packet receivers do nothing here, so a side without ClientProxy
 * ignores board packets while ClientProxy overrides them.
 */
package com.norlavo.board;

import com.norlavo.board.command.CommandBoard;
import com.norlavo.board.command.CommandRequest;
import com.norlavo.board.network.MicNetwork;
import com.norlavo.board.network.PacketBoardSnapshot;
import com.norlavo.board.network.PacketCardChanged;
import com.norlavo.board.network.PacketLiveCounts;
import com.norlavo.board.server.BoardService;
import com.norlavo.board.server.ServerUtilitiesTeams;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppedEvent;

public class CommonProxy {

    public void preInit(FMLPreInitializationEvent event) {
        // The configuration is loaded before anything else in pre-init, so its limits are set by
        // the time the server side starts.
        Config.synchronizeConfiguration(event.getSuggestedConfigurationFile());
        MicNetwork.register();
        if (Loader.isModLoaded("serverutilities")) {
            ServerUtilitiesTeams.registerTeamData();
        }
        MicBoard.LOG.info("MIC Board " + Tags.VERSION + " loading");
    }

    public void init(FMLInitializationEvent event) {}

    public void postInit(FMLPostInitializationEvent event) {}

    public void serverStarting(FMLServerStartingEvent event) {
        // BoardService is started before its commands exist, and serverStopped below is its only
        // matching stop.
        BoardService.start();
        event.registerServerCommand(new CommandBoard());
        event.registerServerCommand(new CommandRequest());
    }

    public void serverStopped(FMLServerStoppedEvent event) {
        BoardService.stop();
    }

    // Client-side packet receivers; the client proxy overrides them.
    public void onBoardSnapshot(PacketBoardSnapshot msg) {}

    public void onCardChanged(PacketCardChanged msg) {}

    public void onLiveCounts(PacketLiveCounts msg) {}
}
