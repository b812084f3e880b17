package galdevio;

import java.io.IOException;

/**
 * Starts the shell process that the root server runs commands in.
 */
public abstract class ShellProvider {

    public interface ShellConfig {
        ShellProvider getProvider();

        String getName();
    }

    public abstract Process open(String name) throws IOException;
}
