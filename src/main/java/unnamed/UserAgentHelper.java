package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.util.Util;

/**
 * The User-Agent a video request is sent with: the page's own when the web view gave one, else
 * the player's default one naming the application.
 */
public class UserAgentHelper {
    public static String getUserAgent(Context context, String userAgent) {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        return Util.getUserAgent(context, context.getPackageName());
    }
}
