/*
 * ImageSource holding one UriImage built from the given URI. Only position 0, the identical item
 * instance or an equal URI find it. getCount stays 1 even after clear, isComplete is always false,
 * and getExtras throws UnsupportedOperationException.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.HashMap;

public class SingleImageSource implements ImageSource {

	private Uri uri;

	private ImageItem item;

	public SingleImageSource(ContentResolver resolver, Uri uri) {
		this.uri = uri;
		this.item = new UriImage(this, resolver, uri);
	}

	public int indexOf(ImageItem image) {
		return image == this.item ? 0 : -1;
	}

	public ImageItem getItem(int index) {
		return index == 0 ? this.item : null;
	}

	public ImageItem findByUri(Uri u) {
		return u.equals(this.uri) ? this.item : null;
	}

	public void clear() {
		this.item = null;
		this.uri = null;
	}

	public HashMap<String, String> getExtras() {
		throw new UnsupportedOperationException();
	}

	public int getCount() {
		return 1;
	}

	public boolean isComplete() {
		return false;
	}
}
