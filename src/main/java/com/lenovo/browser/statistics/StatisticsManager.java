/*
 * Collects statistics events on a dedicated HandlerThread and keeps them in one Base64-encoded
 * JSON file under the app's files directory. Public calls post work to the thread's Handler, so
 * pendingEvents is only touched on that thread. Events wait in memory until flush or
 * recordEventAndSave merges them with the file's contents; a successful write clears them. The
 * file holds a device id and an "array" of [eventId, timestamp, value] entries. upload checks
 * timing and size on the caller's thread before posting the upload step, and quit stops the thread
 * and drops the singleton.
 */
package com.lenovo.browser.statistics;

import android.os.Handler;
import android.text.TextUtils;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.FileUtils;
import unnamed.PrefValue;

public class StatisticsManager extends CoreContext {

    private StatisticsThread thread;
    private Handler handler;
    private static StatisticsManager instance;
    /**
     * Events recorded since the last successful save; only tasks run on the worker thread read or
     * change it.
     */
    private List<StatisticsEvent> pendingEvents;

    private String filePath;
    private String cacheFilePath;

    private StatisticsManager() {
        // The worker starts before anything can post to it; its Handler exists only once the
        // thread's looper is prepared.
        thread = new StatisticsThread("statistics");
        thread.start();

        pendingEvents = new ArrayList<>();

        initFilePath();
        initCacheFilePath();
    }

    public static StatisticsManager getInstance() {
        // Double-checked creation of the singleton; after quit clears instance, the next call
        // builds a new manager with a new thread.
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null)
                    instance = new StatisticsManager();
            }
        }

        return instance;
    }

    //full path : context.getFilesDir()/goodboy/justforbetterexperience
    private void initFilePath() {
        // Creates a single directory level under the files directory, ignoring mkdir's result, so
        // an existing directory is fine.
        filePath = sContext.getFilesDir().getAbsolutePath() + File.separator + "goodboy";
        File dir = new File(filePath);
        dir.mkdir();
        filePath = filePath + File.separator + "justforbetterexperience";
    }

    private void initCacheFilePath() {
        cacheFilePath = sContext.getCacheDir().getAbsolutePath() + File.separator + "goodboy";
        File dir = new File(cacheFilePath);
        dir.mkdir();
        cacheFilePath = cacheFilePath + File.separator + "justforbetterexperience";
    }
    
    /**
     * Entries are positional: index 0 holds eventId, 1 timestamp, 2 value.
     */
    private JSONArray toJsonArray(StatisticsEvent event) {
		JSONArray ja = new JSONArray();
		ja.put(event.eventId);
		ja.put(event.timestamp);
		ja.put(event.value);
		
		return ja;
	}
    
    public static void log(String message) {
    	Logger.debug("jsm_statistics  " + message);
	}
    
    private boolean saveJson(JSONObject jobj) {

        //save string to filePath
        String encoded = Base64Helper.encode(jobj.toString());
        // Overwrites the whole file with the encoded JSON; the returned result decides whether
        // pending events get cleared.
        return FileUtils.writeBytesToFile(encoded.getBytes(), filePath);
    }
    
    /**
     * Returns the "array" member, creating it and attaching it to root when it is absent.
     */
    private JSONArray getEventArray(JSONObject root) {
		JSONArray arr = null;
		
		if (root == null)
			return null;
		
		try {
			arr = root.optJSONArray("array");
			if (arr == null) {
				arr = new JSONArray();
				root.put("array", arr);
			}		
		} catch (Exception e) {
			Logger.error(e);
		} 
		
		return arr;
	}

	public static class StatisticsEvent {
        public int eventId;
        public String value;
        public long timestamp;
    }

    private void addEvent(int eventId, String value, long timestamp) {
        StatisticsEvent event = new StatisticsEvent();
        event.eventId = eventId;
        event.value = value;
        event.timestamp = timestamp;
        pendingEvents.add(event);
    }

    private boolean doUpload() {
    	return false;
    }
    
	private boolean saveEvents() {
		// With no pending events nothing is written and false is returned.
		if (pendingEvents != null && pendingEvents.size() > 0) {
			return saveJson(buildJson());
		}

		return false;
	}

    private String readJsonFile() {
        byte[] bytes = FileUtils.readFileBytes(filePath);
        String json = null;
		try {
			json = Base64Helper.decode(bytes);
			log(" read json file : " + json);

		} catch (Exception e) {
			Logger.error(e);
		}
        
        return json;
    }

    /**
     * Merges rather than replaces: the saved object is read back and the pending events are
     * appended to its array. If the file is missing, empty or unparsable, a new object starts, and
     * the next write replaces the old contents.
     */
    private JSONObject buildJson() {

        File file = new File(filePath);

        JSONObject jobj = null;

        try {
            if (file.exists()) {
                String savedText = readJsonFile();
                if (!TextUtils.isEmpty(savedText))
                    jobj = new JSONObject(savedText);
            }
        } catch (Exception e) {
			Logger.error(e);
		}

        if (jobj == null)
            jobj = new JSONObject();

        // The device id is added only when the object lacks it, so it is looked up once per file.
        if (jobj.opt("device") == null) {
            try {
                jobj.put("device", DeviceIdHelper.getDeviceId2(sContext));
            } catch (Exception e) {
            }
        }

        JSONArray arr = getEventArray(jobj);

        // Each pending event becomes one entry after those already saved; a file with 3 entries
        // plus 2 pending holds 5 after the save.
        if(pendingEvents != null){
            int len = pendingEvents.size();
            for (int i = 0; i < len; i++) {
                StatisticsEvent e = pendingEvents.get(i);
                arr.put(toJsonArray(e));
            }
        }


        return jobj;
    }

    /**
     * Upload when the last upload is more than 60 seconds ago
     * or the saved file is bigger than 5000 bytes.
     */
    private boolean shouldUpload() {

        // With the default 0 as last time, the elapsed value is the full current epoch time, so
        // the time test passes until an upload stores a time.
        PrefValue pref = new PrefValue(LePrimitiveType.LONG, "last_statistics_time", 0L);

        boolean need = false;
        if (System.currentTimeMillis() - pref.getLong() > 60000L)
        {
            log("upload time is more than one day!");
            need = true;
        }

        File file = new File(filePath);
        if (file.exists()) {
            if (file.length() > 5000L)

            {
                log("upload file is bigger than max size!");
                need = true;
            }
        }

        return need;
    }

    /**
     * Queues a pending event.
     */
    public void recordEvent(final int eventId, final String value, final long timestamp) {
        // The Handler is fetched lazily because StatisticsThread creates it on its own thread. The
        // event stays in memory only and reaches the file on the next flush or recordEventAndSave.
        if (handler == null)
            handler = thread.getHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                addEvent(eventId, value, timestamp);
            }
        });
    }

    public void flush() {
        if (handler == null)
            handler = thread.getHandler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Pending events are cleared only after a successful write; on failure they stay
                // and are appended again on the next save.
                if (saveEvents())
                    pendingEvents.clear();
            }
        });
    }

    public void recordEventAndSave(final int eventId, final String value, final long timestamp) {
        if (handler == null)
            handler = thread.getHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                addEvent(eventId, value, timestamp);
                // Pending events are cleared once this save has written them to the file.
                if (saveEvents())
                    pendingEvents.clear();
            }
        });
    }

    public void upload() {
        if (handler == null)
            handler = thread.getHandler();

        // The decision runs on the calling thread, reading the preference and the file size before
        // anything is posted.
        if (!shouldUpload()) {
            log("not upload!");
            return;
        }
        
        log("jsm: upload start");

        handler.post(new Runnable() {
            @Override
            public void run() {
                // On success both the file and memory are emptied and the current time is stored,
                // which restarts the 60 second check.
                if (doUpload()) {
                    pendingEvents.clear();
                    FileUtils.deleteRecursively(new File(filePath));
                    PrefValue pref = new PrefValue(LePrimitiveType.LONG, "last_statistics_time", 0L);
                    pref.setValue(System.currentTimeMillis());
                    log("upload success");
                }
            }
        });
    }

    public void quit() {
        if (thread != null) {
            if (handler == null)
                handler = thread.getHandler();
            // The quit runs as a queued task, so work posted before it finishes first, while tasks
            // posted after the looper quits do not run.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    log("begin quit");
                    thread.quit();
                    log("quit ok!");
                    // Clearing instance lets a later getInstance create a fresh manager with a
                    // live thread.
                    instance = null;
                }
            });
        }
    }
}
