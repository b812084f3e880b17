/*
 * Keeps today's total and saved traffic in preferences and rolls them into a TrafficSaveRecord row
 * when the date changes. It then feeds all-time and monthly sums to a TrafficCenterView.
 * handleCurrentData moves each sample to a background task that calls saveTrafficData. refreshData
 * and clearData read or wipe both stores and need setTrafficCenterView to have run first.
 * Preferences also hold image quality and per-network cloud acceleration settings, which
 * updateStatusByNetwork turns into SPDY on or off.
 */
package com.lenovo.browser.settinglite;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.LeThreadTask;
import com.lenovo.browser.core.net.LeNetStatus;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.theme.LeThemeManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.PrefValue;

/**
 * Tracks traffic per day in preferences and archives finished days as TrafficSaveRecord rows for the
 * traffic center view.
 */
public class LeTrafficCenterManager extends LeBasicManager {

    private static LeTrafficCenterManager sInstance;

    private TrafficCenterView mTrafficCenterView;
    /**
     * The default of 0 matches ID_LOW_IMAGE_QUALITY.
     */
    public final static PrefValue IMAGE_QUALITY_SP = new PrefValue(LePrimitiveType.INTEGER, "image_quality", 0);
    public final static int ID_LOW_IMAGE_QUALITY = 0;
    public final static int ID_STANDARD_IMAGE_QUALITY = 1;
    public final static int ID_HIGH_IMAGE_QUALITY = 2;

    /**
     * Day, formatted yyyy-MM-dd, that the two LONG values below belong to. It is null until the
     * first save and after clearData.
     */
    public final static PrefValue TRAFFIC_SAVE_DATE = new PrefValue(LePrimitiveType.STRING,
            "traffic_save_date", null);
    public final static PrefValue TRAFFIC_SAVE_DAY_TOTAL = new PrefValue(LePrimitiveType.LONG,
            "traffic_save_day_total", 0L);
    public final static PrefValue TRAFFIC_SAVE_DAY_SAVE = new PrefValue(LePrimitiveType.LONG,
            "traffic_save_day_save", 0L);

    /**
     * Per-network settings read by updateStatusByNetwork, where 1 enables SPDY and any other value
     * disables it. The defaults leave SPDY off on wifi and on over cellular. They apply only while
     * the USER flag is true.
     */
    public final static PrefValue TRAFFIC_CLOUD_ACCELEARATE_WIFI = new PrefValue(LePrimitiveType.INTEGER, "setting_cloud_accelerate_wifi", 0);
    public final static PrefValue TRAFFIC_CLOUD_ACCELEARATE_CELL = new PrefValue(LePrimitiveType.INTEGER, "setting_cloud_accelerate_cell", 1);
    public final static PrefValue TRAFFIC_CLOUD_ACCELEARATE_USER = new PrefValue(LePrimitiveType.BOOLEAN, "setting_cloud_accelerate_user", false);

    /**
     * An existing instance is returned whether reuse() answers true or false. A new one is built
     * under the class lock only when none exists.
     */
    public static LeTrafficCenterManager getInstance() {
        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        }
        if (sInstance == null) {
            synchronized (LeTrafficCenterManager.class) {
                if (sInstance == null) {
                    sInstance = new LeTrafficCenterManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each construction registers one more theme listener with the event center.
     */
    public LeTrafficCenterManager() {
        registerEvent();
    }

    @Override
    protected void onReuse() {

    }

    @Override
    protected boolean onRelease() {
        // The view reference is dropped so no view is kept after release.
        mTrafficCenterView = null;
        sInstance = null;
        return true;
    }

    /**
     * Also hands this manager to the content view. refreshData and clearData dereference the view,
     * so this must run before them.
     */
    public void setTrafficCenterView(TrafficCenterView trafficCenterView) {
        mTrafficCenterView = trafficCenterView;
        mTrafficCenterView.getContentView().setTrafficManager(this);
    }

    private void registerEvent() {
        LeEventCenter.EventListener listener = new LeEventCenter.EventListener() {
            @Override
            public void onEventRecieved(int id, Object data) {
                switch (id) {
                    // Theme change event. It re-themes and redraws the view, and is ignored while
                    // no view is attached.
                    case 200:
                        if (mTrafficCenterView != null) {
                            LeThemeManager.changeTheme(mTrafficCenterView);
                            ViewUtils.invalidateTree(mTrafficCenterView);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        LeEventCenter.getInstance().registerObserver(listener,
                200);
    }

    public void saveTrafficData(long totalBytes, long saveBytes) {
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
        String curDate = formate.format(new Date());
        String saveDate = TRAFFIC_SAVE_DATE.getString();
        long saveTotal = TRAFFIC_SAVE_DAY_TOTAL.getLong();
        long saveTraffic = TRAFFIC_SAVE_DAY_SAVE.getLong();
        // scale the byte counts down before storing
        saveBytes = (long) ((int) (saveBytes / 10) / 100F);
        totalBytes = (long) ((int) (totalBytes / 10) / 100F);
        // On the same day, the sample is added to the running totals. On a new day, or with no
        // stored date, the day starts with this sample and the previous totals are archived; on
        // the very first save those totals are the 0 defaults, so a zero row is written.
        if (curDate.equals(saveDate)) {
            TRAFFIC_SAVE_DAY_TOTAL.setValue(saveTotal + totalBytes);
            TRAFFIC_SAVE_DAY_SAVE.setValue(saveTraffic + saveBytes);
        } else {
            TRAFFIC_SAVE_DATE.setValue(curDate);
            TRAFFIC_SAVE_DAY_TOTAL.setValue(totalBytes);
            TRAFFIC_SAVE_DAY_SAVE.setValue(saveBytes);
            insertDataToDb(saveTotal, saveTraffic);
        }
    }

    /**
     * The row is stamped with the date at call time, not the stored date of the figures. The first
     * argument goes to dayTotal and the second to daySave.
     */
    public void insertDataToDb(long totalSaveTraffic, long saveDayTraffic) {
        TrafficSaveRecord testTable = new TrafficSaveRecord();
        testTable.year = Calendar.getInstance().get(Calendar.YEAR);
        testTable.month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        testTable.day = Calendar.getInstance().get(Calendar.DATE);
        testTable.daySave = saveDayTraffic;
        testTable.dayTotal = totalSaveTraffic;
        TrafficSaveRecord.insertFetch(testTable);
    }

    /**
     * Writes three fixed rows dated in 2015.
     */
    public void insertTestData() {
        TrafficSaveRecord testTable1 = new TrafficSaveRecord();
        testTable1.year = 2015;
        testTable1.month = 3;
        testTable1.day = 27;
        testTable1.daySave = 3;
        testTable1.dayTotal = 4;
        TrafficSaveRecord.insertFetch(testTable1);

        TrafficSaveRecord testTable2 = new TrafficSaveRecord();
        testTable2.year = 2015;
        testTable2.month = 4;
        testTable2.day = 28;
        testTable2.daySave = 5;
        testTable2.dayTotal = 6;
        TrafficSaveRecord.insertFetch(testTable2);

        TrafficSaveRecord testTable3 = new TrafficSaveRecord();
        testTable3.year = 2015;
        testTable3.month = 6;
        testTable3.day = 29;
        testTable3.daySave = 10000;
        testTable3.dayTotal = 20000;
        TrafficSaveRecord.insertFetch(testTable3);
    }

    /**
     * Sums daySave over every row for the all-time figure, and dayTotal and daySave over rows of
     * the current year and month. Today's preference values, not yet archived, are added to all
     * three. Calendar.MONTH is zero-based, hence the +1 to match stored rows. Example: rows (other
     * month, total 4, save 3) and (this month, total 6, save 5), plus today's total 2 and saved 1,
     * show 3+5+1=9 saved overall, 6+2=8 total this month and 5+1=6 saved this month.
     */
    public void refreshData() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        month += 1;
        long totalSavedTraffic = 0;
        long monthlySavedTraffic = 0;
        long monthlyTotalTraffic = 0;
        List<TrafficSaveRecord> testTables = TrafficSaveRecord.query(
                TrafficSaveRecord.class, null);
        if (null != testTables) {
            for (TrafficSaveRecord testTable : testTables) {
                totalSavedTraffic += testTable.daySave;
                if ((testTable.year == year) && (testTable.month == month)) {
                    monthlyTotalTraffic += testTable.dayTotal;
                    monthlySavedTraffic += testTable.daySave;
                }
            }
        }
        long savedTraffic = TRAFFIC_SAVE_DAY_SAVE.getLong();
        long totalTraffic = TRAFFIC_SAVE_DAY_TOTAL.getLong();
        mTrafficCenterView.getContentView().showTrafficData(
                totalSavedTraffic + savedTraffic, monthlyTotalTraffic
                        + totalTraffic, monthlySavedTraffic + savedTraffic);
    }

    public void handleCurrentData(final long totalBytes, final long saveBytes) {
        // The preference and database writes run on a background task, not on the calling thread.
        LeControlCenter.getInstance().postToBackground(new LeThreadTask() {
            @Override
            public void runSafely() {
                saveTrafficData(totalBytes, saveBytes);
            }
        });
    }

    /**
     * Resets the preferences and deletes every row before showing zeros; needs an attached view.
     */
    public void clearData() {
        TRAFFIC_SAVE_DATE.setValue(null);
        TRAFFIC_SAVE_DAY_SAVE.setValue((long) 0);
        TRAFFIC_SAVE_DAY_TOTAL.setValue((long) 0);
        TrafficSaveRecord.delete(TrafficSaveRecord.class, null);
        mTrafficCenterView.getContentView().showTrafficData(0, 0, 0);
        ViewUtils.invalidateTree(mTrafficCenterView.getContentView());
    }

    public void setTrafficSaveInWifi(int trafficSaveInWifi) {
        Logger.log("LeTrafficCenterManager setTrafficSaveInWifi " + trafficSaveInWifi);
        TRAFFIC_CLOUD_ACCELEARATE_WIFI.setValue(trafficSaveInWifi);
    }

    public void setTrafficSaveInCell(int trafficSaveInCell) {
        Logger.log("LeTrafficCenterManager setTrafficSaveInCell " + trafficSaveInCell);
        TRAFFIC_CLOUD_ACCELEARATE_CELL.setValue(trafficSaveInCell);
    }

    /**
     * 1 turns SPDY on and any other value turns it off; the second argument is true either way.
     */
    public void changeSpdyStatus(int statusInNet) {
        Logger.log("LeTrafficCenterManager changeSpdyStatus " + statusInNet);
        if (statusInNet == 1) {
            LeExploreManager.enableSpdy(true, true);
        } else {
            LeExploreManager.enableSpdy(false, true);
        }
    }

    /**
     * Wifi is checked first. With neither wifi nor a mobile network, or with the USER flag false,
     * SPDY is left as it is.
     */
    public void updateStatusByNetwork() {
        if (TRAFFIC_CLOUD_ACCELEARATE_USER.getBoolean()) {
            if (LeNetStatus.isWifi()) {
                Logger.log("LeTrafficCenterManager onNetworkChanged isWifi " + TRAFFIC_CLOUD_ACCELEARATE_WIFI.getInt());
                changeSpdyStatus(TRAFFIC_CLOUD_ACCELEARATE_WIFI.getInt());
            } else if (LeNetStatus.isMobileNetwork()) {
                Logger.log("LeTrafficCenterManager onNetworkChanged isCell " + TRAFFIC_CLOUD_ACCELEARATE_CELL.getInt());
                changeSpdyStatus(TRAFFIC_CLOUD_ACCELEARATE_CELL.getInt());
            }
        }
    }
}
