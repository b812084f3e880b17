/*
 * Wraps one named SharedPreferences file, opened lazily on first use. Typed reads return the
 * stored value or the given default. Each write goes through one reused Editor and is committed at
 * once. openPrefs and commitEdits synchronize on the store instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private String preferenceName;
	/**
	 * Stays MODE_PRIVATE unless the two-argument constructor is used; MultiProcessPrefs passes
	 * MODE_MULTI_PROCESS.
	 */
	private int mode = Context.MODE_PRIVATE;

	public PrefStore(String name) {
		preferenceName = name;
	}

	public PrefStore(String name, int mode) {
		this.preferenceName = name;
		this.mode = mode;
	}

	private synchronized void commitEdits() {
		if (prefsEditor != null) {
			// commit writes synchronously; its boolean result is not checked here.
			prefsEditor.commit();
		}
	}

	private synchronized void openPrefs(Context context) {
		// Opens once only, so the Context passed on later calls is not used after the first one.
		if (prefs == null || prefsEditor == null) {
			prefs = context.getSharedPreferences(preferenceName, mode);
			prefsEditor = prefs.edit();
		}
	}

	public float readFloat(Context context, String key, float defaultValue) {
		float result = 0;
		openPrefs(context);
		// While prefs is unavailable the result is the type's zero value, not defaultValue.
		if (prefs == null) {
			return result;
		}
		result = prefs.getFloat(key, defaultValue);
		return result;
	}

	public int readInt(Context context, String key, int defaultValue) {
		int result = 0;
		openPrefs(context);
		if (prefs == null) {
			return result;
		}
		result = prefs.getInt(key, defaultValue);
		return result;
	}

	public long readLong(Context context, String key, long defaultValue) {
		long result = 0L;
		openPrefs(context);
		if (prefs == null) {
			return result;
		}
		result = prefs.getLong(key, defaultValue);
		return result;
	}

	public String readString(Context context, String key, String defaultValue) {
		String result = null;
		openPrefs(context);
		if (prefs == null) {
			return result;
		}
		result = prefs.getString(key, defaultValue);
		return result;
	}

	public boolean readBoolean(Context context, String key, boolean defaultValue) {
		boolean result = false;
		openPrefs(context);
		if (prefs == null) {
			return result;
		}
		result = prefs.getBoolean(key, defaultValue);
		return result;
	}

	public void writeFloat(Context context, String key, float data) {
		openPrefs(context);
		// Writes rely on openPrefs having created prefsEditor just before.
		prefsEditor.putFloat(key, data);
		commitEdits();
	}

	public void writeInt(Context context, String key, int data) {
		openPrefs(context);
		prefsEditor.putInt(key, data);
		commitEdits();
	}

	public void writeLong(Context context, String key, long data) {
		openPrefs(context);
		prefsEditor.putLong(key, data);
		commitEdits();
	}

	public void writeString(Context context, String key, String data) {
		openPrefs(context);
		prefsEditor.putString(key, data);
		commitEdits();
	}

	public void writeBoolean(Context context, String key, boolean data) {
		openPrefs(context);
		prefsEditor.putBoolean(key, data);
		commitEdits();
	}
}
