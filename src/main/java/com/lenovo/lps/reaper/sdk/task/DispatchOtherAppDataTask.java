/*
 * Collects event data files left by other installed apps and reports them under each app's
 * identity. run first builds a queue of AppInfo entries, either from folders under the
 * external-storage reaper directory (copy mode) or from the queue held by ReaperConfig. For each
 * entry whose package is installed at a matching version, it moves or copies that app's chosen
 * data file into a new timestamped folder under the other-app data path, encoding the AppInfo
 * fields into the file name. It then walks every folder under that path, reports each file with
 * the reader chosen by its name prefix, decodes the AppInfo back from the name, and deletes a file
 * once no events remain in it. The name layout written by buildLocalFileName must stay in step
 * with the one read by parseOtherAppInfo.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.lenovo.lps.reaper.sdk.api.EventStore;
import com.lenovo.lps.reaper.sdk.config2.ReaperConfig;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.cache.EventDatabase;
import com.lenovo.lps.reaper.sdk.model.AppInfo;
import com.lenovo.lps.reaper.sdk.report.EventProcessor;
import com.lenovo.lps.reaper.sdk.report.EventReportHandler;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.storage.FileEventStoreV4;
import com.lenovo.lps.reaper.sdk.storage.FileStorage;
import com.lenovo.lps.reaper.sdk.storage.StorageIndex;
import com.lenovo.lps.reaper.sdk.storage.v3.FileEventDaoV3;
import com.lenovo.lps.reaper.sdk.storage.dao.EventIndex;
import com.lenovo.lps.reaper.sdk.storage.dao.FileEventDao;
import com.lenovo.lps.reaper.sdk.util.ArrayUtils;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.Priority;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 处理交叉推广App的数据：根据文件名解析App信息并上报
 */
public final class DispatchOtherAppDataTask implements Runnable{

    /**
     * copyMode sets where run gets its AppInfo entries, whether files are copied or moved, and
     * whether matchInstalledPackage overwrites the data path.
     */
    public DispatchOtherAppDataTask(Context context, boolean copyMode) {
        this.context = context;
        this.copyMode = copyMode;
    }

    /**
     * 取文件名最大的文件
     * 
     * @param files
     * @return
     */
    private File pickLatestFile(final File[] files) {
        if (files == null || files.length == 0) {
            return null;
        }

        // String.compareTo orders names as text, not as numbers. Among lenovo_reaper.db,
        // lenovo_reaper.db14 and lenovo_reaper.db6, the '6' beats '1' and the bare prefix sorts
        // lowest, so db6 is picked; lenovo_game names sort below lenovo_reaper ones.
        File theFile = files[0];
        if (files.length == 1) {
            return theFile;
        }

        for (int i = 1; i < files.length; ++ i) {
            if (files[i].getName().compareTo(theFile.getName()) > 0) {
                theFile = files[i];
            }
        }

        return theFile;
    }

    /**
     * 生成本地需要存储的日志存放路径
     * 
     * @param dataFile 日志文件路径
     * @param otherAppInfo 日志其他信息
     * @return 本地存放的日志文件全路径
     */
    private String buildLocalFileName(final File dataFile, final AppInfo otherAppInfo) {
        // 在交叉推广数据目录下按当前时间新建文件夹
        StringBuilder newDataFilePath = new StringBuilder(ReaperConfig.getInstance()
                .getOtherAppDataFilePath());
        // The millisecond timestamp gives this file its own folder. mkdir returns false if that
        // folder already exists or its parent is missing, and a null result stops
        // dispatchOtherApp.
        newDataFilePath.append(System.currentTimeMillis());
        File dirFile = new File(newDataFilePath.toString());
        if (!dirFile.mkdir()) {
            Logger.warn(TAG, "mkdir local dir fail.");
            return null;
        }
        // 文件名中拼接App信息，上报时再从文件名中解析
        newDataFilePath.append(File.separator).append(dataFile.getName()).append("__")
                .append(otherAppInfo.getAppLabel() == null ? "" : otherAppInfo.getAppLabel())
                .append("__").append(otherAppInfo.getPackageName()).append("__")
                .append(otherAppInfo.getFlavor()).append("__")
                .append(otherAppInfo.getTag() == null ? "" : otherAppInfo.getTag()).append("__")
                .append(otherAppInfo.getVersionName()).append("__")
                .append(otherAppInfo.getVersionCode()).append("__")
                .append(otherAppInfo.getDataVersion())
                .append("__").append(otherAppInfo.isStandalone());

        // The result is
        // folder/originalName__label__package__flavor__tag__versionName__versionCode__dataVersion__standalone.
        // A null label or tag becomes an empty field, so nine parts still come out. For example,
        // lenovo_reaper.db14__App__com.example.app__f1____2.1__21__10__false has an empty tag.
        return newDataFilePath.toString();
    }

    /**
     * 解析交叉推广App的包名、versionCode、versionName等信息
     * 
     * @param path 文件路径
     * @return 路径中的AppInfo
     */
    private AppInfo parseOtherAppInfo(final String path) {
        // 解析文件名称，获取包名、版本信息、Flavor，Tag
        String[] tagNameArr = path.split("__", 9);
        // With a limit of 9, index 0 is everything before the first '__' and index 8 keeps any
        // later '__' text. A name without the encoded suffix yields fewer parts and is rejected
        // with null.
        if (tagNameArr.length != 9) {
            Logger.warn(TAG, "invalid file name: " + path);
            return null;
        }
        int versionCode;
        int dataVersion;
        try {
            // For the example above, versionCode is 21 and dataVersion is 10. Non-numeric text
            // makes parseInt throw, and the name is rejected.
            versionCode = Integer.parseInt(tagNameArr[6]);
            dataVersion = Integer.parseInt(tagNameArr[7]);
        } catch (Exception e) {
            Logger.warn(TAG, "invalid file name: " + path);
            return null;
        }
        AppInfo otherAppInfo = new AppInfo();
        otherAppInfo.setFlavor(tagNameArr[3]);
        otherAppInfo.setPackageName(tagNameArr[2]);
        otherAppInfo.setVersionName(tagNameArr[5]);
        otherAppInfo.setVersionCode(versionCode);
        otherAppInfo.setDataVersion(dataVersion);
        otherAppInfo.setTag(tagNameArr[4]);
        otherAppInfo.setAppLabel(tagNameArr[1]);
        // Boolean.valueOf gives true only for "true", ignoring case; any other text gives false
        // instead of failing.
        otherAppInfo.setStandalone(Boolean.valueOf(tagNameArr[8]).booleanValue());
        Logger.debug(TAG, "otherAppInfo: " + otherAppInfo.toString());

        return otherAppInfo;
    }

    /** 判断是否安装了匹配的版本，匹配时补全AppInfo的版本信息 **/
    private boolean matchInstalledPackage(final AppInfo otherAppInfo) {
        // An empty versionName and a versionCode of -1 act as wildcards, which gives the four
        // cases below. Both wildcards accept any installed version, one wildcard compares only the
        // other field, and no wildcard compares both. For example, '' with 21 matches any install
        // whose versionCode is 21. getVersionName must not be null.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        for (PackageInfo pi : packs) {
            if (pi.packageName.equals(otherAppInfo.getPackageName())) {
                boolean versionMatch = false;
                if ((otherAppInfo.getVersionName().length() == 0)
                        && (otherAppInfo.getVersionCode() == -1)) {
                    versionMatch = true;
                } else if ((otherAppInfo.getVersionName().length() > 0)
                        && (otherAppInfo.getVersionCode() == -1)) {
                    versionMatch = otherAppInfo.getVersionName().equals(pi.versionName);
                } else if ((otherAppInfo.getVersionName().length() == 0)
                        && (otherAppInfo.getVersionCode() != -1)) {
                    versionMatch = otherAppInfo.getVersionCode() == pi.versionCode;
                } else {
                    versionMatch = otherAppInfo.getVersionName().equals(pi.versionName)
                            && otherAppInfo.getVersionCode() == pi.versionCode;
                }

                // On a match the AppInfo takes the installed version values in place of wildcards.
                // Outside copy mode the data path becomes the app's files folder; in copy mode the
                // folder from loadStandaloneAppData is kept.
                if (versionMatch) {
                    if (!copyMode) {
                        otherAppInfo.setDataPath(pi.applicationInfo.dataDir + "/files/");
                    }
                    otherAppInfo.setVersionName(pi.versionName);
                    otherAppInfo.setVersionCode(pi.versionCode);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 列举出目录下所有可上报的数据文件
     * 
     * @param otherAppDir
     * @return
     */
    private File[] listOtherAppFiles(final File otherAppDir) {
        FileFilter fileFilter = new OtherAppFileFilter(this);
        return otherAppDir.listFiles(fileFilter);
    }

    /** 将其他App的数据文件复制或移动到本地目录 **/
    private void dispatchOtherApp(final AppInfo appInfo) {
        // This must run first, because it also sets the data path read on the next lines.
        if (!matchInstalledPackage(appInfo)) {
            Logger.debug(TAG, "not find this app: " + appInfo.toString());
            return;
        }
        // 扫描目录，以录取所有的data文件
        File otherAppDir = new File(appInfo.getDataPath());
        Logger.debug(TAG, "other app dir: " + otherAppDir.getAbsolutePath());
        File[] dataFiles = listOtherAppFiles(otherAppDir);
        if ((dataFiles == null) || (dataFiles.length == 0)) {
            Logger.warn(TAG, "no data file.");
            return;
        }

        // 有多个文件时选择文件名最大的
        File dataFile = pickLatestFile(dataFiles);
        // Write access is needed because the original is afterwards cleared, deleted or renamed.
        if ((dataFile == null) || !dataFile.canRead() || !dataFile.canWrite()) {
            Logger.warn(TAG, "dataFile can't read or write. ");
            return;
        }
        String newDataFilePath = buildLocalFileName(dataFile, appInfo);
        Logger.debug(TAG, "app data file path: " + dataFile.getAbsolutePath().toString());
        Logger.debug(TAG, "new data file path: " + newDataFilePath);
        if (newDataFilePath == null) {
            return;
        }

        // 复制模式：复制后清空或删除原文件；否则直接移动
        if (copyMode) {
            // In copy mode the bare lenovo_reaper.db file is emptied through
            // EventDatabase.clearAll and left in place, while any other copied file is deleted. If
            // the copy fails, the original is untouched.
            if (ArrayUtils.copyFile(dataFile.getAbsolutePath(), newDataFilePath)) {
                if ("lenovo_reaper.db".equals(dataFile.getName())) {
                    EventDatabase eventDb = new EventDatabase(context, dataFile.getAbsolutePath());
                    eventDb.init();
                    eventDb.clearAll();
                } else {
                    if (!dataFile.delete()) {
                        Logger.warn(TAG, "delete data file fail.");
                        return;
                    }
                }
            } else {
                Logger.warn(TAG, "copy data file fail.");
                return;
            }
        } else {
            // renameTo reports failure by returning false rather than throwing, and the original
            // then stays where it was.
            if (!dataFile.renameTo(new File(newDataFilePath))) {
                Logger.warn(TAG, "move data file fail.");
                return;
            }
        }
    }

    /**
     * 发送文件数据
     * @param file db文件全路径
     * @return true:发送成功 数据全部删除 false:未发送成功或者未全部发送成功
     */
    private boolean reportFile(final File file) {
        // The reader is chosen by name prefix. The bare lenovo_reaper.db test must come last,
        // since every versioned name starts with it; if checked first, a db6 file would go to
        // reportEventFile. Files with no known prefix return false and are kept by run.
        String filePath = file.getAbsolutePath();
        String fileName = file.getName();

        Logger.debug(TAG, "start to report data of this file: " + filePath);
        if (fileName.startsWith("lenovo_reaper.db14")
                || fileName.startsWith("lenovo_game.db14")) {
            FileEventStoreV4 dataFile = new FileEventStoreV4();
            return reportDataFile(filePath, dataFile);
        }

        if (fileName.startsWith("lenovo_reaper.db11")) {
            FileEventStoreV4 dataFile = new FileEventStoreV4();
            return reportDataFile(filePath, dataFile);
        }

        if (fileName.startsWith("lenovo_reaper.db6")) {
            FileEventDao dataFile = new FileEventDao();
            return reportFileWithSender(filePath, dataFile);
        }

        if (fileName.startsWith("lenovo_reaper.db3")) {
            FileEventDaoV3 dataFile = new FileEventDaoV3();
            return reportFileWithSender(filePath, dataFile);
        }

        if (fileName.startsWith("lenovo_reaper.db")) {
            return reportEventFile(filePath);
        }

        return false;
    }

    /**
     * 发送数据库文件中的事件
     * @param path 数据库文件名称
     * @return true: 数据全部发送完毕 false:发送不成功
     */
    private boolean reportEventFile(final String path) {
        // All events are reported in one batch using the AppInfo decoded from the path. If the
        // reported count is zero nothing is deleted; otherwise the whole loaded array goes to
        // deleteEvents. The method returns true only when no events remain, and any exception
        // returns false.
        try {
            EventDatabase eventDb = new EventDatabase(context, path);
            eventDb.init();
            Logger.debug(TAG, "events num: " + eventDb.countEvents());
            EventProcessor reporter = new EventProcessor();
            AppInfo otherAppInfo = parseOtherAppInfo(path);
            Event[] events = eventDb.loadEvents();
            int reported = reporter.process(events, otherAppInfo);
            Logger.debug(TAG, "report events num: " + reported);
            // 没有发送成功
            if (reported == 0) {
                Logger.info(TAG, "send file error!");
            } else {
                eventDb.deleteEvents(events);
            }
            // 如果全部数据都发送完毕，那么此数据库文件就可以删除了
            if (eventDb.countEvents() > 0) {
                return false;
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            return false;
        }

        return true;
    }

    /**
     * 发送文件中的事件
     * @param path 数据库文件
     * @param dataFile 该格式的发送过程与其他格式不一样，所以单独处理
     * @return true: 数据全部发送成功 false：数据没有全部发送完毕
     */
    private boolean reportFileWithSender(final String path, final FileEventDao dataFile) {
        // FileEventDaoV3 is accepted here as well, so it is a FileEventDao subtype. The index,
        // accessor and activeSession2 are set before count or loadEvents is used. deleteEvents
        // receives the posted count, and the file is done only when count() then reads zero.
        int totalReported;
        try {
            FileStorage fileStore = new FileStorage(path);

            dataFile.setIndex(new EventIndex(1000));
            dataFile.setAccessor(fileStore);
            dataFile.activeSession2();

            Logger.debug(TAG, "events num: " + dataFile.count());
            EventReportHandler reporter = new EventReportHandler();
            AppInfo otherAppInfo = parseOtherAppInfo(path);
            totalReported = reporter.postEvents(dataFile.loadEvents(), otherAppInfo);
            Logger.debug(TAG, "report events num: " + totalReported);
            dataFile.deleteEvents(totalReported);
            // 如果全部数据都发送完毕，那么此数据库文件就可以删除了
            if (dataFile.count() > 0) {
                return false;
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            return false;
        }

        return true;
    }

    /**
     * 按优先级LV0、LV1发送文件中的数据
     * @param path 数据库文件
     * @param dataFile 普通的数据发送
     * @return true: 数据全部发送成功 false：数据没有全部发送完毕
     */
    private boolean reportDataFile(final String path, final EventStore dataFile) {
        // LV0 is posted and saveEvent is given its count before LV1 is handled the same way.
        // remaining is the sum of both deleteEvents results, so a sum such as 0 + 3 keeps the
        // file.
        int remaining;
        try {
            FileStorage fileStore = new FileStorage(path);
            dataFile.setEventListener(new StorageIndex());
            dataFile.setSendListener(fileStore);
            dataFile.flush();
            EventReportHandler reporter = new EventReportHandler();
            AppInfo otherAppInfo = parseOtherAppInfo(path);

            int reported = reporter.postEvents(dataFile.loadEvents(Priority.LV0), otherAppInfo);
            dataFile.saveEvent(reported, Priority.LV0);
            Logger.debug(TAG, "report data of lv0: " + reported);

            reported = reporter.postEvents(dataFile.loadEvents(Priority.LV1), otherAppInfo);
            dataFile.saveEvent(reported, Priority.LV1);
            Logger.debug(TAG, "report data of lv1: " + reported);

            remaining = dataFile.deleteEvents(Priority.LV0) + dataFile.deleteEvents(Priority.LV1);
            // 如果全部数据都发送完毕，那么此数据库文件就可以删除了
            if (remaining > 0) {
                return false;
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            return false;
        }

        return true;
    }

    @Override
    public void run() {
        if (!NetworkState.isConnected() || ReaperConfig.getInstance().getOtherAppDataFilePath() == null) {
            Logger.error(TAG, "network not ready or local file path not ready");
            return;
        }
        try {
            ConcurrentLinkedQueue<AppInfo> q;
            // A null queue ends the run before the scan, so already dispatched files wait for a
            // later run.
            if (copyMode) {
                q = loadStandaloneAppData();
            } else {
                q = ReaperConfig.getInstance().getEventQueue();
            }
            if (q == null) {
                return;
            }

            for (AppInfo otherAppInfo : q) {
                dispatchOtherApp(otherAppInfo);
            }

            // 扫描SDK接口侧交叉推广数据存放文件夹
            File otherAppDataDir = new File(ReaperConfig.getInstance().getOtherAppDataFilePath());
            File[] subDirs = otherAppDataDir.listFiles();
            if (subDirs == null) {
                return;
            }
            // Plain files at the top level are skipped. An empty folder is removed now, while a
            // folder emptied in this pass stays until a later run finds it empty.
            for (File subDir : subDirs) {
                if (!subDir.isDirectory()) {
                    continue;
                }
                File[] dataFiles = subDir.listFiles();
                if ((dataFiles == null) || (dataFiles.length == 0)) {
                    if (!subDir.delete()) {
                        Logger.warn(TAG, "delete dir fail: " + subDir.getAbsolutePath());
                    }
                }
                // 文件数据全部上传成功后删除该文件
                if (dataFiles == null) continue;
                for (File child : dataFiles) {
                    // A file is deleted only when reportFile returns true; otherwise it stays for
                    // another attempt.
                    if (this.reportFile(child)) {
                        if (!child.delete()) {
                            Logger.warn(TAG, "delete file fail: " + child.getAbsolutePath());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception that escapes dispatch or the scan ends the rest of this run.
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    // 从外部存储的reaper目录中读取独立App的数据目录
    private ConcurrentLinkedQueue<AppInfo> loadStandaloneAppData() {
        // 获取SD信息
        String sdcardState = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            Logger.debug(TAG, "external storage is not mounted: " + sdcardState);
            return null;
        }

        ConcurrentLinkedQueue<AppInfo> appQueue = new ConcurrentLinkedQueue<AppInfo>();

        try {

            StringBuilder standaloneAppFilePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
            standaloneAppFilePath.append("/reaper");

            File dataFile = new File(standaloneAppFilePath.toString());
            Logger.debug(TAG, "stand alone app data file path: " + dataFile.getAbsolutePath());
            if (!dataFile.exists()){
                Logger.debug(TAG, "stand alone app data file not exist.");
                return null;
            }

            File[] files = dataFile.listFiles();

            if (files == null || files.length == 0){
                Logger.debug(TAG, "not found stand alone app data file.");
                return null;
            }

            // Folder names take the form label__package__flavor__tag, and a limit of 4 keeps any
            // further '__' in the tag. Entries are not checked to be directories; for a plain file
            // the later listFiles gives null and the entry is skipped.
            for (File file : files){
                String tagName = file.getName();
                String[] tagNameArr = tagName.split("__", 4); // 文件夹名称：标签__包名__Flavor__Tag
                if (tagNameArr == null || tagNameArr.length != 4){
                    Logger.error(TAG, "directory name is invalid: " + tagName);
                    continue;
                }
                AppInfo otherAppInfo = new AppInfo();
                otherAppInfo.setAppLabel(tagNameArr[0]);
                otherAppInfo.setPackageName(tagNameArr[1]);
                otherAppInfo.setFlavor(tagNameArr[2]);
                otherAppInfo.setTag(tagNameArr[3]);
                // These wildcards let matchInstalledPackage accept any installed version. The data
                // path is the folder itself, which stays in place because copy mode does not
                // overwrite it.
                otherAppInfo.setVersionName("");
                otherAppInfo.setVersionCode(-1);
                otherAppInfo.setDataVersion(10);
                otherAppInfo.setDataPath(file.getAbsolutePath());
                otherAppInfo.setStandalone(true);
                appQueue.add(otherAppInfo); // 加入队列，方便之后上报
            }

        } catch (Exception e) {
            // Entries parsed before an exception are still returned.
            Logger.error(TAG, "", e);
        }

        return appQueue;
    }

    private Context context;
    private boolean copyMode;

    private static final String TAG = "DispatchOtherAppDataTask";

}
