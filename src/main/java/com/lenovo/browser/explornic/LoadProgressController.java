/*
 * Simulates page-load progress that creeps forward on a timer and jumps to the engine's real
 * progress when the real value is ahead. onProgressChanged records the web view's progress, starts
 * the tick loop with message 1 when a load begins, and at 100 cancels pending messages and posts
 * message 2 to reset. Message 0 is the tick: while animating it advances progress, pushes it to
 * the listener, title bar and toolbar, and reschedules itself every 400 ms. advance never lifts
 * the value above 97; only the completion branch pushes 100 to the views.
 */
package com.lenovo.browser.explornic;

import android.os.Handler;
import android.os.Message;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.titlebar.TitleBarView;
import com.lenovo.webkit.LeWebView;

import unnamed.NavigationBar;
import com.lenovo.browser.core.net.LeNetStatus;

public class LoadProgressController {
    /**
     * Simulated value that is shown in the views; advance keeps it between its start value and 97.
     */
    private int progress;
    /**
     * True while the tick chain is live, so a second start request cannot begin a parallel chain.
     */
    private boolean animating = false;
    private Handler handler;

    private int pageProgress;   //当前实际进度
    /**
     * Snapshot taken on each onProgressChanged: the simulated value, forced to 0 at load start and
     * to 100 at completion.
     */
    private int reportedProgress;   //当前上报进度
    private int stepNormal;
    private int stepFast;
    private int fastThreshold;
    private ProgressListener listener;
    LeWebView webView = null;


    public interface ProgressListener {
        boolean onUIProcessChanged(LeWebView view, int progress);
    }

    public static LoadProgressController create() {
        return new LoadProgressController();
    }

    private LoadProgressController() {
        initHandler();
    }

    private void initHandler() {
        // The no-argument Handler binds to the Looper of the constructing thread, so create() must
        // run on a thread that has one; all state changes below happen on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    // Tick: it reschedules only while animating, so clearing the flag ends the
                    // chain at the next tick.
                    case 0:
                        if (animating) {
                            advance();
                            updateProgressViews(progress);
                            handler.sendEmptyMessageDelayed(0, 400);
                        }
                        break;
                    // Start request: it is ignored while a chain runs, which would otherwise
                    // double the tick rate.
                    case 1:
                        if (!animating) {
                            animating = true;
                            handler.sendEmptyMessage(0);
                        }
                        break;
                    // Removing queued messages first keeps a pending tick from running after the
                    // reset.
                    case 2:
                        handler.removeCallbacksAndMessages(null);
                        resetState();
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };
    }

    /**
     * Views drop to 0 at once, but the counters are cleared later, when message 2 reaches the
     * handler.
     */
    private void reset() {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(2);
        updateProgressViews(0);
    }

    private void resetState() {
        pageProgress = 0;
        progress = 0;
        animating = false;
        // re-configure speed
        configureSteps();
    }

    /**
     * Faster steps on Wi-Fi or 4G. On Wi-Fi a load goes 0, 12, 24, 36 (24 is not above 25, so the
     * step stays 12), then 42, 48 and so on in steps of 6. Otherwise it goes up by 4 until it
     * passes 30, then by 2.
     */
    private void configureSteps() {
        if (LeNetStatus.isWifi() || LeNetStatus.isFourGConnected()) {
            stepNormal = 12;
            stepFast = 6;
            fastThreshold = 25;
        } else {
            stepNormal = 4;
            stepFast = 2;
            fastThreshold = 30;
        }
    }

    private boolean isBelowCap() {
        return progress < 97;
    }

    /**
     * Adds the step, raises the result to the real pageProgress if that is ahead, then clamps it.
     * For example, 90 plus 6 gives 96, pageProgress 99 raises it to 99, and the clamp gives 97.
     * After that isBelowCap fails and the value stays put.
     */
    private void advance() {
        if (isBelowCap()) {
            progress += currentStep();
            if (progress < pageProgress) {
                progress = pageProgress;
            }
            if (progress > 97) {
                progress = 97;
            }
        }
    }

    private int currentStep() {
        return progress > fastThreshold ? stepFast : stepNormal;
    }

    /**
     * The listener acts as a gate: with no listener nothing is updated, and a false return vetoes
     * the title bar and toolbar updates.
     */
    public void updateProgressViews(int progress) {
        if (listener != null) {
            if (!listener.onUIProcessChanged(webView, progress)) {
                return;
            }

            TitleBarView titleBar = LeControlCenter.getInstance().getTitlebarView();
            if (titleBar != null) {
                titleBar.setLoadProgress(progress);
            }
            NavigationBar toolBar = LeControlCenter.getInstance().getToolbarView();
            if (toolBar != null) {
                toolBar.onPageStateChanged(webView, progress);
            }
        }
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void onProgressChanged(LeWebView view, int newProgress) {
        webView = view;

        setPageProgress(newProgress);
        // Captured before the branches, so it holds the simulated value unless a start or
        // completion overrides it.
        reportedProgress = progress;

        // Steps are read again at each load start, because the network type may have changed since
        // the last load.
        if (ChannelUtils.isLoadStart(newProgress) && !animating) {
            updateProgressViews(0);
            configureSteps();
            reportedProgress = 0;
            handler.sendEmptyMessage(1);
        } else if (pageProgress >= 100) {
            reportedProgress = 100;
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(2);
            updateProgressViews(100);
        }
    }

    /**
     * Changes only the views; the counters and any running tick chain keep going.
     */
    public void clearProgress() {
        updateProgressViews(0);
    }

    public void setPageProgress(int progress) {
        this.pageProgress = progress;
    }


    public void startProgress() {
        reset();
    }

    /**
     * Resets at once but leaves queued messages in place: a pending tick then finds animating
     * false and ends the chain.
     */
    public void stop() {
        resetState();
    }

    public int getProgress() {
        return progress;
    }

    public int getReportedProgress() {
        return reportedProgress;
    }
}
