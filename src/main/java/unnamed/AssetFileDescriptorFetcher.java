/*
 * Opens the content behind a Uri as an AssetFileDescriptor and closes it again, plugging into
 * UriFetcher through its loadResource and closeResource hooks. A missing descriptor becomes a
 * FileNotFoundException, never a null result.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class AssetFileDescriptorFetcher extends UriFetcher {

    public AssetFileDescriptorFetcher(ContentResolver contentResolver, Uri uri) {
        super(contentResolver, uri);
    }

    protected AssetFileDescriptor openDescriptor(Uri uri, ContentResolver contentResolver)
            throws FileNotFoundException {
        // Opens the Uri read-only ("r"). The resolver can return null, for example when the
        // provider supplies no file for that Uri.
        AssetFileDescriptor descriptor = contentResolver.openAssetFileDescriptor(uri, "r");
        if (descriptor == null) {
            throw new FileNotFoundException("FileDescriptor is null for: " + uri);
        }
        return descriptor;
    }


    @NonNull
    @Override
    public Class<AssetFileDescriptor> getDataClass() {
        return AssetFileDescriptor.class;
    }

    protected void closeDescriptor(AssetFileDescriptor data) throws IOException {
        data.close();
    }

    @Override
    protected void closeResource(Object o) throws IOException {
        // The cast assumes the object came from loadResource, which always returns an
        // AssetFileDescriptor.
        closeDescriptor((AssetFileDescriptor) o);
    }

    @Override
    protected Object loadResource(Uri uri, ContentResolver resolver) throws FileNotFoundException {
        return openDescriptor(uri, resolver);
    }
}
