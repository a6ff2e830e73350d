// Stand-in (stubs/) for Minecraft's MinecraftServer; not the real game.
package net.minecraft.server;

import appeng.core.Networks;

import com.mojang.authlib.GameProfile;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppedEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommand;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import serverutils.lib.data.Universe;

/** The server: one world, its players, their commands and the tick loop. */
public class MinecraftServer {
    private static final Logger LOG = LogManager.getLogger("Server");
    private static MinecraftServer instance;

    private final ServerConfigurationManager players = new ServerConfigurationManager();
    private final Map<String, ICommand> commands = new LinkedHashMap<>();
    private final World overworld;

    private MinecraftServer(File worldFolder) {
        overworld = new World(worldFolder);
    }

    public static MinecraftServer func_71276_C() {
        return instance;
    }

    public ServerConfigurationManager func_71203_ab() {
        return players;
    }

    public String[] func_71213_z() {
        String[] names = new String[players.field_72404_b.size()];
        for (int i = 0; i < names.length; i++) names[i] = players.field_72404_b.get(i).func_70005_c_();
        return names;
    }

    /** Host: loads the world in this folder and starts; the mods hear server-starting. */
    public static MinecraftServer start(File worldFolder) {
        instance = new MinecraftServer(worldFolder);
        DimensionManager.setWorld(0, instance.overworld);
        if (Loader.isModLoaded("serverutilities")) Universe.load(instance.overworld);
        if (Loader.isModLoaded("appliedenergistics2")) Networks.load(instance.overworld);
        Loader.fire(new FMLServerStartingEvent(instance));
        LOG.info("Server started on {}", worldFolder);
        return instance;
    }

    public void registerCommand(ICommand command) {
        // Registers the command under its name only, so its aliases never reach executeCommand.
        // Minecraft's command handler maps each alias too.
        commands.put(command.func_71517_b(), command);
    }

    /** Host: one server tick. */
    public void tick() {
        FMLCommonHandler.instance().bus().post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        FMLCommonHandler.instance().bus().post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** Host: writes the world's dirty saved data. */
    public void save() {
        overworld.field_72988_C.saveAllData();
    }

    /** Host: logs everyone out, saves and stops; the mods hear server-stopped. */
    public void stop() {
        for (EntityPlayerMP p : new ArrayList<>(players.field_72404_b)) leave(p);
        save();
        Loader.fire(new FMLServerStoppedEvent());
        Universe.unload();
        Networks.unload();
        DimensionManager.setWorld(0, null);
        instance = null;
        LOG.info("Server stopped");
    }

    /** Host: the online player of that name, in any case, or null. */
    public EntityPlayerMP player(String name) {
        for (EntityPlayerMP p : players.field_72404_b) {
            if (p.func_70005_c_().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /** Host: a player joins, with the offline id the game gives that name. */
    public EntityPlayerMP join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        EntityPlayerMP player = new EntityPlayerMP(new GameProfile(id, name));
        players.field_72404_b.add(player);
        if (Universe.getNullable() != null) Universe.getNullable().playerJoined(player.func_146103_bH());
        LOG.info("{} joined the game", name);
        return player;
    }

    /** Host: a player leaves. */
    public void leave(EntityPlayerMP player) {
        players.field_72404_b.remove(player);
        player.field_70128_L = true;
        player.field_71135_a.client = null;
        FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedOutEvent(player));
        LOG.info("{} left the game", player.func_70005_c_());
    }

    /** Host: a player's chat line "/name args"; refusals reach the player in red. */
    public void executeCommand(EntityPlayerMP sender, String line) {
        String[] words = line.substring(1).split(" ");
        ICommand command = commands.get(words[0].toLowerCase());
        String error = null;
        if (command == null) {
            error = "Unknown command. Try /help for a list of commands";
        } else if (!command.func_71519_b(sender)) {
            error = "You do not have permission to use this command.";
        } else {
            try {
                command.func_71515_b(sender, Arrays.copyOfRange(words, 1, words.length));
            } catch (WrongUsageException e) {
                error = "Usage: " + e.format();
            } catch (CommandException e) {
                error = e.format();
            } catch (RuntimeException e) {
                error = "An unknown error occurred while attempting to perform this command";
                LOG.error("Couldn't process command: '{}'", line, e);
            }
        }
        if (error != null) sender.func_145747_a(new ChatComponentText(EnumChatFormatting.RED + error));
    }

    /** Host: the tab completions of a partial chat line. */
    @SuppressWarnings("unchecked")
    public List<String> complete(EntityPlayerMP sender, String line) {
        // A line without a leading slash is treated as a command here. Minecraft instead completes
        // player names for plain chat.
        String[] words = line.substring(line.startsWith("/") ? 1 : 0).split(" ", -1);
        List<String> result = new ArrayList<>();
        if (words.length == 1) {
            for (ICommand c : commands.values()) {
                // The prefix match is case-sensitive, so "/Hel" finds no help command. Minecraft's
                // own matching ignores case.
                if (c.func_71517_b().startsWith(words[0]) && c.func_71519_b(sender)) result.add("/" + c.func_71517_b());
            }
            return result;
        }
        ICommand command = commands.get(words[0].toLowerCase());
        if (command == null || !command.func_71519_b(sender)) return result;
        List<String> options = command.func_71516_a(sender, Arrays.copyOfRange(words, 1, words.length));
        return options == null ? Collections.<String>emptyList() : options;
    }
}
