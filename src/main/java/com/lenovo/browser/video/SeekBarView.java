package com.lenovo.browser.video;

import android.content.Context;

import com.lenovo.webkit.video.MeVideoSeekView;

/**
 * The seek bar of the full-screen player's control bar: the web video's seek line, thicker. A drag
 * is reported to the control bar as seekTo (start), skipBackward (running) and skipForward (end)
 * with the position under the finger; a video without duration cannot be dragged.
 */
public class SeekBarView extends MeVideoSeekView {
    private final VideoControlBar mParent;

    public SeekBarView(Context context, VideoControlBar parent) {
        super(context, null, 3, 9);
        mParent = parent;
    }

    public void setBuffered(int percent) {
        onBufferingUpdate(percent);
    }

    @Override
    protected boolean canSeek() {
        // isPlayerReady answers whether the video has no duration, when seeking is refused.
        return super.canSeek() && !mParent.isPlayerReady();
    }

    @Override
    protected void seekStart(int position) {
        mParent.seekTo(position);
    }

    @Override
    protected void seekRunning(int position) {
        mParent.skipBackward(position);
    }

    @Override
    protected void seekFinish(int position) {
        mParent.skipForward(position);
    }
}
