// Stand-in (stubs/) for Minecraft's ServerConfigurationManager; not the real game.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Keeps only the list of online players, unlike Minecraft's, which also loads, saves and bans
 * them.
 */
public class ServerConfigurationManager {
    /** The players online. */
    public final List<EntityPlayerMP> field_72404_b = new ArrayList<>();
}
