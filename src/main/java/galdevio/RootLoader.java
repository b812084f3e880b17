/*
 * Builds a root shell backed by the shared ShellHolder provider and hands it out only if its
 * server connection is alive.
 */
package galdevio;

import android.content.Context;
import android.util.Log;

public final class RootLoader {
    private static final boolean debug = NacFiles.isInstalled();

    public static RootApi prepare(final Context context) {
        ShellProvider.ShellConfig factory = new ShellProvider.ShellConfig() {
            @Override
            public ShellProvider getProvider() {
                return ShellHolder.get();
            }

            @Override
            public String getName() {
                return "Lns";
            }
        };

        RootApi shell = new RootShell(context, factory);
        // An unavailable shell is shut down first so its server connection is closed, and the
        // caller receives null instead.
        if (!shell.isAvailable()) {
            shell.shutdown();
            shell = null;
        }

        if (debug) {
            // The thread id tags the log line so that concurrent prepare calls can be told apart.
            final long threadID = Thread.currentThread().getId();
            String result = (shell != null) ? "Successed" : "Failed";
            Log.d("galdevio-nac", "[" + threadID + "] Prepare " + result);
        }

        return shell;
    }
}
