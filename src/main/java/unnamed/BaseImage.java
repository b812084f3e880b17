package unnamed;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.lenovo.browser.pickimage.BitmapManager;
import com.lenovo.browser.pickimage.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image of the media store, read through its content URI.
 */
public abstract class BaseImage implements ImageItem {
	protected final ImageContainer container;
	protected final ContentResolver contentResolver;
	protected final long id;
	protected final int dataVersion;
	protected final Uri uri;
	protected final String path;
	protected final String mimeType;
	protected final long dateTaken;
	protected final String bucketId;

	protected BaseImage(ImageContainer container, ContentResolver cr, long id, int dataVersion, Uri uri,
						String path, String mimeType, long dateTaken, String bucketId) {
		this.container = container;
		this.contentResolver = cr;
		this.id = id;
		this.dataVersion = dataVersion;
		this.uri = uri;
		this.path = path;
		this.mimeType = mimeType;
		this.dateTaken = dateTaken;
		this.bucketId = bucketId;
	}

	/**
	 * The degrees the image is to be turned to show upright.
	 */
	public int getOrientation() {
		return 0;
	}

	/**
	 * The image decoded with the largest power-of-two reduction that keeps its shorter side at least
	 * minSideLength (-1: no limit) and its pixels at most maxPixels.
	 */
	public Bitmap getScaledBitmap(int minSideLength, int maxPixels) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		if (!decode(bounds)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = BitmapUtils.sampleSize(bounds, minSideLength, maxPixels);
		Bitmap bitmap = decodeBitmap(options);
		return bitmap == null ? null : BitmapUtils.rotate(bitmap, getOrientation());
	}

	private boolean decode(BitmapFactory.Options options) {
		decodeBitmap(options);
		return options.outWidth > 0 && options.outHeight > 0;
	}

	private Bitmap decodeBitmap(BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = contentResolver.openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException | SecurityException e) {
			return null;
		} finally {
			BitmapUtils.closeSilently(in);
		}
	}

	public String getPath() {
		return path;
	}

	public Uri getUri() {
		return uri;
	}

	public ImageSource getSource() {
		return container;
	}

	public long getDateTaken() {
		return dateTaken;
	}

	public String getMimeType() {
		return mimeType;
	}

	public Bitmap getThumbnail() {
		Bitmap bitmap = BitmapManager.getInstance().getThumbnail(contentResolver, id,
				MediaStore.Images.Thumbnails.MINI_KIND, null, false);
		if (bitmap == null) {
			bitmap = getScaledBitmap(-1, 96 * 96 * 4);
			return bitmap;
		}
		return BitmapUtils.rotate(bitmap, getOrientation());
	}
}
