package com.lenovo.lps.reaper.sdk.model;

/**
 * Bytes the app received and sent, as counted by TrafficStats or as a change between two counts.
 */
public final class TrafficData {

    private long rxBytes;
    private long txBytes;

    public TrafficData(long rxBytes, long txBytes) {
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public void setTxBytes(long txBytes) {
        this.txBytes = txBytes;
    }
}
