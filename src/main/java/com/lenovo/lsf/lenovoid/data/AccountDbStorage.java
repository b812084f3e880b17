/*
 * Keeps account data in a local SQLite database reached through DatabaseHelper: account rows,
 * per-account auth tokens and extras, SSO tokens, a login history and meta key/value pairs. Names,
 * tokens and most values pass through AesCipher.encrypt with the package name before they are
 * written or used as lookup keys, and through AesCipher.decrypt when read back. Lookups therefore
 * rely on encrypt giving the same string for the same input. Each public method that reaches the
 * database opens its own DatabaseHelper and database and closes both in finally, so calls share
 * only the tables. Writers commit only when setTransactionSuccessful is reached, and failures show
 * up as null, false or no change rather than as thrown exceptions.
 */
package com.lenovo.lsf.lenovoid.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.lsf.lenovoid.utility.AesCipher;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public final class AccountDbStorage {
    /**
     * Log tag used by setUserId and setLocation; the other methods pass the same text as a
     * literal.
     */
    private static final String TAG = "DBDataStorage";
    /**
     * Column and table names used to build the extras selections in findExtraId and setUserData.
     */
    private static final String extrasAccountIdColumnName = "accounts_id";
    /**
     * Projection for the extras query in getUserData, which reads index 1, the value column.
     */
    private static final String[] extrasColumns = new String[] { "key", "value" };
    private static final String extrasIdColumnName = "_id";
    private static final String extrasKeyColumnName = "key";
    private static final String extrasTable = "extras";

    /**
     * Records name in the history table with the current time: it updates the row when the encoded
     * name is already there and inserts one otherwise, trimming old rows during the scan. No
     * transaction is used, so any trims done before a later failure stay, and exceptions are only
     * printed.
     */
    static void addHistory(Context context, String name) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;

        String accountName = null;
        try {
            // The name is encoded first, so the history holds only encoded names and the
            // comparison below is between encoded strings.
            accountName = AesCipher.encrypt(name, context.getPackageName());
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            // Ascending time order makes the scan visit the oldest entries first, so those are the
            // ones trimmed.
            String orderBy = "time asc";
            Cursor cursor = db.query("history", null, null, null, null, null, orderBy);
            boolean isExist = false;
            if(cursor != null) {
                try{
                    // count starts as the total number of rows and drops with each delete, so it
                    // tracks how many rows remain.
                    int count = cursor.getCount();
                    while(cursor.moveToNext()) {
                        // Column 1 of the full history row is compared with the encoded name.
                        String storedName = cursor.getString(1);
                        if(accountName.equals(storedName)) {
                            isExist = true;
                            // A match stops the scan, so rows after it are never considered for
                            // trimming.
                            break;
                        }

                        // Trimming applies only to rows visited before a match. With 13 rows and
                        // no match, the first three are deleted as count goes from 13 to 12, 11
                        // and then 10. The fourth row fails count > 10, and the insert below
                        // brings the table to 11 rows.
                        if(count > 10) {
                            db.delete("history", "name=?", new String[]{storedName});
                            count--;
                        }
                    }
                } catch(Exception e) {
                    // a failed scan is treated as "not in history yet"
                    isExist = false;
                } finally{
                    cursor.close();
                }
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("name", accountName);
            // The timestamp is set on both paths, so a name that is used again moves to the newest
            // end of the time order.
            contentValues.put("time", System.currentTimeMillis());
            if(isExist) {
                db.update("history", contentValues, "name=?", new String[]{accountName});
            } else {
                db.insert("history", null, contentValues);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally{
            // Database and helper are closed separately, each with its exception ignored, so a
            // failure closing one does not skip the other.
            if(db != null) {
                try{
                    db.close();
                } catch(Exception e1) {

                }
            }

            if(dbHelper != null) {
                try{
                    dbHelper.close();
                } catch(Exception e1) {

                }
            }
        }
    }

    /**
     * Returns the _id of the accounts row that has the given encoded name and the type from
     * Utility.getAccountAuthority. It returns -1 when no such row exists or reading fails. The
     * query runs before the try, so an exception from the query itself reaches the caller's
     * handler. Callers pass their open database so the lookup runs inside their transaction.
     */
    private static long findAccountId(SQLiteDatabase db, String accountName, Context context) {
        long accountId;
        Cursor cursor;

        accountId = -1;
        cursor = db.query("accounts", new String[]{"_id"}, "name=? AND type=?", new String[]{accountName, Utility.getAccountAuthority(context)}, null, null, null);
        try {
            // Only the first matching row is used.
            if(cursor.moveToNext()) {
                accountId = cursor.getLong(0);
                return accountId;
            }
            accountId = -1;
        } catch(Exception e) {
            accountId = -1;
        } finally{
            if(cursor != null) {
                try{
                    cursor.close();
                } catch(Exception e) {

                }
            }
        }
        return accountId;
    }

    /**
     * Returns the _id of the extras row for this account id and key, or -1 when none matches or
     * reading fails. The numeric id is joined into the selection text, while the key is bound as
     * an argument. For id 7 and key "a", the selection is accounts_id=7 AND key=? with "a" bound.
     */
    private static long findExtraId(SQLiteDatabase db, long accountsId, String key) {
        long extrasId = -1;
        Cursor cursor = db.query(extrasTable, new String[]{extrasIdColumnName},
                extrasAccountIdColumnName + '=' + accountsId + " AND " + extrasKeyColumnName + "=?",
                new String[]{key}, null, null, null);

        try {
            if (cursor.moveToNext()) {
                extrasId = cursor.getLong(0);
                return extrasId;
            } else {
                return -1;
            }
        } catch (Exception e) {
            // treated as not found
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return extrasId;
    }

    /**
     * Tests whether a meta row exists: it returns the key itself when a row has exactly that key,
     * and null when none does or reading fails. setUserId, setLocation and setMetaValue use it to
     * choose between insert and update.
     */
    private static String findMetaKey(SQLiteDatabase db, String key){
        String metakey = null;
        Cursor cursor = db.query("meta", new String[]{"key"}, "key= ?",
                new String[]{key}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                metakey = cursor.getString(0);
                return metakey;
            } else {
                return null;
            }
        } catch (Exception e) {
            // treated as not found
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return metakey;
    }

    /**
     * The value stored under metaKey by setMetaValue, decrypted; null when there is none.
     */
    public static String getMetaValue(Context context, String metaKey) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String value = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            // The key is matched as given, as setMetaValue stores it, and only the value is
            // decoded.
            cursor = db.query("meta", new String[] { "value" }, "key = ?", new String[] { metaKey },
                    null, null, null);
            // Only the first row counts; if decrypt throws, the catch leaves value null.
            if (cursor.moveToNext()) {
                value = AesCipher.decrypt(cursor.getString(0), context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        return value;
    }

    /**
     * Returns the user id that setUserId stored for name, decoded, or null when there is no entry
     * or the query fails. The meta key is "Userid#" followed by the encoded name, so the name must
     * encode to the same text as when it was stored.
     */
    public static String getUserId(Context context, String name) {
        String userId = null;
        String encName = null;
        DatabaseHelper dbHelper = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            encName = AesCipher.encrypt(name, context.getPackageName());
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();

            cursor = db
                    .query("meta",
                            new String[] { "value" },
                            "key = ?",
                            new String[] { "Userid#" + encName }, null, null, null);

            if ((cursor != null) && (cursor.moveToNext())) {
                userId = cursor.getString(0);
                userId = AesCipher.decrypt(userId, context.getPackageName());
            }
        } catch (Exception e) {
            // return whatever was read before the failure
        } finally {
            // Logging in finally records the value about to be returned, null included.
            LenovoLogger.logDebug("DBDataStorage", "HHHH getUserId value = "
                    + userId);
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }

            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                }
            }
        }
        return userId;
    }

    /**
     * Returns one decoded column of the named account's auth token of type tokenType, or null.
     * columName picks the projected column, so the method can read the authtoken, authtokenTtl or
     * authtokenTime values that setAuthToken writes.
     */
    public static String getAuthToken(Context context, String name,
                                      String tokenType, String columName) {
        String tokenValue = null;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        LenovoLogger.logDebug("DBDataStorage", "getAuthTokenByColumName");

        try {
            String encName = AesCipher.encrypt(name, context.getPackageName());
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();

            // The subquery resolves the account id from the encoded name and the account type, the
            // same match findAccountId uses, so a token is found only under an account row of that
            // type.
            cursor = db
                    .query("authtokens",
                            new String[] { columName },
                            "type = ? and accounts_id=(select _id FROM accounts WHERE name=? AND type=?)",
                            new String[] { tokenType, encName,
                                    Utility.getAccountAuthority(context) },
                            null, null, null);

            // Only the first matching row is read and decoded.
            if ((cursor != null) && (cursor.moveToNext())) {
                tokenValue = cursor.getString(0);
                tokenValue = AesCipher.decrypt(tokenValue, context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }

            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                }
            }
        }
        return tokenValue;
    }

    /**
     * Works like getAuthToken but on authtokens_sso. There, rows carry the encoded account name
     * directly in accounts_name instead of an account id, so no account row or type is checked.
     */
    public static String getSsoAuthToken(Context context, String name,
                                         String tokenType, String columName) {
        String tokenValue = null;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        LenovoLogger.logDebug("DBDataStorage", "getSsoAuthTokenByColumName");

        try {
            String encName = AesCipher.encrypt(name, context.getPackageName());
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();

            cursor = db
                    .query("authtokens_sso", new String[] { columName },
                            "type = ? and accounts_name = ?", new String[] {
                                    tokenType, encName }, null, null, null);

            if ((cursor != null) && (cursor.moveToNext())) {
                tokenValue = cursor.getString(0);
                tokenValue = AesCipher.decrypt(tokenValue, context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }

            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                }
            }
        }

        return tokenValue;

    }

    /**
     * Returns the location stored by setLocation under "Location#" plus the encoded name, or null.
     * The value is returned as read, without decrypt, matching setLocation, which stores it
     * unencoded.
     */
    public static String getLocation(Context context, String name) {
        String location = null;
        String encName = null;
        DatabaseHelper dbHelper = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            encName = AesCipher.encrypt(name, context.getPackageName());
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();

            cursor = db.query("meta",
                    new String[] { "value" }, "key = ?",
                    new String[] { "Location#" + encName }, null, null, null);

            if ((cursor != null) && (cursor.moveToNext())) {
                location = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LenovoLogger.logDebug("DBDataStorage", "HHHH getLocation value = "
                    + location);
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }

            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }

            if (dbHelper != null)
                try {
                    dbHelper.close();
                } catch (Exception e) {
                }
        }
        return location;
    }

    /**
     * Returns the decoded value stored under extras key lenovoIdKey for the named account, or
     * null. A null accountName returns before any database work. The key is matched as given, as
     * setUserData stores it. The account is resolved by the same name-and-type subquery as in
     * getAuthToken.
     */
    public static String getUserData(Context context, String lenovoIdKey,
                                     String accountName) {
        String lenovoIdValue = null;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        if (accountName == null) {
            LenovoLogger.logWarning("DBDataStorage",
                    "getUserData : accountName is null!");
            return null;
        }

        String encName = null;
        try {
            encName = AesCipher.encrypt(accountName, context.getPackageName());
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.query(
                            "extras",
                            extrasColumns,
                            "key = ? and accounts_id=(select _id FROM accounts WHERE name=? AND type=?)",
                            new String[] { lenovoIdKey, encName,
                                    Utility.getAccountAuthority(context)},
                            null, null, null);

            // Index 1 of extrasColumns is the value column; the key at index 0 is not used.
            if ((cursor != null) && (cursor.moveToNext())) {
                lenovoIdValue = cursor.getString(1);
                lenovoIdValue = AesCipher.decrypt(lenovoIdValue,
                        context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }

            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                }
            }
        }
        return lenovoIdValue;
    }

    /**
     * Returns the decoded names of all accounts rows in _id order, with rows of every type
     * included since no type filter is applied. It returns null when the table is empty or reading
     * fails before the array is created.
     */
    public static String[] getAccounts(Context context) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String[] accounts = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();

            cursor = db
                    .query("accounts", new String[] { "name" }, null, null, null, null, "_id");
            int accountCount = (cursor != null) ? cursor.getCount() : 0;
            LenovoLogger.logDebug("DBDataStorage", "getAccounts : count == "
                    + accountCount);
            // With zero rows the array is never created, so callers get null rather than an empty
            // array.
            if (accountCount != 0) {
                accounts = new String[cursor.getCount()];
                int i = 0;
                cursor.moveToFirst();
                String deString;
                // A do-while fits here because moveToFirst already placed the cursor on the first
                // row; for three rows the body fills indices 0, 1 and 2. If decrypt throws
                // partway, the array is returned with the remaining slots null.
                do {
                    String accountName = cursor.getString(cursor
                            .getColumnIndex("name"));
                    deString = AesCipher.decrypt(accountName,
                            context.getPackageName());
                    accounts[i] = deString;
                    i++;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }

            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                }
            }
        }
        return accounts;
    }

    /**
     * Replaces the named account's auth token of tokenType with the given token, ttl and time, all
     * encoded. It returns true only when the new row is committed, and false for a null name, a
     * missing account, a failed insert or an exception.
     */
    public static boolean setAuthToken(Context context, String name,
                             String tokenType, String authToken, String authTokenTtl,
                             String authTokenTime) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        LenovoLogger.logDebug("DBDataStorage", "setAuthToken");
        if (name == null) {
            return false;
        }
        try {
            // All four values are encoded before the database opens, so an encrypt failure lands
            // in the catch with nothing written.
            String accountName = AesCipher.encrypt(name,
                    context.getPackageName());
            String token = AesCipher.encrypt(authToken,
                    context.getPackageName());
            String ttl = AesCipher.encrypt(authTokenTtl,
                    context.getPackageName());
            String time = AesCipher.encrypt(authTokenTime,
                    context.getPackageName());
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            long accountId = findAccountId(db, accountName, context);
            // Returning here still runs finally, where endTransaction without
            // setTransactionSuccessful rolls the transaction back.
            if (accountId < 0) {
                return false;
            }
            // The old token of this type is deleted in the same transaction as the insert, so a
            // failed insert also undoes this delete.
            db.delete("authtokens", "accounts_id=" + accountId
                    + " AND type=?", new String[] { tokenType });
            ContentValues tokenDetails = new ContentValues();
            tokenDetails.put("accounts_id", accountId);
            tokenDetails.put("type", tokenType);
            tokenDetails.put("authtoken", token);
            tokenDetails.put("authtokenTtl", ttl);
            tokenDetails.put("authtokenTime", time);
            long authTokenId = db.insert("authtokens", "authtoken",
                    tokenDetails);
            // insert returns -1 on failure; returning before setTransactionSuccessful rolls back
            // both the delete and the insert.
            if (authTokenId < 0) {
                return false;
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    // endTransaction runs before close and commits only if
                    // setTransactionSuccessful was reached in this call.
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, when the transaction has been rolled back.
        return false;
    }

    /**
     * Stores userId, encoded, under the meta key "Userid#" plus the encoded name, inserting or
     * updating inside one transaction. Exceptions are printed and roll the transaction back.
     */
    public static void setUserId(Context context, String name, String userId) {
        String encName = null;
        String encValue = null;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            encName = AesCipher.encrypt(name, context.getPackageName());
            encValue = AesCipher.encrypt(userId, context.getPackageName());
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            // In LIKE, _ matches any single character, so 'Userid_%' counts every key that starts
            // with "Userid" and has at least one more character, which includes every "Userid#"
            // key.
            long numOfUserId = DatabaseUtils.longForQuery(db,
                    "select count(*) from meta WHERE key like 'Userid_%'",
                    null);
            // At 10 or more such entries, every entry whose value equals the new encoded user id
            // is deleted before the write, whichever name it belongs to. For example, if 10
            // entries exist and two hold this id, 8 remain and the insert below brings the count
            // to 9. If no entry shares the value, nothing is deleted and the count keeps rising.
            if (numOfUserId >= 10L) {
                db.delete("meta", "key like 'Userid_%'  AND value=?",
                        new String[] { encValue });
            }

            // The key is checked after the prune because the prune may just have removed this
            // name's own row, in which case the insert branch runs.
            String k = findMetaKey(db, "Userid#" + encName);
            LenovoLogger.logDebug(TAG, "k == " + k);

            if (k == null) {
                LenovoLogger.logDebug(TAG, "k " + "case 1");
                ContentValues values = new ContentValues();
                values.put("key", "Userid#" + encName);
                values.put("value", encValue);
                db.insert("meta", null, values);
            } else {
                LenovoLogger.logDebug(TAG, "k " + "case 2");
                ContentValues values = new ContentValues();
                values.put("value", encValue);
                db.update("meta", values, "key = ?", new String[] { "Userid#"
                        + encName });
            }
            // Commit point; the early exit paths are exceptions only, which roll back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Follows the same flow as setUserId for the "Location#" key, but only the name is encoded:
     * the location is stored and matched as given.
     */
    public static void setLocation(Context context, String name,String location) {
        String encName = null;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            encName = AesCipher.encrypt(name, context.getPackageName());
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            long numOfLocation = DatabaseUtils.longForQuery(db,
                    "select count(*) from meta WHERE key like 'Location_%'",
                    null);
            // At 10 or more location entries, every entry whose value equals this location is
            // deleted, across all names.
            if (numOfLocation >= 10L) {
                db.delete("meta", "key like 'Location_%'  AND value=?",
                        new String[] { location });
            }

            String k = findMetaKey(db, "Location#" + encName);
            LenovoLogger.logDebug(TAG, "k == " + k);

            if (k == null) {
                LenovoLogger.logDebug(TAG, "k " + "case 1");
                ContentValues values = new ContentValues();
                values.put("key", "Location#" + encName);
                values.put("value", location);
                db.insert("meta", null, values);
            } else {
                LenovoLogger.logDebug(TAG, "k " + "case 2");
                ContentValues values = new ContentValues();
                values.put("value", location);
                db.update("meta", values, "key = ?", new String[] { "Location#"
                        + encName });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inserts or updates a meta row, with the lookup and the write in one transaction. metaKey is
     * stored as given and metaValue is encoded, so getMetaValue must be called with the same raw
     * key.
     */
    public static void setMetaValue(Context context, String metaKey, String metaValue) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            String encvalue = AesCipher.encrypt(metaValue, context.getPackageName());
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            String k = findMetaKey(db, metaKey);

            if (k == null) {
                ContentValues values = new ContentValues();
                values.put("key", metaKey);
                values.put("value", encvalue);
                db.insert("meta", null, values);
            } else {
                ContentValues values = new ContentValues();
                values.put("value", encvalue);
                db.update("meta", values, "key = ?", new String[] { metaKey });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores value, encoded, under extras key key for the named account, updating that account's
     * row for the key or inserting a new one. Nothing is written when accountName is null, when no
     * account of this type has that name, or when the insert fails.
     */
    public static void setUserData(Context context, String key, String value,
                                   String accountName) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        String encName = null;

        if (accountName == null) {
            LenovoLogger.logWarning("DBDataStorage",
                    "setUserData : accountName is null!");
            return;
        }
        try {
            encName = AesCipher.encrypt(accountName, context.getPackageName());
            String encValue = AesCipher.encrypt(value, context.getPackageName());
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            // The account row must already exist, as insertAccount creates it; returning here
            // rolls back a transaction that has written nothing.
            long accountId = findAccountId(db, encName, context);
            if (accountId < 0) {
                return;
            }

            long extrasId = findExtraId(db, accountId, key);
            if (extrasId < 0) {
                ContentValues values = new ContentValues();
                values.put("key", key);
                values.put("accounts_id", accountId);
                values.put("value", encValue);
                // The empty branch on success falls through to the commit, while a failed insert
                // returns before setTransactionSuccessful and rolls back.
                if (db.insert("extras", "key", values) >= 0) {
                } else {
                    return;
                }
            } else {
                ContentValues values = new ContentValues();
                values.put("value", encValue);
                // The row is addressed by the id found above, joined into the selection as a
                // number, so no arguments are bound.
                db.update(extrasTable, values,
                        extrasIdColumnName + '=' + extrasId, null);
            }

            db.setTransactionSuccessful();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Adds an accounts row with the encoded name and the type from Utility.getAccountAuthority,
     * returning true once it is committed. It returns false for a null name, a name that already
     * has a row of this type, a failed insert or any exception, and each false case ends the
     * transaction without committing.
     */
    public static boolean insertAccount(Context context, String accountName) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        if (accountName == null) {
            return false;
        }
        try {
            String encName = AesCipher.encrypt(accountName, context.getPackageName());
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // The duplicate count runs in the same transaction as the insert below, matching on
            // both the encoded name and the type.
            long numOfAcct = DatabaseUtils.longForQuery(db,
                    "select count(*) from accounts WHERE name=? AND type=?",
                    new String[]{encName, Utility.getAccountAuthority(context)});

            if (numOfAcct > 0) {
                LenovoLogger.logWarning("DBDataStorage",
                        "insertAccountIntoDatabase: " + ", skipping "
                                + "since the account already exists");
                return false;
            } else {
                ContentValues values = new ContentValues();
                values.put("name", encName);
                values.put("type",
                        Utility.getAccountAuthority(context));
                long accountId = db.insert("accounts", "name", values);

                if (accountId < 0) {
                    LenovoLogger
                            .logWarning("DBDataStorage",
                                    "insertAccountIntoDatabase: "
                                            + ", skipping "
                                            + "the DB insert failed");
                    return false;
                } else {
                    db.setTransactionSuccessful();
                    return true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // an exception is reported as failure, like the explicit checks above
        return false;
    }

    /**
     * Deletes every accounts row whose name equals the encoded accountName, whatever its type. The
     * delete is committed when it succeeds and rolled back if anything throws.
     */
    public static void removeAccount(Context context, String accountName) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        LenovoLogger.logDebug("DBDataStorage", "removeAccount");
        try {
            String encName = AesCipher.encrypt(accountName, context.getPackageName());
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.delete("accounts", "name=?", new String[] { encName });
            db.setTransactionSuccessful();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (db != null) {
                try {
                    db.close();

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Deletes all rows in authtokens for the named account of this type. When findAccountId finds
     * no account, the method returns and the transaction rolls back with nothing deleted.
     */
    public static void removeAuthTokensByAccount(Context context, String accountName) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        LenovoLogger.logDebug("DBDataStorage", "removeAuthTokenByAccount");
        try {
            String encName = AesCipher.encrypt(accountName, context.getPackageName());
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            long accountId = findAccountId(db, encName, context);
            if (accountId < 0) {
                return;
            }
            // The delete resolves the account id again through a subquery on the same name and
            // type rather than using accountId.
            db.delete("authtokens",
                    "accounts_id=(select _id FROM accounts WHERE name=? AND type=?)",
                    new String[] {encName, Utility.getAccountAuthority(context)});
            db.setTransactionSuccessful();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (db != null) {
                try {
                    db.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Deletes the rows of authtokens_sso whose authtoken column equals the encoded form of the
     * given token, so callers pass the plain token.
     */
    public static void deleteSsoAuthToken(Context context, String authtoken) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        LenovoLogger.logDebug("DBDataStorage", "deleteAuthToken()");
        try {
            String encName = AesCipher.encrypt(authtoken, context.getPackageName());
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            String selection = null;
            String selectionArgs[] = null;
            // If encrypt returns null, selection and its arguments stay null, and the delete below
            // then removes every row of authtokens_sso.
            if (encName != null) {
                selection = "authtoken= ?";
                selectionArgs = new String[] { encName };
            }
            // The delete is committed by the next step, or rolled back in finally if it throws.
            db.delete("authtokens_sso", selection, selectionArgs);
            db.setTransactionSuccessful();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
               try{ 
               db.endTransaction();
              } catch (Exception e) {
                e.printStackTrace(); 
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
