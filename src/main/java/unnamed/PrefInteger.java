package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.lenovo.browser.core.LePrimitiveType;

/**
 * An integer preference for the web video's top position, with the screen's cutout height that
 * the video controls lay themselves out around.
 */
public class PrefInteger extends PrefValue {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public PrefInteger(LePrimitiveType type, String name, Object defaultValue) {
        super(type, name, defaultValue);
    }

    /**
     * Puts the default position back once the view being removed has gone: after delayMs, so
     * that the removal's own relocation runs first.
     */
    public void trigger(long delayMs) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setValue(getDefaultValue());
            }
        }, delayMs);
    }

    /**
     * The height of the display cutout at the top of the activity's window, or -1 when there is
     * none or it is not known yet.
     */
    public int getCutoutHeight() {
        Activity activity = sActivity;
        if (activity == null || activity.getWindow() == null) {
            return -1;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
        return cutout != null ? cutout.getSafeInsetTop() : -1;
    }
}
