/*
 * Stores analytics events in the EVENT table through greenDAO and stamps each event with session
 * and device data before it is saved. Entity fields map to columns by position: Priority is stored
 * as its ordinal and the ParamMap as JSON text, built and parsed by two private helpers.
 * addSessionVisits loads or creates the single session row, caches it and sets a ready flag.
 * saveEvent polls that flag before it copies the cached session values onto an event. Callers must
 * supply the SessionDao through setDaoSession before addSessionVisits runs; resetSessionVisits
 * makes later saves wait for the next addSessionVisits.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.Priority;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.LazyList;

public class EventDao extends AbstractDao<Event, String> {

    public static final String TABLENAME = "EVENT";
    private static final String TAG = "EVENTDAO";
    /**
     * Per-instance generator that saveEvent uses to draw each event's randomVal.
     */
    private SecureRandom random;
    /**
     * Counts the one-second sleeps saveEvent has spent waiting for session data, compared against
     * MAX_TIME_THRESHOLD.
     */
    private int timeCounter;
    /**
     * Session snapshot copied into every event; set by addSessionVisits, or replaced by an empty
     * Session when saveEvent times out.
     */
    private Session mSession;
    /**
     * Starts false. addSessionVisits sets it, resetSessionVisits clears it, and saveEvent blocks
     * until it is true.
     */
    private boolean sessionVisitsUpdated;
    private static final int MAX_TIME_THRESHOLD = 6; // number of one-second waits

    /**
     * Source of the session row for addSessionVisits; it stays null until setDaoSession is called.
     */
    private SessionDao mSessionDao;

    public EventDao(DaoConfig config) {
        super(config);
        random = new SecureRandom(String.valueOf(System.currentTimeMillis()).getBytes());
        timeCounter = 0;
    }

    public EventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        random = new SecureRandom(String.valueOf(System.currentTimeMillis()).getBytes());
        timeCounter = 0;
    }

    /**
     * Stores one extra parameter as an object with "key" and "name" members; buildStringtoParam
     * reads back the same two member names.
     */
    private void buildJSONArray(JSONArray jsonArr, Map.Entry<String, String> entry) throws JSONException
    {
        JSONObject extraObj = new JSONObject();
        extraObj.put("key", entry.getKey());
        extraObj.put("name", entry.getValue());
        jsonArr.put(extraObj);
    }

    /**
     * Serializes the map into JSON shaped like
     * {"name":["a"],"value":["1"],"extra":[{"key":"x","name":"y"}]}, with the name and value
     * arrays filled from slots 1 to 5.
     */
    private String buildParamtoString(ParamMap param)
    {
        JSONObject jsonObj = new JSONObject();
        JSONArray jsonArr_Name = new JSONArray();
        JSONArray jsonArr_Value = new JSONArray();
        JSONArray jsonArr_Extra = new JSONArray();

        // Null names or values are skipped rather than stored, so each array may hold fewer than
        // five items.
        for(int i = 1; i <= 5; i++) {
            putString(jsonArr_Name, param.getName(i));
            putString(jsonArr_Value, param.getValue(i));
        }

        try {
            jsonObj.put("name", jsonArr_Name);
            jsonObj.put("value", jsonArr_Value);
            jsonObj.put("extra", jsonArr_Extra);

            Iterator<Map.Entry<String, String>> it = param.getExtraParams().entrySet().iterator();

            while(it.hasNext()) {
                buildJSONArray(jsonArr_Extra, it.next());
            }

            return jsonObj.toString();
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
            return "";
        }
    }

    /**
     * Reverses buildParamtoString. Any JSON error stops the reading and returns whatever slots
     * were filled before it; unparsable text yields an empty ParamMap.
     */
    private ParamMap buildStringtoParam(String param)
    {
        ParamMap map = new ParamMap();

        try {
            JSONObject jsonObj = new JSONObject(param);
            JSONArray jsonArr_Name = jsonObj.getJSONArray("name");
            JSONArray jsonArr_Value = jsonObj.getJSONArray("value");
            if(jsonArr_Name != null && jsonArr_Value != null) {
                // Caps the number of slots at five: seven names fill slots 1 to 5, and three names
                // fill slots 1 to 3.
                int length = 5 < jsonArr_Name.length() ? 5 : jsonArr_Name
                        .length();

                for(int i = 1; i <= length; i++) {
                    // Slot i is read from array index i-1. If the value array is shorter than the
                    // name array, getString throws and the catch keeps the slots already filled.
                    map.put(i, jsonArr_Name.getString(i - 1), jsonArr_Value.getString(i - 1));
                }
            }

            // getJSONArray throws when the member is missing, so text without "extra" ends in the
            // catch with the named slots kept.
            JSONArray jsonArr_Extra = jsonObj.getJSONArray("extra");
            if(jsonArr_Extra != null) {
                int jsonExtraNum = jsonArr_Extra.length();
                for(int i = 0; i < jsonExtraNum; i++) {
                    JSONObject extraObj = (JSONObject)jsonArr_Extra.get(i);
                    map.putExtra(extraObj.getString("key"), extraObj.getString("name"));
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }

        return map;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The column order must match the 1-based bind indexes in bindValues, the 0-based cursor
        // offsets in readEntity and the Properties ordinals; for example, CATEGORY is bound at
        // index 10, read at offset 9 and has ordinal 9.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'EVENT' (" +
                "'ID' TEXT PRIMARY KEY ," + // 0: id
                "'PKG' TEXT," + // 1: pkg
                "'ACCOUNT' TEXT," + // 2: account
                "'SESSION_ID' INTEGER," + // 3: sessionId
                "'RANDOM_VAL' INTEGER," + // 4: randomVal
                "'SESSION_TIME_FIRST' INTEGER," + // 5: sessionTimeFirst
                "'SESSION_TIME_PRE' INTEGER," + // 6: sessionTimePre
                "'SESSION_TIME_CUR' INTEGER," + // 7: sessionTimeCur
                "'VISITS' INTEGER," + // 8: visits
                "'CATEGORY' TEXT," + // 9: category
                "'ACTION' TEXT," + // 10: action
                "'LABEL' TEXT," + // 11: label
                "'VALUE' REAL," + // 12: value
                "'NETWORK_STATUS' INTEGER," + // 13: networkStatus
                "'NET_SUB_TYPE' INTEGER," + // 14: netSubType
                "'USER_ID' TEXT," + // 15: userId
                "'USER_ID_CLASS' TEXT," + // 16: userIdClass
                "'EVENT_TIME' INTEGER," + // 17: eventTime
                "'APP_VERSION_CODE' INTEGER," + // 18: appVersionCode
                "'APP_VERSION_NAME' TEXT," + // 19: appVersionName
                "'APP_CHANNEL' TEXT," + // 20: appChannel
                "'PRIO' INTEGER," + // 21: priority
                "'PARAMMAP' TEXT);"); // 22: paramMap
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EVENT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Event entity) {
        // greenDAO reuses statements, so clearing first makes each field that is null on this
        // entity go in as NULL instead of keeping a value from an earlier bind.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String pkg = entity.getPkg();
        if (pkg != null) {
            stmt.bindString(2, pkg);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }

        Integer sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindLong(4, sessionId);
        }

        Integer randomVal = entity.getRandomVal();
        if (randomVal != null) {
            stmt.bindLong(5, randomVal);
        }

        Long sessionTimeFirst = entity.getSessionTimeFirst();
        if (sessionTimeFirst != null) {
            stmt.bindLong(6, sessionTimeFirst);
        }

        Long sessionTimePre = entity.getSessionTimePre();
        if (sessionTimePre != null) {
            stmt.bindLong(7, sessionTimePre);
        }

        Long sessionTimeCur = entity.getSessionTimeCur();
        if (sessionTimeCur != null) {
            stmt.bindLong(8, sessionTimeCur);
        }

        Integer visits = entity.getVisits();
        if (visits != null) {
            stmt.bindLong(9, visits);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(10, category);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(11, action);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(12, label);
        }

        Double value = entity.getValue();
        if (value != null) {
            stmt.bindDouble(13, value);
        }

        Integer networkStatus = entity.getNetworkStatus();
        if (networkStatus != null) {
            stmt.bindLong(14, networkStatus);
        }

        Integer netSubType = entity.getNetSubType();
        if (netSubType != null) {
            stmt.bindLong(15, netSubType);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(16, userId);
        }

        String userIdClass = entity.getUserIdClass();
        if (userIdClass != null) {
            stmt.bindString(17, userIdClass);
        }

        Long eventTime = entity.getEventTime();
        if (eventTime != null) {
            stmt.bindLong(18, eventTime);
        }

        Integer appVersionCode = entity.getAppVersionCode();
        if (appVersionCode != null) {
            stmt.bindLong(19, appVersionCode);
        }

        String appVersionName = entity.getAppVersionName();
        if (appVersionName != null) {
            stmt.bindString(20, appVersionName);
        }

        String appChannel = entity.getAppChannel();
        if (appChannel != null) {
            stmt.bindString(21, appChannel);
        }

        Priority priority = entity.getPriority();
        if (priority != null) {
            // Stored as the enum ordinal; readEntity turns the number back into a Priority through
            // getPriority.
            stmt.bindLong(22, priority.ordinal());
        }

        ParamMap paramMap = entity.getParamMap();
        if(paramMap != null) {
            // Stored as JSON text from buildParamtoString; an empty string written after a
            // serialization error reads back as an empty ParamMap.
            stmt.bindString(23, buildParamtoString(paramMap));
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Event entity) {
        // Unwraps greenDAO's statement wrapper and expects an Android SQLiteStatement underneath,
        // as with the StandardDatabase that DaoMaster builds.
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    @Override
    protected boolean hasKey(Event entity) {
        // The key is the caller-supplied text ID; an event without an ID counts as having no key.
        return entity.getId() != null;
    }

    @Override
    public String getKey(Event entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Event readEntity(Cursor cursor, int offset) {
        // NULL numeric columns come back as 0 or 0.0 rather than null, so an unset sessionId reads
        // back as 0. NULL text, priority and param columns stay null.
        Event entity = new Event(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pkg
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // account
                cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3), // sessionId
                cursor.isNull(offset + 4) ? 0 : cursor.getInt(offset + 4), // randomVal
                cursor.isNull(offset + 5) ? 0l : cursor.getLong(offset + 5), // sessionTimeFirst
                cursor.isNull(offset + 6) ? 0l : cursor.getLong(offset + 6), // sessionTimePre
                cursor.isNull(offset + 7) ? 0l : cursor.getLong(offset + 7), // sessionTimeCur
                cursor.isNull(offset + 8) ? 0 : cursor.getInt(offset + 8), // visits
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // category
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // action
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // label
                cursor.isNull(offset + 12) ? 0.0d : cursor.getDouble(offset + 12), // value
                cursor.isNull(offset + 13) ? 0 : cursor.getInt(offset + 13), // networkStatus
                cursor.isNull(offset + 14) ? 0 : cursor.getInt(offset + 14), // netSubType
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // userId
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // userIdClass
                cursor.isNull(offset + 17) ? 0l : cursor.getLong(offset + 17), // eventTime
                cursor.isNull(offset + 18) ? 0 : cursor.getInt(offset + 18), // appVersionCode
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // appVersionName
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // appChannel
                cursor.isNull(offset + 21) ? null : getPriority(cursor.getInt(offset + 21)), // priority
                cursor.isNull(offset + 22) ? null : buildStringtoParam(cursor.getString(offset + 22)) // paramMap
        );
        return entity;
    }

    /**
     * Only the stored ordinal of LV1 gives LV1; every other number, including out-of-range values,
     * reads back as LV0.
     */
    private Priority getPriority(int value) {
        if(value == Priority.LV1.ordinal()) {
            return Priority.LV1;
        } else {
            return Priority.LV0;
        }
    }

    private void putString(JSONArray arr, String value) {
        if(value != null) {
            arr.put(value);
        }
    }

    /**
     * Applies the same column mapping and NULL defaults as the constructor-based readEntity, but
     * onto an existing entity.
     */
    @Override
    public void readEntity(Cursor cursor, Event entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPkg(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSessionId(cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3));
        entity.setRandomVal(cursor.isNull(offset + 4) ? 0 : cursor.getInt(offset + 4));
        entity.setSessionTimeFirst(cursor.isNull(offset + 5) ? 0l : cursor.getLong(offset + 5));
        entity.setSessionTimePre(cursor.isNull(offset + 6) ? 0l : cursor.getLong(offset + 6));
        entity.setSessionTimeCur(cursor.isNull(offset + 7) ? 0l : cursor.getLong(offset + 7));
        entity.setVisits(cursor.isNull(offset + 8) ? 0 : cursor.getInt(offset + 8));
        entity.setCategory(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAction(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLabel(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setValue(cursor.isNull(offset + 12) ? 0.0d : cursor.getDouble(offset + 12));
        entity.setNetworkStatus(cursor.isNull(offset + 13) ? 0 : cursor.getInt(offset + 13));
        entity.setNetSubType(cursor.isNull(offset + 14) ? 0 : cursor.getInt(offset + 14));
        entity.setUserId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUserIdClass(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setEventTime(cursor.isNull(offset + 17) ? 0l : cursor.getLong(offset + 17));
        entity.setAppVersionCode(cursor.isNull(offset + 18) ? 0 : cursor.getInt(offset + 18));
        entity.setAppVersionName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAppChannel(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPriority(cursor.isNull(offset + 21) ? null : getPriority(cursor.getInt(offset + 21)));
        entity.setParamMap(cursor.isNull(offset + 22) ? null : buildStringtoParam(cursor.getString(offset + 22)));
    }

    /**
     * The key is a caller-chosen TEXT primary key, so the SQLite rowid is ignored and the entity's
     * own ID is returned.
     */
    @Override
    protected String updateKeyAfterInsert(Event entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Fills the entity and writes it at once.
     */
    public void saveEvent(Event entity) {
        saveEvent(entity, true);
    }
    /**
     * Blocks the calling thread until session data is ready, copies session, network and SdkConfig
     * values onto the entity, and, when autoSave is true, inserts or replaces the row by ID. Any
     * exception while filling or saving is logged; the event is then not stored and nothing is
     * thrown to the caller.
     */
    public void saveEvent(Event entity, boolean autoSave) {
        // wait for addSessionVisits to finish, falling back to an empty session after MAX_TIME_THRESHOLD tries
        while (!sessionVisitsUpdated) {
            try {
                Logger.debug(TAG, "waiting for session visits update.");
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Logger.warn(TAG, "InterruptedException when waiting for session visits update.");
                // An interrupt sets the counter to 0 before the increment below, so the count of
                // waits starts over at 1.
                timeCounter = 0;
            }
            timeCounter++;
            // Trace: the counter starts at 0 and rises by 1 after each one-second sleep; when it
            // reaches 6 the wait gives up, about six seconds in. The counter is reset so that a
            // later wait starts fresh.
            if (timeCounter >= MAX_TIME_THRESHOLD) {
                timeCounter = 0;
                // Marking the data ready stops later calls from waiting. The empty Session has
                // sessionId 0, view times of 0 and visits 1, and it replaces any session cached
                // before the reset.
                sessionVisitsUpdated = true;
                mSession = new Session();
                break;
            }
        }

        try {
            // nextInt with this bound returns 0 to Integer.MAX_VALUE - 1, so randomVal is never
            // negative.
            entity.setRandomVal(random.nextInt(Integer.MAX_VALUE));
            entity.setSessionId(mSession.getSessionId());
            entity.setSessionTimeCur(mSession.getCurrentView());
            entity.setSessionTimeFirst(mSession.getFirstView());
            entity.setSessionTimePre(mSession.getPreviousView());
            entity.setVisits(mSession.getVisits());
            entity.setNetSubType(NetworkState.getNetworkSubtype());
            entity.setNetworkStatus(NetworkState.getNetworkType());
            entity.setAppChannel(SdkConfig.getInstance().getAppName());
            entity.setAppVersionCode(SdkConfig.getInstance().getVersionCode());
            entity.setAppVersionName(SdkConfig.getInstance().getPackageName());

            // With autoSave false the entity is only filled; insertOrReplaceInTx relies on this to
            // prepare a batch before one transactional write.
            if (autoSave) {
                insertOrReplace(entity);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * Counts one visit in the single session row and caches that row in mSession for saveEvent.
     * setDaoSession must be called first. On any failure the ready flag is still set and mSession
     * keeps its earlier value, or becomes an empty Session if it had none.
     */
    public void addSessionVisits() {
        LazyList<Session> qr = null;
    	try {
	        // listLazy keeps a cursor open over the results, which is why the finally block closes
	        // the list.
	        qr = mSessionDao.queryBuilder().listLazy();
	
	        long time = System.currentTimeMillis();
	        Session session;
	        if (qr.size() <= 0) {
	            session = new Session();
	            session.setId(System.currentTimeMillis());
	            // Masking with 0x7fffffff clears the sign bit so the ID is never negative; for
	            // example, -1 becomes 2147483647.
	            int sessionId = new SecureRandom().nextInt() & 0x7fffffff;
	            session.setSessionId(sessionId);
	            session.setFirstView(time);
	            session.setPreviousView(time);
	            session.setCurrentView(time);
	            session.setVisits(1);
	            mSessionDao.insertOrReplace(session);
	        } else {
	            // Only the first row is used. Example: visits 3 and currentView 1000 become
	            // previousView 1000, currentView now and visits 4, while firstView is unchanged.
	            session = qr.get(0);
	            session.setPreviousView(session.getCurrentView());
	            session.setCurrentView(time);
	            session.setVisits(session.getVisits() + 1);
	            mSessionDao.update(session);
	        }
	        mSession = session;
    	} catch (Exception e) {
    		Logger.error(TAG, e.getMessage(), e);
    	} finally {
    		// Set in finally so that saveEvent stops waiting even when the query or the write
    		// failed.
    		sessionVisitsUpdated = true;
    		if (null != qr && !qr.isClosed()) {
                qr.close();
            }
    		// Falls back to an empty Session only if no session was ever cached, so a failed
    		// update keeps the earlier one.
    		if(null == mSession) {
    			mSession = new Session();
    		}
    	}
        
    }

    /**
     * Must be called before addSessionVisits; otherwise the query there throws inside its try and
     * the cached session falls back.
     */
    public void setDaoSession(SessionDao dao) {
        this.mSessionDao = dao;
    }

    /**
     * Makes the next saveEvent calls block until addSessionVisits runs again, so those events pick
     * up the new visit.
     */
    public void resetSessionVisits() {
        sessionVisitsUpdated = false;
    }

    @Override
    public void insertOrReplaceInTx(Iterable<Event> entities) {
        for(Event event : entities) {
            saveEvent(event, false);
        }

        super.insertOrReplaceInTx(entities);
    }

    /**
     * Properties of entity Event, with their column names.
    */
    public static class Properties {
        /**
         * Ordinals match the column positions and the readEntity offsets; Prio holds the Priority
         * ordinal and Param holds the JSON text of the ParamMap.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Pkg = new Property(1, String.class, "pkg", false, "PKG");
        public final static Property Account = new Property(2, String.class, "account", false, "ACCOUNT");
        public final static Property SessionId = new Property(3, Integer.class, "sessionId", false, "SESSION_ID");
        public final static Property RandomVal = new Property(4, Integer.class, "randomVal", false, "RANDOM_VAL");
        public final static Property SessionTimeFirst = new Property(5, Long.class, "sessionTimeFirst", false, "SESSION_TIME_FIRST");
        public final static Property SessionTimePre = new Property(6, Long.class, "sessionTimePre", false, "SESSION_TIME_PRE");
        public final static Property SessionTimeCur = new Property(7, Long.class, "sessionTimeCur", false, "SESSION_TIME_CUR");
        public final static Property Visits = new Property(8, Integer.class, "visits", false, "VISITS");
        public final static Property Category = new Property(9, String.class, "category", false, "CATEGORY");
        public final static Property Action = new Property(10, String.class, "action", false, "ACTION");
        public final static Property Label = new Property(11, String.class, "label", false, "LABEL");
        public final static Property Value = new Property(12, Double.class, "value", false, "VALUE");
        public final static Property NetworkStatus = new Property(13, Integer.class, "networkStatus", false, "NETWORK_STATUS");
        public final static Property NetSubType = new Property(14, Integer.class, "netSubType", false, "NET_SUB_TYPE");
        public final static Property UserId = new Property(15, String.class, "userId", false, "USER_ID");
        public final static Property UserIdClass = new Property(16, String.class, "userIdClass", false, "USER_ID_CLASS");
        public final static Property EventTime = new Property(17, Long.class, "eventTime", false, "EVENT_TIME");
        public final static Property AppVersionCode = new Property(18, Integer.class, "appVersionCode", false, "APP_VERSION_CODE");
        public final static Property AppVersionName = new Property(19, String.class, "appVersionName", false, "APP_VERSION_NAME");
        public final static Property AppChannel = new Property(20, String.class, "appChannel", false, "APP_CHANNEL");
        public final static Property Prio = new Property(21, Integer.class, "prio", false, "PRIO");
        public final static Property Param = new Property(22, String.class, "param", false, "PARAMMAP");
    }

}
