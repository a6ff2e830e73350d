// Stand-in (stubs/) for FML's FMLPostInitializationEvent; not the real Forge Mod Loader.
package cpw.mods.fml.common.event;

public class FMLPostInitializationEvent {}
