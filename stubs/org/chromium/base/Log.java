// Stand-in for Chromium's org.chromium.base (part of the second web engine, a renderer): its log, over android.util.Log.
package org.chromium.base;

public class Log {
    private static String tag(String tag) {
        return tag.startsWith("cr_") ? tag : "cr_" + tag;
    }

    private static Throwable throwable(Object[] args) {
        return args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
    }

    public static void d(String tag, String message, Object... args) {
        android.util.Log.d(tag(tag), message, throwable(args));
    }

    public static void e(String tag, String message, Object... args) {
        android.util.Log.e(tag(tag), message, throwable(args));
    }
}
