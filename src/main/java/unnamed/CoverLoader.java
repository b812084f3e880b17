package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a cover image (an app or search engine icon) kept as a file name under a folder, and
 * fetches it from its url when the file is missing or a refresh is asked for. The work runs off the
 * UI thread, so the listener is called there too.
 * The listener hears: onCoverLoaded with the cached file's bitmap, onCoverUpdated with a freshly
 * fetched one, onCoverResult with the file path and the bitmap after either, and onCoverProgress
 * with STATE_FAILED when neither gave a bitmap.
 */
public class CoverLoader {

    public static final byte STATE_FAILED = -1;

    public interface CoverListener {
        void onCoverLoaded(Bitmap bitmap);

        void onCoverUpdated(Bitmap bitmap);

        void onCoverResult(String path, Bitmap bitmap);

        void onCoverProgress(byte state);
    }

    private final File file;
    private final String url;
    private final boolean refresh;
    private CoverListener listener;
    private Bitmap cover;

    public CoverLoader(Context context, String dir, String name, String url, boolean refresh) {
        File folder = dir != null ? new File(dir) : context.getCacheDir();
        String fileName = name != null ? name : Integer.toHexString(String.valueOf(url).hashCode());
        this.file = new File(folder, fileName.replace('/', '_'));
        this.url = url;
        this.refresh = refresh;
    }

    public void setListener(CoverListener listener) {
        this.listener = listener;
    }

    public void load() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                loadNow();
            }
        });
    }

    /** The cover has been shown: the loader lets go of the bitmap it handed over. */
    public void onCoverDrawn() {
        cover = null;
    }

    void loadNow() {
        CoverListener l = listener;
        Bitmap bitmap = null;
        if (!refresh && file.isFile()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null && l != null) {
                l.onCoverLoaded(bitmap);
            }
        }
        if (bitmap == null && url != null && fetch()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null && l != null) {
                l.onCoverUpdated(bitmap);
            }
        }
        cover = bitmap;
        if (l == null) {
            return;
        }
        if (bitmap != null) {
            l.onCoverResult(file.getPath(), bitmap);
        } else {
            l.onCoverProgress(STATE_FAILED);
        }
    }

    private boolean fetch() {
        HttpURLConnection connection = null;
        File part = new File(file.getPath() + ".part");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File folder = file.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(file);
        } catch (IOException | RuntimeException e) {
            part.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
