package com.lenovo.lps.reaper.sdk.db;

import unnamed.aoh;

/**
 * Properties of entity Analysis.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class AnalysisDao$Properties {
    /**
     * The first argument matches the column's position in createTable and the cursor offset. Only
     * Id is marked as the primary key, and the last argument must equal the column name in the
     * table.
     */
    public final static aoh Id = new aoh(0, String.class, "Id", true, "ID");
    public final static aoh StartTime = new aoh(1, Long.class, "startTime", false, "START_TIME");
    public final static aoh EndTime = new aoh(2, Long.class, "endTime", false, "END_TIME");
    public final static aoh Count = new aoh(3, Integer.class, "count", false, "COUNT");
    public final static aoh Status = new aoh(4, Integer.class, "status", false, "STATUS");
    public final static aoh NetworkType = new aoh(5, Integer.class, "networkType", false, "NETWORK_TYPE");
    public final static aoh Bytes = new aoh(6, Long.class, "bytes", false, "BYTES");
    public final static aoh Rssi = new aoh(7, String.class, "rssi", false, "RSSI");
}
