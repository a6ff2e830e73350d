// Stand-in (stubs/) for FML's Side; not the real Forge Mod Loader.
package cpw.mods.fml.relauncher;

public enum Side { CLIENT, SERVER }
