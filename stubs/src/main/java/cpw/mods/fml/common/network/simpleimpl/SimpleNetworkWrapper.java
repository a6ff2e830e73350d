// Stand-in (stubs/) for FML's SimpleNetworkWrapper; not the real Forge Mod Loader.
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;

/**
 * One channel, delivered in process but always through the wire: the sender writes the
 * discriminator and the message's bytes; the receiving side makes a new message, reads it from
 * those bytes and hands it to the handler registered for its side.
 */
public class SimpleNetworkWrapper {
    private final String name;
    private final Map<Class<?>, Integer> discriminators = new HashMap<>();
    private final Map<Integer, Class<? extends IMessage>> types = new HashMap<>();
    private final Map<Side, Map<Integer, IMessageHandler<IMessage, ?>>> handlers = new HashMap<>();

    public SimpleNetworkWrapper(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> type, int discriminator, Side side) {
        discriminators.put(type, discriminator);
        types.put(discriminator, type);
        try {
            handlers.computeIfAbsent(side, s -> new HashMap<>())
                    .put(discriminator, (IMessageHandler<IMessage, ?>) handler.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't make handler " + handler, e);
        }
    }

    /** To a player's client; a player without a client gets nothing, but the message is still encoded. */
    public void sendTo(IMessage message, EntityPlayerMP player) {
        ByteBuf wire = encode(message);
        NetHandlerPlayServer connection = player.field_71135_a;
        if (connection != null && connection.client != null) {
            // The client's handler runs at once on the calling thread; FML delivers messages on
            // its network thread.
            receive(wire, new MessageContext(Side.CLIENT, null));
        }
    }

    /** From this client to the server, as its player. */
    public void sendToServer(IMessage message) {
        ByteBuf wire = encode(message);
        NetHandlerPlayClient connection = Minecraft.func_71410_x().func_147114_u();
        if (connection != null) {
            receive(wire, new MessageContext(Side.SERVER, connection.server));
        }
    }

    private ByteBuf encode(IMessage message) {
        Integer discriminator = discriminators.get(message.getClass());
        if (discriminator == null) {
            throw new IllegalArgumentException(message.getClass() + " is not registered on channel " + name);
        }
        ByteBuf wire = Unpooled.buffer();
        wire.writeByte(discriminator);
        message.toBytes(wire);
        return wire;
    }

    private void receive(ByteBuf wire, MessageContext ctx) {
        int discriminator = wire.readByte();
        IMessageHandler<IMessage, ?> handler = handlers.getOrDefault(ctx.side, new HashMap<>()).get(discriminator);
        if (handler == null) return;
        IMessage message;
        try {
            message = types.get(discriminator).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        message.fromBytes(wire);
        // The reply onMessage returns is dropped; FML sends a non-null reply back to the sender.
        handler.onMessage(message, ctx);
    }
}
