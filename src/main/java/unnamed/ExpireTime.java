package unnamed;

/**
 * How long fetched data stays fresh, by the network the device is on: on wifi, on a mobile
 * network, and with no network (when stale data is all there is).
 */
public class ExpireTime {
    private final long wifiMs;
    private final long mobileMs;
    private final long offlineMs;

    public ExpireTime(long wifiMs, long mobileMs, long offlineMs) {
        this.wifiMs = wifiMs;
        this.mobileMs = mobileMs;
        this.offlineMs = offlineMs;
    }

    /** The freshness for the network type of DeviceUtils.getNetworkType (0 none, 1 wifi, else mobile). */
    public long get(int networkType) {
        if (networkType == 0) {
            return offlineMs;
        }
        return networkType == 1 ? wifiMs : mobileMs;
    }

    @Override
    public String toString() {
        return "ExpireTime{wifi=" + wifiMs + ", mobile=" + mobileMs + ", offline=" + offlineMs + "}";
    }
}
