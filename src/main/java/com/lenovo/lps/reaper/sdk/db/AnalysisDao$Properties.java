/*
 * Describes each column of the Analysis table for greenDAO queries. Each Property gives the
 * column's ordinal, Java type, bean field name, primary-key flag and SQL column name. The ordinal
 * equals the column's position in the CREATE TABLE of AnalysisDao and its offset in a cursor row.
 */
package com.lenovo.lps.reaper.sdk.db;

import org.greenrobot.greendao.Property;

/**
 * Properties of entity Analysis.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class AnalysisDao$Properties {
    public final static Property Id = new Property(0, String.class, "Id", true, "ID");
    public final static Property StartTime = new Property(1, Long.class, "startTime", false, "START_TIME");
    public final static Property EndTime = new Property(2, Long.class, "endTime", false, "END_TIME");
    public final static Property Count = new Property(3, Integer.class, "count", false, "COUNT");
    public final static Property Status = new Property(4, Integer.class, "status", false, "STATUS");
    public final static Property NetworkType = new Property(5, Integer.class, "networkType", false, "NETWORK_TYPE");
    public final static Property Bytes = new Property(6, Long.class, "bytes", false, "BYTES");
    public final static Property Rssi = new Property(7, String.class, "rssi", false, "RSSI");
}
