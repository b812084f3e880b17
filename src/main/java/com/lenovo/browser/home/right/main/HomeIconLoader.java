/*
 * Resolves a home tile's icon bitmap from its src. If the file name matches a bundled drawable,
 * that drawable is decoded from resources; otherwise the bitmap comes from a static in-memory map
 * keyed by file name. The map is created on demand and dropped by clearCache.
 */
package com.lenovo.browser.home.right.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lenovo.browser.R;
import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;

import java.util.HashMap;
import java.util.Map;

import com.lenovo.browser.core.utils.StringHelper;

public class HomeIconLoader {
	public interface HomeIconCallback {
		
	}

    private static final String internalIconDir = StoragePaths.getAppDataPath() + "/homeicon";
    private static final String externalIconDir = StoragePaths.getImagesPath() + "/homeicon";
    
    private static Bitmap maskBitmap = null;
    private static Map<String, Bitmap> iconCache;


    /**
     * item must be non-null. For example, a src ending in homeoperationyouxi_0305.png gives the
     * name before the first dot, homeoperationyouxi_0305, which maps to a bundled drawable. A name
     * with no mapping returns the cached bitmap, or null.
     */
    public static final Bitmap loadIcon(Context context, HomeItem item, HomeIconCallback callback) {
        ensureCache();

        if (context == null) {
            return null;
        }

        String source = item.getSrc();
        String fileName = StringHelper.getFileNameFromUrl(source);

        String[] nameParts = fileName.split("\\.");
        int drawbleId = 0;
        if (nameParts != null && nameParts.length > 0) {
            drawbleId = HomeIconResourceMapper.getDrawableResId(nameParts[0]);
        }
        if (drawbleId != 0) {
            return ChannelUtils.decodeResource(context, drawbleId);
        }

        if (maskBitmap == null) {
            maskBitmap = LeBitmapUtil.getBitmap(context, R.drawable.home_icon_mask);
        }
        return getCachedIcon(fileName);
    }

    /**
     * Setting the map to null means the next loadIcon creates a fresh one.
     */
    public static void clearCache() {
        if (iconCache != null) {
            iconCache.clear();
            iconCache = null;
        }
    }

    /**
     * Case-insensitive prefix test, so https URLs also count; null or empty input gives false.
     */
    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (url.toLowerCase().startsWith("http")) {
            return true;
        }
        return false;
    }
    private static Bitmap getCachedIcon(String url) {
        if ((iconCache != null)
                && iconCache.containsKey(url)) {
            return iconCache.get(url);
        }
        return null;
    }


    private static void ensureCache() {
        if (iconCache == null) {
            iconCache = new HashMap<String, Bitmap>();
        }
    }
}
