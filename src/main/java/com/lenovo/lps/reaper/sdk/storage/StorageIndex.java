/*
 * Holds the header that splits storage into one slot region per Priority ordinal and converts it
 * to and from bytes. reset lays the regions out back to back, with the sizes taken from
 * SdkConfig.getScreenSize(). Each region has a base offset and a write offset. serialize writes
 * the magic, the format version, the offset pairs, counter, sequence, three timestamps and flags,
 * and load reads them back in the same order.
 */
package com.lenovo.lps.reaper.sdk.storage;

import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.util.Priority;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 数据格式版本控制.
 */
public final class StorageIndex {

    private static final char[] MAGIC = "ReaperSDK".toCharArray();

    private int[] baseOffsets;

    private int[] writeOffsets;

    private long counter = 0;

    /**
     * serialize writes 62 + 8n bytes for n priorities, so this buffer fits up to 504 of them. Each
     * call reuses and overwrites it.
     */
    private ByteBuffer buffer = ByteBuffer.allocate(4096);

    private int sequence;

    private long firstTimestamp;

    private long secondTimestamp;

    private long thirdTimestamp;

    private int flags;

    private boolean dirty;

    private static final int FORMAT_VERSION = 1;

    /**
     * Region start offsets, computed only on the first reset and kept when later resets rebuild
     * the other arrays.
     */
    private int[] maxOffsets;

    protected void onUnknownVersion(ByteBuffer buffer, int version, int expected) {

    }

    private String readMagic(ByteBuffer buffer) {
        char[] magic = new char[MAGIC.length];
        // Stops filling when the buffer runs out, leaving '\0' chars, so a short buffer never
        // matches the magic.
        for (int i = 0; i < MAGIC.length; i++) {
            if (buffer.hasRemaining()) {
                magic[i] = buffer.getChar();
            }
        }
        return new String(magic);
    }

    /**
     * 构造方法.
     */
    public StorageIndex() {
        reset();
    }

    public int getWriteOffset(Priority priority) {
        return writeOffsets[priority.ordinal()];
    }

    /**
     * Example with sizes {100, 50}: priority 1 starts at 100, so offset 149 becomes 150, which
     * reaches 100 + 50 and wraps to 100.
     */
    public int nextOffset(Priority priority, int offset) {
        offset += 1;
        int pInt = priority.ordinal();
        int[] bs = SdkConfig.getInstance().getScreenSize();
        if (offset >= maxOffsets[pInt] + bs[pInt]) {
            offset = maxOffsets[pInt];
        }
        return offset;
    }

    public void markDirty() {
        dirty = true;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setFirstTimestamp(long firstTimestamp) {
        this.firstTimestamp = firstTimestamp;
    }

    public boolean load(ByteBuffer buff) {
        String magic = readMagic(buff);
        // A wrong magic resets every region and returns false. A version other than FORMAT_VERSION
        // leaves all fields unread but still returns true; a lower version first goes to
        // onUnknownVersion.
        if (!("ReaperSDK".equals(magic))) {
            reset();
            return false;
        }
        int version = buff.getInt();
        if (version < FORMAT_VERSION) {
            onUnknownVersion(buff, version, FORMAT_VERSION);
        }
        if (version == FORMAT_VERSION) {
            // The loop count must equal the priority count used by serialize, or every later field
            // is misaligned.
            for (int i = 0; i < SdkConfig.getInstance().getScreenSize().length; i++) {
                baseOffsets[i] = buff.getInt();
                writeOffsets[i] = buff.getInt();
            }
            counter = buff.getLong();
            sequence = buff.getInt();
            firstTimestamp = buff.getLong();
            secondTimestamp = buff.getLong();
            thirdTimestamp = buff.getLong();
            flags = buff.getInt();
        }
        return true;
    }

    public boolean isEmpty(Priority priority) {
        int pInt = priority.ordinal();
        return baseOffsets[pInt] == writeOffsets[pInt];
    }

    /**
     * 应用前进一个类型Offset.
     * 
     * @param priority
     *            类型
     * @return Offset
     */
    public int advanceOffset(Priority priority) {
        // Returns -1 for an empty region; otherwise it returns the current write offset and moves
        // it one slot, wrapping through nextOffset.
        if (isEmpty(priority)) {
            return -1;
        }
        int pInt = priority.ordinal();
        int offset = writeOffsets[pInt];
        writeOffsets[pInt] = nextOffset(priority, writeOffsets[pInt]);
        return offset;
    }

    /**
     * 对自身数据进行序列化.
     * 
     * @return 序列化数据.
     * 
     */
    public ByteBuffer serialize() {
        ((Buffer) buffer).clear();
        for (Character c : MAGIC) {
            buffer.putChar(c.charValue());
        }
        buffer.putInt(FORMAT_VERSION);
        for (int i = 0; i < SdkConfig.getInstance().getScreenSize().length; i++) {
            buffer.putInt(baseOffsets[i]);
            buffer.putInt(writeOffsets[i]);
        }
        buffer.putLong(counter);
        buffer.putInt(sequence);
        buffer.putLong(firstTimestamp);
        buffer.putLong(secondTimestamp);
        buffer.putLong(thirdTimestamp);
        buffer.putInt(flags);
        ((Buffer) buffer).flip();
        return buffer;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setSecondTimestamp(long secondTimestamp) {
        this.secondTimestamp = secondTimestamp;
    }

    /**
     * 重置.
     */
    public void reset() {
        counter = 0;
        int[] sz = SdkConfig.getInstance().getScreenSize();
        baseOffsets = new int[sz.length];
        writeOffsets = new int[sz.length];
        baseOffsets[0] = 0;
        writeOffsets[0] = 0;
        for (int i = 1; i < sz.length; i++) {
            // Example with sizes {100, 50, 20}: the bases become {0, 100, 150}, and each write
            // offset starts at its base, so every region is empty.
            baseOffsets[i] = baseOffsets[i - 1] + sz[i - 1];
            writeOffsets[i] = baseOffsets[i];
        }
        if(maxOffsets == null){
            maxOffsets = new int[sz.length];
            maxOffsets[0] = 0;
            for (int i = 1; i < sz.length; i++) {
                maxOffsets[i] = maxOffsets[i - 1] + sz[i - 1];
            }
        }
    }

    public void setThirdTimestamp(long thirdTimestamp) {
        this.thirdTimestamp = thirdTimestamp;
    }

    /**
     * 获取某个类型等待发送的数量.
     * 
     * @param priority
     *            类型
     * @return 等待发送的数量
     */
    public int getPendingCount(Priority priority) {
        int pInt = priority.ordinal();
        int[] bs = SdkConfig.getInstance().getScreenSize();
        // Example: base 100, size 50 and write offset 130 give 100 + 50 - 130 = 20; a write offset
        // below the base gives base minus write, and equal offsets give 0.
        return (baseOffsets[pInt] < writeOffsets[pInt]) ? baseOffsets[pInt] + bs[pInt] - writeOffsets[pInt]
                : baseOffsets[pInt] - writeOffsets[pInt];

    }

    public long getThirdTimestamp() {
        return thirdTimestamp;
    }

    public int getSequence() {
        return sequence;
    }

    public int getFlags() {
        return flags;
    }

}
