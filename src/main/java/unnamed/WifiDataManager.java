package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.evtatra.wifi.bean.WifiApBean;
import com.evtatra.wifi.dao.WifiPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The store of the wifi points, one per SSID, kept as JSON in the part's preferences: what the
 * scans see of them, the system's saved networks and the passwords the server shares. It answers
 * the list's groups and which point to connect to next.
 */
public class WifiDataManager {

    private static final String PREFS_NAME = "wifi_points";
    private static final String KEY_POINTS = "points";

    private static WifiDataManager instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private final Map<String, WifiPoint> points = new LinkedHashMap<String, WifiPoint>();

    private WifiDataManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        List<WifiPoint> stored = gson.fromJson(prefs.getString(KEY_POINTS, "[]"),
                new TypeToken<List<WifiPoint>>() { }.getType());
        for (WifiPoint point : stored) {
            points.put(point.getSsid(), point);
        }
    }

    public static synchronized WifiDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new WifiDataManager(context);
        }
        return instance;
    }

    private void persist() {
        prefs.edit().putString(KEY_POINTS, gson.toJson(new ArrayList<WifiPoint>(points.values()))).apply();
    }

    private WifiPoint obtain(String ssid) {
        WifiPoint point = points.get(ssid);
        if (point == null) {
            point = new WifiPoint();
            point.setSsid(ssid);
            points.put(ssid, point);
        }
        return point;
    }

    /**
     * Takes a scan: the points it saw get their signal, BSSID and security (new ones are added),
     * all others are out of range.
     */
    public synchronized void saveScanResults(List<ScanResult> results) {
        for (WifiPoint point : points.values()) {
            point.setRssi(Integer.MAX_VALUE);
        }
        if (results != null) {
            for (ScanResult result : results) {
                if (TextUtils.isEmpty(result.SSID) || (result.capabilities != null
                        && result.capabilities.contains("[IBSS]"))) {
                    continue;
                }
                WifiPoint point = obtain(result.SSID);
                if (point.getRssi() == Integer.MAX_VALUE || result.level > point.getRssi()) {
                    point.setRssi(result.level);
                    point.setBssid(result.BSSID);
                    point.setSecurity(AccessPoint.getSecurity(result));
                }
            }
        }
        persist();
    }

    /**
     * Takes the merged list of saved networks and scan results (sorted, best first): each SSID
     * gets its first access point's signal, security and network id; the points not in the list
     * are out of range and not saved in the system.
     */
    public synchronized void saveAccessPoints(List<AccessPoint> accessPoints) {
        Set<String> seen = new HashSet<String>();
        for (AccessPoint accessPoint : accessPoints) {
            if (!seen.add(accessPoint.getKey())) {
                continue;
            }
            WifiPoint point = obtain(accessPoint.getKey());
            point.setSecurity(accessPoint.getSecurity());
            point.setNetworkid(accessPoint.getNetworkId());
            point.setRssi(accessPoint.getRssi());
            if (accessPoint.getBssid() != null) {
                point.setBssid(accessPoint.getBssid());
            }
        }
        for (WifiPoint point : points.values()) {
            if (!seen.contains(point.getSsid())) {
                point.setRssi(Integer.MAX_VALUE);
                point.setNetworkid(-1);
            }
        }
        persist();
    }

    public synchronized void save(WifiPoint point) {
        points.put(point.getSsid(), point);
        persist();
    }

    public synchronized WifiPoint findPoint(String ssid) {
        return ssid == null ? null : points.get(ssid);
    }

    public synchronized List<WifiPoint> getAllPoints() {
        return new ArrayList<WifiPoint>(points.values());
    }

    static boolean inRange(WifiPoint point) {
        return point.getRssi() != null && point.getRssi() != Integer.MAX_VALUE;
    }

    static boolean hasPassword(WifiPoint point) {
        return !TextUtils.isEmpty(point.getPasswordMajor()) || !TextUtils.isEmpty(point.getPasswordMinor());
    }

    /** Whether the phone can join the point by itself: open, saved in the system, or with a password. */
    static boolean connectable(WifiPoint point) {
        return point.getSecurity() == AccessPoint.SECURITY_NONE || point.getNetworkid() != -1 || hasPassword(point);
    }

    private interface Filter {
        boolean accept(WifiPoint point);
    }

    /** The points in range that the filter takes, strongest signal first. */
    private synchronized List<WifiPoint> select(Filter filter) {
        List<WifiPoint> selected = new ArrayList<WifiPoint>();
        for (WifiPoint point : points.values()) {
            if (inRange(point) && filter.accept(point)) {
                selected.add(point);
            }
        }
        Collections.sort(selected, new Comparator<WifiPoint>() {
            @Override
            public int compare(WifiPoint a, WifiPoint b) {
                return b.getRssi().compareTo(a.getRssi());
            }
        });
        return selected;
    }

    /** Open networks in range, the carriers' hotspots aside. */
    public List<WifiPoint> getFreePoints() {
        return select(new Filter() {
            @Override
            public boolean accept(WifiPoint point) {
                return point.getSecurity() == AccessPoint.SECURITY_NONE && !AccessPoint.isPublic(point.getSsid());
            }
        });
    }

    /** The carriers' public hotspots in range. */
    public List<WifiPoint> getPublicPoints() {
        return select(new Filter() {
            @Override
            public boolean accept(WifiPoint point) {
                return AccessPoint.isPublic(point.getSsid());
            }
        });
    }

    /** Secured networks in range whose password is known: saved in the system or shared by the server. */
    public List<WifiPoint> getPasswordPoints() {
        return select(new Filter() {
            @Override
            public boolean accept(WifiPoint point) {
                return point.getSecurity() != AccessPoint.SECURITY_NONE && !AccessPoint.isPublic(point.getSsid())
                        && (point.getNetworkid() != -1 || hasPassword(point));
            }
        });
    }

    /** The networks in range to ask the server's passwords for: WEP or PSK, not saved in the system. */
    public List<WifiPoint> getConfiguredPoints() {
        return select(new Filter() {
            @Override
            public boolean accept(WifiPoint point) {
                int security = point.getSecurity();
                return (security == AccessPoint.SECURITY_WEP || security == AccessPoint.SECURITY_PSK)
                        && point.getNetworkid() == -1 && !AccessPoint.isPublic(point.getSsid());
            }
        });
    }

    public synchronized void saveConnectTime(List<WifiPoint> asked, long time) {
        for (WifiPoint point : asked) {
            obtain(point.getSsid()).setConnectTime(time);
        }
        persist();
    }

    /**
     * Keeps the passwords the server found for the asked points; a point with new passwords is
     * tried again even if it failed before.
     */
    public synchronized void savePasswords(List<WifiPoint> asked, List<WifiApBean.SuccEntity> entities) {
        Set<String> askedSsids = new HashSet<String>();
        for (WifiPoint point : asked) {
            askedSsids.add(point.getSsid());
        }
        for (WifiApBean.SuccEntity entity : entities) {
            if (!askedSsids.contains(entity.getSsid())) {
                continue;
            }
            WifiPoint point = obtain(entity.getSsid());
            point.setPasswordMajor(entity.getPwd());
            point.setPasswordMinor(entity.getPwd2());
            point.setForget(false);
            point.setDatetime(System.currentTimeMillis());
        }
        persist();
    }

    /** The point in range to connect to first, or null. */
    public WifiPoint getBestPoint(boolean publicOnly) {
        return getNextPoint(Collections.<String>emptySet(), publicOnly);
    }

    /**
     * The strongest point in range that the phone can join, leaving out the tried SSIDs and the
     * points that failed; only the carriers' hotspots when publicOnly.
     */
    public WifiPoint getNextPoint(final Set<String> tried, final boolean publicOnly) {
        List<WifiPoint> candidates = select(new Filter() {
            @Override
            public boolean accept(WifiPoint point) {
                return !point.getForget() && !tried.contains(point.getSsid()) && connectable(point)
                        && (!publicOnly || AccessPoint.isPublic(point.getSsid()));
            }
        });
        return candidates.isEmpty() ? null : candidates.get(0);
    }

    public boolean hasMorePoints(Set<String> tried, boolean publicOnly) {
        return getNextPoint(tried, publicOnly) != null;
    }
}
