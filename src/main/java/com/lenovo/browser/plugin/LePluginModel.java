/*
 * Stores plugin records and plugin-list bookkeeping in the private "plugin_preference" shared
 * preferences file, through static methods that use the inherited sContext. Each per-category
 * value lives under a key made by concatKey from a fixed prefix plus the category, so the save,
 * load and query methods agree only while they use the same prefixes. saveModel writes the
 * catalogue fields and saveInstallState writes the installed flag and old version. loadModel reads
 * both groups back into a fresh instance, and hasUpdate and hasPlugin query the stored keys
 * directly.
 */
package com.lenovo.browser.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lenovo.browser.core.CoreContext;

public class LePluginModel extends CoreContext {
    public String category,version,url,name;
    public String issueVersion,oldVersion;
    public Boolean installed;
    public boolean checked;
    /**
     * True only when an old version has been saved and differs from the issue version, ignoring
     * case. For example, old "1.0" against issue "1.1" gives true. A missing issue version with
     * any saved old version also gives true, because equalsIgnoreCase(null) is false.
     */
    public static boolean hasUpdate(String category) {
        SharedPreferences preferences = sContext.getSharedPreferences(
                "plugin_preference", Context.MODE_PRIVATE);
        String issueVersion = preferences.getString(concatKey(category,"plugin_issue_version_"), null);
        String oldVersion = preferences.getString(concatKey(category,"plugin_old_version_"), null);
        return oldVersion != null && !oldVersion.equalsIgnoreCase(issueVersion) ;
    }

    /**
     * The prefix comes first despite the parameter order, so concatKey("abc", "plugin_url_")
     * yields "plugin_url_abc".
     */
    private static String concatKey(String suffix, String prefix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * A category counts as present once a URL is stored for it; the key is built inline but
     * matches the "plugin_url_" key that saveModel writes.
     */
    public static boolean hasPlugin(String category) {
        SharedPreferences preferences = sContext.getSharedPreferences(
                "plugin_preference", Context.MODE_PRIVATE);
        StringBuffer PLUGIN_URL =new StringBuffer("plugin_url_");
        return preferences.getString(PLUGIN_URL.append(category).toString(), null) != null;
    }

    /**
     * Models with a null or empty category are skipped, since they would give keys holding only
     * the prefix. oldVersion and installed are not written here, and apply() commits
     * asynchronously.
     */
    public static void saveModel(LePluginModel model) {
        String category = model.category;
        if (TextUtils.isEmpty(category)) {
            return;
        }
        SharedPreferences preferences = sContext.getSharedPreferences(
                "plugin_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(concatKey(category,"plugin_category_"), category);
        editor.putString(concatKey(category,"plugin_version_"), model.version);
        editor.putString(concatKey(category,"plugin_name_"), model.name);
        editor.putString(concatKey(category,"plugin_url_"), model.url);
        editor.putString(concatKey(category,"plugin_issue_version_"), model.issueVersion);
        editor.apply();
    }

    /**
     * Always returns a new model; values missing from storage come back null, and installed comes
     * back false.
     */
    public static LePluginModel loadModel(String category) {
        SharedPreferences preferences = sContext.getSharedPreferences(
                "plugin_preference", Context.MODE_PRIVATE);
        LePluginModel model = new LePluginModel();
        model.category = preferences.getString(concatKey(category,"plugin_category_"), null);
        model.version = preferences.getString(concatKey(category,"plugin_version_"), null);
        model.name = preferences.getString(concatKey(category,"plugin_name_"), null);
        model.url = preferences.getString(concatKey(category,"plugin_url_"), null);
        model.issueVersion = preferences.getString(concatKey(category,"plugin_issue_version_"), null);
        model.oldVersion = preferences.getString(concatKey(category,"plugin_old_version_"), null);
        model.installed = preferences.getBoolean(concatKey(category,"plugin_is_installed_"), false);
        return model;
    }

    /**
     * installed must not be null, because putBoolean takes a primitive and unboxing null throws.
     */
    public static void saveInstallState(String category,Boolean installed,String oldVersion){
        SharedPreferences preferences = sContext.getSharedPreferences(
                "plugin_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(concatKey(category, "plugin_is_installed_"), installed);
        editor.putString(concatKey(category, "plugin_old_version_"), oldVersion);
        editor.apply();
    }

    public static String getListVersion() {
        SharedPreferences preferences = sContext.getSharedPreferences(
                "plugin_preference", Context.MODE_PRIVATE);
        // Returns "0" when no list version has been stored.
        return preferences.getString("plugin_list_version_", "0");
    }

    public static void setListVersion(String version) {
        // Null or empty versions are ignored, which keeps the previous value.
        if (TextUtils.isEmpty(version)) {
            return;
        }
        SharedPreferences preferences = sContext.getSharedPreferences(
                "plugin_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("plugin_list_version_", version);
        editor.apply();
    }
    public static long getCheckTime() {
        SharedPreferences preferences = sContext.getSharedPreferences(
                "plugin_preference", Context.MODE_PRIVATE);
        // Zero when no check time has been saved.
        return preferences.getLong("plugin_check_time", 0L);
    }

    public static void setCheckTime(long checkTime){
        SharedPreferences preferences = sContext.getSharedPreferences(
                "plugin_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("plugin_check_time", checkTime);
        editor.apply();
    }
}
