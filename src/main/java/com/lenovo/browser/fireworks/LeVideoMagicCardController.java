/*
 * Drives a single video card's MediaPlayer from loading through playback, progress display and
 * full screen. The constructor builds a player for the card's URL, prepare() starts asynchronous
 * preparation under a 20 second timeout, and onPrepared records the duration and marks the
 * controller resumed. startWhenReady is the gate that calls startPlayback, and only when
 * surfaceReady (set by the surface callbacks) and resumed (set by resume, pause and onPrepared)
 * are both true. While playing, progressHandler reposts itself every second to push percent
 * progress into the content view. The position is kept in milliseconds, and destroy also saves it
 * to cardData as a percent so a later controller can seek back to it.
 */
package com.lenovo.browser.fireworks;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.LeView;
import unnamed.KeyInterceptView;
import com.lenovo.browser.utils.LeSpeedMonitor;

import java.io.IOException;

public class LeVideoMagicCardController extends CoreContext
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

    /**
     * Stays null when the URL is empty or player setup throws, and becomes null again after
     * releasePlayer; the methods that check it skip their work in that case.
     */
    private MediaPlayer player;
    private LeBasicCardData cardData;
    private LeVideoCard videoCard;
    LeVideoMagicCardContent contentView;
    private String url;

    private boolean resumed;
    private boolean surfaceReady;
    /**
     * Total length in milliseconds, set in onPrepared; -1 means not prepared yet, and
     * seekToPercent and refreshProgress do nothing while it is -1.
     */
    private int duration = -1;
    /**
     * Playback position in milliseconds; 0 means none saved yet, and -1 is set on completion,
     * error and destroy so that neither seekToSavedPosition nor the percent restore in
     * startPlayback runs.
     */
    private int position;
    private boolean prepared = false;

    /**
     * Requested orientation captured by enterFullScreen and given back by exitFullScreen.
     */
    private int savedOrientation;

    private final static int DEFAULT_MESSAGE_WHAT = 1001;
    private final static int PROGRESS_UPDATE = 2000;

    private Handler timeoutHandler;
    Handler progressHandler;

    public LeVideoMagicCardController(LeBasicCardData cardData, LeVideoCard videoCard) {
        this.cardData = cardData;
        url = cardData.getUrl();
        this.videoCard = videoCard;
        contentView = videoCard.getContentView();
        // Each PROGRESS_UPDATE refreshes the view and queues the next one 1000 ms later, so one
        // sendProgressUpdate starts a once-a-second chain that runs until removeProgressUpdate
        // drops the queued message.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                refreshProgress();
                Message message = progressHandler.obtainMessage(PROGRESS_UPDATE);
                progressHandler.sendMessageDelayed(message, 1000);
            }
        };

        // Fires when preparing the player takes too long
        timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Reached only when 20 s pass without onPrepared; the player is put back to its
                // data source so it can be prepared again, and the card shows its error state.
                switch (msg.what) {
                    case DEFAULT_MESSAGE_WHAT:
                        reloadSource();
                        contentView.showError();
                        break;

                    default:
                        break;
                }
            }
        };

        initPlayer();
    }

    /**
     * Called from resume, surfaceChanged and onPrepared, so playback begins on whichever of these
     * events comes last.
     */
    private void startWhenReady() {
        if (surfaceReady && resumed) {
            Logger.debug("test mj doubleStart");
            startPlayback();
        }
    }

    /**
     * Runs when a surface is created, so playback returns to the last saved millisecond position;
     * values of 0 or -1 are skipped.
     */
    private void seekToSavedPosition() {
        if (player != null && this.position > 0) {
            try {
                player.seekTo(this.position);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores progress in cardData as a percent, for example 30000 ms of a 120000 ms video gives
     * 25.
     */
    private void reportProgress() {
        if (player != null) {
            position = player.getCurrentPosition();
            int progress = (int) (1f * position / duration * 100);
            cardData.setPosition(progress);
        }
    }

    private void startPlayback() {
        if (player != null) {
            try {
                Logger.debug("test mj medieplayer start");
                // Only a fresh controller (position 0) restores from cardData: a saved 25 on a
                // 120000 ms video seeks to 30000 ms before start.
                if (this.position == 0 && cardData.getPosition() > 0) {
                    seekToPercent(cardData.getPosition());
                }
                player.start();
                sendProgressUpdate();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    private void pausePlayback() {
        if (player != null) {
            // Progress ticks are removed before pausing so the bar stops updating while paused.
            removeProgressUpdate();
            try {
                Logger.debug("test mj safePause " + player.isPlaying());
                player.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopPlayback() {
        if (player != null) {
            removeProgressUpdate();
            try {
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void releasePlayer() {
        Logger.debug("test mj player release");
        // The manager's current card is cleared only if it is this card, so a registration made by
        // another card is kept.
        if (videoCard.equals(LeFireworksManager.getInstance().getCurrentPlayCard())) {
            LeFireworksManager.getInstance().setCurrentPlayCard(null);
        }
        LeSpeedMonitor.stop();
        // Drops a pending timeout so the error view cannot appear after the player is gone.
        timeoutHandler.removeMessages(DEFAULT_MESSAGE_WHAT);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void initPlayer() {
        // With no URL no player is created, and prepare, seek and playback calls that check for a
        // player then do nothing.
        if (url == null || url.length() <= 0) {
            return;
        }
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            // setDataSource can throw IOException; in that case the finally block releases the
            // half-built player and the field keeps its old value.
            mediaPlayer.setDataSource(sContext, Uri.parse(url));
            mediaPlayer.setLooping(false);
            if (this.player != null) {
                Logger.debug("test mj player is not null");
            }
            this.player = mediaPlayer;
            // Ownership moved to the field; keep it from being released below
            mediaPlayer = null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
    }

    /**
     * Stop comes first, and the progress is read before releasePlayer nulls the player, so the
     * saved percent reflects where playback ended.
     */
    public void destroy() {
        stopPlayback();
        reportProgress();
        releasePlayer();
        this.position = -1;
    }

    /**
     * Ignored until onPrepared sets duration; for example 50 on a 200000 ms video seeks to 100000
     * ms.
     */
    public void seekToPercent(final int percent) {
        if (player != null && duration != -1) {
            this.position = (int) (1.0f * percent / 100 * duration);
            player.seekTo(this.position);
        }
    }

    public void setDisplay(SurfaceHolder sh) {
        if (player != null) {
            player.setDisplay(sh);
        }
    }

    public void resume() {
        resumed = true;
        startWhenReady();
    }

    public void pause() {
        resumed = false;
        pausePlayback();
    }

    /**
     * While paused the last stored position is reused, so the bar stays where playback stopped
     * instead of reading the player.
     */
    public void refreshProgress() {
        if (player != null) {
            if (player.isPlaying()) {
                position = player.getCurrentPosition();
            }
        }
        if (duration != -1) {
            int progress = (int) (1f * position / duration * 100);
            contentView.setProgress(progress);
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void prepare() {
        // The card is registered as the current play card even when there is no player.
        LeFireworksManager.getInstance().setCurrentPlayCard(videoCard);
        if (player != null) {
            // The 20000 ms timeout is cancelled by onPrepared, reloadSource or releasePlayer.
            timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(DEFAULT_MESSAGE_WHAT), 1000 * 20);
            LeSpeedMonitor.start();
            player.prepareAsync();
        }
    }

    public int getCurrentPosition() {
        return this.position;
    }

    public int getDuration() {
        return duration;
    }

    public void sendProgressUpdate() {
        progressHandler.sendMessage(progressHandler.obtainMessage(PROGRESS_UPDATE));
    }

    public void removeProgressUpdate() {
        progressHandler.removeMessages(PROGRESS_UPDATE);
    }

    /**
     * Stop, reset and setDataSource return the player to the initialized state from which
     * prepare() can run again; prepared stays true, so a later onPrepared only clears the timeout.
     */
    public void reloadSource() {
        timeoutHandler.removeMessages(DEFAULT_MESSAGE_WHAT);
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.reset();
            try {
                player.setDataSource(sContext, Uri.parse(url));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void enterFullScreen() {
        // The player is paused and the content view is moved out of the card into the superior
        // view; the current orientation is saved first so exitFullScreen can restore it.
        player.pause();
        videoCard.removeView(contentView);
        videoCard.setFullScreenState(true);
        contentView.setFullScreen(true);
        savedOrientation = sActivity.getRequestedOrientation();
        sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        sActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LeControlCenter.getInstance().showSuperiorView(contentView, new KeyInterceptView.KeyListener() {
            @Override
            public void onRequestClose() {

            }

            @Override
            public boolean onKeyEvent(KeyEvent key) {
                boolean handled;
                final int keyCode = key.getKeyCode();
                switch (keyCode) {
                    // Back is consumed on both key down and up so no other handler sees it, but
                    // full screen is left only on ACTION_UP, so one press exits once; all other
                    // keys are passed on.
                    case KeyEvent.KEYCODE_BACK:
                        if (key.getAction() == KeyEvent.ACTION_UP) {
                            exitFullScreen();
                        }
                        handled = true;
                        break;
                    default:
                        handled = false;
                        break;
                }
                return handled;
            }
        });
    }

    /**
     * Mirrors enterFullScreen: the content view is detached from whatever LeView holds it,
     * returned to the card, and orientation and window flags are restored.
     */
    public void exitFullScreen() {
        player.pause();
        ((LeView) contentView.getParent()).removeView(contentView);
        contentView.setFullScreen(false);
        videoCard.addView(contentView);
        LeControlCenter.getInstance().exitSuperiorView();
        sActivity.setRequestedOrientation(savedOrientation);
        sActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Buffered percent drives the secondary bar, separate from the play position shown by
        // refreshProgress.
        contentView.setSecondaryProgress(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.position = -1;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.debug("test mj onError " + what + " " + extra + " " + mp);
        this.position = -1;
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.debug("test mj onInfo " + what + " " + extra);
        // Returning false leaves info events unhandled; they are only logged.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.debug("test mj onPrepared");
        timeoutHandler.removeMessages(DEFAULT_MESSAGE_WHAT);
        // Only the first onPrepared reads duration and starts playback once the surface exists. It
        // also sets resumed so later surface callbacks can start playback too.
        if (!prepared) {
            LeSpeedMonitor.stop();
            prepared = true;
            duration = mp.getDuration();
            contentView.hideLoadingIcon();
            contentView.scheduleHide();
            resumed = true;
            startWhenReady();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Logger.debug("test mj surfaceChanged " + width + " " + height);
        // The holder is attached as the display before startWhenReady so playback has a surface to
        // draw on.
        setDisplay(holder);
        startWhenReady();
        Log.d("Test MJ", "test mj surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("Test MJ", "test mj surfaceCreated");
        // Marks the surface usable, but playback waits for surfaceChanged to attach the display
        // and call startWhenReady.
        surfaceReady = true;
        seekToSavedPosition();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("Test MJ", "test mj surfaceDestroyed");
        // Clearing the flag keeps startWhenReady from starting without a surface; the player is
        // not paused here.
        surfaceReady = false;
    }
}
