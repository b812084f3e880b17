/*
 * Runs a background load of text and hands the result to subclass hooks. load and loadDelayed post
 * a LeThreadCore task that runs loadContent. loadContent picks the local file when it has bytes,
 * and otherwise the asset. It reads the chosen stream fully, decodes it as UTF-8 and passes it to
 * onLoaded, or calls onLoadFailed when nothing was read. The loaded flag set there is what
 * isLoaded reports. save and saveFile write raw bytes to the same filePath that loadContent reads
 * from.
 */
package unnamed;

import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.LeThreadTask;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从本地文件读取内容，本地文件不存在或为空时从assets读取；可将数据写回本地文件
 * 
 */
public class FileCacheLoader {

    protected String filePath;
    protected String assetPath;
    /**
     * Set to true only after a full read and never cleared, so once one load succeeds a later
     * failed load no longer triggers onLoadFailed.
     */
    protected boolean loaded;

    /**
     * Hook for subclasses, run from loadContent's finally block when no content was read: no
     * usable file and a null assetPath, or an exception while opening or reading.
     */
    protected void onLoadFailed() {

    }

    public FileCacheLoader(String localPath, String assetsPath) {
        super();
        this.filePath = localPath;
        this.assetPath = assetsPath;
        loaded = false;
    }

    /**
     * Hook for subclasses, run on the thread that LeThreadCore uses for the posted task;
     * bFromAssets is true when the local file was missing or had zero length.
     */
    protected void onLoaded(String content, boolean bFromAssets) {

    }

    /**
     * Unlike FileUtils.ensureParentDir, this does not throw when a plain file occupies the parent
     * path.
     */
    private boolean ensureParentDir(String path) {
        if (path == null)
            return false;
        int splitIndex;
        boolean isDone = false;
        splitIndex = path.lastIndexOf(File.separator);
        if (splitIndex != -1) {
            File dir = new File(path.substring(0, splitIndex));
            if (!dir.exists()) {
                isDone = dir.mkdirs();
            }
        }
        // True only when directories were created here; an existing parent, or a path with no
        // separator, gives false.
        return isDone;
    }

    private void loadContent() {
        boolean bFromAssets = false;
        InputStream is = null;
        ByteArrayOutputStream baout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(baout);
        try {
            File file = new File(filePath);
            // A zero-length local file counts as absent, so an empty cache file falls back to the
            // asset.
            if (file.exists() && file.length() > 0) {
                is = new FileInputStream(filePath);
            } else if (assetPath != null) {
                is = CoreContext.sContext.getAssets().open(assetPath);
                bFromAssets = true;
            }
            // is stays null when the local file is unusable and assetPath is null; loaded then
            // stays false and the finally block reports failure.
            if (is != null) {
                int ch = -1;
                byte[] b = new byte[1024];
                while ((ch = is.read(b)) != -1) {
                    dout.write(b, 0, ch);
                }
                // Set before onLoaded runs, so an exception thrown inside onLoaded is only logged
                // and does not also trigger onLoadFailed.
                loaded = true;
                String content = new String(baout.toByteArray(), "utf-8");
                onLoaded(content, bFromAssets);
            }
        } catch (FileNotFoundException e) {
            Logger.error(e);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (!loaded) {
                onLoadFailed();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
            try {
                dout.close();
                baout.close();
            } catch (IOException e) {
            }
        }
    }

    public void load() {
        loadDelayed(0);
    }

    /**
     * The delay is passed in milliseconds to LeThreadTask.
     */
    public void loadDelayed(int delayMS) {
        // The task runs later and possibly on another thread, so callers learn the outcome only
        // through onLoaded, onLoadFailed or isLoaded.
        LeThreadCore.getInstance().post(new LeThreadTask(delayMS) {

            @Override
            public void runSafely() {
                loadContent();
            }
        });
    }

    public void save(byte[] data) {
        saveFile(data, false);
    }

    public void saveFile(byte[] data, boolean append) {
        if (filePath != null) {
            // The result is not checked, since false also covers a parent that already exists; if
            // the folder is still missing, opening the stream fails and the error is logged.
            ensureParentDir(filePath);
            FileOutputStream fout = null;
            String errortype = "";
            try {
                // With append false the file is truncated and replaced, which is the mode save
                // uses.
                fout = new FileOutputStream(filePath, append);
                fout.write(data);
                fout.close();
                return;
            } catch (FileNotFoundException e) {
                errortype = e.toString();
            } catch (IOException e) {
                errortype = e.toString();
            }
            // Reached only on failure, because the success path returns right after closing.
            Logger.error(errortype);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }
}
