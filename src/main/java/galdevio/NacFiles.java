/*
 * Reports whether a galdevio-nac folder exists on external storage, which the other classes use as
 * their debug switch.
 */
package galdevio;

import android.os.Environment;

import java.io.File;

public final class NacFiles  {
    public final static File nacDir = new File(Environment.getExternalStorageDirectory(), "galdevio-nac");

    public static boolean isInstalled() {
        return nacDir.exists();
    }
}
