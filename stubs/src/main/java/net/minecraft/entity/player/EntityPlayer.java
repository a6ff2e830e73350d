// Stand-in (stubs/) for Minecraft's EntityPlayer (and the Entity members it uses); not the real game.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.command.ICommandSender;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IChatComponent;

/** A player; this class itself is the client's copy of its own player. */
public class EntityPlayer implements ICommandSender {
    public InventoryPlayer field_71071_by = new InventoryPlayer();
    public boolean field_70128_L;
    private final GameProfile profile;

    /**
     * Takes only a profile; the game's class is abstract and its constructor also needs a World.
     */
    public EntityPlayer(GameProfile profile) {
        this.profile = profile;
    }

    public UUID func_110124_au() {
        return profile.getId();
    }

    @Override
    public String func_70005_c_() {
        return profile.getName();
    }

    public GameProfile func_146103_bH() {
        return profile;
    }

    public ItemStack func_70694_bm() {
        int slot = field_71071_by.currentItem;
        return slot >= 0 && slot < 9 ? field_71071_by.field_70462_a[slot] : null;
    }

    /** The client's copy shows chat through its server player. */
    @Override
    public void func_145747_a(IChatComponent message) {}
}
