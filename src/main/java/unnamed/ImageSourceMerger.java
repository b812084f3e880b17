/*
 * Presents several ImageSources as one list ordered by date taken, ascending when sort is 1 and
 * descending otherwise, with ties going to the lower source index. The merge is lazy: a priority
 * queue holds one cursor per non-empty source, and each poll appends the taken source to a
 * run-length record of the merged order. indexOf and getItem answer from that record first and
 * keep merging only when the requested position lies beyond it, so both change shared state and
 * are synchronized.
 */
package unnamed;

import android.net.Uri;

import com.lenovo.browser.pickimage.BitmapUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.PriorityQueue;

public class ImageSourceMerger implements ImageSource {

	private final ImageSource[] sources;

	/**
	 * One cursor for each source that still has items, positioned on its next unmerged item.
	 */
	private final PriorityQueue<SourceCursor> pending;

	/**
	 * Merged order so far, kept as runs of consecutive items from one source; the array grows by
	 * doubling.
	 */
	private long[] runs;

	private int runCount;

	private int[] counts;

	/**
	 * Source of the most recent poll, or -1 before any poll, so the first poll always opens a new
	 * run.
	 */
	private int lastSourceIndex;

	public ImageSourceMerger(ImageSource[] sources, int sort) {
		this.sources = sources.clone();
		this.pending = new PriorityQueue<SourceCursor>(4,
				sort == 1 ? new AscendingComparator()
						: new DescendingComparator());
		this.runs = new long[16];
		this.runCount = 0;
		this.counts = new int[this.sources.length];
		this.lastSourceIndex = -1;
		this.pending.clear();
		for (int i = 0, n = this.sources.length; i < n; ++i) {
			ImageSource source = sources[i];
			SourceCursor cursor = new SourceCursor(source, i);
			// Only sources with at least one item are queued, because advance fails on an empty
			// source.
			if (cursor.advance()) {
				this.pending.add(cursor);
			}
		}
	}

	/**
	 * Takes the next item in merge order and records it, but does not re-queue the cursor; every
	 * caller must advance the cursor and add it back if advance succeeds.
	 */
	private SourceCursor pollNext() {
		SourceCursor cursor = this.pending.poll();
		if (cursor == null)
			return null;
		if (cursor.sourceIndex == this.lastSourceIndex) {
			int last = (this.runCount - 1);
			long[] runArray = this.runs;
			runArray[last] = (runArray[last] + 1L);
		} else {
			this.lastSourceIndex = cursor.sourceIndex;
			if (this.runs.length == this.runCount) {
				long temp[] = new long[this.runCount << 1];
				System.arraycopy(this.runs, 0, temp, 0, this.runCount);
				this.runs = temp;
			}
			// each run packs the source index in the high 32 bits and the item count in the low 32 bits
			this.runs[(this.runCount++)] = (1L | (long) this.lastSourceIndex << 32);
		}
		return cursor;
	}

	public synchronized int indexOf(ImageItem image) {
		ImageSource source = image.getSource();
		int sourceIndex = BitmapUtils.indexOf(this.sources, source);

		if (sourceIndex == -1) {
			throw new IllegalArgumentException();
		}

		int index = source.indexOf(image);
		int resultIndex = 0;
		// Walks the recorded runs, counting the item's in-source index down through that source's
		// runs. For example, runs (0,2),(1,3),(0,1) with source 0 and index 2 give 2+3+0 = 5.
		for (int intValue = this.runCount, i = 0; i < intValue; i++) {
			long temp = this.runs[i];
			int count = (int) (temp & 0xFFFFFFFF);

			if ((int) (temp >> 32) == sourceIndex) {
				if (index < count)
					return resultIndex + index;
				index -= count;
			}
			resultIndex += count;
		}

		// Not merged yet: keep polling and counting positions until the cursor's current item is
		// this exact instance; the result is -1 if all sources run out first.
		while (true) {
			SourceCursor cursor = pollNext();
			if (cursor == null) {
				break;
			}

			if (cursor.item == image) {
				if (cursor.advance())
					this.pending.add(cursor);
				return resultIndex;
			}

			if (cursor.advance())
				this.pending.add(cursor);
			resultIndex++;
		}

		return -1;
	}

	public synchronized ImageItem getItem(int index) {

		if (index < 0 || index > getCount()) {
			throw new IndexOutOfBoundsException("index " + index
					+ " out of range max is " + getCount());
		}
		Arrays.fill(this.counts, 0);
		int nextIndex = 0;

		// Also sums how many items of each source come before the current run, which gives the
		// in-source position. For example, runs (0,2),(1,3),(0,1) with index 4 land in the second
		// run at source 1, position 0+(4-2) = 2.
		for (int intValue = this.runCount, i = 0; i < intValue; ++i) {
			long temp = this.runs[i];
			int count = (int) (temp & 0xFFFFFFFF);
			int sourceIndex = (int) (temp >> 32);

			if (nextIndex + count > index) {
				int pos = this.counts[sourceIndex] + (index - nextIndex);
				return this.sources[sourceIndex].getItem(pos);
			}

			this.counts[sourceIndex] += count;
			nextIndex += count;
		}

		// The index lies beyond the record, so merging continues until nextIndex reaches it; the
		// result is null if the sources are exhausted first.
		while (true) {
			SourceCursor cursor = pollNext();

			if (cursor == null) {
				break;
			}

			if (nextIndex == index) {
				ImageItem result = cursor.item;
				if (cursor.advance())
					this.pending.add(cursor);
				return result;
			}

			if (cursor.advance())
				this.pending.add(cursor);

			++nextIndex;
		}

		return null;
	}

	public ImageItem findByUri(Uri u) {
		ImageSource[] sourceArray = this.sources;
		int i = 0;
		for (int k = sourceArray.length; i < k; i++) {
			ImageSource source = sourceArray[i];

			ImageItem item = source.findByUri(u);

			if (item != null)
				return item;
		}
		return null;
	}

	public void clear() {
		for (int i = 0, n = this.sources.length; i < n; ++i) {
			this.sources[i].clear();
		}
	}

	public HashMap<String, String> getExtras() {
		HashMap<String, String> result = new HashMap<String, String>();
		ImageSource[] sourceArray = this.sources;
		int i = 0;

		for (int k = sourceArray.length; i < k; i++) {
			ImageSource source = sourceArray[i];
			result.putAll(source.getExtras());
		}

		return result;
	}

	public int getCount() {
		int result = 0;
		ImageSource[] sourceArray = this.sources;
		int i = 0;

		for (int k = sourceArray.length; i < k; i++) {
			ImageSource source = sourceArray[i];

			result += source.getCount();
		}
		return result;
	}

	public boolean isComplete() {
		ImageSource[] sourceArray = this.sources;
		int i = 0;

		for (int k = sourceArray.length; i < k; i++) {
			ImageSource source = sourceArray[i];
			if (!(source.isComplete())) {
				return false;
			}
		}
		return true;
	}

	private static class AscendingComparator implements Comparator {
		public int compare(Object lhs, Object rhs) {
			return compareCursors((ImageSourceMerger.SourceCursor) lhs,
					(ImageSourceMerger.SourceCursor) rhs);
		}

		public int compareCursors(ImageSourceMerger.SourceCursor c1,
				ImageSourceMerger.SourceCursor c2) {
			// Earlier dates come first; equal dates fall back to source order.
			if (c1.sortKey != c2.sortKey) {
				return (c1.sortKey < c2.sortKey) ? -1 : 1;
			}
			return c1.sourceIndex - c2.sourceIndex;
		}
	}

	private static class DescendingComparator implements Comparator {
		public int compare(Object lhs, Object rhs) {
			return compareCursors((ImageSourceMerger.SourceCursor) lhs,
					(ImageSourceMerger.SourceCursor) rhs);
		}

		public int compareCursors(ImageSourceMerger.SourceCursor c1,
				ImageSourceMerger.SourceCursor c2) {
			if (c1.sortKey != c2.sortKey) {
				// Reversed date order puts later dates first; ties still keep source order.
				return (c1.sortKey < c2.sortKey) ? 1 : -1;
			}
			return c1.sourceIndex - c2.sourceIndex;
		}
	}

	private static class SourceCursor {
		ImageItem item;
		long sortKey;
		int sourceIndex;
		private int index = -1;

		private final ImageSource source;

		public SourceCursor(ImageSource source, int index) {
			this.source = source;
			this.sourceIndex = index;
		}

		/**
		 * Moves to the next item and caches its date taken as the sort key. Returns false once the
		 * last item, at index count - 1, has been reached.
		 */
		public boolean advance() {
			if (this.index >= this.source.getCount() - 1) {
				return false;
			}
			this.item = this.source.getItem(++this.index);
			this.sortKey = this.item.getDateTaken();
			return true;
		}
	}

}
