/*
 * Contract for one image: full, scaled or thumbnail bitmaps, plus its path, URI, owning
 * ImageSource, date taken and MIME type.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageItem {

	Bitmap getScaledBitmap(int minSideLength, int maxPixels);

	Bitmap getBitmap(boolean rotateToFitScreen);

	String getPath();

	Uri getUri();

	ImageSource getSource();

	long getDateTaken();

	String getMimeType();

	Bitmap getThumbnail();
}
