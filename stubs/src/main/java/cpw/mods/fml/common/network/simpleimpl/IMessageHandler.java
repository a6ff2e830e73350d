// Stand-in (stubs/) for FML's IMessageHandler; not the real Forge Mod Loader.
package cpw.mods.fml.common.network.simpleimpl;

public interface IMessageHandler<REQ extends IMessage, REPLY extends IMessage> {
    REPLY onMessage(REQ message, MessageContext ctx);
}
