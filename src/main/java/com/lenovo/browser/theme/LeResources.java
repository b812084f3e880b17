package com.lenovo.browser.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.Logger;

/**
 * Looks up the theme's resources by name: first in the outer resources (the installed theme
 * package that LeThemeManager loads), then in the app's own (inner) resources.
 */
public class LeResources {

	private static final String DRAWABLE = "drawable";
	private static final String COLOR = "color";

	private static LeResources sInstance;

	private Resources mOutter;
	private String mOutterPackage;

	private LeResources() {
	}

	public static synchronized LeResources getInstance() {
		if (sInstance == null) {
			sInstance = new LeResources();
		}
		return sInstance;
	}

	/** The theme package's resources; null goes back to the app's own resources only. */
	public void setOutterResources(Resources resources) {
		mOutter = resources;
		mOutterPackage = resources == null ? null : packageOf(resources);
	}

	/**
	 * A theme package's name, read from one of its resources: the ids of an app's own resources
	 * start at 0x7f, with the resource type in the next byte.
	 */
	private static String packageOf(Resources resources) {
		for (int type = 1; type < 0x20; type++) {
			try {
				return resources.getResourcePackageName(0x7f000000 | (type << 16));
			} catch (Resources.NotFoundException e) {
				// no resource of this type; try the next
			}
		}
		return null;
	}

	private static Resources inner() {
		Context context = CoreContext.sContext;
		return context == null ? null : context.getResources();
	}

	private static String innerPackage() {
		Context context = CoreContext.sContext;
		return context == null ? null : context.getPackageName();
	}

	private static int id(Resources resources, String pkg, String name, String type) {
		if (resources == null || name == null) {
			return 0;
		}
		if (pkg == null) {
			pkg = packageOf(resources);
			if (pkg == null) {
				return 0;
			}
		}
		return resources.getIdentifier(name, type, pkg);
	}

	private static Drawable drawable(Resources resources, String pkg, String name) {
		int id = id(resources, pkg, name, DRAWABLE);
		if (id == 0) {
			return null;
		}
		try {
			return resources.getDrawable(id, null);
		} catch (Resources.NotFoundException | OutOfMemoryError e) {
			Logger.error(e);
			return null;
		}
	}

	/** name, or classify_name_suffix style when the parts are given (empty parts are left out). */
	private static String join(String classify, String suffix, String name) {
		StringBuilder sb = new StringBuilder();
		if (classify != null && classify.length() > 0) {
			sb.append(classify).append('_');
		}
		sb.append(name);
		if (suffix != null && suffix.length() > 0) {
			sb.append('_').append(suffix);
		}
		return sb.toString();
	}

	public Drawable getOutterDrawable(String name) {
		return drawable(mOutter, mOutterPackage, name);
	}

	public Drawable getOutterDrawable(String classify, String suffix, String name) {
		return getOutterDrawable(join(classify, suffix, name));
	}

	public Drawable getInnerDrawable(String name) {
		return drawable(inner(), innerPackage(), name);
	}

	public Drawable getInnerDrawable(String classify, String suffix, String name) {
		return getInnerDrawable(join(classify, suffix, name));
	}

	/** The theme's drawable of the name, else the app's own, else null. */
	public Drawable getDrawable(String name) {
		Drawable d = getOutterDrawable(name);
		return d != null ? d : getInnerDrawable(name);
	}

	/** The drawable of the name in the given (theme package's) resources, or null. */
	public Drawable getDrawable(Resources resources, String name) {
		return drawable(resources, null, name);
	}

	public int getOutterColorResId(String name) {
		return id(mOutter, mOutterPackage, name, COLOR);
	}

	public boolean hasColor(String name) {
		return getOutterColorResId(name) != 0 || id(inner(), innerPackage(), name, COLOR) != 0;
	}

	public int getOutterColor(String name) {
		int id = getOutterColorResId(name);
		return id == 0 ? 0 : mOutter.getColor(id, null);
	}

	public int getInnerColor(String name) {
		int id = id(inner(), innerPackage(), name, COLOR);
		return id == 0 ? 0 : inner().getColor(id, null);
	}

	/** The theme's colour of the name, else the app's own, else 0 (transparent). */
	public int getColor(String name) {
		return getOutterColorResId(name) != 0 ? getOutterColor(name) : getInnerColor(name);
	}

	public int getColor(Resources resources, String name) {
		int id = id(resources, null, name, COLOR);
		return id == 0 ? 0 : resources.getColor(id, null);
	}

	public ColorStateList getColorStateList(String name) {
		int id = getOutterColorResId(name);
		if (id != 0) {
			return mOutter.getColorStateList(id, null);
		}
		id = id(inner(), innerPackage(), name, COLOR);
		return id == 0 ? null : inner().getColorStateList(id, null);
	}

	/** The string of the name in the given resources, or null. */
	public String getString(Resources resources, String name) {
		int id = id(resources, null, name, "string");
		return id == 0 ? null : resources.getString(id);
	}

	/** The theme's string of the name, else the app's own, else null. */
	public String getString(String name) {
		int id = id(mOutter, mOutterPackage, name, "string");
		if (id != 0) {
			return mOutter.getString(id);
		}
		id = id(inner(), innerPackage(), name, "string");
		return id == 0 ? null : inner().getString(id);
	}

	/** The integer of the name in the given resources, or -1. */
	public int getInteger(Resources resources, String name) {
		int id = id(resources, null, name, "integer");
		return id == 0 ? -1 : resources.getInteger(id);
	}
}
