/*
 * Loads an asset as a ParcelFileDescriptor by opening it through AssetManager.openFd and returning
 * the descriptor that backs it. loadAsset produces that descriptor as the loaded object, and
 * closeAsset casts it back and closes it through closeDescriptor.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.IOException;

public class AssetFileDescriptorLoader extends AssetLoader {
    public AssetFileDescriptorLoader(AssetManager assetManager, String assetPath)
    {
        super(assetManager, assetPath);
    }

    @NonNull
    @Override
    public Class<ParcelFileDescriptor> getResultType()
    {
        return ParcelFileDescriptor.class;
    }

    @Override
    protected Object loadAsset(AssetManager assetManager, String assetPath) throws IOException {
        return openDescriptor(assetManager, assetPath);
    }

    /**
     * Closes the given descriptor.
     * @param data The object to close.
     * @throws IOException
     */
    protected void closeDescriptor(ParcelFileDescriptor data) throws IOException
    {
        data.close();
    }


    @Override
    protected void closeAsset(Object data) throws IOException
    {
        // The cast requires that data is the object loadAsset returned; anything else throws
        // ClassCastException.
        closeDescriptor((ParcelFileDescriptor)data);
    }


    /**
     * openFd throws an IOException for an asset that cannot be opened as a file descriptor, for
     * example a compressed one, and that exception is passed on to the caller.
     */
    protected ParcelFileDescriptor openDescriptor(AssetManager assetManager, String assetPath) throws IOException {
        AssetFileDescriptor assetFd = assetManager.openFd(assetPath);
        return assetFd.getParcelFileDescriptor();
    }
}
