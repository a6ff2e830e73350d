/*
 * Walks raw NBT bytes without building tags, checking that every declared length and type fits the
 * data before the game parser reads it. A cursor (pos) advances through the array, and each read
 * goes through skip, which bounds-checks first. Nesting deeper than 64 levels, an unknown type id,
 * or a length running past the end throws IllegalArgumentException.
 */
package com.norlavo.board.network;

final class NbtValidator {
    private static final int MAX_DEPTH = 64;
    private final byte[] data;
    private int pos;

    private NbtValidator(byte[] data) {
        this.data = data;
    }

    /**
     * The root must be tag type 10 (compound); its name is a u16-length string that is skipped
     * before the compound body is walked.
     */
    static void validate(byte[] data) {
        NbtValidator validator = new NbtValidator(data);
        if (validator.u8() != 10) throw invalid("root is not a compound");
        validator.skip(validator.u16());
        validator.payload(10, 0);
    }

    /**
     * Type ids follow the NBT format: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 7 byte
     * array, 8 string, 9 list, 10 compound, 11 int array. depth grows by one per list element or
     * compound child.
     */
    private void payload(int type, int depth) {
        if (depth > MAX_DEPTH) throw invalid("nested too deeply");
        switch (type) {
            case 1: skip(1); break;
            case 2: skip(2); break;
            case 3: case 5: skip(4); break;
            case 4: case 6: skip(8); break;
            case 7: skip(length(1)); break;
            case 8: skip(u16()); break;
            case 9:
                int elementType = u8();
                int count = length(1);
                // An empty list may carry any element type, including 0. Only a non-empty list
                // needs a real type.
                if (count > 0 && (elementType < 1 || elementType > 11)) throw invalid("bad list type");
                for (int i = 0; i < count; i++) payload(elementType, depth + 1);
                break;
            case 10:
                for (;;) {
                    int childType = u8();
                    if (childType == 0) return;
                    if (childType > 11) throw invalid("bad tag type");
                    skip(u16());
                    payload(childType, depth + 1);
                }
            // length(4) has already proved count * 4 fits. The long multiply keeps a large count
            // from wrapping.
            case 11: skip(length(4) * 4L); break;
            default: throw invalid("bad tag type " + type);
        }
    }

    /**
     * Rejects a count whose minimum size cannot fit what remains. For example, n = 1000 with
     * minBytes 4 and 100 bytes left needs 4000 > 100, so it throws before any loop over the
     * elements.
     */
    private int length(int minBytes) {
        int n = s32();
        if (n < 0 || (long) n * minBytes > data.length - pos) throw invalid("length beyond the data");
        return n;
    }

    /**
     * Taking a long lets callers pass products such as count * 4 without int overflow; after the
     * bounds check the cast to int is exact.
     */
    private void skip(long n) {
        if (n < 0 || n > data.length - pos) throw invalid("truncated");
        pos += (int) n;
    }

    private int u8() { skip(1); return data[pos - 1] & 0xFF; }

    private int u16() { skip(2); return ((data[pos - 2] & 0xFF) << 8) | (data[pos - 1] & 0xFF); }

    private int s32() {
        skip(4);
        return ((data[pos - 4] & 0xFF) << 24) | ((data[pos - 3] & 0xFF) << 16)
                | ((data[pos - 2] & 0xFF) << 8) | (data[pos - 1] & 0xFF);
    }

    private static IllegalArgumentException invalid(String why) {
        return new IllegalArgumentException("Invalid NBT: " + why);
    }
}
