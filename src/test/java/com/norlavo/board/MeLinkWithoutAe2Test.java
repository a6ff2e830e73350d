/*
 * With only ServerUtilities loaded, /board link-ae is refused with a message naming Applied
 * Energistics 2 as not installed.
 */
package com.norlavo.board;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 10 without AE2: link-ae is refused. */
public class MeLinkWithoutAe2Test {

    @Test
    public void linkRefusedWithoutAe2() throws Exception {
        String out = Host.run("--server --mods serverutilities", "join Alice", "Alice: /board link-ae");
        assertEquals("[Alice] Applied Energistics 2 is not installed.\n", Host.of(out, "Alice: /board link-ae"));
    }
}
