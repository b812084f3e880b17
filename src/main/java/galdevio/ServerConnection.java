package galdevio;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The connection to the root server: a root shell started by the configured provider. Each command sent is followed
 * by a marker line carrying its exit status, so its output and status can be read back. The shell is alive once it
 * has passed the root test (RootTester) run when it is opened.
 */
final class ServerConnection {
    private static final String MARKER = "--lnss-end--";

    private Process process;
    private OutputStream input;
    private BufferedReader output;
    private RootResponse lastResponse;
    private boolean alive;

    ServerConnection(String packageName, File filesDir, File cacheDir, ShellProvider.ShellConfig factory) {
        try {
            process = factory.getProvider().open(factory.getName());
            input = process.getOutputStream();
            output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            alive = new RootTester(packageName, filesDir, cacheDir) {
                @Override
                protected void onRootStatus(boolean ok) {
                }

                @Override
                protected boolean execScript(String script) {
                    try {
                        send("sh " + script);
                        return true;
                    } catch (IOException e) {
                        return false;
                    }
                }

                @Override
                protected RootResponse readResponse() {
                    return lastResponse;
                }
            }.testRoot();
        } catch (IOException e) {
            Log.w("galdevio-nac", "No root shell: " + e.getMessage());
            close();
        }
    }

    /**
     * Runs the command and waits for its marker; the answer is kept for readOutput and lastResponse.
     */
    public synchronized void send(String command) throws IOException {
        if (input == null) {
            throw new IOException("Root shell closed");
        }
        input.write((command + "\necho " + MARKER + " $?\n").getBytes(StandardCharsets.UTF_8));
        input.flush();
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = output.readLine()) != null) {
            int at = line.indexOf(MARKER);
            if (at >= 0) {
                sb.append(line, 0, at);
                int status = Integer.parseInt(line.substring(at + MARKER.length()).trim());
                lastResponse = new RootResponse(status, sb.toString());
                return;
            }
            sb.append(line).append('\n');
        }
        close();
        throw new IOException("Root shell ended");
    }

    public boolean isAlive() {
        return alive && process != null;
    }

    public String readOutput() throws IOException {
        if (lastResponse == null) {
            throw new IOException("No command was run");
        }
        return lastResponse.getOutput();
    }

    public RootResponse lastResponse() {
        return lastResponse;
    }

    public synchronized void close() {
        alive = false;
        if (process != null) {
            process.destroy();
            process = null;
        }
        input = null;
    }
}
