package galdevio;

import android.content.Context;

import java.io.IOException;

/**
 * A shell that runs commands as root: a command is sent with execute, its output read with readOutput.
 */
public interface RootApi {
    void execute(String command) throws IOException;

    boolean isAvailable();

    boolean isSupported();

    Context getContext();

    String readOutput() throws IOException;

    void markBusy();

    void afterExec();

    void flush() throws IOException;

    void shutdown();
}
