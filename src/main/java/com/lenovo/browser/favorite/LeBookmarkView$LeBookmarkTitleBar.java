/*
 * Title bar for the normal, non-manage bookmark screen, with a new-folder button and a sync
 * button. The buttons are stored in the owning LeBookmarkView's fields rather than here, so that
 * view can show or hide the sync button later. The buttons are measured to the title bar height
 * spec and placed at the right edge, with new-folder outermost and sync to its left. Clicking
 * new-folder opens an add-folder page full screen, and that page calls back onFolderChanged.
 * Clicking sync starts a bookmark sync, or opens the user center if no one is logged in.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.usercenter.LeUserCenterManager;

public class LeBookmarkView$LeBookmarkTitleBar extends StatusBarView implements View.OnClickListener,
		LeAddFolderView.LeAddFolderChangeListener {

	/**
	 * Gap in pixels between the right edge and the new-folder button, and between the two buttons;
	 * set from 10dp in applyTheme.
	 */
	private int spacing;
	
	final LeBookmarkView bookmarkView;
	
	/**
	 * The order matters: spacing must be set and both buttons created before any measure or layout
	 * pass, since onMeasure and onLayout dereference the buttons with no null check.
	 */
	public LeBookmarkView$LeBookmarkTitleBar(LeBookmarkView bookmarkview, Context context, String title) {
		super(context, title);
		this.bookmarkView = bookmarkview;
		applyTheme();
		addButtons();
		refreshIcons();
	}
	
	private void applyTheme() {
		spacing = ViewUtils.dpToPx(getContext(), 10);
	}
	
	private void addButtons() {
		bookmarkView.newFolderButton = new IconButton(getContext());
        bookmarkView.newFolderButton.setTag("bookmark_manage_titlebar_addbutton");
        bookmarkView.newFolderButton.setIcon(LeTheme.getDrawableWithColorFilter("bookmark_new_folder", "feature_titlebar_icon"));
        bookmarkView.newFolderButton.setOnClickListener(this);
        bookmarkView.newFolderButton.setFocusable(true);
        bookmarkView.newFolderButton.requestFocus();
        addView(bookmarkView.newFolderButton);
        
        bookmarkView.syncButton = new IconButton(getContext());
        bookmarkView.syncButton.setTag("favorite_toolbar_sync");
        bookmarkView.syncButton.setIcon(LeTheme.getDrawableWithColorFilter("bookmark_sync", "feature_titlebar_icon"));
        bookmarkView.syncButton.setOnClickListener(this);
        bookmarkView.syncButton.setFocusable(true);
        bookmarkView.syncButton.requestFocus();
        addView(bookmarkView.syncButton);
	}

    /**
     * Re-applies both icons from the current theme; the null checks let it run even before
     * addButtons has assigned the buttons.
     */
    private void refreshIcons() {
        if (bookmarkView.newFolderButton != null) {
        	bookmarkView.newFolderButton.setIcon(LeTheme.getDrawableWithColorFilter("bookmark_new_folder", "feature_titlebar_icon"));
        }
        if (bookmarkView.syncButton != null) {
        	bookmarkView.syncButton.setIcon(LeTheme.getDrawableWithColorFilter("bookmark_sync", "feature_titlebar_icon"));
        }
    }
    
	@Override
	public void onFolderChanged(LeBookmarkItemModel parent) {
		LeControlCenter.getInstance().backFullScreenAndHideInput();
	}

	@Override
	public void onClick(View view) {
		if (view.equals(bookmarkView.newFolderButton)) {
			LeAddFolderView addFolderView = new LeAddFolderView(getContext(), 
				LeBookmarkManager.getInstance().getCurrentItemModel(), "new_folder_type", this);
			LeControlCenter.getInstance().showFullScreen(addFolderView, addFolderView.createFeatureCallback());
		} else if (view.equals(bookmarkView.syncButton)) {
			if (LeUserCenterManager.getInstance().isLogined()) {
			   LeUserCenterManager.getInstance().startSyncBookMarksData(true);
			} else {
			   LeUserCenterManager.getInstance().showUserCenterView();
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Centers the button in the space below the top padding. For example, height 48, padding 0
		// and a button 40 tall gives 0 + (48 - 40 - 0) / 2 = 4.
		int buttonTop = getPaddingTop() + (getMeasuredHeight() - bookmarkView.newFolderButton.getMeasuredHeight() - getPaddingTop()) / 2;
		int buttonLeft = getMeasuredWidth() - spacing - bookmarkView.newFolderButton.getMeasuredWidth();
		ViewUtils.layoutAt(bookmarkView.newFolderButton, buttonLeft, buttonTop);
		
		// Steps left by the new-folder button's width plus spacing. With width 1080, spacing 30
		// and buttons 120 wide, new-folder sits at 930 and sync at 930 - 150 = 780.
		buttonLeft = buttonLeft - (bookmarkView.newFolderButton.getMeasuredWidth() + spacing);
		buttonTop = getPaddingTop() + (getMeasuredHeight() - bookmarkView.syncButton.getMeasuredHeight() - getPaddingTop()) / 2;
		
		ViewUtils.layoutAt(bookmarkView.syncButton, buttonLeft, buttonTop);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightSpec = ThemeDimens.getTitlebarHeightSpec();
		// Both buttons take the inherited backButtonWidth spec and the theme's title bar height
		// spec, whatever the title bar itself was given.
		bookmarkView.newFolderButton.measure(backButtonWidth, heightSpec);
		bookmarkView.syncButton.measure(backButtonWidth, heightSpec);
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		refreshIcons();
	}

}
