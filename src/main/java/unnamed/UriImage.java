package unnamed;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lenovo.browser.pickimage.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image known only by its URI (a file or any content URI), decoded from its stream.
 */
public class UriImage implements ImageItem {
	private final ImageSource container;
	private final ContentResolver resolver;
	private final Uri uri;

	public UriImage(ImageSource container, ContentResolver resolver, Uri uri) {
		this.container = container;
		this.resolver = resolver;
		this.uri = uri;
	}

	private Bitmap decode(BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = resolver.openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException | SecurityException e) {
			return null;
		} finally {
			BitmapUtils.closeSilently(in);
		}
	}

	/**
	 * Decoded at the largest power-of-two reduction that keeps it within maxPixels.
	 */
	public Bitmap getScaledBitmap(int minSideLength, int maxPixels) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decode(bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = BitmapUtils.sampleSize(bounds, minSideLength, maxPixels);
		return decode(options);
	}

	public Bitmap getBitmap(boolean rotateToFitScreen) {
		return getScaledBitmap(-1, 1024 * 1024);
	}

	public String getPath() {
		return uri.getPath();
	}

	public Uri getUri() {
		return uri;
	}

	public ImageSource getSource() {
		return container;
	}

	public long getDateTaken() {
		return 0;
	}

	public String getMimeType() {
		String type = resolver.getType(uri);
		return type != null ? type : "image/*";
	}

	public Bitmap getThumbnail() {
		return getScaledBitmap(-1, 96 * 96 * 4);
	}
}
