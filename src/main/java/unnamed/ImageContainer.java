package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;

/**
 * The images of the media store at one URI (optionally one bucket), ordered by date taken: ascending when sort is
 * 1, descending otherwise. The cursor is opened on first use.
 */
public class ImageContainer implements ImageSource {
	private static final String[] PROJECTION = new String[] {
			MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN,
			MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.ORIENTATION,
			MediaStore.Images.Media.BUCKET_ID };
	private static final String WHERE = MediaStore.Images.Media.MIME_TYPE + " in (?, ?, ?, ?)";
	private static final String[] TYPES = new String[] { "image/jpeg", "image/png", "image/gif", "image/webp" };

	private final ContentResolver resolver;
	private final Uri baseUri;
	private final int sort;
	private final String bucketId;
	private final HashMap<Integer, ImageItem> cache = new HashMap<Integer, ImageItem>();
	private Cursor cursor;

	public ImageContainer(ContentResolver resolver, Uri baseUri, int sort, String bucketId) {
		this.resolver = resolver;
		this.baseUri = baseUri;
		this.sort = sort;
		this.bucketId = bucketId;
	}

	private String[] whereArgs() {
		if (bucketId == null) {
			return TYPES;
		}
		String[] args = new String[TYPES.length + 1];
		System.arraycopy(TYPES, 0, args, 0, TYPES.length);
		args[TYPES.length] = bucketId;
		return args;
	}

	private String where() {
		return bucketId == null ? WHERE : WHERE + " AND " + MediaStore.Images.Media.BUCKET_ID + " = ?";
	}

	private synchronized Cursor getCursor() {
		if (cursor == null) {
			String order = sort == 1 ? " ASC" : " DESC";
			cursor = resolver.query(baseUri, PROJECTION, where(), whereArgs(),
					MediaStore.Images.Media.DATE_TAKEN + order + ", " + MediaStore.Images.Media._ID + order);
		}
		return cursor;
	}

	public synchronized int getCount() {
		Cursor c = getCursor();
		return c == null ? 0 : c.getCount();
	}

	public synchronized ImageItem getItem(int index) {
		ImageItem item = cache.get(index);
		if (item == null) {
			Cursor c = getCursor();
			if (c == null || !c.moveToPosition(index)) {
				return null;
			}
			long id = c.getLong(0);
			item = new LocalImage(this, resolver, id, index, ContentUris.withAppendedId(baseUri, id),
					c.getString(1), c.getString(3), c.getLong(2), c.getString(5), c.getInt(4));
			cache.put(index, item);
		}
		return item;
	}

	public int indexOf(ImageItem image) {
		int count = getCount();
		for (int i = 0; i < count; i++) {
			if (getItem(i) == image) {
				return i;
			}
		}
		return -1;
	}

	public ImageItem findByUri(Uri uri) {
		if (uri == null || !uri.toString().startsWith(baseUri.toString())) {
			return null;
		}
		long id;
		try {
			id = ContentUris.parseId(uri);
		} catch (NumberFormatException e) {
			return null;
		}
		int count = getCount();
		for (int i = 0; i < count; i++) {
			Cursor c = getCursor();
			if (c.moveToPosition(i) && c.getLong(0) == id) {
				return getItem(i);
			}
		}
		return null;
	}

	public synchronized void clear() {
		cache.clear();
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}

	/**
	 * The buckets of these images: bucket id to bucket name.
	 */
	public HashMap<String, String> getExtras() {
		HashMap<String, String> buckets = new HashMap<String, String>();
		Cursor c = resolver.query(baseUri, new String[] { MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, where(), whereArgs(), null);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					buckets.put(c.getString(0), c.getString(1));
				}
			} finally {
				c.close();
			}
		}
		return buckets;
	}

	public boolean isComplete() {
		return true;
	}
}
