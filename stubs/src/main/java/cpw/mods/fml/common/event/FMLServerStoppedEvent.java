// Stand-in (stubs/) for FML's FMLServerStoppedEvent; not the real Forge Mod Loader.
package cpw.mods.fml.common.event;

public class FMLServerStoppedEvent {}
