/*
 * Resolves resource IDs by name in the calling app's own package through Resources.getIdentifier.
 * It returns -1 for a null context and 0 when getIdentifier finds no match.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

/**
 * 
 * 资源获取工具类
 * 
 * 
 */
public final class ResourceUtil {

    /**
     * 获取资源id
     * 
     * @param context
     *            上下文
     * @param resourceType
     *            资源类型
     * @param resourceName
     *            资源名称
     * @return 资源id
     */
    public static int getResourceId(final Context context, String resourceType,
            String resourceName) {
        // Every type except "id" gets the com_lenovo_lsf_ prefix: ("drawable", "logo") looks up
        // com_lenovo_lsf_logo, while ("id", "logo") looks up logo.
        int resId = -1;

        if (context == null) {
            Log.e("ResourceProxy", " getIdentifier : context is null");
            return resId;
        }
        String Name = resourceName;
        if (!"id".equals(resourceType)) {
            Name = "com_lenovo_lsf_" + resourceName;
        }
        Resources res = context.getResources();
        resId = res.getIdentifier(Name, resourceType,context.getPackageName());
        return resId;
    }

    public static int getResourceIdDirect(final Context context, String resourceType,
            String resourceName) {
        // Performs the same lookup without the prefix and without logging a null context.
        int resId = -1;

        if (context == null) {
            return resId;
        }

        Resources res = context.getResources();
        resId = res.getIdentifier(resourceName, resourceType,
                context.getPackageName());
        return resId;
    }

}
