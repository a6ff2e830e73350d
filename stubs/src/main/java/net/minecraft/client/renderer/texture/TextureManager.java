// Stand-in (stubs/) for Minecraft's TextureManager; not the real game.
package net.minecraft.client.renderer.texture;

/** Holds no textures: the stand-in draws no pictures. */
public class TextureManager {}
