// Stand-in (stubs/) for Minecraft's SoundHandler; not the real game.
package net.minecraft.client.audio;

/** Reports each sound played as "[sound] name". */
public class SoundHandler {
    public void func_147682_a(PositionedSoundRecord sound) {
        // No audio plays here.
        System.out.println("[sound] " + sound.sound);
    }
}
