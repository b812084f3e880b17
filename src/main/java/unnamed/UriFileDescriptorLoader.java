/*
 * Opens a content URI as a read-only ParcelFileDescriptor through the ContentResolver and closes
 * it again. The UriFetcher hooks loadResource and closeResource only forward to openDescriptor and
 * closeDescriptor, which subclasses can override.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

public class UriFileDescriptorLoader extends UriFetcher {

  public UriFileDescriptorLoader(ContentResolver resolver, Uri uri) {
    super(resolver, uri);
  }

  protected ParcelFileDescriptor openDescriptor(Uri model, ContentResolver contentResolver)
      throws FileNotFoundException {
    // Mode "r" asks for read-only access; a null result becomes FileNotFoundException, so callers
    // never get a null descriptor back.
    AssetFileDescriptor afd = contentResolver.openAssetFileDescriptor(model, "r");
    if (afd == null) {
      throw new FileNotFoundException("FileDescriptor is null for: " + model);
    }
    return afd.getParcelFileDescriptor();
  }

  @NonNull
  @Override
  public Class<ParcelFileDescriptor> getDataClass() {
    return ParcelFileDescriptor.class;
  }

  protected void closeDescriptor(ParcelFileDescriptor fileDescriptor) throws IOException {
    fileDescriptor.close();
  }

  @Override
  protected void closeResource(Object data) throws IOException {
    // The cast relies on data being what loadResource returned, a ParcelFileDescriptor.
    closeDescriptor((ParcelFileDescriptor) data);
  }

  @Override
  protected Object loadResource(Uri uri, ContentResolver contentResolver)
      throws FileNotFoundException {
    return openDescriptor(uri, contentResolver);
  }
}
