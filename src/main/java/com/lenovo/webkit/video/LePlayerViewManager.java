/*
 * Links one page video, identified by a player id and its WebView, to a LeMediaPlayer wrapper
 * around a weakly held Chromium media player. It also tracks which presentation is current: the
 * inline small view in a page container, a full view added to the activity's content layout, or a
 * floating window handled by FloatViewManager. bulidSmallView has to run before the full-view or
 * float-view builders, because they read the container and listener it stores. The transition
 * methods pause or resume playback and set curViewType, which the isSmallView, isFullView and
 * isFloatView queries read. dismiss releases the player first and then removes whichever views
 * exist.
 */
package com.lenovo.webkit.video;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.video.PlayerView;
import com.melsaro.webkit.WebView;

import java.lang.ref.WeakReference;

import org.chromium.media.MercuryMediaPlayer;
import org.greenrobot.eventbus.EventBus;

import unnamed.FlagHolder;
import unnamed.FloatViewManager;
import unnamed.FloatPlayerView;

public class LePlayerViewManager {

    public static final String TAG = "MeVideoManager";

    /**
     * Held weakly so this manager does not keep the Chromium player alive; if the reference has
     * been cleared by construction time, buildMediaPlayer creates no wrapper.
     */
    private WeakReference<MercuryMediaPlayer> mercuryPlayer;

    // view类型
    public static final int PLAYER_VIEW_SAMLL = 10;
    public static final int PLAYER_VIEW_FULL = 11;
    public static final int PLAYER_VIEW_FLOAT = 12;

    // video 获取的id
    public String mPlayerId;

    // 播放所在的webview
    public WebView mWebView;
    // 是否切到后台
    public boolean isBackground = false;

    private LeMediaPlayer leMediaPlayer;

    public LeWebVideoView mSmallView;

    public PlayerView mFullView;

    public FloatPlayerView mFloatView;

    /**
     * Starts at 0, which matches none of the PLAYER_VIEW_* values, so all three is*View queries
     * return false until a transition method runs.
     */
    public int curViewType;

    public ViewGroup mContainer;

    private Context mContext;

    /**
     * Stored by bulidSmallView and handed on to the full view and to FloatViewManager when those
     * are built.
     */
    private MeVideoManager.ManagerFloatViewListener mFloatViewStateListener;

    public LePlayerViewManager(WebView webView, String playerId, WeakReference<MercuryMediaPlayer> player) {
        this.mercuryPlayer = player;
        this.mWebView = webView;
        this.mPlayerId = playerId;
        // The WebView is dereferenced here, so the constructor needs a non-null one.
        mContext = mWebView.getContext();
        buildMediaPlayer();
    }

    private LeMediaPlayer buildMediaPlayer() {
        // The constructor is the only caller, so the wrapper is built at most once; if it stays
        // null, every playback helper below does nothing.
        if (leMediaPlayer == null && mContext != null && mercuryPlayer != null && mercuryPlayer.get() != null) {
            leMediaPlayer = new LeMediaPlayer(mContext, mercuryPlayer.get(), mPlayerId);
        }
        return leMediaPlayer;
    }

    /**
     * Reports true when no wrapper exists, when the state's ordinal comes before STATE_PREPARED,
     * or when the state is STATE_ERROR, which gets its own test instead of relying on enum order.
     */
    public boolean isNotPrepared() {
        if (leMediaPlayer != null) {
            LeMediaPlayer.PlayerState playerState = leMediaPlayer.mediaGetCurrentPlayerState();
            if (playerState.ordinal() < LeMediaPlayer.PlayerState.STATE_PREPARED.ordinal()) {
                return true;
            }
            if (playerState.ordinal() == LeMediaPlayer.PlayerState.STATE_ERROR.ordinal()) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    public boolean isPlaying() {
        // Only STATE_STARTED counts, so a prepared or paused player reports false.
        if (leMediaPlayer != null && leMediaPlayer.mediaGetCurrentPlayerState() == LeMediaPlayer.PlayerState.STATE_STARTED) {
            return true;
        }
        return false;
    }

    private void playerPause() {
        if (leMediaPlayer != null) {
            leMediaPlayer.mediaPause(true);
            Log.d(TAG, "PlayerViewManager playerPause");
        }
    }

    private void playerPlay() {
        if (leMediaPlayer != null) {
            leMediaPlayer.mediaPlay(true);
            Log.d(TAG, "PlayerViewManager playerPlay");
        }
    }

    private void releaseMediaPlayer() {
        if (leMediaPlayer != null) {
            // Switches rendering back to the web video surface before the release, the same call
            // floatToSmallView makes in assistant mode.
            leMediaPlayer.mediaUseWebVideoSurface(true);
            leMediaPlayer.mediaRelease();
        }
    }

    public void setBackgroundStatus(boolean isInBackground) {
        // The flag is stored even with no wrapper, but it is forwarded to the player only when one
        // exists.
        isBackground = isInBackground;
        if (leMediaPlayer != null) {
            leMediaPlayer.setBackgroundStatus(isInBackground);
        }
    }

    public void updatePlayer(WeakReference<MercuryMediaPlayer> player) {
        // A null argument is ignored and the old reference kept; an existing wrapper is
        // retargeted, but no new wrapper is built here.
        if (player != null) {
            this.mercuryPlayer = player;
            if (leMediaPlayer != null && mWebView != null) {
                leMediaPlayer.updateDelgatePlayer(mWebView.getContext(), mercuryPlayer.get());
            }
        }
    }

    public LeWebVideoView bulidSmallView(ViewGroup container, MeVideoManager.ManagerFloatViewListener listener) {
        // Container and listener are overwritten on every call, even when the existing small view
        // is returned, so later builders use the latest ones.
        mContainer = container;
        mFloatViewStateListener = listener;
        if (mSmallView != null) {
            return mSmallView;
        }

        mSmallView = new LeWebVideoView(mContainer, mWebView, mPlayerId);

        return mSmallView;
    }

    public void smallToFloatView() {

        // Same steps as smallToFullView: flag the small view, hide it with dismiss(false) rather
        // than the dismiss(true) used for teardown, and resume playback. curViewType is set even
        // without a small view.
        if (mSmallView != null && mContainer != null) {
            mSmallView.setExtra(true);
            mSmallView.dismiss(false);
            playerPlay();
        }

        curViewType = PLAYER_VIEW_FLOAT;

    }

    public void smallToFullView() {

        if (mSmallView != null && mContainer != null) {
            mSmallView.setExtra(true);
            mSmallView.dismiss(false);
            playerPlay();
        }

        curViewType = PLAYER_VIEW_FULL;

    }

    public void floatToSmallView() {
        // Pauses before switching back to the web surface in assistant mode; only this manager's
        // reference to the float view is cleared.
        playerPause();
        if (leMediaPlayer != null && mSmallView != null && mSmallView.isAssistentMode()) {
            leMediaPlayer.mediaUseWebVideoSurface(true);
        }

        if (mFloatView != null) {
            mFloatView = null;
        }

        curViewType = PLAYER_VIEW_SAMLL;
    }

    public void floatToFullView() {
        // Playback state is left as it is here, unlike the small-view transitions.
        if (mFloatView != null) {
            mFloatView = null;
        }

        curViewType = PLAYER_VIEW_FULL;

    }

    public void fullToSmallView(LeWebVideoView smallView) {

        if (mFullView != null) {
            mFullView.useWebVideoSurface();
            Logger.log(TAG, "PlayerViewManager fullToSmallView setUseWebSurface");
            // A null smallView means there is no page view to return to.
            if (mFullView.getAllowBackgound() && smallView == null) {
                mFullView.pause();  //大窗时切换后台，回到页面时关闭大窗，需要将播放内核暂停
            }
        }

        removeFullView();

        // Only the small view owned by this manager is told it is back from full view; any other
        // view is left alone.
        if (smallView != null && mSmallView != null && smallView == mSmallView) {
            smallView.backFromFullView();
        }

        curViewType = PLAYER_VIEW_SAMLL;

    }

    public void fullToFloatView() {
        // Resumes playback; no float view is built here.
        playerPlay();

        curViewType = PLAYER_VIEW_FLOAT;

    }

    public void dismiss() {
        // Teardown order: release the player, remove the full view and post FlagHolder(false) to
        // match the true posted when it was built, remove the float window by player id, then
        // fully dismiss the small view. curViewType is not reset.
        releaseMediaPlayer();
        if (mFullView != null) {
            removeFullView();
            EventBus.getDefault().post(new FlagHolder(false));
        }
        if (mFloatView != null) {
            FloatViewManager.getInstance().removeFloatView(mPlayerId);
        }
        if (mSmallView != null) {
            mSmallView.dismiss(true);
        }
    }

    public boolean isSmallView() {
        return curViewType == PLAYER_VIEW_SAMLL;
    }

    public boolean isEqualSmallViewParent(ViewGroup container) {
        // Compares references, not equality; isCurSmallView and isCurWebView work the same way.
        if (mContainer != null && container != null && mContainer == container) {
            return true;
        }
        return false;
    }

    public boolean isCurSmallView(LeWebVideoView smallView) {
        if (mSmallView != null && smallView != null && mSmallView == smallView) {
            return true;
        }
        return false;
    }

    public boolean isFullView() {
        return curViewType == PLAYER_VIEW_FULL;
    }

    public boolean isFloatView() {
        return curViewType == PLAYER_VIEW_FLOAT;
    }

    public boolean isCurWebView(WebView webView) {
        if (mWebView != null && webView != null && mWebView == webView) {
            return true;
        }
        return false;
    }

    public LeMediaPlayer getMediaPlayer() {
        return leMediaPlayer;
    }

    /**
     * Requires mContainer (set by bulidSmallView) and LeMainActivity.currentActivity to be non-null,
     * otherwise this throws.
     */
    public PlayerView bulidAdAddFullView(String posId, String url) {
        mFullView = new PlayerView(mContainer.getContext(), mPlayerId, posId, url, true);
        mFullView.setFloatViewStateListener(mFloatViewStateListener);
        LeMainActivity mainActivity = LeMainActivity.currentActivity;
        final ViewGroup decorView = (ViewGroup) mainActivity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        decorView.addView(mFullView, layoutParams);
        mFullView.setKeepScreenOn(true);
        ActivityManager am = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Reads the single top task; if its top activity belongs to another package,
            // LeMainActivity is brought forward with CLEAR_TOP before FlagHolder(true) is posted.
            // If startActivity throws, the trace is printed and no event is posted.
            ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
            ComponentName componentName = runningTaskInfo.topActivity;
            if (componentName != null && !componentName.getPackageName().equals(mainActivity.getPackageName())) {
                try {
                    Intent intent = new Intent(mainActivity.getApplicationContext(), LeMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainActivity.startActivity(intent);
                    EventBus.getDefault().post(new FlagHolder(true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // In every branch other than the one that starts the activity, the full-view event
                // is posted directly.
                EventBus.getDefault().post(new FlagHolder(true));
            }
        } else {
            EventBus.getDefault().post(new FlagHolder(true));
        }
        mContainer.requestLayout();
        return mFullView;
    }

    public void removeFullView() {
        LeMainActivity mainActivity = LeMainActivity.currentActivity;
        // Does nothing when there is no activity or the view is not a child of the content layout;
        // mFullView is then kept, so isCurFullView still matches it.
        if (mFullView != null && mainActivity != null) {
            final ViewGroup decorView = (ViewGroup) mainActivity.findViewById(android.R.id.content);
            int index = decorView.indexOfChild(mFullView);
            if (index != -1) {
                decorView.removeView(mFullView);
                mFullView.setKeepScreenOn(false);
                mFullView = null;
            }
        }
    }

    public boolean isEqualCurFullView(PlayerView view) {
        // Matches by player id rather than identity, so any PlayerView for this video counts;
        // TextUtils.equals treats two null ids as equal.
        if (view != null && TextUtils.equals(mPlayerId, view.getPlayerId())) {
            return true;
        }
        return false;
    }

    public boolean isCurFullView(PlayerView view) {
        if (mFullView != null && view != null && mFullView == view) {
            return true;
        }
        return false;
    }

    public FloatPlayerView bulidAdAddFloatView(String posId, String url) {
        boolean plyerIsPrepare = false;
        // Prepared means the state's ordinal is at or after STATE_PREPARED.
        if (leMediaPlayer != null) {
            LeMediaPlayer.PlayerState playerState = leMediaPlayer.mediaGetCurrentPlayerState();
            if (playerState.ordinal() >= LeMediaPlayer.PlayerState.STATE_PREPARED.ordinal()) {
                plyerIsPrepare = true;
            }
        }
        // Works as a toggle: when prepared with no float window for this id, it creates one if
        // video info exists; when prepared with one present, it closes it; when not prepared, it
        // does nothing.
        if (plyerIsPrepare && !FloatViewManager.getInstance().hasFloatView(mPlayerId)) {
            LeMediaPlayer.VideoInfo info = leMediaPlayer.mediaGetCurrentVideoInfo();
            if (info != null) {
                // mContainer must already be set by bulidSmallView.
                mFloatView = FloatViewManager.getInstance().createFloatView(mContainer.getContext(), mPlayerId, info, posId, url);
                // The listener is set on the shared FloatViewManager instance, so the last manager
                // to build a float view decides which listener is registered.
                FloatViewManager.getInstance().setListener2(mFloatViewStateListener);
            }
        } else if (plyerIsPrepare) {
            // Runs when the player is prepared and a float view already exists.
            FloatViewManager.getInstance().closeFloatView(mPlayerId);
        }
        // Returned as it stands, so after a close it still holds the earlier view, or null if none
        // was built.
        return mFloatView;
    }
}
