package galdevio.nac;

import android.content.Context;

import java.io.IOException;

import galdevio.RootApi;
import galdevio.RootLoader;

/**
 * Runs shell commands as root through the root server. open gives null where the device has no working root.
 */
public class ShellCommand {
    private final RootApi mShell;

    private ShellCommand(RootApi shell) {
        mShell = shell;
    }

    public static ShellCommand open(Context context) {
        RootApi shell = RootLoader.prepare(context);
        return shell == null ? null : new ShellCommand(shell);
    }

    /**
     * Runs one command and gives back what it printed.
     */
    public String run(String command) throws IOException {
        mShell.markBusy();
        try {
            mShell.execute(command);
            mShell.flush();
            return mShell.readOutput();
        } finally {
            mShell.afterExec();
        }
    }

    public void close() {
        mShell.shutdown();
    }
}
