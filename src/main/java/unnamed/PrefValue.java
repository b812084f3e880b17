/*
 * Holds one typed preference (type, key, default) with an in-memory cache. loadValue reads through
 * readStored on first use or when refresh is requested, and returns the cache otherwise. setValue
 * updates the cache and writes through writeStored. The store is the one passed in, or else the
 * static sharedStore, which ensureStore creates once from the StoreProvider given to setProvider.
 * A null context falls back to sContext from CoreContext. setProvider must run before the first
 * read or write that passes no store; without it, reads cache null and writes are skipped.
 */
package unnamed;

import android.content.Context;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.LePrimitiveType;

public class PrefValue extends CoreContext {
	private LePrimitiveType type;
	private String key = "";
	private Object defaultValue = "";
	/**
	 * Set after the first read even when it produced null, so later plain reads keep that result
	 * until a refresh.
	 */
	private boolean loaded = false;
	private Object value;

	protected static StoreProvider storeProvider;
	private static PrefStore sharedStore;

	public PrefValue(LePrimitiveType type, String name, Object defaultValue) {
		this.type = type;
		this.key = name;
		this.defaultValue = defaultValue;
	}

	protected Context resolveContext(Context context) {
		return context == null ? sContext : context;
	}

	/**
	 * Returns null for a null store or for a type outside the five handled. defaultValue must be
	 * the matching wrapper or the cast throws. Example: INTEGER with default 5 and no stored key
	 * yields Integer 5.
	 */
	private Object readStored(PrefStore store, Context context) {
		Object result = null;
		if (store != null) {
			if (type == LePrimitiveType.BOOLEAN) {
				boolean bdefaultValue = false;
				if (defaultValue != null) {
					bdefaultValue = (Boolean) defaultValue;
				}
				result = Boolean.valueOf(store.readBoolean(context,
						key, bdefaultValue));
			} else if (type == LePrimitiveType.INTEGER) {
				int idefaultValue = 0;
				if (defaultValue != null) {
					idefaultValue = (Integer) defaultValue;
				}
				result = Integer.valueOf(store.readInt(context, key,
						idefaultValue));
			} else if (type == LePrimitiveType.LONG) {
				long ldefaultValue = 0L;
				if (defaultValue != null) {
					ldefaultValue = (Long) defaultValue;
				}
				result = Long.valueOf(store.readLong(context, key,
						ldefaultValue));
			} else if (type == LePrimitiveType.STRING) {
				String sdefaultValue = null;
				if (defaultValue != null) {
					sdefaultValue = (String) defaultValue;
				}
				result = store.readString(context, key, sdefaultValue);
			} else if (type == LePrimitiveType.FLOAT) {
				float fdefaultValue = 0.0f;
				if (defaultValue != null) {
					fdefaultValue = (Float) defaultValue;
				}
				result = Float
						.valueOf(store.readFloat(context, key, fdefaultValue));
			}
		}
		return result;
	}

	private PrefStore resolveStore(PrefStore store) {
		return store == null ? sharedStore : store;
	}

	/**
	 * Clears the shared store so the next ensureStore builds a new one from the provider; cached
	 * values in existing instances are kept.
	 */
	public static void reset() {
		sharedStore = null;
	}

	public static void setProvider(StoreProvider provider) {
		storeProvider = provider;
	}

	/**
	 * Null data is written as false, 0, 0L, 0.0f or a null String, depending on type.
	 */
	private void writeStored(PrefStore store, Context context, Object data) {
		if (store != null) {
			if (type == LePrimitiveType.BOOLEAN) {
				boolean bdefaultValue = false;
				if (data != null) {
					bdefaultValue = (Boolean) data;
				}
				store.writeBoolean(context, key, bdefaultValue);
			} else if (type == LePrimitiveType.INTEGER) {
				int idefaultValue = 0;
				if (data != null) {
					idefaultValue = (Integer) data;
				}
				store.writeInt(context, key, idefaultValue);
			} else if (type == LePrimitiveType.LONG) {
				long ldefaultValue = 0L;
				if (data != null) {
					ldefaultValue = (Long) data;
				}
				store.writeLong(context, key, ldefaultValue);
			} else if (type == LePrimitiveType.STRING) {
				String sdefaultValue = null;
				if (data != null) {
					sdefaultValue = (String) data;
				}
				// SharedPreferences treats a null String as removing the key.
				store.writeString(context, key, sdefaultValue);
			} else if (type == LePrimitiveType.FLOAT) {
				float fdefaultValue = 0.0f;
				if (data != null) {
					fdefaultValue = (Float) data;
				}
				store.writeFloat(context, key, fdefaultValue);
			}
		}
	}

	private static PrefStore ensureStore() {
		if (sharedStore == null && storeProvider != null) {
			sharedStore = storeProvider.createStore();
		}
		return sharedStore;
	}

	Object loadValue(PrefStore store, Context context, boolean refresh) {
		// Runs first so that resolveStore(null) sees the shared store once a provider exists.
		ensureStore();
		Context ctx = resolveContext(context);
		if (!loaded || refresh) {
			value = readStored(resolveStore(store), ctx);
			loaded = true;
		}
		return value;
	}

	public void setValue(Object data) {
		setValue(null, null, data);
	}

	public void setValue(PrefStore store, Context context, Object data) {
		ensureStore();
		// The cache changes even when no store is available, so getters return data although
		// nothing was saved.
		this.value = data;
		writeStored(resolveStore(store), resolveContext(context), data);
	}

	public boolean readBoolean(boolean forceReadFromStore) {
		Object result = loadValue(null, null, forceReadFromStore);
		// The getters cast the cached object, so calling one for a different type than the
		// preference holds throws ClassCastException.
		return result == null ? false : (Boolean) result;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public String readString(boolean forceReadFromStore) {
		Object result = loadValue(null, sContext, forceReadFromStore);
		return result != null ? (String) result : null;
	}

	public Object getValue() {
		return loadValue(null, null, false);
	}

	public boolean getBoolean() {
		return readBoolean(false);
	}

	public boolean isEnabled() {
		return readBoolean(false);
	}

	public int getInt() {
		Object result = loadValue(null, null, false);
		return result != null ? (Integer) result : 0;
	}

	public long getLong() {
		Object result = loadValue(null, null, false);
		return result == null ? 0 : (Long) result;
	}

	public String getString() {
		return readString(false);
	}
}
