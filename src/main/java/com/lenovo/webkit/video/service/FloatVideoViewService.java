/*
 * Runs as a started, unbound service that creates and tears down a floating video layout in
 * response to intent actions. onStartCommand sends the create action to createView and the destroy
 * action to the matching destroy method. mUseSurfaceView picks the surface or texture path at each
 * step, and a non-null mFrameLayout marks the layout as already created. On a configuration
 * change, the existing player view is re-attached and repositioned.
 */
package com.lenovo.webkit.video.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lenovo.browser.R;
import com.lenovo.webkit.video.FloatVideoTextureView;
import com.lenovo.webkit.video.FloatVideoView;

public class FloatVideoViewService extends Service{
	
	private final String TAG = "FloatVideoViewService";
	private Context mContext;
	private ViewGroup mFrameLayout;
	/**
	 * Never reassigned in this class, so every branch takes the texture-view path.
	 */
	private boolean mUseSurfaceView = false;
	private FloatVideoView mFloatSurfaceView;
	private FloatVideoTextureView mFloatTextureView;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
	
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is driven only through start
		// intents.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (FloatVideoView.CREATE_ACTION.equals(action)) {
				createView();
			} else if (FloatVideoView.DESTROY_ACTION.equals(action)) {
				
				if(mUseSurfaceView){
					destroyForSurfaceView(true);
				}else{
					destroyForTextureView(true);
				}
			}
		}
		// START_STICKY lets the system restart the service with a null intent, which the check
		// above ignores.
		return START_STICKY;
	}
	
	
	private void createView() {
		// Stops a repeated create action from inflating a second layout while one exists.
		if (mFrameLayout != null) {
			return;
		}
		
		if(mUseSurfaceView){
			mFrameLayout = (ViewGroup) View.inflate(mContext, R.layout.float_video_player_main, null);
		}else{
			mFrameLayout = (ViewGroup) View.inflate(mContext, R.layout.float_video_player_texture_view, null);
		}
		
		mFrameLayout.setBackgroundColor(0xff0000);
		if(mUseSurfaceView){
			createFloatSurfaceView();
		}else{
			createFloatTextureView();
		}
	}

	private void createFloatSurfaceView() {
	}
	
	private void createFloatTextureView() {
	}
	
	private void destroyForSurfaceView(boolean needExit) {
		// onExit runs only when needExit is false; onStartCommand passes true, so the destroy
		// action only drops references.
		if (mFloatSurfaceView != null && !needExit) {
			mFloatSurfaceView.onExit();
		}
		mFrameLayout = null;
		mFloatSurfaceView = null;
	}
	
	private void destroyForTextureView(boolean needExit) {
		if (mFloatTextureView != null && !needExit) {
			mFloatTextureView.onExit();
		}
		mFrameLayout = null;
		mFloatTextureView = null;
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// If surface mode is on but no surface view exists, the texture branch still runs.
		if(mUseSurfaceView && mFloatSurfaceView != null){
			mFloatSurfaceView.recoverVideoSurface();
			// The view is removed and re-added, its state reset, then placed for the new
			// orientation.
			mFloatSurfaceView.removeViewFromWindwoManager();
			mFloatSurfaceView.addViewToWindowManager();
			mFloatSurfaceView.resetStatusForFloatVideoView();
			mFloatSurfaceView.adjustWindowManagerPosition(newConfig.orientation);
		}else if (mFloatTextureView != null){
			mFloatTextureView.recoverVideoSurface();
			mFloatTextureView.removeViewFromWindwoManager();
			mFloatTextureView.addViewToWindowManager();
			mFloatTextureView.resetStatusForFloatVideoView();
			mFloatTextureView.adjustWindowManagerPosition(newConfig.orientation);
		}
	}
	
	
	private boolean floatViewExisted() {
		 WindowManager 		windowManager = 
    			(WindowManager)mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);       
         ViewGroup viewGroup = 
         (ViewGroup) View.inflate(mContext, mUseSurfaceView? R.layout.float_video_player_main : R.layout.float_video_player_texture_view, null);
         Log.e(TAG,"floatViewExisted="+(viewGroup.getVisibility() == View.VISIBLE) + " getVisibility="+viewGroup.getVisibility()+" isShown="+viewGroup.isShown());
         // Visibility is read from a freshly inflated layout, not from mFrameLayout.
         return viewGroup.getVisibility() == View.VISIBLE;
	}
	
	private void updateMediaPlayerProxyForFloatView(){
	}



}
