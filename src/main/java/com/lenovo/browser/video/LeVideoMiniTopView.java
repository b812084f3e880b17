/*
 * Draws a thin status bar for the video player with a clock on the right, a battery icon to its
 * left and a network icon left of that. In the constructor it registers wifi, battery and clock
 * listeners with the background task manager. Every callback posts its work to the UI thread
 * before it touches views. On losing wifi while a network video plays, it shows a dialog and
 * pauses playback through the lock view. A main-looper handler and hideWithAnimation slide the bar
 * up and hide it while the video plays.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.net.LeNetStatus;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.video.backgroundtask.LeUpdateTimeThread;

public class LeVideoMiniTopView extends ViewGroup {
    /**
     * Supplies the video URL, the play state and pausePlayback to the listeners and the handler.
     */
    LeVideoLockView lockView;

    ImageView batteryIcon;
    ImageView wifiIcon;

    private LeBatteryBroadcastReceiver.BatteryListener batteryListener;
    private LeWifiBroadcastReceiver.WifiListener wifiListener;
    private LeUpdateTimeThread.UpdateTimeListener timeListener;
    private Handler handler;

    private Animation hideAnimation;
    /**
     * The clock text that onDraw paints; onTimeChanged replaces it in the form HH:MM.
     */
    String timeText;
    private int barHeight;
    private int timeMargin;

    private int batteryGap;
    private int wifiGap;

    private Paint timePaint;
    private int wifiIconSize;
    private int batteryIconSize;
    /**
     * Tracks whether the last known link was wifi, so the lost-wifi dialog appears once per wifi
     * session.
     */
    boolean wifiConnected = LeNetStatus.isWifi();

    public LeVideoMiniTopView(Context context, LeVideoLockView lockView) {
        super(context);
        this.lockView = lockView;
        initDefaults();
        initChildren();
        initListener();
        initHandler();
    }

    private void initDefaults() {
        barHeight = ViewUtils.dpToPx(getContext(), 20);
        timeMargin = ViewUtils.dpToPx(getContext(), 16);

        batteryGap = ViewUtils.dpToPx(getContext(), 8);
        wifiGap = ViewUtils.dpToPx(getContext(), 8);

        wifiIconSize = ViewUtils.dpToPx(getContext(), 16);
        batteryIconSize = ViewUtils.dpToPx(getContext(), 16);

        timePaint = new Paint();
        timePaint.setTextSize(ViewUtils.dpToPx(getContext(), 14));
        timePaint.setColor(0xFFD1D1D1);
        timePaint.setAntiAlias(true);

        // Slides the bar up by its own height over 500 ms.
        hideAnimation = new TranslateAnimation(0, 0, 0, -barHeight);
        hideAnimation.setDuration(500);
    }

    private void initChildren() {
        setBackgroundColor(0xF2151515);
        setVisibility(View.VISIBLE);
        // A ViewGroup skips onDraw by default; this is needed for the clock text to be painted.
        setWillNotDraw(false);

        timeText = "00:00";

        batteryIcon = new ImageView(getContext());
        batteryIcon.setImageResource(R.drawable.battery_100);
        batteryIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(batteryIcon);

        wifiIcon = new ImageView(getContext());
        wifiIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A local file shows the no-network icon whatever the link, and wifiConnected keeps the
        // value from its initialiser. Otherwise the icon shows wifi, mobile data or nothing.
        if (LeVideoUtil.isLocalFile(lockView.getUrl())) {
            wifiIcon.setImageResource(R.drawable.network_none);
        } else if (LeNetStatus.isWifi()) {
            wifiIcon.setImageResource(R.drawable.wifi_100);
            wifiConnected = true;
        } else if (LeNetStatus.isMobileNetwork()) {
            wifiIcon.setImageResource(R.drawable.network_3g);
            wifiConnected = false;
        } else {
            wifiIcon.setVisibility(View.INVISIBLE);
            wifiConnected = false;
        }
        addView(wifiIcon);
    }

    private void initListener() {
        wifiListener = new LeWifiBroadcastReceiver.WifiListener() {
            public void onWifiLost() {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    public void runSafely() {
                        // For a local file only the icon changes and playback goes on. For a
                        // network video the dialog and the pause happen only if the last state was
                        // wifi.
                        if (LeVideoUtil.isLocalFile(lockView.getUrl())) {
                            wifiIcon.setVisibility(VISIBLE);
                            wifiIcon.setImageResource(R.drawable.network_none);
                        } else if (wifiConnected) {
                            wifiConnected = false;
                            new AlertDialog.Builder(getContext())
                                    .setTitle(R.string.video_notify_title)
                                    .setMessage(R.string.video_wifi_caption)
                                    .setPositiveButton(R.string.video_wifi_ok, new DialogInterface.OnClickListener() {
                                        // The OK button has no action of its own; closing the
                                        // dialog is the whole effect.
                                        public void onClick(DialogInterface dialog, int which) { }
                                    })
                                    .create()
                                    .show();
                            lockView.pausePlayback();
                            if (LeNetStatus.isMobileNetwork()) {
                                wifiIcon.setVisibility(VISIBLE);
                                wifiIcon.setImageResource(R.drawable.network_3g);
                            } else {
                                wifiIcon.setVisibility(INVISIBLE);
                            }
                        }
                    }
                });
            }

            public void onWifiSignal(final String ssid, final int signal) {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    public void runSafely() {
                        // Local files keep the no-network icon, so signal updates are ignored for
                        // them. The ssid is not used.
                        if (LeVideoUtil.isLocalFile(lockView.getUrl())) { return; }

                        if (LeNetStatus.isWifi()) {
                            wifiConnected = true;
                            wifiIcon.setVisibility(VISIBLE);
                            // Signal 3 down to 0 picks the icon from fullest to emptiest; any
                            // other value leaves the icon unchanged.
                            switch (signal) {
                                case 3:
                                    wifiIcon.setImageResource(R.drawable.wifi_100);
                                    break;
                                case 2:
                                    wifiIcon.setImageResource(R.drawable.wifi_80);
                                    break;
                                case 1:
                                    wifiIcon.setImageResource(R.drawable.wifi_40);
                                    break;
                                case 0:
                                    wifiIcon.setImageResource(R.drawable.wifi_20);
                                    break;
                            }
                        }
                    }
                });
            }
        };

        batteryListener = new LeBatteryBroadcastReceiver.BatteryListener() {
            public void onBatteryLevel(final int level) {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    public void runSafely() {
                        // Buckets the level into steps of 25, e.g. 60 / 25 = 2 gives battery_75
                        // and 10 / 25 = 0 gives battery_25.
                        switch (level / 25) {
                            case 0:
                                batteryIcon.setImageResource(R.drawable.battery_25);
                                break;
                            case 1:
                                batteryIcon.setImageResource(R.drawable.battery_50);
                                break;
                            case 2:
                                batteryIcon.setImageResource(R.drawable.battery_75);
                                break;
                            case 3:
                                batteryIcon.setImageResource(R.drawable.battery_100);
                                break;
                        }
                    }
                });
            }
        };

        timeListener = new LeUpdateTimeThread.UpdateTimeListener() {
            public void onTimeChanged(final int hour, final int minute) {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    public void runSafely() {
                        // Only a redraw is requested, not a new layout, so the icons keep the
                        // places set by the last layout.
                        timeText = String.format("%02d:%02d", hour, minute);
                        invalidate();
                    }
                });
            }
        };

        // Starting these three tasks is what links this view to wifi, battery and clock updates;
        // the listeners above do nothing until they are started.
        LeVideoBackgroundTaskManager.getInstance().startWifiBroadcastReceiver(wifiListener);
        LeVideoBackgroundTaskManager.getInstance().startBatteryBroadcastReceiver(batteryListener);
        LeVideoBackgroundTaskManager.getInstance().startUpdateTimeThread(timeListener);
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            // Any message hides the bar, but only while the video is playing; a paused video keeps
            // it visible.
            public void handleMessage(Message msg) {
                if (lockView.isPlaying()) {
                    hideWithAnimation();
                }
            }
        };
    }

    public void hideWithAnimation() {
        // The animation starts only if the bar is visible, so repeated calls do not replay it.
        if (getVisibility() == View.VISIBLE) {
            startAnimation(hideAnimation);
            setVisibility(View.INVISIBLE);
        }

        // Drops any queued hide message, so a hide already done is not followed by another.
        handler.removeMessages(0x3EC);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int measureWidth = getMeasuredWidth();
        // Uses the bar height rather than the measured height, so the text is centred in the 20 dp
        // bar.
        final int measureHeight = barHeight;

        int left, top;

        top = LeTextUtil.getTextBaseline(measureHeight, timePaint);
        // Right-aligns the text, with timeMargin left clear at the right edge.
        left = measureWidth - timeMargin - (int) timePaint.measureText(timeText);
        canvas.drawText(timeText, left, top, timePaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int measureWidth = getMeasuredWidth();
        final int measureHeight = barHeight;

        int left, top;

        // The battery icon sits batteryGap to the left of where the clock text starts, using the
        // text width at layout time; the wifi icon sits wifiGap further left.
        left = measureWidth - timeMargin - (int) timePaint.measureText(timeText)
                - batteryGap - batteryIconSize;
        top = (measureHeight - batteryIconSize) / 2;
        ViewUtils.layoutAt(batteryIcon, left, top);

        left = left - wifiGap - wifiIconSize;
        top = (measureHeight - wifiIconSize) / 2;
        ViewUtils.layoutAt(wifiIcon, left, top);
    }

    @Override
    protected void onMeasure(int wms, int hms) {
        int width = MeasureSpec.getSize(wms);
        // The height is always barHeight, whatever the parent offers.
        int height = barHeight;
        setMeasuredDimension(width, height);

        ViewUtils.measureView(batteryIcon, batteryIconSize, batteryIconSize);
        ViewUtils.measureView(wifiIcon, wifiIconSize, wifiIconSize);
    }
}
