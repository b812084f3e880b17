/*
 * Hosts a playing video in a full-screen black container, with the control overlay and, on the
 * first video only, an intro view stacked above it. When a ContentVideoViewMercury is passed in,
 * its playback events are forwarded to the control view, and the start, pause, seek and query
 * calls go to it. With any other view, nothing is added as the video, and the queries return 0,
 * -1, an empty string or false.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LePrimitiveType;
import unnamed.PrefValue;
import com.lenovo.browser.core.ui.ViewUtils;

import org.chromium.content.browser.ContentVideoViewMercury;

public class LeVideoPlayerView extends ViewGroup {
    /**
     * Stored boolean flag, true by default, that decides whether the intro view is added.
     */
    private static PrefValue firstVideoPref = new PrefValue(LePrimitiveType.BOOLEAN, "first_video", true);

    private ContentVideoViewMercury videoView;
    private LeVideoIntroView introView;

    LeVideoControlView controlView;

    public LeVideoPlayerView(Context context, View real) {
        super(context);
        // A view of any other type is dropped and not added as a child.
        if (real instanceof ContentVideoViewMercury) {
            videoView = (ContentVideoViewMercury) real;
        } else {
            videoView = null;
        }
        initDefaults();
        initChildren();
        setupListener();
    }

    private void initDefaults() {}

    private void initChildren() {
        setBackgroundColor(0xFF000000);

        if (videoView != null) {
            addView(videoView);
        }

        // Added after the video so that it draws and takes touches above it.
        controlView = new LeVideoControlView(getContext(), this);
        addView(controlView);

        // The intro view, when present, is the top child, covering the controls until it is
        // removed.
        if (consumeFirstVideoFlag()) {
            introView = new LeVideoIntroView(getContext());
            addView(introView);
        }
    }

    private void setupListener() {
        if (videoView != null) {
            videoView.setListener(new ContentVideoViewMercury.EventListener() {
                public void onBufferingUpdate(int percent) {
                    controlView.onBuffered(percent);
                }

                public void onCompletion() {
                    controlView.onPlaybackComplete();
                }

                public void onError(int code) {
                    // Errors reported before the player is prepared are not passed on to the
                    // control view.
                    if (isPrepared()) {
                        controlView.showError(code);
                    }
                }

                public void onPrepared() {
                    controlView.onVideoReady();
                }

                public void onSeekComplete() {
                    controlView.resetSeek();
                }

                public void onVideoOpen() {
                    controlView.updatePlayState();
                }
            });
        }
    }

    /**
     * Returns the stored value and then clears it, so once it is false every later call returns
     * false.
     */
    private boolean consumeFirstVideoFlag() {
        boolean ret = firstVideoPref.getBoolean();
        firstVideoPref.setValue(false);
        return ret;
    }

    public void showControls() {
        controlView.showControls(true);
    }

    public void hideControls() {
        // Only the loading indicator of the control view is hidden.
        controlView.hideLoading();
    }

    public void seekTo(int position) {
        if (videoView != null) {
            videoView.seekTo(position);
        }
    }

    public boolean isPrepared() {
        return (videoView != null) && videoView.isPrepared();
    }

    public boolean isPlaying() {
        return (videoView != null) && videoView.isPlaying();
    }

    public boolean isComplete() {
        return (videoView != null) && videoView.isComplete();
    }

    public void start() {
        if (videoView != null) {
            videoView.start();
        }
    }

    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    public int getDuration() {
        return videoView != null ? videoView.getDuration() : 0;
    }

    public int getPlayerId() {
        return videoView != null ? videoView.getPlayerId() : -1;
    }

    public int getPosition() {
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    public int getRoutingId() {
        return videoView != null ? videoView.getRoutingId() : -1;
    }

    public String getUrl() {
        return videoView != null ? videoView.getCurrentUrl() : "";
    }

    public String getVideoName() {
        // The name comes from the current title of the browser control center, not from the video
        // view.
        return LeControlCenter.getInstance().getCurrentTitle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (videoView != null) {
            // All children are laid out at the origin and measured to the full size, so they fill
            // the view and stack in the order they were added.
            ViewUtils.layoutAt(videoView, 0, 0);
        }
        ViewUtils.layoutAt(controlView, 0, 0);
        if (introView != null) {
            ViewUtils.layoutAt(introView, 0, 0);
        }
    }

    @Override
    protected void onMeasure(int wms, int hms) {
        int width = MeasureSpec.getSize(wms);
        int height = MeasureSpec.getSize(hms);
        setMeasuredDimension(width, height);

        if (videoView != null) {
            ViewUtils.measureView(videoView, width, height);
        }
        ViewUtils.measureView(controlView, width, height);
        if (introView != null) {
            ViewUtils.measureView(introView, width, height);
        }
    }
}
