/*
 * Maps the app's files and cache directories onto paths under the platform data directory's data
 * folder, returning a Context directory unchanged when it already lies there.
 */
package galdevio;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AppDirs {
    private Context context = null;
    /**
     * Computed once at class load; with a data directory of /data it is /data/data/.
     */
    private static final String dataRoot;

    static {
        File data = Environment.getDataDirectory();
        dataRoot = data.getAbsolutePath() + "/data/";
    }

    public AppDirs(Context context) {
        this.context = context;
        this.context.getCacheDir();
        this.context.getFilesDir();
    }

    /**
     * Cuts the path at the first occurrence of the package name and swaps the prefix, so
     * /data/user/0/com.x/files becomes /data/data/com.x/files; if the package name is absent,
     * substring(0, -1) throws.
     */
    private File toDataPath(final String path) {
        String packageName = context.getPackageName();
        int pos = path.indexOf(packageName);
        String root = path.substring(0, pos);
        String result = path.replaceFirst(root, dataRoot);

        return new File(result);
    }

    public File getFilesDirectory() {
        File result = null;

        File dir = context.getFilesDir();
        String path = dir.getAbsolutePath();
        boolean ready = path.startsWith(dataRoot);
        if (ready) {
            result = dir;
        }

        if (result == null) {
            result = toDataPath(path);
        }

        return result;
    }

    public File getCacheDirectory() {
        File result = null;

        File dir = context.getCacheDir();
        String path = dir.getAbsolutePath();
        boolean ready = path.startsWith(dataRoot);
        if (ready) {
            result = dir;
        }

        if (result == null) {
            result = toDataPath(path);
        }

        return result;
    }
}
