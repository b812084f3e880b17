/*
 * Two-level cache. A strong, size-capped LRU map keeps recent values alive, while a weak map lets
 * an evicted value still be found as long as something else holds it. Cleared weak references
 * arrive on the reference queue and are purged before each get and put, and all public methods
 * lock the cache.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruWeakCache<K, V> {
	private final HashMap<K, LruWeakCache.WeakEntry<K, V>> weakRefs = new HashMap();

	private final HashMap<K, V> lruMap;

	private ReferenceQueue<V> refQueue = new ReferenceQueue();

	public LruWeakCache(int maxSize) {
		// Access order makes get move an entry to the newest end. After a put, the eldest entry is
		// dropped once size exceeds maxSize: with maxSize 2, puts a, b, c drop a, which stays
		// reachable through weakRefs.
		this.lruMap = new LinkedHashMap<K, V>(16, 0.75F, true) {
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return size() > maxSize;
			}
		};
	}

	private void removeCleared() {
		while (true) {
			WeakEntry<K, V> entry = (WeakEntry) refQueue.poll();
			if (entry == null) {
				return;
			}

			weakRefs.remove(entry.key);
		}
	}

	public synchronized V get(K key) {
		removeCleared();

		V tmp = this.lruMap.get(key);
		if (tmp != null)
			return tmp;

		LruWeakCache.WeakEntry<K, V> ref = this.weakRefs
				.get(key);
		return (ref == null) ? null : ref.get();
	}

	public synchronized V put(K key, V value) {
		removeCleared();
		this.lruMap.put(key, value);

		LruWeakCache.WeakEntry<K, V> ref = this.weakRefs
				.put(key, new LruWeakCache.WeakEntry<K, V>(key, value, this.refQueue));

		// Returns the previous value for the key if its weak entry still held one, else null.
		return (ref == null) ? null : ref.get();
	}

	public synchronized void clear() {
		this.lruMap.clear();
		this.weakRefs.clear();
		// A fresh queue, so references from the cleared maps never reach removeCleared.
		this.refQueue = new ReferenceQueue();
	}

	private static class WeakEntry<K, V> extends WeakReference<V> {
		K key;

		public WeakEntry(K key, V value, ReferenceQueue<V> q) {
			super(value, q);
			this.key = key;
		}
	}

}
