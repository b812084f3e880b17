/*
 * Glide data fetcher that opens a single asset path through an AssetManager and hands the result
 * to Glide's callback. Subclasses decide how the resource is opened and closed. loadData keeps the
 * opened value so that cleanup can close it, and an IOException is reported through onLoadFailed
 * instead of being thrown.
 */
package unnamed;

import android.content.res.AssetManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;

/**
 * 自定义AssetFetcher
 */
public abstract class AssetFetcher<T> implements DataFetcher<T> {


    private final String assetPath;
    private final AssetManager assetManager;
    private T data;

    public AssetFetcher(AssetManager assets, String path) {
        this.assetManager = assets;
        this.assetPath = path;
    }

    protected abstract T loadResource(AssetManager assets, String path) throws IOException;

    protected abstract void closeResource(T resource) throws IOException;

    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super T> callback) {
        try {
            T e = this.loadResource(this.assetManager, this.assetPath);
            // Stored before the callback so cleanup can close it later.
            this.data = e;
            callback.onDataReady(this.data);
        } catch (IOException ex) {
            // Level 3 is Log.DEBUG, so the stack trace is written only when debug logging is
            // enabled for this tag.
            if (Log.isLoggable("AssetPathFetcher", 3)) {
                Log.d("AssetPathFetcher", "Failed to load data from asset manager", ex);
            }

            callback.onLoadFailed(ex);
        }
    }

    public void cleanup() {
        if (this.data == null) {
            return;
        }

        try {
            this.closeResource(this.data);
        } catch (IOException ignored) {
            ;
        }


    }

    public void cancel() {
    }

    @NonNull
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
