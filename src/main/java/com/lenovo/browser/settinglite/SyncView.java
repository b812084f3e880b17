/*
 * Wraps a SyncContentView in a ContentContainer that fills this view, and passes sync refreshes on
 * to it. Construction registers this view with the user id manager as the sync view; onSyncQuit
 * clears that registration and returns the control center from full screen. The feature wallpaper
 * is set at construction and again on each theme change.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ContentContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.userid.LeUserIdManager;

public class SyncView extends BaseContainerView{

	private SyncContentView contentView;
	private ContentContainer container;

	public SyncView(Context context) {
		this(context, null);
	}

	public SyncView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SyncView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		initViews(context);
		applyWallpaper();
	}
	
	private void initViews(Context context) {
		container = new ContentContainer(getContext());
		addView(container);
		
		contentView = new SyncContentView(getContext());
		container.addView(contentView);

		// The user id manager holds this view until onSyncQuit sets the registration back to null.
		LeUserIdManager.getInstance().setSyncView(this);
	}

	private void applyWallpaper() {
		LeTheme.setFeatureWallpaper(this);
	}

	public void refreshSyncState() {
		contentView.refreshSyncState();
	}

	public void refreshLastSyncTime() {
		contentView.refreshLastSyncTime();
	}

	public void onSyncQuit() {
		LeUserIdManager.getInstance().setSyncView(null);
		// The registration is cleared before leaving full screen.
		LeControlCenter.getInstance().backFullScreen();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		ViewUtils.layoutAt(container, 0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);

		// The container gets this view's full size and is laid out at the origin in onLayout.
		ViewUtils.measureView(container, width, height);
	}

	@Override
	public void onThemeChanged() {
		applyWallpaper();
	}
}
