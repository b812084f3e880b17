package galdevio;

import java.io.IOException;

/**
 * Plain stand-in for the device's root shell (a rooted device is a device, not rebuilt here): this device has no
 * root, so opening the shell fails, and RootLoader.prepare gives null as it does on any unrooted phone.
 */
final class ShellHolder {
    private static final ShellProvider sProvider = new ShellProvider() {
        @Override
        public Process open(String name) throws IOException {
            throw new IOException("This device has no root shell");
        }
    };

    public static ShellProvider get() {
        return sProvider;
    }
}
