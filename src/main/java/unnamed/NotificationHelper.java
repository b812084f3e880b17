package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import androidx.core.app.NotificationCompat;

/**
 * Posts the wifi notifications in their own channel; a custom view is drawn into the picture of
 * the expanded notification.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "wifi";

    private static NotificationHelper instance;

    private final Context context;
    private final NotificationManager manager;

    private NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "WiFi",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public void show(int id, NotificationInfo info) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(info.smallIcon)
                .setLargeIcon(info.largeIcon)
                .setContentTitle(info.title)
                .setContentText(info.contentText)
                .setContentIntent(info.contentIntent)
                .setAutoCancel(info.clearable)
                .setOngoing(!info.clearable);
        if (info.timeout > 0) {
            builder.setTimeoutAfter(info.timeout * 1000);
        }
        if (info.customView != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(draw(info.customView)));
        }
        manager.notify(id, builder.build());
    }

    private Bitmap draw(View view) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
