/*
 * Title bar for the folder chooser with an optional new-folder button on the right. The button is
 * added only when the owner's showAddButton is set. Tapping it opens LeAddFolderView full screen
 * with this bar as its listener, and a newly created folder makes the owner reload its list.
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

class LeBookmarkFolderChooserView$LeFolderChooserTitleBar extends StatusBarView implements View.OnClickListener, LeAddFolderView$LeAddFolderChangeListener {

    private int padding;
    private IconButton addButton;
    final LeBookmarkFolderChooserView owner;

    public LeBookmarkFolderChooserView$LeFolderChooserTitleBar(LeBookmarkFolderChooserView view, Context context, String title) {
        super(context, title);
        // Must come before initAddButton, which reads owner.showAddButton; the owner sets that
        // flag before building this bar.
        owner = view;
        applyTheme();
        initAddButton(); // init add button
        refreshAddButtonIcon(); // set add button icon
    }

    private void applyTheme() {
        padding = ViewUtils.dpToPx(getContext(), 10);
    }

    private void initAddButton() {
        addButton = new IconButton(getContext());
        addButton.setTag("bookmark_manage_titlebar_addbutton");
        addButton.setIcon(LeTheme.getDrawableWithColorFilter("bookmark_new_folder", "feature_titlebar_icon"));
        addButton.setOnClickListener(this);
        addButton.setFocusable(true);
        addButton.requestFocus();
        if (owner.showAddButton) addView(addButton);
    }

    private void refreshAddButtonIcon() {
        if (addButton != null) {
            addButton.setIcon(LeTheme.getDrawableWithColorFilter("bookmark_new_folder", "feature_titlebar_icon"));
        }
    }

    /**
     * After a folder is added, this reloads the owner's folder list synchronously, then calls
     * backFullScreenAndHideInput.
     */
    @Override
    public void onFolderChanged(LeBookmarkItemModel model) {
        owner.refreshList();
        LeControlCenter.getInstance().backFullScreenAndHideInput();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(addButton)) {
            LeAddFolderView addList = new LeAddFolderView(getContext(), LeBookmarkManager.getInstance().getCurrentItemModel(), "new_folder_type", this);
            LeControlCenter.getInstance().showFullScreen(addList, addList.createFeatureCallback());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 按钮高度在titlebar中垂直居中
        int top = getPaddingTop() + (getMeasuredHeight() - addButton.getMeasuredHeight() - getPaddingTop()) / 2;
        // The button is right-aligned inside the padding. Its top centres it below the top
        // padding: a 56 px bar with 24 px top padding and a 32 px button gives 24 + (56 - 32 - 24)
        // / 2 = 24.
        int left = getMeasuredWidth() - padding - addButton.getMeasuredWidth();
        
        ViewUtils.layoutAt(addButton, left, top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = ThemeDimens.getTitlebarHeight();
        // Measured on every pass, whether or not it was added, using the back button width and the
        // theme's title bar height.
        addButton.measure(backButtonWidth, height);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        refreshAddButtonIcon();
    }
}
