/*
 * Contract for an indexed image collection: lookup by position, item or URI, a count, extra string
 * pairs, clearing and a completeness flag.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

public interface ImageSource {

	public abstract int indexOf(ImageItem item);

	public abstract ImageItem getItem(int index);

	public abstract ImageItem findByUri(Uri uri);

	public abstract void clear();

	public abstract HashMap<String, String> getExtras();

	public abstract int getCount();

	public abstract boolean isComplete();
}
