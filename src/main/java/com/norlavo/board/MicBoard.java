/*
 * Receives the five FML lifecycle events and passes each unchanged to the side's proxy, so all
 * setup, server start and server stop work is done in CommonProxy or ClientProxy; FML delivers
 * them in the order preInit, init, postInit, then serverStarting and serverStopped for each server
 * run.
 */
package com.norlavo.board;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppedEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The mod itself: every lifecycle step is handed to the proxy of the side it runs on.
 */
@Mod(modid = "micboard", version = Tags.VERSION)
public class MicBoard {

    public static final Logger LOG = LogManager.getLogger("micboard");

    /**
     * FML fills this field with a ClientProxy on a client and a CommonProxy on a dedicated server
     * before preInit, and every handler below relies on that injection having happened.
     */
    @SidedProxy(clientSide = "com.norlavo.board.ClientProxy", serverSide = "com.norlavo.board.CommonProxy")
    public static CommonProxy proxy;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        proxy.preInit(event);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        proxy.init(event);
    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event) {
        proxy.postInit(event);
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        proxy.serverStarting(event);
    }

    @Mod.EventHandler
    public void serverStopped(FMLServerStoppedEvent event) {
        proxy.serverStopped(event);
    }
}
