// Stand-in (stubs/) for Applied Energistics 2's networks, registries and wireless terminal; not the real mod.
package appeng.core;

import appeng.api.config.SecurityPermissions;
import appeng.api.features.ILocatable;
import appeng.api.features.ILocatableRegistry;
import appeng.api.features.IPlayerRegistry;
import appeng.api.features.IRegistryContainer;
import appeng.api.features.IWirelessTermHandler;
import appeng.api.features.IWirelessTermRegistry;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.ISecurityGrid;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IStorageHelper;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IItemList;

import com.mojang.authlib.GameProfile;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * The world's ME networks by serial (data/appliedenergistics2.dat): each with a security station,
 * the items it stores and the players granted access; a network is unloaded while its chunks are.
 */
public class Networks extends WorldSavedData implements IRegistryContainer, IWirelessTermRegistry,
        IWirelessTermHandler, ILocatableRegistry, IPlayerRegistry, IStorageHelper {
    private static final String NAME = "appliedenergistics2";
    public static final Item WIRELESS_TERMINAL = new Item("Wireless Terminal", 1);
    private static Networks current;

    private final Map<Long, Network> networks = new LinkedHashMap<>();
    private final Map<UUID, Integer> playerIds = new LinkedHashMap<>();

    public Networks(String name) {
        super(name);
    }

    /** The networks of the running server's world. */
    public static Networks current() {
        return current;
    }

    /** Host: loads the networks at server start, with the terminal item. */
    public static void load(World world) {
        Item.field_150901_e.register(4000, NAME + ":item.ToolWirelessTerminal", WIRELESS_TERMINAL);
        current = (Networks) world.field_72988_C.func_75742_a(Networks.class, NAME);
        if (current == null) {
            current = new Networks(NAME);
            world.field_72988_C.func_75745_a(NAME, current);
        }
    }

    /** Host: the server stopped. */
    public static void unload() {
        current = null;
    }

    /** Host: the network of a serial, made on first use. */
    public Network network(long serial) {
        func_76185_a();
        return networks.computeIfAbsent(serial, s -> new Network());
    }

    /** Host: an existing network, or null. */
    public Network existing(long serial) {
        return networks.get(serial);
    }

    /** Host: a wireless terminal linked to a network. */
    public static ItemStack terminal(long serial) {
        ItemStack stack = new ItemStack(WIRELESS_TERMINAL);
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("encryptionKey", Long.toString(serial));
        stack.func_77982_d(tag);
        return stack;
    }

    @Override
    public IWirelessTermRegistry wireless() {
        return this;
    }

    @Override
    public ILocatableRegistry locatable() {
        return this;
    }

    @Override
    public IPlayerRegistry players() {
        return this;
    }

    @Override
    public IWirelessTermHandler getWirelessTerminalHandler(ItemStack stack) {
        return stack != null && stack.func_77973_b() == WIRELESS_TERMINAL ? this : null;
    }

    @Override
    public String getEncryptionKey(ItemStack terminal) {
        return terminal.func_77942_o() ? terminal.func_77978_p().func_74779_i("encryptionKey") : "";
    }

    @Override
    public ILocatable getLocatableBy(long serial) {
        Network n = networks.get(serial);
        return n != null && n.loaded ? n : null;
    }

    @Override
    public int getID(GameProfile profile) {
        Integer id = playerIds.get(profile.getId());
        if (id == null) {
            id = playerIds.size() + 1;
            playerIds.put(profile.getId(), id);
            func_76185_a();
        }
        return id;
    }

    @Override
    public IAEItemStack createItemStack(ItemStack stack) {
        return stack == null ? null : new Stored(key(stack), stack.field_77994_a);
    }

    private static String key(ItemStack stack) {
        return Item.field_150901_e.func_148750_c(stack.func_77973_b()) + "@" + stack.func_77960_j()
                + (stack.func_77942_o() ? stack.func_77978_p().toString() : "");
    }

    /** A network: its security station, grid, storage and security in one. */
    public final class Network implements ILocatable, IGridHost, IGridNode, IGrid, IStorageGrid, ISecurityGrid,
            IMEMonitor<IAEItemStack>, IItemList<IAEItemStack> {
        private final Map<String, Long> items = new LinkedHashMap<>();
        private final Set<UUID> granted = new HashSet<>();
        private boolean loaded = true;

        /** Host: stores items. */
        public void store(ItemStack stack, long count) {
            items.merge(key(stack), count, Long::sum);
            func_76185_a();
        }

        /** Host: grants a player every permission. */
        public void grant(UUID player) {
            granted.add(player);
            func_76185_a();
        }

        /** Host: its chunks load or unload. */
        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
            func_76185_a();
        }

        @Override
        public IGridNode getGridNode(ForgeDirection side) {
            return this;
        }

        @Override
        public IGrid getGrid() {
            return this;
        }

        @Override
        public <C> C getCache(Class<C> kind) {
            return kind.isInstance(this) ? kind.cast(this) : null;
        }

        @Override
        public IMEMonitor<IAEItemStack> getItemInventory() {
            return this;
        }

        @Override
        public IItemList<IAEItemStack> getStorageList() {
            return this;
        }

        @Override
        public IAEItemStack findPrecise(IAEItemStack probe) {
            // Casts the probe to Stored, so only probes made by createItemStack work; AE2 accepts
            // any IAEItemStack.
            Long n = items.get(((Stored) probe).key);
            return n == null ? null : new Stored(((Stored) probe).key, n);
        }

        @Override
        public boolean isAvailable() {
            return loaded;
        }

        @Override
        public boolean hasPermission(int playerId, SecurityPermissions permission) {
            // The permission argument is ignored: a granted player has every permission and other
            // players have none, unlike AE2, which grants each permission to each player
            // separately. An unknown player id gives false.
            for (Map.Entry<UUID, Integer> e : playerIds.entrySet()) {
                if (e.getValue() == playerId) return granted.contains(e.getKey());
            }
            return false;
        }
    }

    private static final class Stored implements IAEItemStack {
        final String key;
        final long size;

        Stored(String key, long size) {
            this.key = key;
            this.size = size;
        }

        @Override
        public long getStackSize() {
            return size;
        }
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        NBTTagList list = nbt.func_150295_c("networks", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound n = list.func_150305_b(i);
            Network network = networks.computeIfAbsent(n.func_74763_f("serial"), s -> new Network());
            network.loaded = n.func_74771_c("loaded") != 0;
            NBTTagList granted = n.func_150295_c("granted", 10);
            for (int j = 0; j < granted.func_74745_c(); j++) {
                network.granted.add(UUID.fromString(granted.func_150305_b(j).func_74779_i("id")));
            }
            NBTTagList stored = n.func_150295_c("stored", 10);
            for (int j = 0; j < stored.func_74745_c(); j++) {
                network.items.put(stored.func_150305_b(j).func_74779_i("key"), stored.func_150305_b(j).func_74763_f("n"));
            }
        }
        NBTTagList ids = nbt.func_150295_c("players", 10);
        for (int i = 0; i < ids.func_74745_c(); i++) {
            playerIds.put(UUID.fromString(ids.func_150305_b(i).func_74779_i("id")), ids.func_150305_b(i).func_74762_e("n"));
        }
    }

    @Override
    public void func_76187_b(NBTTagCompound nbt) {
        NBTTagList list = new NBTTagList();
        for (Map.Entry<Long, Network> e : networks.entrySet()) {
            NBTTagCompound n = new NBTTagCompound();
            n.func_74772_a("serial", e.getKey());
            n.func_74774_a("loaded", (byte) (e.getValue().loaded ? 1 : 0));
            NBTTagList granted = new NBTTagList();
            for (UUID id : e.getValue().granted) granted.func_74742_a(entry(id.toString(), 0));
            n.func_74782_a("granted", granted);
            NBTTagList stored = new NBTTagList();
            for (Map.Entry<String, Long> s : e.getValue().items.entrySet()) {
                NBTTagCompound c = new NBTTagCompound();
                c.func_74778_a("key", s.getKey());
                c.func_74772_a("n", s.getValue());
                stored.func_74742_a(c);
            }
            n.func_74782_a("stored", stored);
            list.func_74742_a(n);
        }
        nbt.func_74782_a("networks", list);
        NBTTagList ids = new NBTTagList();
        for (Map.Entry<UUID, Integer> e : playerIds.entrySet()) ids.func_74742_a(entry(e.getKey().toString(), e.getValue()));
        nbt.func_74782_a("players", ids);
    }

    private static NBTTagCompound entry(String id, int n) {
        NBTTagCompound c = new NBTTagCompound();
        c.func_74778_a("id", id);
        c.func_74768_a("n", n);
        return c;
    }
}
