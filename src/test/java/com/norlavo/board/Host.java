/*
 * Runs the console in this JVM on a scripted input while capturing standard output, and slices
 * that output by the echoed script lines. run wraps the script in a BufferedReader that executes
 * Runnables in place and hands out the rest as text lines, appending quit at the end. It redirects
 * System.out around Console.run, restores it in finally, and then copies the capture to the real
 * output. after and of find the n-th '> line' echo, so a test picks out a line's output by its
 * exact text.
 */
package com.norlavo.board;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import standin.Console;

/**
 * Boots the stand-in host's console in this JVM, as the README's start command does, and feeds it
 * a script. Lines are console verbs; a Runnable in the script runs when the console reaches it.
 * The script ends with quit. The game starts once per JVM (surefire forks one per test class), so a test class boots once.
 */
public final class Host {

    /** The folder of the world and config: made anew for each test JVM. */
    public static final File DIR = newFolder();

    private Host() {}

    /**
     * Any failure to create the folder becomes unchecked, because it runs while DIR is being
     * initialised.
     */
    private static File newFolder() {
        try {
            return Files.createTempDirectory("micboard").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the console with these options and script, and gives what it printed. */
    public static String run(String options, Object... script) throws Exception {
        Deque<Object> lines = new ArrayDeque<>(Arrays.asList(script));
        lines.add("quit");
        BufferedReader in = new BufferedReader(new StringReader("")) {
            @Override
            public String readLine() {
                while (lines.peekFirst() instanceof Runnable) ((Runnable) lines.pollFirst()).run();
                // null after quit marks the end of input.
                return lines.isEmpty() ? null : lines.pollFirst().toString();
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream original = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            // --dir is always appended; trim handles empty options, so "" becomes just --dir and
            // the folder, and splitting on runs of spaces yields the argument array.
            Console.run((options + " --dir " + DIR).trim().split(" +"), in);
        } finally {
            System.setOut(original);
        }
        String printed = new String(out.toByteArray(), StandardCharsets.UTF_8);
        // The capture is also printed to the real output, so it shows in the test log.
        original.print(printed);
        return printed;
    }

    /** Writes a file under the folder, such as config/micboard.cfg before the start. */
    public static void write(String path, String text) throws IOException {
        File file = new File(DIR, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The part of the output after the echo of this script line. */
    public static String after(String output, String line) {
        return after(output, line, 1);
    }

    private static String after(String output, String line, int run) {
        int at = -1;
        for (int i = 0; i < run; i++) {
            // Each search starts just past the previous hit, so run 2 finds the second echo; the
            // trailing newline keeps 'screen' from matching a longer line.
            at = output.indexOf("> " + line + "\n", at + 1);
            if (at < 0) throw new AssertionError("The script line '" + line + "' did not run " + run + "x:\n" + output);
        }
        // Skips the two characters of '> ', the line itself and its newline: three characters
        // beyond the line's length.
        return output.substring(at + line.length() + 3);
    }

    /** The output of this script line alone: up to the next echoed line. */
    public static String of(String output, String line) {
        return of(output, line, 1);
    }

    /** The output of the n-th run (from 1) of this script line, such as the second "screen". */
    public static String of(String output, String line, int run) {
        String rest = after(output, line, run);
        // The prepended newline lets an echo at the very start of rest count as a boundary; with
        // no later echo, all of rest is returned.
        int next = ("\n" + rest).indexOf("\n> ");
        return next < 0 ? rest : rest.substring(0, next);
    }
}
