/*
 * Checks whether the app may draw over other apps. Below Android 6.0 it returns true. From 6.0 on
 * it returns true if the permission is granted; otherwise it shows a permission dialog and returns
 * false at once, without waiting for the user.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.R;

public class OverlayPermission {

    public static boolean checkOverlayPermission(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                LePermissionManager.getInstance().showPermissionDialog(activity, activity.getString(R.string.permission_video_float), activity.getString(R.string.permission_video_float_desc), new LePermissionManager.PermissionCallback() {
                    @Override
                    public void doAction() {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName()));
                        // Confirming opens the overlay settings for this package with request code
                        // 100; cancelling does nothing.
                        activity.startActivityForResult(intent, 100);
                    }

                    @Override
                    public void doCancel() {

                    }
                });
            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

}
