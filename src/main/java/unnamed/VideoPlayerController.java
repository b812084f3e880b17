/*
 * Drives one MediaPlayer at a time for a video and mirrors its state onto a control view taken
 * from a bound container. bindContainer should run before playback, so that the control view,
 * container and TextureView surface are known. setDataSource then replaces any previous player and
 * prepares it asynchronously. The prepared listener starts playback and the once-a-second progress
 * messages on a shared background thread. The prepared flag gates pause, resume and seekTo, and
 * pendingPlay carries a pause requested during preparation until onPrepared. Playback events also
 * go to an optional PlaybackListener, while volume, brightness and speed readings come from a
 * shared video manager.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.video.LeVideoManager;
import com.lenovo.browser.video.TrafficSpeedMonitor;

import java.io.IOException;

public class VideoPlayerController implements VideoContract.VideoPlayer {
    /**
     * A single thread shared by every instance, started once when the class loads. This class
     * never stops it, so progress messages from all controllers run on it.
     */
    private static HandlerThread progressThread = new HandlerThread("video_progress");

    static {
        progressThread.start();
    }

    /**
     * Replaced on each setDataSource and null until the first one, which is why most methods check
     * it.
     */
    private MediaPlayer player;
    private Handler progressHandler;
    private String dataSource;
    private VideoContract.ControlView controlView;
    private VideoContract.VideoContainer videoContainer;
    private VideoContract.PlaybackListener playbackListener;
    private Surface surface;
    /**
     * True only from onPrepared until the next setDataSource or stop. While it is false, pause
     * queues, resume cancels the queued pause, and seekTo is ignored.
     */
    private boolean prepared;
    // Set when a pause is requested before the player has finished preparing.
    private boolean pendingPlay;
    /**
     * Mirrors the MEDIA_INFO buffering start and end events, so that a finished seek does not hide
     * the indicator while the player is still buffering.
     */
    private boolean buffering;

    public VideoPlayerController() {
        initProgressHandler();
        initPlayerListeners();
    }

    private void initProgressHandler() {
        // Message 1 reports the playback position once a second until removed.
        progressHandler = new Handler(progressThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (controlView != null) {
                        controlView.setProgress(player.getCurrentPosition());
                    }
                    // The handler reposts itself, so the loop runs until removeMessages(1) is
                    // called. That happens on completion, on a handled error, and in pause, stop
                    // and setDataSource.
                    progressHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        };
    }

    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayer.OnErrorListener errorListener;
    private TrafficSpeedMonitor.SpeedListener speedListener;

    /**
     * The listeners are built once and attached to each new MediaPlayer in setDataSource. They
     * read the controller's current fields, not a fixed player.
     */
    private void initPlayerListeners() {
        preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (videoContainer != null) {
                    videoContainer.adjustVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                }
                if (controlView != null) {
                    controlView.hideLoadingView();
                    controlView.setPlaying(true);
                    controlView.setDuration(mp.getDuration());
                    controlView.setProgress(mp.getCurrentPosition());
                }
                // Playback starts on every prepare, even when a pause was requested meanwhile.
                // That pause is applied right after.
                mp.start();
                progressHandler.sendEmptyMessage(1);
                // prepared must be set before the pending pause runs. Otherwise pause would only
                // set pendingPlay again instead of pausing the now-playing player.
                prepared = true;
                if (pendingPlay) {
                    pendingPlay = false;
                    pause();
                }
            }
        };
        infoListener = new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        Log.i("VideoController", "Buffering start");
                        buffering = true;
                        if (controlView != null) {
                            controlView.showBuffering();
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        Log.i("VideoController", "Buffering end");
                        buffering = false;
                        if (controlView != null) {
                            controlView.hideBuffering();
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        Log.i("VideoController", "Rendering start");
                        if (controlView != null) {
                            controlView.hideCoverImage();
                        }
                        break;
                }
                // False is returned for every info code, whether handled or not.
                return false;
            }
        };
        bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (controlView != null) {
                    controlView.setBufferedPercent(percent);
                }
            }
        };
        completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The progress loop stops first. Progress is then set to the full duration so the
                // bar ends full.
                progressHandler.removeMessages(1);
                if (controlView != null) {
                    controlView.setProgress(player.getDuration());
                    controlView.setPlaying(false);
                }
                if (playbackListener != null) {
                    int duration = mp.getDuration();
                    playbackListener.onPlaybackCompleted(duration);
                }
            }
        };
        seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                Log.i("VideoController", "onSeekComplete");
                // While the player still reports buffering, the indicators stay until
                // MEDIA_INFO_BUFFERING_END hides them.
                if (!buffering && controlView != null) {
                    controlView.hideLoadingView();
                    controlView.hideBuffering();
                }
            }
        };
        errorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("VideoController", "onError " + what + " " + extra);
                // Only extra is examined. For these four codes the error is handled and true is
                // returned, so MediaPlayer does not go on to call onCompletion. Any other code
                // returns false, which leads MediaPlayer to call the completion listener.
                switch (extra) {
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    case MediaPlayer.MEDIA_ERROR_IO:
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                        progressHandler.removeMessages(1);
                        unregisterSpeedMonitor();
                        if (controlView != null) {
                            controlView.showReplayPanel();
                        }
                        if (playbackListener != null) {
                            playbackListener.onPaused();
                        }
                        return true;
                }
                return false;
            }
        };
        speedListener = new TrafficSpeedMonitor.SpeedListener() {
            @Override
            public void onSpeedUpdate(int speed) {
                if (controlView != null) {
                    controlView.setLoadingSpeed(speed);
                }
            }
        };
    }

    @Override
    public void bindContainer(VideoContract.VideoContainer videoContainer) {
        // The container must already supply a control view. The controller registers itself with
        // that view so the view can send commands back.
        this.videoContainer = videoContainer;
        this.controlView = videoContainer.getControlView();
        this.controlView.setVideoController(this);
        TextureView textureView = videoContainer.getTextureView();
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // If the surface arrives after the player exists, it is attached here. If the
                // surface comes first, prepareAndAttach attaches the stored surface to the new
                // player.
                surface = new Surface(surfaceTexture);
                if (player != null) {
                    player.setSurface(surface);
                }
                if (VideoPlayerController.this.videoContainer != null && player != null) {
                    VideoPlayerController.this.videoContainer.adjustVideoSize(player.getVideoWidth(), player.getVideoHeight());
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning false tells TextureView not to release the SurfaceTexture itself. The
                // surface field is kept as it was.
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    @Override
    public void setPlaybackListener(VideoContract.PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    @Override
    public void prepareAndAttach() {
        try {
            // Rebuilds the player from the last stored path and attaches the current surface. That
            // surface may still be null if the TextureView has not reported one yet.
            setDataSource(dataSource);
            player.setSurface(surface);
        } catch (IOException e) {
            e.printStackTrace();
            // A failing data source only logs the error and shows a toast. The exception is not
            // passed on.
            LeControlCenter.getInstance().toast("视频加载失败");
        }
    }

    @Override
    public void setDataSource(String path) throws IOException {
        dataSource = path;
        // The old player's progress loop and speed updates are stopped before it is released.
        if (player != null) {
            progressHandler.removeMessages(1);
            unregisterSpeedMonitor();
            player.release();
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(preparedListener);
        player.setOnBufferingUpdateListener(bufferingListener);
        player.setOnCompletionListener(completionListener);
        player.setOnInfoListener(infoListener);
        player.setOnErrorListener(errorListener);
        player.setOnSeekCompleteListener(seekCompleteListener);
        player.setDataSource(path);
        player.prepareAsync();
        prepared = false;
        // Clearing pendingPlay drops any pause queued for the previous source.
        pendingPlay = false;
        if (controlView != null) {
            controlView.reset();
            controlView.showLoadingView();
        }
        if (playbackListener != null) {
            playbackListener.onPlaybackStarted();
        }
    }

    @Override
    public void pause() {
        // Before onPrepared the pause is only remembered. onPrepared starts playback and then
        // calls pause again.
        if (!prepared) {
            pendingPlay = true;
            return;
        }
        // Pausing a player that is not playing does nothing, and no listener is called.
        if (player != null && player.isPlaying()) {
            player.pause();
            progressHandler.removeMessages(1);
            unregisterSpeedMonitor();
            if (controlView != null) {
                controlView.setPlaying(false);
            }
            if (playbackListener != null) {
                // The position is reported before onPaused, so the listener can record where
                // playback stopped.
                playbackListener.onProgress(player.getCurrentPosition());
                playbackListener.onPaused();
            }
        }
    }

    @Override
    public void resume() {
        // Before onPrepared this cancels a queued pause, so playback continues once preparation
        // finishes. After stop, prepared is also false, so resume has no effect until a new
        // setDataSource.
        if (!prepared) {
            pendingPlay = false;
            return;
        }
        if (player != null) {
            player.start();
            progressHandler.sendEmptyMessage(1);
            if (controlView != null) {
                controlView.setPlaying(true);
                // Also hides any cover frame that captureFrame set while playback was paused.
                controlView.hideCoverImage();
            }
        }
    }

    @Override
    public void setVolume(double volume) {
        int maxLevel = LeVideoManager.getInstance().getVideoVolume().getMaxVolume();
        // volume is treated as a fraction of the maximum level and truncated. For example, 0.5
        // with a maximum of 15 gives 7.5, which becomes level 7.
        int newLevel = (int) (volume * maxLevel);
        LeVideoManager.getInstance().getVideoVolume().setVolume(newLevel);
    }

    @Override
    public void setBrightness(double brightness) {
        // The value is passed through as a float, without scaling.
        LeVideoManager.getInstance().getVideoBrightness().setBrightness((float) brightness);
    }

    /**
     * After MediaPlayer.stop the player needs a new prepare before start. prepared is cleared
     * here.
     */
    @Override
    public void stop() {
        if (player != null) {
            player.getCurrentPosition();
            player.stop();
            prepared = false;
            // The progress loop and speed updates end here. The control view shows paused, but the
            // playback listener is not called.
            progressHandler.removeMessages(1);
            unregisterSpeedMonitor();
            if (controlView != null) {
                controlView.setPlaying(false);
            }
        }
    }

    @Override
    public void seekTo(int pos) {
        // Ignored before onPrepared and after stop.
        if (player != null && prepared) {
            // A seek on a paused player also restarts playback. The buffering indicator
            // is shown until onInfo or onSeekComplete clears it.
            player.seekTo(pos);
            if (!player.isPlaying()) {
                player.start();
                progressHandler.sendEmptyMessage(1);
                if (controlView != null) {
                    controlView.setPlaying(true);
                }
            }
            if (controlView != null) {
                controlView.showBuffering();
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 when no player has been created yet; getDuration does the same.
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public double getVolume() {
        int curLevel = LeVideoManager.getInstance().getVideoVolume().getVolume();
        int maxLevel = LeVideoManager.getInstance().getVideoVolume().getMaxVolume();
        // The 1.0 factor makes this floating-point division. Level 7 of 15 gives about 0.467. A
        // maximum of 0 yields NaN or infinity instead of throwing.
        return curLevel * 1.0 / maxLevel;
    }

    @Override
    public double getBrightness() {
        return LeVideoManager.getInstance().getVideoBrightness().getBrightness();
    }

    @Override
    public void registerSpeedMonitor() {
        // Speed readings reach the control view's loading text until unregisterSpeedMonitor is
        // called. pause, stop, handled errors and setDataSource all call it.
        LeVideoManager.getInstance().getVideoSpeedMonitor().addListener(speedListener);
    }

    @Override
    public void unregisterSpeedMonitor() {
        LeVideoManager.getInstance().getVideoSpeedMonitor().removeListener(speedListener);
    }

    @Override
    public void captureFrame(TextureView textureView) {
        // A frame is grabbed only when playback is paused or stopped and no cover is showing yet,
        // so an existing cover is never overwritten.
        if (controlView == null || controlView.isCoverImageVisible()) {
            return;
        }
        if (player == null || player.isPlaying()) {
            return;
        }
        Bitmap bitmap = textureView.getBitmap();
        if (controlView != null) {
            controlView.setCoverImage(bitmap);
        }
    }

    @Override
    public void resetControls() {
        if (controlView != null) {
            // Only hides the loading view. Playback and the other indicators are left untouched.
            controlView.hideLoadingView();
        }
    }
}
