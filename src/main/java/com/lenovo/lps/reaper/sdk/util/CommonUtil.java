package com.lenovo.lps.reaper.sdk.util;

import java.io.File;
import java.io.FileOutputStream;

public final class CommonUtil {

    /**
     * A value fit for one field of a report: null becomes "", the ends are trimmed and control
     * characters (the report's separators among them) become spaces. Case is kept.
     */
    public static String normalize(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.trim());
        for (int i = 0; i < sb.length(); i++) {
            if (Character.isISOControl(sb.charAt(i))) {
                sb.setCharAt(i, ' ');
            }
        }
        return sb.toString();
    }

    /**
     * Writes the text to the file, making its folder; returns false when that fails.
     */
    public static boolean writeToStorage(String path, String content) {
        if (path == null || content == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return false;
            }
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            Logger.error("CommonUtil", "write " + path + " failed", e);
            return false;
        } finally {
            ArrayUtils.closeQuietly(out);
        }
    }
}
