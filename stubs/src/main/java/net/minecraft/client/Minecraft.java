// Stand-in (stubs/) for Minecraft's client; not the real game.
package net.minecraft.client;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

/**
 * The client: an LWJGL Display, the game's input loop (LWJGL's keyboard and mouse queues), the
 * open screen, ticks and frames, and the connection to the server as one player.
 */
public class Minecraft {
    private static Minecraft instance;

    public GuiScreen field_71462_r;
    public EntityPlayer field_71439_g;
    public World field_71441_e;
    public int field_71443_c = 854;
    public int field_71440_d = 480;
    public final FontRenderer field_71466_p = new FontRenderer();
    public final GameSettings field_71474_y = new GameSettings();
    private final SoundHandler soundHandler = new SoundHandler();
    private final TextureManager textureManager = new TextureManager();
    private final Queue<Runnable> scheduled = new ConcurrentLinkedQueue<>();
    private NetHandlerPlayClient connection;
    private EntityPlayerMP serverPlayer;

    public static Minecraft func_71410_x() {
        return instance;
    }

    public static long func_71386_F() {
        return System.nanoTime() / 1_000_000L;
    }

    /** Runs the task on the client thread, at the next client tick. */
    public void func_152344_a(Runnable task) {
        // Always queued here, even from the client thread, and nothing is returned; the game runs
        // the task at once on its own thread and returns a future.
        scheduled.add(task);
    }

    public NetHandlerPlayClient func_147114_u() {
        return connection;
    }

    public SoundHandler func_147118_V() {
        return soundHandler;
    }

    public TextureManager func_110434_K() {
        return textureManager;
    }

    /** Closes the open screen and shows this one at the scaled size. */
    public void func_147108_a(GuiScreen screen) {
        if (field_71462_r != null) field_71462_r.func_146281_b();
        // A null screen just leaves no screen open; the game opens its main menu instead when no
        // world is loaded.
        field_71462_r = screen;
        if (screen != null) {
            ScaledResolution sr = new ScaledResolution(this, field_71443_c, field_71440_d);
            screen.setWorldAndResolution(this, sr.func_78326_a(), sr.func_78328_b());
        }
    }

    /** Host: opens the window; its title carries this tag so input can find it. */
    public static Minecraft start(String title) throws LWJGLException {
        Display.setDisplayMode(new DisplayMode(854, 480));
        Display.setTitle(title);
        Display.create();
        instance = new Minecraft();
        KeyBinding.register(instance.field_71474_y.keyBindInventory);
        return instance;
    }

    /** Host: plays as this server player from now on. */
    public void connect(EntityPlayerMP player) {
        serverPlayer = player;
        field_71439_g = new EntityPlayer(player.func_146103_bH());
        field_71441_e = new World(null);
        connection = new NetHandlerPlayClient(player.field_71135_a);
        player.field_71135_a.client = connection;
        syncInventory();
    }

    /** Host: the connection ended. */
    public void disconnect() {
        func_147108_a(null);
        connection = null;
        field_71441_e = null;
        field_71439_g = null;
        serverPlayer = null;
        FMLCommonHandler.instance().bus().post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent());
    }

    /** The client's copy of its player holds what the server's player holds. */
    private void syncInventory() {
        if (serverPlayer == null) return;
        ItemStack[] from = serverPlayer.field_71071_by.field_70462_a;
        for (int i = 0; i < from.length; i++) {
            field_71439_g.field_71071_by.field_70462_a[i] = from[i] == null ? null : from[i].func_77946_l();
        }
        field_71439_g.field_71071_by.currentItem = serverPlayer.field_71071_by.currentItem;
    }

    /** Host: one client tick: the scheduled tasks, then the tick events around the screen's update. */
    public void runTick() {
        syncInventory();
        Runnable task;
        while ((task = scheduled.poll()) != null) task.run();
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (field_71462_r != null) field_71462_r.func_73876_c();
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Host: one frame: the input LWJGL has queued, then the drawing; gives how many input events came. */
    public int runFrame() {
        // Input is read every frame here; the game reads its input queues during the client tick.
        int events = 0;
        while (Mouse.next()) {
            events++;
            if (field_71462_r != null) field_71462_r.func_146274_d();
        }
        while (Keyboard.next()) {
            events++;
            if (field_71462_r != null) {
                field_71462_r.handleKeyboardInput();
            } else if (Keyboard.getEventKeyState()) {
                KeyBinding.onKeyPressed(Keyboard.getEventKey());
                FMLCommonHandler.instance().bus().post(new InputEvent.KeyInputEvent());
                if (field_71474_y.keyBindInventory.func_151468_f() && field_71462_r == null && field_71439_g != null) {
                    func_147108_a(new GuiInventory(field_71439_g));
                }
            }
        }
        draw();
        return events;
    }

    private void draw() {
        field_71466_p.drawn.clear();
        ScaledResolution sr = new ScaledResolution(this, field_71443_c, field_71440_d);
        GL11.glViewport(0, 0, field_71443_c, field_71440_d);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(0, sr.func_78327_c(), sr.func_78324_d(), 0, 1000, 3000);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glTranslatef(0, 0, -2000);
        if (field_71462_r != null) {
            int x = Mouse.getX() * sr.func_78326_a() / field_71443_c;
            int y = sr.func_78328_b() - Mouse.getY() * sr.func_78328_b() / field_71440_d - 1;
            field_71462_r.func_73863_a(x, y, 0);
        }
        // Only the END phase is posted; the game also posts START before drawing.
        FMLCommonHandler.instance().bus().post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
        Display.update();
    }

    /** Host: closes the window. */
    public void stop() {
        Display.destroy();
        instance = null;
    }
}
