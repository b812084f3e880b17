package com.lenovo.browser.home.right.main;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A tile of the main page grid: draws the home item it is given (its colour square and icon, or
 * the app icon, its title, tag and edit-mode cross) through HomeIconItemView.
 */
public class MainPageGridItem extends HomeIconItemView implements HomeIconLoader.HomeIconCallback {
    private HomeItem itemModel;
    private boolean showTag;
    private int tagNum;

    public MainPageGridItem(Context context) {
        super(context);
    }

    public void setItemModel(HomeItem itemModel) {
        this.itemModel = itemModel;
        invalidate();
    }

    @Override
    protected HomeItem getItemModel() {
        return itemModel;
    }

    @Override
    protected int getBackgroundColor() {
        return itemModel != null ? itemModel.getColor() : 0;
    }

    @Override
    protected Bitmap getForegroundIcon() {
        return getIcon();
    }

    @Override
    protected Bitmap getIcon() {
        return LeMainPageManager.getInstance().getIconBitmap(itemModel, this);
    }

    @Override
    protected int getTagNum() {
        return tagNum;
    }

    public void setTagNum(int tagNum) {
        this.tagNum = tagNum;
        postInvalidate();
    }

    /** Every tile that shows an item can be deleted in edit mode. */
    @Override
    protected boolean isCrossVisible() {
        return itemModel != null;
    }

    @Override
    protected boolean isAppIcon() {
        return LeMainPageManager.isAppIcon(itemModel);
    }

    @Override
    protected String getTitle() {
        return itemModel != null && itemModel.getTitle() != null ? itemModel.getTitle() : "";
    }

    @Override
    protected boolean isTagShown() {
        return showTag;
    }

    @Override
    protected void setShowRssTag(boolean result) {
        showTag = result;
    }

    public void setIsShowTag(boolean show) {
        setShowRssTag(show);
        postInvalidate();
    }
}
