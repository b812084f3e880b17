package com.lenovo.lps.reaper.sdk.storage.dao;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Header of an older event file (lenovo_reaper.db6/db3): the visit session and a ring of record
 * slots, read from the first queued record (head) for size records.
 */
public final class EventIndex {

    /**
     * Written as UTF-16 chars at the start of the header, as StorageIndex does.
     */
    private static final char[] MAGIC = "ReaperSDK".toCharArray();

    private static final int FORMAT_VERSION = 1;

    private final int capacity;

    private int head;

    private int size;

    private int sessionId;

    private int sessionCount;

    private long firstTimestamp;

    private long previousTimestamp;

    private long currentTimestamp;

    private final ByteBuffer buffer = ByteBuffer.allocate(4096);

    public EventIndex(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Reads a header written by toByteBuffer; false, with the index left empty, when the buffer
     * holds none.
     */
    public boolean load(ByteBuffer buff) {
        ((Buffer) buff).rewind();
        for (char c : MAGIC) {
            if (buff.remaining() < 2 || buff.getChar() != c) {
                head = 0;
                size = 0;
                return false;
            }
        }
        if (buff.getInt() != FORMAT_VERSION) {
            return false;
        }
        head = buff.getInt();
        size = buff.getInt();
        sessionId = buff.getInt();
        sessionCount = buff.getInt();
        firstTimestamp = buff.getLong();
        previousTimestamp = buff.getLong();
        currentTimestamp = buff.getLong();
        if (head < 0 || head >= capacity || size < 0 || size > capacity) {
            head = 0;
            size = 0;
            return false;
        }
        return true;
    }

    public ByteBuffer toByteBuffer() {
        ((Buffer) buffer).clear();
        for (char c : MAGIC) {
            buffer.putChar(c);
        }
        buffer.putInt(FORMAT_VERSION);
        buffer.putInt(head);
        buffer.putInt(size);
        buffer.putInt(sessionId);
        buffer.putInt(sessionCount);
        buffer.putLong(firstTimestamp);
        buffer.putLong(previousTimestamp);
        buffer.putLong(currentTimestamp);
        ((Buffer) buffer).flip();
        return buffer;
    }

    public int getHead() {
        return head;
    }

    public int next(int offset) {
        return (offset + 1) % capacity;
    }

    public int size() {
        return size;
    }

    /**
     * Drops the oldest queued record; nothing happens when none is queued.
     */
    public void removeFirst() {
        if (size > 0) {
            head = next(head);
            size--;
        }
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public void setFirstTimestamp(long firstTimestamp) {
        this.firstTimestamp = firstTimestamp;
    }

    public void setPreviousTimestamp(long previousTimestamp) {
        this.previousTimestamp = previousTimestamp;
    }

    public long getCurrentTimestamp() {
        return currentTimestamp;
    }

    public void setCurrentTimestamp(long currentTimestamp) {
        this.currentTimestamp = currentTimestamp;
    }
}
