// Stand-in (stubs/) for FML's FMLInitializationEvent; not the real Forge Mod Loader.
package cpw.mods.fml.common.event;

public class FMLInitializationEvent {}
