// Stand-in (stubs/) for Minecraft's PositionedSoundRecord; not the real game.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public class PositionedSoundRecord {
    final ResourceLocation sound;

    private PositionedSoundRecord(ResourceLocation sound) {
        this.sound = sound;
    }

    /** A user-interface sound at this pitch. */
    public static PositionedSoundRecord func_147674_a(ResourceLocation sound, float pitch) {
        // The pitch is ignored here.
        return new PositionedSoundRecord(sound);
    }
}
