package com.norlavo.board.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/** A single board card, optionally carrying an item request. */
public final class Card {

    public final int id;
    public String title;
    public String description = "";
    public CardColumn column = CardColumn.TODO;
    public final UUID creatorId;
    public String creatorName;
    /** Assigned players, keyed by uuid (insertion order kept). */
    public final Map<UUID, String> assignees = new LinkedHashMap<UUID, String>();
    public final long createdAt;
    public long updatedAt;
    /** Non-null when this card is an item request. */
    public ItemRequest request;

    public Card(int id, String title, UUID creatorId, String creatorName, long createdAt) {
        this.id = id;
        this.title = title;
        this.creatorId = creatorId;
        this.creatorName = creatorName;
        this.createdAt = createdAt;
        // A new card counts as last updated at its creation time.
        this.updatedAt = createdAt;
    }

    public boolean isRequest() {
        return request != null;
    }

    // ---- NBT ----

    public NBTTagCompound writeToNBT() {
        return writeToNBT(true);
    }

    public NBTTagCompound writeToNBT(boolean includeSecrets) {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74768_a("id", id);
        nbt.func_74778_a("title", title);
        nbt.func_74778_a("desc", description);
        // The column is stored by its key string, e.g. IN_PROGRESS as "doing", not by its enum
        // name.
        nbt.func_74778_a("column", column.key);
        writeUuid(nbt, "creator", creatorId);
        nbt.func_74778_a("creatorName", creatorName);

        // Each assignee becomes its own compound of uuid and name, keeping the map's insertion
        // order.
        NBTTagList list = new NBTTagList();
        for (Map.Entry<UUID, String> e : assignees.entrySet()) {
            NBTTagCompound a = new NBTTagCompound();
            writeUuid(a, "id", e.getKey());
            a.func_74778_a("name", e.getValue());
            list.func_74742_a(a);
        }
        nbt.func_74782_a("assignees", list);

        nbt.func_74772_a("created", createdAt);
        nbt.func_74772_a("updated", updatedAt);
        // The flag passes down to the request, where it decides whether the item tag is written.
        if (request != null) {
            nbt.func_74782_a("request", request.writeToNBT(includeSecrets));
        }
        return nbt;
    }

    public static Card readFromNBT(NBTTagCompound nbt) {
        Card c = new Card(
                nbt.func_74762_e("id"),
                nbt.func_74779_i("title"),
                readUuid(nbt, "creator"),
                nbt.func_74779_i("creatorName"),
                nbt.func_74763_f("created"));
        c.description = nbt.func_74779_i("desc");
        c.column = CardColumn.fromKey(nbt.func_74779_i("column"), CardColumn.TODO);

        NBTTagList list = nbt.func_150295_c("assignees", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound a = list.func_150305_b(i);
            c.assignees.put(readUuid(a, "id"), a.func_74779_i("name"));
        }
        // Set after construction because the constructor makes updatedAt equal to the creation
        // time.
        c.updatedAt = nbt.func_74763_f("updated");
        // Only cards saved with a request compound become request cards.
        if (nbt.func_74764_b("request")) {
            c.request = ItemRequest.readFromNBT(nbt.func_74775_l("request"));
        }
        return c;
    }

    static void writeUuid(NBTTagCompound nbt, String key, UUID id) {
        // A uuid takes two long tags; key "creator" writes creatorMost and creatorLeast, and a
        // null id throws here.
        nbt.func_74772_a(key + "Most", id.getMostSignificantBits());
        nbt.func_74772_a(key + "Least", id.getLeastSignificantBits());
    }

    static UUID readUuid(NBTTagCompound nbt, String key) {
        return new UUID(nbt.func_74763_f(key + "Most"), nbt.func_74763_f(key + "Least"));
    }
}
