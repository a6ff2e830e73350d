/*
 * Carries delivery counts per request card, keyed by card id, together with the ME link status,
 * and converts them to and from NBT. Each Request records the amount seen in the ME network, the
 * total in inventories and a per-holder breakdown; available() sums the first two, and progress()
 * compares that with an ItemRequest's stored delivered amount and wanted amount. Value-based
 * equals and hashCode let two snapshots be compared.
 */
package com.norlavo.board.model;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/** Server-computed delivery counts for request cards, plus the ME link status. */
public final class LiveCounts {

    /** Written to NBT by ordinal. */
    public enum MeStatus {
        NOT_LINKED,
        ONLINE,
        UNREACHABLE,
        NO_ACCESS;

        /**
         * Ordinal order matters: readFromNBT maps stored bytes back through this array, so
         * reordering or inserting constants changes the meaning of saved values.
         */
        private static final MeStatus[] VALUES = values();
    }

    /** Per-card delivery counts. */
    public static final class Request {
        /** Amount in the ME network; -1 = unknown. */
        public long inMe = -1;
        /** Amounts held, by holder name. */
        public final Map<String, Integer> holders = new LinkedHashMap<String, Integer>();
        /** Total amount found in inventories. */
        public long inventoryTotal;

        public long inInventories() {
            return inventoryTotal;
        }

        /** Inventory amount not covered by a listed holder (never negative). */
        public long othersHold() {
            // Holder amounts are summed as longs; a total of 100 with holders at 30 and 50 leaves
            // 20, and listed amounts above the total give 0.
            long listed = 0;
            for (int n : holders.values()) listed += n;
            return Math.max(0L, inventoryTotal - listed);
        }

        /** ME amount plus inventory total, saturating at {@link Long#MAX_VALUE}. */
        public long available() {
            // An unknown ME amount of -1 counts as 0.
            long me = Math.max(0L, inMe);
            long inventories = inInventories();
            // Checks for overflow before adding, so an ME amount of Long.MAX_VALUE minus 5 plus 10
            // in inventories returns Long.MAX_VALUE instead of wrapping.
            return me > Long.MAX_VALUE - inventories ? Long.MAX_VALUE : me + inventories;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Request)) return false;
            Request r = (Request) o;
            // Two counts are equal only when the ME amount, the inventory total and every holder
            // entry match.
            return inMe == r.inMe && inventoryTotal == r.inventoryTotal && holders.equals(r.holders);
        }

        @Override
        public int hashCode() {
            return (Long.hashCode(inMe) * 31 + Long.hashCode(inventoryTotal)) * 31 + holders.hashCode();
        }
    }

    public MeStatus meStatus = MeStatus.NOT_LINKED;
    /** Keyed by card id. */
    public final Map<Integer, Request> requests = new HashMap<Integer, Request>();

    public Request get(int cardId) {
        return requests.get(cardId);
    }

    /** Larger of the stored delivered amount and what is available, capped at the wanted amount. */
    public static int progress(ItemRequest request, Request counts) {
        // A card with no counts relies only on its stored delivered amount.
        long available = counts == null ? 0 : counts.available();
        // With amount 64 and delivered 10, available 40 gives 40 and available 200 gives 64.
        return (int) Math.min(request.amount, Math.max(request.delivered, available));
    }

    public static boolean isFulfilled(ItemRequest request, Request counts) {
        return progress(request, counts) >= request.amount;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LiveCounts)) return false;
        LiveCounts c = (LiveCounts) o;
        return meStatus == c.meStatus && requests.equals(c.requests);
    }

    @Override
    public int hashCode() {
        return meStatus.hashCode() * 31 + requests.hashCode();
    }

    public NBTTagCompound writeToNBT() {
        NBTTagCompound nbt = new NBTTagCompound();
        // The status is stored as a single byte holding its ordinal.
        nbt.func_74774_a("me", (byte) meStatus.ordinal());
        NBTTagList list = new NBTTagList();
        for (Map.Entry<Integer, Request> e : requests.entrySet()) {
            NBTTagCompound r = new NBTTagCompound();
            r.func_74768_a("id", e.getKey());
            r.func_74772_a("inMe", e.getValue().inMe);
            r.func_74772_a("inv", e.getValue().inventoryTotal);
            NBTTagList holders = new NBTTagList();
            for (Map.Entry<String, Integer> h : e.getValue().holders.entrySet()) {
                NBTTagCompound hc = new NBTTagCompound();
                hc.func_74778_a("name", h.getKey());
                hc.func_74768_a("n", h.getValue());
                holders.func_74742_a(hc);
            }
            r.func_74782_a("holders", holders);
            list.func_74742_a(r);
        }
        nbt.func_74782_a("requests", list);
        return nbt;
    }

    public static LiveCounts readFromNBT(NBTTagCompound nbt) {
        LiveCounts c = new LiveCounts();
        int me = nbt.func_74771_c("me");
        // Bytes outside the enum's range fall back to NOT_LINKED.
        c.meStatus = me >= 0 && me < MeStatus.VALUES.length ? MeStatus.VALUES[me] : MeStatus.NOT_LINKED;
        NBTTagList list = nbt.func_150295_c("requests", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound r = list.func_150305_b(i);
            Request req = new Request();
            // inMe is read back as stored, so -1 stays unknown.
            req.inMe = r.func_74763_f("inMe");
            req.inventoryTotal = r.func_74763_f("inv");
            NBTTagList holders = r.func_150295_c("holders", 10);
            for (int j = 0; j < holders.func_74745_c(); j++) {
                NBTTagCompound hc = holders.func_150305_b(j);
                req.holders.put(hc.func_74779_i("name"), hc.func_74762_e("n"));
            }
            // A repeated card id keeps the last entry read.
            c.requests.put(r.func_74762_e("id"), req);
        }
        return c;
    }
}
