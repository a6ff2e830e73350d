// Stand-in (stubs/) for Forge's Property; not the real Minecraft Forge.
package net.minecraftforge.common.config;

/** One config entry: its value as text, its type letter and comment. */
public class Property {
    private String value;
    char type;
    String comment;
    boolean changed;

    Property(String value, char type, boolean changed) {
        this.value = value;
        this.type = type;
        this.changed = changed;
    }

    public String getString() {
        return value;
    }

    public void set(String value) {
        if (!value.equals(this.value)) changed = true;
        this.value = value;
    }
}
