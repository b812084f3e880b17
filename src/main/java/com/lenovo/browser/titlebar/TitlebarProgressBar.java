/*
 * Thin title-bar progress strip. Its RibbonView child paints a gradient rectangle whose right edge
 * follows a smoothed fake progress while the gradient slides right. setProgress drives start and
 * stop through the ribbon's main-thread Handler. Message 0 shifts the gradient every 40ms while
 * loading, each onDraw advances the fake progress and redraws 10ms later, and stopping fades the
 * strip out and then hides it.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.BaseContainer2;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import com.lenovo.browser.core.net.LeNetStatus;

public class TitlebarProgressBar extends BaseContainer2 {

    /**
     * Discards its message, so the log calls here produce no output.
     */
    static void log(String message) {
    }

    private RibbonView ribbonView;

    private int ribbonWidth;
    private int speed;

    public TitlebarProgressBar(Context context) {
        super(context);
        setTag("titlebar_progressbar");
        setWillNotDraw(false);
        // Must run before addRibbonView, because the RibbonView constructor builds its gradient
        // from ribbonWidth, which is 0 until this sets it.
        initDimensions();
        addRibbonView();
    }

    private void addRibbonView() {
        ribbonView = new RibbonView(getContext());
        addView(ribbonView);
    }

    private void initDimensions() {
        ribbonWidth = ViewUtils.dpToPx(getContext(), 200);
        speed = ViewUtils.dpToPx(getContext(), 5);
    }

    public void slowDown() {
        if (ribbonView != null) {
            ribbonView.setSlowSpeed();
        }
    }

    public void onProgress(int progress) {

    }

    public void onReset() {

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Shifting the ribbon ribbonWidth to the left keeps the rectangle's moving left end
        // off-screen.
        ViewUtils.layoutAt(ribbonView, -ribbonWidth, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = ViewUtils.dpToPx(getContext(), 2) + 1;

        setMeasuredDimension(measuredWidth, measuredHeight);
        // The extra ribbonWidth makes the ribbon's width minus ribbonWidth equal the bar width,
        // which computeDrawWidth relies on.
        ViewUtils.measureView(ribbonView, measuredWidth + ribbonWidth, measuredHeight);
    }

    public void setProgress(int progress) {
        log("progress:" + progress);
        // startMoving only posts a message, so updateProgress below runs before the start is
        // handled.
        if (ChannelUtils.isLoading(progress)) {
            ribbonView.startMoving();
        } else {
            ribbonView.stopMoving();
        }
        ribbonView.updateProgress(progress);
    }

    public class RibbonView extends BaseContainer {

        private Rect rect;
        private Paint paint;
        private int lastProgress = 0;
        private int startX = 0;
        private int alpha = 255;
        private boolean loading;
        private boolean stopping;

        private long lastTickTime;
        /**
         * Scaled 0 to 10000; scaleProgress maps a 0-100 progress onto this range.
         */
        private int fakeProgress;

        private int progressLimit, stageTarget;
        /**
         * In fake units per millisecond: scaleRate(80) is 8 and scaleRate(100) is 10.
         */
        private float stageRate, stageSpeed;

        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // The mirrored gradient repeats every ribbonWidth, so wrapping startX back
                        // to 0 looks seamless. With ribbonWidth 400px and speed 10px, it wraps
                        // every 40 ticks, about 1.6s.
                        startX = (startX + speed) % ribbonWidth;
                        log("MSG_AUTO_INCREASE mStartX: " + startX + ", mSpeed: " +speed+", mRibbon: "+ribbonWidth);
                        invalidate();
                        if (loading) {
                            handler.sendEmptyMessageDelayed(0, 40);
                        }
                        break;
                    case 1:
                        log("MSG_START in, isLoading: " + loading);
                        if (!loading) {
                            loading = true;
                            log("MSG_START");
                            // startAnimation sets lastTickTime to -1, so the tick time must be set
                            // after it.
                            startAnimation();
                            lastTickTime = System.currentTimeMillis();
                            setVisibility(View.VISIBLE);
                            handler.sendEmptyMessage(0);
                        }
                        break;
                    case 2:
                        log("MSG_STOP");
                        // Resets lastProgress to 0 and clears loading if progress was above 0;
                        // fakeProgress is untouched, since 0 never exceeds it.
                        updateProgress(0);
                        loading = false;
                        setVisibility(View.GONE);
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };

        private int scaleProgress(int progress) {
            return progress * 100;
        }

        private float scaleRate(int progress) {
            return (progress * 100) / 1000.0f;
        }

        public RibbonView(Context context) {
            super(context);
            setWillNotDraw(false);
            initPaint();
            onThemeChanged();
        }

        private void drawRibbon(Canvas canvas) {
            canvas.translate(startX - ribbonWidth, 0);
            int drawWidth = computeDrawWidth();
            rect.set(0, 0, drawWidth, getMeasuredHeight());
            // fade out while stopping
            if (stopping) {
                // Starting from 255, alpha goes below 0 on the 11th stopping draw, which sends
                // message 2 and hides the view before the delayed stop arrives.
                alpha -= 25;
                if (alpha<0){
                    alpha = 0;
                    handler.sendEmptyMessage(2);
                }
            }
            paint.setAlpha(alpha);
            log("isStoping:" + stopping + ", mAlpha: " + alpha + " ,draw width: " + drawWidth +
                        ", measured: " + getMeasuredWidth() + ", mStartX: " + startX + ", mRibbonWidth:" + ribbonWidth);
            canvas.drawRect(rect, paint);
        }

        private void initPaint() {
            paint = new Paint();
            rect = new Rect();

            progressLimit = scaleProgress(97);
            stageTarget = scaleProgress(35);
            stageRate = scaleRate(80);
            stageSpeed = scaleRate(100);

            lastTickTime = -1;
        }

        private void scheduleFrame() {
            // Once started, redraws keep being posted even at the limit, so the fade keeps
            // advancing. Before the first start, lastTickTime is -1 and the loop ends.
            if (shouldIncrease()) {
                doIncreaseStagedIncreasement();
            } else if (lastTickTime == -1) {
                return;
            }
            postInvalidateDelayed(10);
        }

        private int computeDrawWidth() {
            // Subtracting the canvas shift cancels startX, so the right edge lands at barWidth *
            // fakeProgress / 10000. For a 1000px bar at 5000, it ends at 500px whatever startX is.
            return ribbonWidth + ((getMeasuredWidth() - ribbonWidth) * fakeProgress / 100 / 100
                    - (startX - ribbonWidth));
        }

        private void startAnimation() {
            stopping = false;
            alpha = 255;

            fakeProgress = lastProgress = 0;
            lastTickTime = -1;

            if (!LeNetStatus.isNetworkAvailable() && !LeNetStatus.isWifi()) {
                slowDown();
            } else {
                resetSpeed();
            }
        }

        private boolean shouldIncrease() {
            return lastTickTime != -1 && fakeProgress < progressLimit;
        }

        private void doIncreaseStagedIncreasement() {
            long current = System.currentTimeMillis();
            // The target is the larger of the scaled real progress and stageTarget; at 20% real
            // progress it is 3500.
            int localTarget = scaleProgress(lastProgress) > stageTarget ? scaleProgress(lastProgress) : stageTarget;
            int incre = 0;
            if (stopping) {
                incre = 400;
            } else if (localTarget > fakeProgress) {
                // Below the target, growth is linear: 16ms at rate 10 adds 160.
                incre = (int) (stageSpeed * (current - lastTickTime));
            } else {
                // Above the target, growth shrinks near 10000: at 5000 with rate 8, 16ms adds 0.5
                // * 8 * 16 = 64.
                incre = (int) ((1.0 * (10000 - fakeProgress) / 10000) * stageRate * (current - lastTickTime));
            }
            fakeProgress += incre;
            log("doIncreaseStageIncreasement incre:" + incre + ", mFake: " + fakeProgress);

            fakeProgress = Math.min(fakeProgress, 10000);
            // The tick time moves only when something was added, so short gaps add up. At 9000
            // with rate 8, 1ms gives 0.8 and adds nothing, but the next frame measures 2ms and
            // adds 1.
            if (incre != 0) {
                lastTickTime = current;
            }
        }

        public void resetSpeed() {
            stageTarget = scaleProgress(35);
            stageRate = scaleRate(80);
            stageSpeed = scaleRate(100);
        }

        public void updateProgress(int progress) {

            // Falling progress clears loading, so a following startMoving posts a fresh start.
            if (lastProgress > progress) {
                loading = false;
            }
            lastProgress = progress;

            if (getVisibility() == View.GONE) {
                return;
            }

            if (scaleProgress(progress) > fakeProgress) {
                setVisibility(View.VISIBLE);
                // While stopping, each update jumps by 800 instead of following the real value.
                fakeProgress = stopping ? (fakeProgress + 800) : scaleProgress(progress);
                log("updateProgress mFakeProgress: " + fakeProgress);
                invalidate();
            }
        }

        public void setSlowSpeed() {
            stageTarget = scaleProgress(30);
            stageRate = scaleRate(30);
            stageSpeed = scaleRate(50);
        }

        public void startMoving() {
            log("startMoving");
            if (!loading) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(1);
            }
        }

        public void stopMoving() {
            log("stopMoving");
            // Cancels the 40ms tick and any pending start. Message 2 then hides the view after
            // 500ms, unless the fade sends it first.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(2, 500);
            stopping = true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            scheduleFrame();
            drawRibbon(canvas);
            canvas.restore();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
                    ViewUtils.dpToPx(getContext(), 2) + 1);
        }

        @Override
        public void onThemeChanged() {
            int progressColor = LeThemeOldApi.getTitlebarProgressColor();
            int progressSecondColor = LeThemeOldApi.getTitlebarProgressSecondColor();
            // The gradient spans ribbonWidth / 2 and mirrors, so its pattern repeats every
            // ribbonWidth, matching how startX wraps.
            LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, ribbonWidth / 2.0f, 0.0f, progressColor, progressSecondColor, Shader.TileMode.MIRROR);
            paint.setShader(linearGradient);
        }
    }
}
