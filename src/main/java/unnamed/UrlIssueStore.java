/*
 * Keeps URL issue records in a SQLite table, url_issue, keyed by group and id joined into one
 * string. Each record stores a link and a value, plus access and create times. saveAll upserts a
 * batch of items inside one transaction, and getLink and getValue read a single column for a key.
 * Instances come from getInstance, which caches one only for the main thread.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.lenovo.browser.core.Logger;

import java.util.List;

public class UrlIssueStore
{
    private SQLiteDatabase database = null;

    private static UrlIssueStore instance = null;

    private UrlIssueStore()
    {
        // Opens the database via CoreDatabase.awaitWritableDatabase on construction; each new
        // instance does this again.
        database = CoreDatabase.awaitWritableDatabase();
    }

    /**
     * Returns the _id of the first row matching key, or -1 when there is none.
     */
    private long findIdByKey(String key)
    {
        long result = -1;

        String[] columns = { "_id" };
        String where = "key=?";
        String[] whereArgs = { key };

        Cursor cursor = null;

        cursor = database.query("url_issue", columns, where, whereArgs, null, null, null);

        if ( cursor != null )
        {
            if ( cursor.getCount() > 0 )
            {
                cursor.moveToFirst();
                result = cursor.getLong( 0 );
            }

            cursor.close();
        }

        return result;
    }

    /**
     * Synchronized so that two callers cannot both create the cached instance. Until the main
     * thread has made the cached instance, every call from another thread builds a new one. After
     * that, all threads get the cached instance.
     */
    public static synchronized UrlIssueStore getInstance()
    {
        if (instance == null)
        {
            // only the main thread shares the cached instance
            Looper looper = Looper.myLooper();
            if ( looper != null && looper == Looper.getMainLooper() )
            {
                instance = new UrlIssueStore();
                return instance;
            }
            else
            {
                return new UrlIssueStore();
            }
        }

        return instance;
    }

    /**
     * Null fields are left out entirely, so an update keeps any existing link or value the item
     * does not carry.
     */
    private ContentValues toContentValues(String key, IssueItem item)
    {
        ContentValues values = new ContentValues();

        if ( key != null )
        {
            values.put( "key", key );
        }

        if ( item != null )
        {
            if ( item.getLink() != null )
            {
                values.put( "link", item.getLink() );
            }

            if ( item.getValue() != null )
            {
                values.put( "value", item.getValue() );
            }
        }

        return values;
    }

    /**
     * Works as an upsert: access_time is set on every save, while create_time is added only when
     * no row with this key exists and a new one is inserted.
     */
    private void saveRecord(IssueItem issueItem)
    {
        String key = makeKey( issueItem.getGroup(), issueItem.getId() );

        long now = System.currentTimeMillis();
        ContentValues values = toContentValues( key, issueItem );
        values.put( "access_time", now );

        long existId = findIdByKey( key );

        if ( existId > 0 )
        {
            String where = "_id=" + existId;

            database.update( "url_issue", values, where, null );
        }
        else
        {
            values.put( "create_time", now );

            database.insert( "url_issue", null, values );
        }
    }

    /**
     * For example, group "home" and id "7" give the key "home_7"; null parts appear as "null".
     */
    public String makeKey(String group, String id)
    {
        return group + "_" + id;
    }

    /**
     * A null list does nothing. If any save throws, the exception is logged and endTransaction
     * runs without success having been marked, so SQLite rolls back the whole batch.
     */
    public void saveAll(List<IssueItem> itemList)
    {
        if ( itemList != null )
        {
            database.beginTransaction();

            try
            {
                for ( IssueItem item : itemList )
                {
                    saveRecord( item );
                }

                database.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                Logger.error(e);
            }
            finally
            {
                database.endTransaction();
            }
        }
    }

    /**
     * Returns the link column of the first row for this key. It returns null when no row exists or
     * the stored link is null.
     */
    public String getLink(String group, String id)
    {
        String result = null;

        String key = makeKey( group, id );

        String[] columns = { "link" };
        String where = "key=?";
        String[] whereArgs = { key };

        Cursor cursor = null;

        cursor = database.query("url_issue", columns, where, whereArgs, null, null, null);

        if ( cursor != null )
        {
            if ( cursor.getCount() > 0 )
            {
                cursor.moveToFirst();
                result = cursor.getString( 0 );
            }

            cursor.close();
        }

        return result;
    }

    /**
     * The same as getLink, but reads the value column.
     */
    public String getValue(String group, String id)
    {
        String result = null;

        String key = makeKey( group, id );

        String[] columns = { "value" };
        String where = "key=?";
        String[] whereArgs = { key };

        Cursor cursor = null;

        cursor = database.query("url_issue", columns, where, whereArgs, null, null, null);

        if ( cursor != null )
        {
            if ( cursor.getCount() > 0 )
            {
                cursor.moveToFirst();
                result = cursor.getString( 0 );
            }

            cursor.close();
        }

        return result;
    }
}
