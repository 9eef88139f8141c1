package com.yz.unity;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper: collects what the Unity stand-in prints for each UnitySendMessage, as
 * "object method message".
 */
public final class UnityMessages {
    private static final String PREFIX = "UnitySendMessage ";
    private static final List<String> messages = new CopyOnWriteArrayList<>();

    static {
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (line != null && line.startsWith(PREFIX)) {
                    messages.add(line.substring(PREFIX.length()));
                }
                super.println(line);
            }
        });
    }

    private UnityMessages() {
    }

    /** Starts collecting; returns how many messages came so far. */
    public static int mark() {
        return messages.size();
    }

    /** The messages since the mark that contain every one of the parts. */
    public static List<String> since(int mark, String... parts) {
        List<String> found = new ArrayList<>();
        List<String> copy = new ArrayList<>(messages);
        for (String message : copy.subList(mark, copy.size())) {
            boolean all = true;
            for (String part : parts) {
                all &= message.contains(part);
            }
            if (all) {
                found.add(message);
            }
        }
        return found;
    }

    /** Waits up to five seconds for at least count such messages since the mark. */
    public static List<String> await(int mark, int count, String... parts) throws InterruptedException {
        for (int i = 0; i < 100 && since(mark, parts).size() < count; i++) {
            Thread.sleep(50);
        }
        return since(mark, parts);
    }
}
