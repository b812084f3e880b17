/*
 * Provides a TextureView that hands its rendering surface to a video-manager listener once the
 * texture becomes available, tagged with a play id and an allow-back flag. The id comes from the
 * constructor or setPlayId. The listener must be registered through setFloatViewStateListener
 * before the texture is ready, because availability is passed on only when a listener is present.
 * The view measures to exactly the size its parent offers.
 */
package com.lenovo.webkit.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

public class MeSurfaceView extends TextureView {
    public final static String TAG = "MeVideoManager";

    private String mPlayId;

    private MeVideoManager.ManagerFloatViewListener mFloatViewStateListener;

    /**
     * Sent to the listener as 1 or 0 rather than as a boolean.
     */
    private boolean bAllowBack;

    public MeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MeSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MeSurfaceView(Context context, String id) {
        super(context);
        mPlayId = id;
        init();
    }

    public void init() {

        this.setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false keeps the SurfaceTexture after the view is detached. TextureView
                // then does not release it itself.
                return false;
            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (mFloatViewStateListener != null) {
                    // Wraps the texture in a new Surface each time it becomes available, and the
                    // listener receives that Surface.
                    Surface surface_ = new Surface(surface);
                    Log.i(TAG, "-----MeSurfaceView---do---onSurfaceAvaliable-----");
                    int allowBack = 0;
                    if (bAllowBack)
                        allowBack = 1;
                    mFloatViewStateListener.onSurfaceAvaliable(mPlayId, allowBack, surface_);
                }
            }
        });
    }

    /**
     * Uses the spec sizes as given and ignores the mode, so the view fills the space offered
     * instead of keeping a video aspect ratio. The size from the super call is replaced by
     * setMeasuredDimension.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    /**
     * Must run before the texture becomes available for the surface to be delivered. A later call
     * does not replay an earlier availability event.
     */
    public void setFloatViewStateListener(MeVideoManager.ManagerFloatViewListener callBack, boolean bAllowBack) {
        mFloatViewStateListener = callBack;
        this.bAllowBack = bAllowBack;
    }

    public void setPlayId(String id) {
        mPlayId = id;
    }
}
