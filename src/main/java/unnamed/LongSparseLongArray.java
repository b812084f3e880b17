/*
 * Keeps a sorted long-to-long map in two parallel arrays: keys[0..count) stays ascending, so get,
 * put and delete find a key by binary search over that prefix, and mValues holds each key's value
 * at the same index. put shifts later entries right to insert and grows both arrays when full;
 * removeAt shifts them left. A missing key reads as 0 through get.
 */
package unnamed;

import java.util.Arrays;

/**
 * Sorted long-to-long map backed by parallel arrays; not thread-safe.
 */
public class LongSparseLongArray implements Cloneable {

    /*
     * 未赋值的: 0
     */
    private long[] keys;

    private long[] mValues;
    private int count;

    public LongSparseLongArray() {
        this(10);
    }

    public LongSparseLongArray(int initialCapacity) {
        // The default of 10 rounds up to 14 slots (80 bytes to 116).
        initialCapacity = ArrayUtils.idealLongArraySize(initialCapacity);
        keys = new long[initialCapacity];
        mValues = new long[initialCapacity];
        count = 0;
    }

    public long get(long key) {
        return getOrDefault(key, 0L);
    }

    public long getOrDefault(long key, long valueIfKeyNotFound) {
        int index = Arrays.binarySearch(keys, 0, count, key);
        if (index < 0) {
            return valueIfKeyNotFound;
        } else {
            return mValues[index];
        }
    }

    public LongSparseLongArray copy() {
        LongSparseLongArray clone = null;
        try {
            clone = (LongSparseLongArray) super.clone();
            // The arrays are cloned so later puts on the copy leave this map unchanged; count
            // comes from super.clone.
            clone.keys = keys.clone();
            clone.mValues = mValues.clone();
        } catch (CloneNotSupportedException e) {
        }
        return clone;
    }

    private void resize(int minimumCapacity) {
        int newCapacity = ArrayUtils.idealLongArraySize(minimumCapacity);

        long[] newKeys = new long[newCapacity];
        long[] newValues = new long[newCapacity];
        System.arraycopy(keys, 0, newKeys, 0, keys.length);
        System.arraycopy(mValues, 0, newValues, 0, mValues.length);
        keys = newKeys;
        mValues = newValues;
    }

    public void delete(long key) {
        int i = Arrays.binarySearch(keys, 0, count, key);
        if (i >= 0) {
            removeAt(i);
        }
    }

    public void removeAt(int index) {
        System.arraycopy(keys, index + 1, keys, index, count - (index + 1));
        System.arraycopy(mValues, index + 1, mValues, index, count - (index + 1));
        // The vacated last slot is not cleared; searches never look past count.
        count--;
    }

    public int size() {
        return count;
    }

    public long keyAt(int index) {
        return keys[index];
    }

    public long valueAt(int index) {
        return mValues[index];
    }

    public void put(long key, long value) {
        int pos = Arrays.binarySearch(keys, 0, count, key);
        if (pos >= 0) {
            mValues[pos] = value;
        } else {
            // ~pos is the insertion point: keys {2, 5} and key 3 give -2, so pos is 1 and 5 moves
            // right.
            pos = ~pos;

            if (count >= keys.length) {
                int len = count + 1;
                // At 14 full slots this asks for 15, i.e. 120 bytes, which rounds to 244 and
                // yields 30 slots.
                resize(len);
            }

            if (count - pos != 0) {
                System.arraycopy(keys, pos, keys, pos + 1, count - pos);
                System.arraycopy(mValues, pos, mValues, pos + 1, count - pos);
            }

            keys[pos] = key;
            mValues[pos] = value;
            count++;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
