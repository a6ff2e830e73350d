/*
 * Starts with a config holding only maxDescriptionLength=5 and checks that the description is cut
 * to five characters. It then checks that the rewritten file holds every entry, each with a
 * comment ending in its default.
 */
package com.norlavo.board;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** Job 17: config/micboard.cfg is completed with every entry, comment and default, and read at start. */
public class ConfigFileTest {

    @Test
    public void writesAndReadsConfig() throws Exception {
        Host.write("config/micboard.cfg", "general {\n    I:maxDescriptionLength=5\n}\n");
        String out = Host.run("--server", "join Alice", "Alice: /board add Farm", "Alice: /board desc #1 Wheat and carrots",
                "Alice: /board show #1");
        assertTrue(Host.of(out, "Alice: /board show #1").endsWith("\n[Alice] Wheat\n"));
        String cfg = new String(Files.readAllBytes(new File(Host.DIR, "config/micboard.cfg").toPath()),
                StandardCharsets.UTF_8);
        String[][] entries = {{"I:maxCardsPerBoard", "500"}, {"I:maxTitleLength", "80"}, {"I:maxDescriptionLength", "1000"},
                {"S:actionsPerSecond", "4.0"}, {"I:actionBurst", "20"}, {"S:mode", "ALL"}, {"S:corner", "TOP_LEFT"},
                {"I:seconds", "5"}, {"B:sound", "true"}, {"B:ownActions", "false"}};
        for (String[] e : entries) {
            // The preset entry keeps 5 while its comment still names the default of 1000.
            String value = e[0].equals("I:maxDescriptionLength") ? "5" : e[1];
            // The pattern needs a comment line containing 'default: <value>' followed by ], | or a
            // comma, directly above the entry line, both indented four spaces.
            assertTrue(e[0], cfg.matches("(?s).*\n    # [^\n]+default: " + e[1] + "[]|,][^\n]*\n    " + e[0] + "=" + value + "\n.*"));
        }
    }
}
