/*
 * Image entry for a content-resolver row that adds a stored orientation to BaseImage. getBitmap
 * asks BitmapManager for a thumbnail of this id in ARGB_8888 without dithering. It rotates the
 * bitmap by the orientation only when asked and only if a bitmap came back; otherwise the bitmap
 * or null is returned as is.
 */
package unnamed;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lenovo.browser.pickimage.BitmapUtils;
import com.lenovo.browser.pickimage.BitmapManager;

public class  LocalImage extends BaseImage implements ImageItem {

	private static final String[] ID_PROJECTION = new String[] { "_id" };

	private int orientation;

	public LocalImage(ImageContainer application, ContentResolver cr, long id,
					  int dataVersion, Uri uri, String path, String mimeType,
					  long dateTaken, String bucketId, int orientation) {
		super(application, cr, id, dataVersion, uri, path, mimeType, dateTaken, bucketId);
		this.orientation = orientation;
	}

	public Bitmap getBitmap(boolean rotateToFitScreen) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inDither = false;
		op.inPreferredConfig = Bitmap.Config.ARGB_8888;

		Bitmap bitmap = BitmapManager.getInstance().getThumbnail(this.contentResolver, this.id, 1, op, false);
		if (bitmap != null && rotateToFitScreen) {
			bitmap = BitmapUtils.rotate(bitmap, getOrientation());
		}
		return bitmap;
	}

	@Override
	public int getOrientation() {
		return this.orientation;
	}

}
