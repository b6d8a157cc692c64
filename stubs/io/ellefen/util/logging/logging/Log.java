/*
 * Writes each line to android.util.Log and keeps the newest 200, prefixed by level, for
 * recentLines.
 */
package io.ellefen.util.logging.logging;

import java.util.LinkedList;

/** Stand-in for the maker's logging library: writes to android.util.Log and keeps the recent lines. */
public class Log {

    private static final int KEPT = 200;
    private static final LinkedList<String> recent = new LinkedList<>();

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
        keep("D/" + tag + ": " + message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
        keep("I/" + tag + ": " + message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
        keep("E/" + tag + ": " + message);
    }

    public static void e(String tag, String message, Throwable error) {
        android.util.Log.e(tag, message, error);
        keep("E/" + tag + ": " + message + ": " + error);
    }

    private static synchronized void keep(String line) {
        recent.add(line);
        if (recent.size() > KEPT) {
            recent.removeFirst();
        }
    }

    public static synchronized String recentLines() {
        return String.join("\n", recent);
    }
}
