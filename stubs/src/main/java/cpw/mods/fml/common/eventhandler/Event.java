// Stand-in (stubs/) for FML's Event; not the real Forge Mod Loader.
package cpw.mods.fml.common.eventhandler;

/**
 * No cancelling or result, unlike FML's Event.
 */
public class Event {}
