// Stand-in (stubs/) for Minecraft's ResourceLocation; not the real game.
package net.minecraft.util;

public class ResourceLocation {
    private final String path;

    /**
     * Keeps the whole string, whereas Minecraft's splits off a domain that defaults to minecraft.
     */
    public ResourceLocation(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }
}
