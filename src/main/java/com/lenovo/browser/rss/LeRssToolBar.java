/*
 * Builds the four-button bottom toolbar for RSS screens, with back, share, no-picture and refresh
 * buttons in equal columns at a fixed theme height. The mode field decides whether refresh and
 * share act on the item content or on the list, and showContent switches it to content. Clicks go
 * to LeRssManager, and theme changes reload the button icons.
 */
package com.lenovo.browser.rss;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.framework.ui.ColumnToolbar;
import com.lenovo.browser.framework.ui.ThemedToolbarButton;
import com.lenovo.browser.menu.LeImageModelManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;

public class LeRssToolBar extends ColumnToolbar implements View.OnClickListener {
    protected ThemedToolbarButton backButton;
    protected ThemedToolbarButton refreshButton;
    protected ThemedToolbarButton shareButton;
    protected ThemedToolbarButton nopicButton;

    private int toolbarHeight;
    /**
     * 0 for the list screen, its default, and 1 once showContent runs; the refresh and share
     * branches of onClick read it.
     */
    private int mode;

    public LeRssToolBar(Context context) {
        super(context);
        this.setWillNotDraw(false);
        this.readDimens();
        this.initButtons();
    }

    private void readDimens() {
        this.toolbarHeight = ThemeDimens.getToolbarHeight();
    }

    private void initButtons() {
        // Four columns, one per button; onMeasure divides the width by this count and each
        // button's pos picks its column: back 0, share 1, no-picture 2, refresh 3.
        this.setColNum(4);
        this.backButton = new ThemedToolbarButton(this.getContext());
        this.backButton.setTag("rss_toolbar_back_button");
        this.backButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("rss_return", "common_icon"));
        this.backButton.setOnClickListener(this);
        this.backButton.setPos(0);
        this.addButton(this.backButton);
        this.refreshButton = new ThemedToolbarButton(this.getContext());
        this.refreshButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("rss_refresh", "common_icon"));
        this.refreshButton.setPos(3);
        this.refreshButton.setOnClickListener(this);
        this.addButton(this.refreshButton);
        this.shareButton = new ThemedToolbarButton(this.getContext());
        this.shareButton.setTag("rss_toolbar_share_button");
        this.shareButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("rss_share", "common_icon"));
        this.shareButton.setPos(1);
        this.shareButton.setOnClickListener(this);
        this.addButton(this.shareButton);
        this.nopicButton = new ThemedToolbarButton(this.getContext());
        this.nopicButton.setTag("rss_toolbar_nopic_button");
        this.nopicButton.setPos(2);
        this.nopicButton.setOnClickListener(this);
        this.addButton(this.nopicButton);
        // The no-picture icon and its selected state come from refreshImageButton.
        this.refreshImageButton();
    }

    public void showContent() {
        this.shareButton.setEnabled(true);
        this.mode = 1;
        ViewUtils.invalidateTree(this);
    }

    /**
     * The icon is always the images-off one; only the selected state changes, set when images
     * should not load, and postInvalidate lets the redraw be requested from any thread.
     */
    public void refreshImageButton() {
        boolean useImage = LeImageModelManager.getInstance().getShouldLoadImage();
        this.nopicButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("rss_image_off", "common_icon"));
        if(useImage) {
            this.nopicButton.setSelected(false);
        } else {
            this.nopicButton.setSelected(true);
        }

        this.nopicButton.postInvalidate();
    }

    public int getShadowHeight() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if(v.equals(this.backButton)) {
            LeRssManager.getInstance().getBridger().backFullScreen2();
        } else if(v.equals(this.refreshButton)) {
            if(this.mode == 1) {
                LeRssManager.getInstance().refreshContent();
            } else if(this.mode == 0) {
                LeRssManager.getInstance().refreshList();
            }
        } else if(v.equals(this.shareButton)) {
            if(!ChannelUtils.isFastDoubleClick()) {
                if(this.mode == 1) {
                    LeRssManager.getInstance().share();
                }
            }
        } else if(v.equals(this.nopicButton)) {
            LeRssManager.getInstance().switchImageOn();
            this.refreshImageButton();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height is always toolbarHeight whatever the spec says; each button gets width /
        // colNum, so 1080 px gives 270 px each and 1082 px also gives 270, dropping 2 px.
        this.setMeasuredDimension(width, this.toolbarHeight);
        int buttonWidth = width / this.colNum;
        ViewUtils.measureView(this.backButton, buttonWidth, this.toolbarHeight);
        ViewUtils.measureView(this.refreshButton, buttonWidth, this.toolbarHeight);
        ViewUtils.measureView(this.shareButton, buttonWidth, this.toolbarHeight);
        ViewUtils.measureView(this.nopicButton, buttonWidth, this.toolbarHeight);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The buttons are null until initButtons runs, so a theme change before then only updates
        // the superclass; the no-picture icon is refreshed through refreshImageButton.
        if(this.backButton != null) {
            this.backButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("rss_return", "common_icon"));
            this.refreshButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("rss_refresh", "common_icon"));
            this.shareButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("rss_share", "common_icon"));
            this.refreshImageButton();
        }

    }
}
