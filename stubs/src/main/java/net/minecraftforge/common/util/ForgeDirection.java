// Stand-in (stubs/) for Forge's ForgeDirection; not the real Minecraft Forge.
package net.minecraftforge.common.util;

/**
 * Only UNKNOWN exists here, whereas Forge's enum also has the six directions.
 */
public enum ForgeDirection { UNKNOWN }
