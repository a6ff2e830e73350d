// The stand-in host's console (stubs/): starts the stand-in game with the mod and reads verbs.
package standin;

import appeng.core.Networks;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

import org.lwjgl.input.Keyboard;

import serverutils.lib.data.ForgePlayer;
import serverutils.lib.data.ForgeTeam;
import serverutils.lib.data.Universe;

/**
 * Starts a client with its integrated server, or with --server a dedicated server, loads the mod
 * and the optional mods given with --mods, and runs one verb per input line (see the README).
 */
public final class Console {
    private final File folder;
    private final Minecraft client;
    private final String windowTitle;
    private MinecraftServer server;
    private String clientPlayer;

    private Console(File folder, Minecraft client, String windowTitle) {
        this.folder = folder;
        this.client = client;
        this.windowTitle = windowTitle;
    }

    public static void main(String[] args) throws Exception {
        run(args, new BufferedReader(new InputStreamReader(System.in)));
        System.exit(0);
    }

    /** Runs the console on these options and input lines until quit or the end of the input. */
    public static void run(String[] args, BufferedReader in) throws Exception {
        boolean dedicated = false;
        Set<String> mods = new LinkedHashSet<>();
        File folder = new File("run");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--server")) dedicated = true;
            else if (args[i].equals("--mods") && i + 1 < args.length) mods.addAll(Arrays.asList(args[++i].split(",")));
            else if (args[i].equals("--dir") && i + 1 < args.length) folder = new File(args[++i]);
            else throw new IllegalArgumentException("Usage: [--server] [--mods serverutilities,appliedenergistics2,NotEnoughItems] [--dir folder]");
        }
        String title = "Minecraft 1.7.10 " + Integer.toHexString(new Random().nextInt());
        Console console = new Console(folder, dedicated ? null : Minecraft.start(title), title);
        for (String mod : Loader.load(mods, !dedicated)) System.out.println("Loaded mod " + mod);
        Loader.preInit(new File(folder, "config"));
        Loader.fire(new FMLInitializationEvent());
        Loader.fire(new FMLPostInitializationEvent());
        console.server = MinecraftServer.start(new File(folder, "world"));
        String line;
        while ((line = in.readLine()) != null) {
            // Only leading blanks go: a trailing space asks "complete" for the next word.
            line = line.replaceFirst("^\\s+", "");
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.trim().equals("quit")) break;
            try {
                console.verb(line);
            } catch (IllegalArgumentException e) {
                System.out.println("? " + e.getMessage());
            } catch (RuntimeException e) {
                System.out.println("! " + e);
                e.printStackTrace(System.out);
            }
        }
        console.server.stop();
        if (console.client != null) console.client.stop();
    }

    private void verb(String line) throws Exception {
        int colon = line.indexOf(": ");
        if (colon > 0 && line.indexOf(' ') > colon) {
            // The game's chat handler trims a typed line and collapses its runs of spaces.
            chat(player(line.substring(0, colon)), line.substring(colon + 2).trim().replaceAll("\\s+", " "));
            return;
        }
        String[] w = line.split(" +");
        switch (w[0]) {
            case "join": {
                if (server.player(arg(w, 1)) != null) throw new IllegalArgumentException(w[1] + " is already online");
                EntityPlayerMP p = server.join(w[1]);
                if (client != null && (clientPlayer == null || clientPlayer.equalsIgnoreCase(w[1]))) {
                    clientPlayer = w[1];
                    client.connect(p);
                }
                break;
            }
            case "leave": {
                EntityPlayerMP p = player(arg(w, 1));
                if (client != null && p.field_71135_a.client != null) client.disconnect();
                server.leave(p);
                break;
            }
            case "give": {
                Object item = Item.field_150901_e.func_82594_a(arg(w, 2));
                if (!(item instanceof Item)) throw new IllegalArgumentException("No item " + w[2]);
                ItemStack stack = new ItemStack((Item) item, w.length > 3 ? number(w[3]) : 1, w.length > 4 ? number(w[4]) : 0);
                player(w[1]).field_71071_by.addItemStack(stack);
                break;
            }
            case "hold": {
                int slot = number(arg(w, 2));
                if (slot < 0 || slot > 8) throw new IllegalArgumentException("A hotbar slot is 0 to 8");
                player(w[1]).field_71071_by.currentItem = slot;
                break;
            }
            case "complete": {
                String partial = line.substring(line.indexOf(' ', "complete ".length()) + 1);
                System.out.println("completions: " + String.join(" ", server.complete(player(arg(w, 1)), partial)));
                break;
            }
            case "tick":
                tick(w.length > 1 ? number(w[1]) : 20);
                break;
            case "save":
                server.save();
                break;
            case "restart":
                if (client != null && client.func_147114_u() != null) client.disconnect();
                server.stop();
                server = MinecraftServer.start(new File(folder, "world"));
                break;
            case "team":
                team(w, line);
                break;
            case "me":
                me(w);
                break;
            default:
                clientVerb(w, line);
        }
    }

    private static String arg(String[] w, int i) {
        if (i >= w.length) throw new IllegalArgumentException("Missing argument " + i + " of " + w[0]);
        return w[i];
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a number: " + s);
        }
    }

    private EntityPlayerMP player(String name) {
        EntityPlayerMP p = server.player(name);
        if (p == null) throw new IllegalArgumentException("No player named " + name + " is online");
        return p;
    }

    private void chat(EntityPlayerMP sender, String text) {
        if (text.startsWith("/")) {
            server.executeCommand(sender, text);
            return;
        }
        for (EntityPlayerMP p : server.func_71203_ab().field_72404_b) {
            p.func_145747_a(new ChatComponentText("<" + sender.func_70005_c_() + "> " + text));
        }
    }

    /** n server ticks at the game's 20 a second; the client ticks and draws along. */
    private void tick(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            long start = System.nanoTime();
            server.tick();
            if (client != null) {
                client.runTick();
                client.runFrame();
            }
            long left = 50 - (System.nanoTime() - start) / 1_000_000L;
            if (left > 0) Thread.sleep(left);
        }
    }

    private void team(String[] w, String line) {
        Universe universe = Universe.getNullable();
        if (universe == null) throw new IllegalArgumentException("ServerUtilities is not loaded");
        String sub = arg(w, 1);
        if (sub.equals("remove")) {
            universe.setTeam(known(universe, arg(w, 2)), null);
            return;
        }
        String id = arg(w, 2);
        ForgeTeam team = universe.team(id);
        if (sub.equals("create")) {
            if (team != null) throw new IllegalArgumentException("Team " + id + " exists");
            universe.createTeam(id, rest(line, 3));
            return;
        }
        if (team == null) throw new IllegalArgumentException("No team " + id);
        if (sub.equals("add")) universe.setTeam(known(universe, arg(w, 3)), team);
        else if (sub.equals("title")) universe.setTitle(team, rest(line, 3));
        else throw new IllegalArgumentException("team create|add|remove|title");
    }

    private static ForgePlayer known(Universe universe, String name) {
        ForgePlayer p = universe.playerNamed(name);
        if (p == null) throw new IllegalArgumentException("ServerUtilities doesn't know " + name);
        return p;
    }

    private static String rest(String line, int words) {
        String[] w = line.split(" +", words + 1);
        if (w.length <= words) throw new IllegalArgumentException("Missing title");
        return w[words];
    }

    private void me(String[] w) {
        Networks networks = Networks.current();
        if (networks == null) throw new IllegalArgumentException("Applied Energistics 2 is not loaded");
        long serial = number(arg(w, arg(w, 1).equals("terminal") ? 3 : 2));
        switch (w[1]) {
            case "create":
                networks.network(serial);
                return;
            case "terminal":
                player(w[2]).field_71071_by.addItemStack(Networks.terminal(serial));
                return;
            default:
        }
        Networks.Network network = networks.existing(serial);
        if (network == null) throw new IllegalArgumentException("No ME network " + serial);
        switch (w[1]) {
            case "store": {
                Object item = Item.field_150901_e.func_82594_a(arg(w, 3));
                if (!(item instanceof Item)) throw new IllegalArgumentException("No item " + w[3]);
                network.store(new ItemStack((Item) item), number(arg(w, 4)));
                break;
            }
            case "grant":
                network.grant(player(arg(w, 3)).func_110124_au());
                break;
            case "unload":
                network.setLoaded(false);
                break;
            case "load":
                network.setLoaded(true);
                break;
            default:
                throw new IllegalArgumentException("me create|store|grant|unload|load|terminal");
        }
    }

    // ---- the client: real X input on the Display, then frames until LWJGL delivered it ----

    private void clientVerb(String[] w, String line) throws Exception {
        if (!Arrays.asList("key", "type", "mouse", "click", "drag", "wheel", "screen").contains(w[0])) {
            throw new IllegalArgumentException("Unknown verb " + w[0]);
        }
        if (client == null) throw new IllegalArgumentException("No client: the server is dedicated");
        int scale = new ScaledResolution(client, client.field_71443_c, client.field_71440_d).func_78325_e();
        switch (w[0]) {
            case "key":
                xdotool("key", keysym(arg(w, 1)));
                break;
            case "type":
                xdotool("type", "--delay", "20", "--", line.substring(5));
                break;
            case "mouse":
                xdotool("mousemove", "--window", "%1", px(w, 1, scale), px(w, 2, scale));
                break;
            case "click":
                xdotool("mousemove", "--window", "%1", px(w, 1, scale), px(w, 2, scale), "click", "1");
                break;
            case "drag":
                xdotool("mousemove", "--window", "%1", px(w, 1, scale), px(w, 2, scale), "mousedown", "1");
                for (int step = 1; step <= 4; step++) {
                    xdotool("mousemove", "--window", "%1", between(w, 1, 3, step, scale), between(w, 2, 4, step, scale));
                }
                xdotool("mouseup", "1");
                break;
            case "wheel": {
                int notches = number(arg(w, 3));
                xdotool("mousemove", "--window", "%1", px(w, 1, scale), px(w, 2, scale),
                        "click", "--repeat", Integer.toString(Math.max(1, Math.abs(notches))), notches > 0 ? "4" : "5");
                break;
            }
            default:
                client.runFrame();
                List<Object[]> drawn = new ArrayList<>(client.field_71466_p.drawn);
                drawn.sort(Comparator.<Object[]>comparingInt(d -> (Integer) d[0]).thenComparingInt(d -> (Integer) d[1]));
                for (Object[] d : drawn) {
                    String text = EnumChatFormatting.strip((String) d[2]);
                    if (!text.trim().isEmpty()) System.out.println(d[0] + " " + d[1] + " " + text);
                }
        }
    }

    private static String px(String[] w, int i, int scale) {
        return Integer.toString(number(arg(w, i)) * scale);
    }

    private static String between(String[] w, int from, int to, int step, int scale) {
        int a = number(arg(w, from));
        return Integer.toString((a + (number(arg(w, to)) - a) * step / 4) * scale);
    }

    /** The X key name of an LWJGL key name. */
    private static String keysym(String lwjgl) {
        int code = Keyboard.getKeyIndex(lwjgl.toUpperCase(Locale.ROOT));
        if (code == Keyboard.KEY_NONE) throw new IllegalArgumentException("No LWJGL key " + lwjgl);
        String name = Keyboard.getKeyName(code);
        if (name.length() == 1) return name.toLowerCase(Locale.ROOT);
        switch (name) {
            case "ESCAPE": return "Escape";
            case "RETURN": return "Return";
            case "NUMPADENTER": return "KP_Enter";
            case "TAB": return "Tab";
            case "BACK": return "BackSpace";
            case "SPACE": return "space";
            case "DELETE": return "Delete";
            case "UP": case "DOWN": case "LEFT": case "RIGHT": case "HOME": case "END":
                return name.charAt(0) + name.substring(1).toLowerCase(Locale.ROOT);
            default:
                return name;
        }
    }

    /** Sends real X input to the window, then draws frames until it has arrived and all is quiet. */
    private void xdotool(String... command) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>(Arrays.asList("xdotool", "search", "--name", windowTitle, "windowfocus", "--sync", "%1"));
        cmd.addAll(Arrays.asList(command));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        if (p.waitFor() != 0) throw new IllegalStateException("xdotool failed: " + out);
        long end = System.currentTimeMillis() + 1500;
        int quiet = 0;
        boolean seen = false;
        while (System.currentTimeMillis() < end && quiet < 3) {
            boolean events = client.runFrame() > 0;
            seen |= events;
            quiet = events || !seen ? 0 : quiet + 1;
            Thread.sleep(15);
        }
    }
}
