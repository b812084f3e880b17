/*
 * Implements RootApi by forwarding commands and output reads to a ServerConnection built at
 * construction from the package name and the resolved files and cache directories. Callers bracket
 * a command with markBusy and afterExec, which clear and set the ready flag; afterExec also logs
 * the server's last response in debug mode.
 */
package galdevio;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

final class RootShell implements RootApi {

    /**
     * Debug logging turns on only when the galdevio-nac folder exists on external storage.
     */
    private final static boolean debug = NacFiles.isInstalled();

    private final AppDirs paths;
    private Context context = null;
    private ServerConnection server = null;
    private ShellProvider.ShellConfig factory = null;
    private AtomicBoolean ready = new AtomicBoolean(false);

    protected RootShell(final Context ctx, ShellProvider.ShellConfig shellConfig) {
        this.context = ctx;
        this.paths = new AppDirs(ctx);
        this.factory = shellConfig;
        server = new ServerConnection(ctx.getPackageName(), paths.getFilesDirectory(), paths.getCacheDirectory(), factory);
    }

    @Override
    public void execute(String command) throws IOException {
        // With no server the command is dropped and only a warning is logged, so no IOException
        // reaches the caller.
        if (server != null) {
            server.send(command);
        } else {
            Log.w("galdevio-nac", "Ignored Root command: " + command);
        }
    }

    @Override
    public boolean isAvailable() {
        return (server == null ? false : server.isAlive());
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String readOutput() throws IOException {
        // Without a server, the fixed text Finished is returned in place of output.
        return server != null ? server.readOutput() : "Finished";
    }

    @Override
    public void markBusy() {
        ready.set(false);
    }

    @Override
    public void afterExec() {
        // Precondition: server is non-null here, as set by the constructor.
        RootResponse response = server.lastResponse();
        if (debug) {
            if (response == null) {
                Log.i("galdevio-nac", "onAfterExec: Ignored Root Server Response");
            } else {
                Log.i("galdevio-nac", "onAfterExec: Root Server Response => " + response.isOk());
            }
        }
        ready.set(true);
    }

    @Override
    public void flush() throws IOException {
    }

    @Override
    public void shutdown() {
        if (server != null) {
            server.close();
        }
    }
}
