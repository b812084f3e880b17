package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * What a wifi notification shows, made with its NotificationBuilder and shown by
 * NotificationHelper.
 */
public class NotificationInfo {

    int smallIcon;
    Bitmap largeIcon;
    PendingIntent contentIntent;
    String title;
    String contentText;
    boolean clearable = true;
    View customView;
    /** Seconds after which the notification goes away; 0 keeps it. */
    long timeout;

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public void setTimeout(long seconds) {
        this.timeout = seconds;
    }

    public void setClearable(boolean clearable) {
        this.clearable = clearable;
    }

    public static class NotificationBuilder {

        private final NotificationInfo info = new NotificationInfo();

        public NotificationBuilder(Context context) {
        }

        public NotificationBuilder setSmallIcon(int icon) {
            info.smallIcon = icon;
            return this;
        }

        public NotificationBuilder setLargeIcon(Bitmap icon) {
            info.largeIcon = icon;
            return this;
        }

        public NotificationBuilder setContentIntent(PendingIntent intent) {
            info.contentIntent = intent;
            return this;
        }

        public NotificationBuilder setTitle(String title) {
            info.title = title;
            return this;
        }

        public NotificationBuilder setContentText(String text) {
            info.contentText = text;
            return this;
        }

        public NotificationBuilder setClearable(boolean clearable) {
            info.clearable = clearable;
            return this;
        }

        public NotificationInfo build() {
            return info;
        }
    }
}
