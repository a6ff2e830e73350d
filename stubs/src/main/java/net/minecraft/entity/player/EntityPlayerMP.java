// Stand-in (stubs/) for Minecraft's EntityPlayerMP; not the real game.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;

/** A player on the server; the chat it receives is printed as "[name] text". */
public class EntityPlayerMP extends EntityPlayer {
    public NetHandlerPlayServer field_71135_a;

    public EntityPlayerMP(GameProfile profile) {
        super(profile);
        field_71135_a = new NetHandlerPlayServer(this);
    }

    @Override
    public void func_145747_a(IChatComponent message) {
        // Printed to standard output here; the game sends the message to the player's client as a
        // chat packet.
        System.out.println("[" + func_70005_c_() + "] " + EnumChatFormatting.strip(message.func_150260_c()));
    }
}
