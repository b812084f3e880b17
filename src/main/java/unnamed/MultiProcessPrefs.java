/*
 * A PrefValue bound to a multi-process SharedPreferences file named after the app package. Each
 * call builds a fresh PrefStore, and readMultiProcessString always passes refresh, so reads go to
 * the file rather than the cached value.
 */
package unnamed;

import android.content.Context;

import com.lenovo.browser.core.LePrimitiveType;

public class MultiProcessPrefs extends PrefValue {
    public MultiProcessPrefs(LePrimitiveType type, String key, Object defaultValue) {
        super(type, key, defaultValue);
    }

    public static String multiProcessKey(String processName) {
        // Dots become underscores, so "com.example.app" gives "com_example_app_multipro_sp".
        return processName.replace(".", "_") + "_multipro_sp";
    }

    private static PrefStore createStore(Context context) {
        return new PrefStore(packageKey(context), Context.MODE_MULTI_PROCESS);
    }

    private static String packageKey(Context context) {
        return multiProcessKey(context.getPackageName());
    }

    public String readMultiProcessString(Context context) {
        Object value = this.loadValue(createStore(context), context, true);
        return value == null ? null : (String) value;
    }

    public void setValue(Context context, Object data) {
        this.setValue(createStore(context), context, data);
    }
}
