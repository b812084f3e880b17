/*
 * Draws a status bar over fullscreen video with a clock, a battery icon and a signal icon, laid
 * out right to left from the right edge. The constructor sets sizes, builds the icons, then
 * registers wifi, battery and time listeners with LeVideoBackgroundTaskManager. Each callback
 * posts its view changes to the UI thread through LeControlCenter. The signalVisible flag, set
 * from the network checks and the wifi signal callback, decides whether a wifi disconnect shows a
 * dialog and hides the host's controls. A main-looper handler slides the bar up out of view while
 * the host is playing.
 */
package com.lenovo.browser.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;

import com.lenovo.browser.core.net.LeNetStatus;
import unnamed.TickerThread;

public class VideoStatusBar extends ViewGroup {
    private ImageView batteryIcon;
    private ImageView signalIcon;
    private Paint textPaint;
    private LeWifiBroadcastReceiver.WifiStateListener wifiReceiver;
    private LeBatteryBroadcastReceiver.BatteryLevelListener batteryReceiver;
    private TickerThread.TimeListener timeUpdater;
    private int batteryMargin;
    private int signalMargin;
    private int signalSize;
    private int batterySize;
    private int barHeight;
    private String timeText;
    /**
     * Starts from the network check at construction; initIcons overwrites it unless the URL is a
     * local file.
     */
    private boolean signalVisible = LeNetStatus.isFourGConnected();
    private int textPadding;
    /**
     * Moves the bar up by its own height over 500 ms.
     */
    private Animation slideOutAnimation;
    private Handler updateHandler;
    /**
     * Supplies the URL, the playing state and hideControls used by the callbacks.
     */
    private LockPanel host;

    public VideoStatusBar(Context context, LockPanel host) {
        super(context);
        this.host = host;
        initSizes();
        initIcons();
        registerReceivers();
        initUpdateHandler();
    }

    private void initSizes() {
        barHeight = ViewUtils.dpToPx(getContext(), 20);
        textPadding = ViewUtils.dpToPx(getContext(), 16);
        batteryMargin = ViewUtils.dpToPx(getContext(), 8);
        signalMargin = ViewUtils.dpToPx(getContext(), 8);
        signalSize = ViewUtils.dpToPx(getContext(), 16);
        batterySize = ViewUtils.dpToPx(getContext(), 16);
        textPaint = new Paint();
        textPaint.setTextSize(ViewUtils.dpToPx(getContext(), 14));
        textPaint.setColor(0xffd1d1d1);
        textPaint.setAntiAlias(true);
        slideOutAnimation = new TranslateAnimation(0, 0, 0, -barHeight);
        slideOutAnimation.setDuration(500);
    }

    private void initIcons() {
        setBackgroundColor(0xf2151515);
        setVisibility(VISIBLE);
        // ViewGroup skips onDraw by default, and the clock text is drawn only there.
        setWillNotDraw(false);
        // Shown until the first time callback replaces it.
        timeText = "00:00";
        batteryIcon = new ImageView(getContext());
        batteryIcon.setImageResource(R.drawable.video_battery_3);
        batteryIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(batteryIcon);
        signalIcon = new ImageView(getContext());
        signalIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Local files get the sd icon with no network check; otherwise 4G is tried, then 3G, and
        // only the 4G case sets signalVisible to true.
        if (VideoUtils.isLocalFile(host.getUrl())) {
            signalIcon.setImageResource(R.drawable.video_signal_sd);
        } else {
            if (LeNetStatus.isFourGConnected()) {
                signalIcon.setImageResource(R.drawable.video_signal_4);
                signalVisible = true;
            } else if (LeNetStatus.isThreeGConnected()) {
                signalIcon.setImageResource(R.drawable.video_signal_3g);
                signalVisible = false;
            } else {
                signalIcon.setVisibility(INVISIBLE);
                signalVisible = false;
            }
        }
        addView(signalIcon);
    }

    private void registerReceivers() {
        wifiReceiver = new LeWifiBroadcastReceiver.WifiStateListener() {
            @Override
            public void onWifiDisconnected() {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        if (VideoUtils.isLocalFile(host.getUrl())) {
                            signalIcon.setVisibility(VISIBLE);
                            signalIcon.setImageResource(R.drawable.video_signal_sd);
                            return;
                        }
                        // Only the first disconnect after signalVisible was set shows the dialog;
                        // clearing the flag stops repeats until a signal change sets it again.
                        if (!signalVisible) {
                            return;
                        }
                        signalVisible = false;
                        // The button's listener is empty, so pressing it only closes the dialog.
                        new AlertDialog.Builder(getContext())
                                .setTitle(R.string.video_traffic_dialog_title)
                                .setMessage(R.string.video_traffic_dialog_message)
                                .setPositiveButton(R.string.video_traffic_dialog_button, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create().show();
                        host.hideControls();
                        if (LeNetStatus.isThreeGConnected()) {
                            signalIcon.setVisibility(VISIBLE);
                            signalIcon.setImageResource(R.drawable.video_signal_3g);
                        } else {
                            signalIcon.setVisibility(INVISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onWifiSignalChanged(String bssid, final int signal) {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        if (VideoUtils.isLocalFile(host.getUrl())) {
                            return;
                        }
                        // Signal updates apply only while isFourGConnected returns true, and they
                        // set signalVisible so a later disconnect shows the dialog.
                        if (!LeNetStatus.isFourGConnected()) {
                            return;
                        }
                        signalVisible = true;
                        signalIcon.setVisibility(VISIBLE);
                        // Levels 0 to 3 map to images 1 to 4; any other value keeps the current
                        // image.
                        switch (signal) {
                            case 0:
                                signalIcon.setImageResource(R.drawable.video_signal_1);
                                break;
                            case 1:
                                signalIcon.setImageResource(R.drawable.video_signal_2);
                                break;
                            case 2:
                                signalIcon.setImageResource(R.drawable.video_signal_3);
                                break;
                            case 3:
                                signalIcon.setImageResource(R.drawable.video_signal_4);
                                break;
                        }
                    }
                });
            }
        };
        batteryReceiver = new LeBatteryBroadcastReceiver.BatteryLevelListener() {
            @Override
            public void onLevelChanged(final int level) {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        // Integer division buckets the level: 60 gives 2 and video_battery_2, and
                        // 0 to 24 give video_battery_0; 100 gives 4, which matches no case, so the
                        // image stays as it was.
                        switch (level / 25) {
                            case 0:
                                batteryIcon.setImageResource(R.drawable.video_battery_0);
                                break;
                            case 1:
                                batteryIcon.setImageResource(R.drawable.video_battery_1);
                                break;
                            case 2:
                                batteryIcon.setImageResource(R.drawable.video_battery_2);
                                break;
                            case 3:
                                batteryIcon.setImageResource(R.drawable.video_battery_3);
                                break;
                        }
                    }
                });
            }
        };
        timeUpdater = new TickerThread.TimeListener() {
            @Override
            public void onTimeChanged(final int hours, final int minutes) {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        // Example: 9 and 5 format as 09:05. invalidate is needed because the text
                        // is drawn in onDraw rather than held by a child view.
                        timeText = String.format("%02d:%02d", hours, minutes);
                        invalidate();
                    }
                });
            }
        };
        LeVideoBackgroundTaskManager.getInstance().startWifiBroadcastReceiver(wifiReceiver);
        LeVideoBackgroundTaskManager.getInstance().startBatteryBroadcastReceiver(batteryReceiver);
        LeVideoBackgroundTaskManager.getInstance().startUpdateTimeThread(timeUpdater);
    }

    private void initUpdateHandler() {
        updateHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Hides only while playing, so a paused video keeps the bar on screen.
                if (host.isPlaying()) {
                    hideWithAnimation();
                }
            }
        };
    }

    public void hideWithAnimation() {
        // The visibility check makes the slide play only once, since the view is made invisible in
        // the same call.
        if (getVisibility() == VISIBLE) {
            startAnimation(slideOutAnimation);
            setVisibility(INVISIBLE);
        }
        // Also cancels any pending message 1004 so the handler does not run the hide again later.
        updateHandler.removeMessages(1004);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getMeasuredWidth();
        int h = barHeight;
        int textWidth = (int) textPaint.measureText(timeText);
        // Right-aligns the clock textPadding from the edge, with its baseline computed from
        // barHeight by LeTextUtil.
        int tx = w - textPadding - textWidth;
        int ty = LeTextUtil.getTextBaseline(h, textPaint);
        canvas.drawText(timeText, tx, ty, textPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = barHeight;
        // Starts at the clock's left edge, the same x that onDraw uses. Example with width 1000,
        // padding 48, text 100, margins 24 and sizes 48: right is 828, the battery goes at 780 and
        // the signal at 708, each centred vertically in barHeight.
        int right = width - textPadding - (int) textPaint.measureText(timeText);
        right -= batteryMargin;
        int px = right - batterySize;
        int py = (height - batterySize) / 2;
        ViewUtils.layoutAt(batteryIcon, px, py);
        px -= signalMargin;
        px -= signalSize;
        py = (height - signalSize) / 2;
        ViewUtils.layoutAt(signalIcon, px, py);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // The height is always barHeight whatever the parent offers, and the icons are measured
        // square at their set sizes.
        setMeasuredDimension(w, barHeight);
        ViewUtils.measureView(batteryIcon, batterySize, batterySize);
        ViewUtils.measureView(signalIcon, signalSize, signalSize);
    }
}
