/*
 * Shows the history list and, when the data provider is empty, draws a centred placeholder image
 * and message in onDraw, shifted to a different top offset in landscape. A tap on a row passes
 * that row's model to the HistoryView's listener. A long click stores the row in longClickedView
 * and opens a two-item pop menu. Choosing an item records selectedMenuId and either deletes the
 * row through the listener or opens the bookmark add view. Dismissing the menu reports that choice
 * to statistics, then resets the state for the next long click.
 */
package com.lenovo.browser.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ObservableList;
import com.lenovo.browser.core.ui.PopupLayer;
import com.lenovo.browser.core.ui.PopupMenuItems;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.framework.ui.PopMenu;
import com.lenovo.browser.framework.ui.PopMenuItem;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

/**
 * 历史记录列表
 */
@SuppressLint("ViewConstructor")
public class HistoryListView extends ThemedListView 
		implements View.OnClickListener,View.OnLongClickListener, 
		PopupMenuItems.MenuClickCallback,PopupLayer.DismissListener{
    /**
     * onDraw reads only its size, to decide whether to paint the empty-state placeholder.
     */
    protected ObservableList<?> dataProvider;
    private HistoryView historyPanel;
    /**
     * Set by onLongClick, read by the two menu actions, and cleared in onMenuItemSelected once the
     * action has run.
     */
    private View longClickedView;
    /**
     * -1 means no menu item was chosen; onMenuItemSelected records the id so that onDismiss can
     * report it.
     */
    private int selectedMenuId = -1;
    
    private Bitmap emptyBitmap = null;// 默认界面
    private String emptyText = null;// 默认文字提醒
    private Paint textPaint = null;// 文字画笔
    private Paint invertPaint; //反色画笔
    /**
     * Both offsets are pixels converted in initViews from 111dp for portrait and 60dp for
     * landscape.
     */
    private int portraitTopOffset;// 竖屏显示偏移量
    private int landscapeTopOffset;// 横屏显示偏移量

    public HistoryListView(Context context, ObservableList<?> dataProvider) {
        super(context);
        this.setTag("history_list_view");
        this.dataProvider = dataProvider;
        initViews();
        // Must run after initViews, because it sets colour and size on the textPaint that
        // initViews creates.
        refreshTextStyle();
        // Clears the will-not-draw flag so that onDraw runs and can paint the placeholder.
        setWillNotDraw(false);
    }

    private void initViews() {
        // 没有浏览记录界面
        emptyBitmap = LeBitmapUtil.getBitmap(getContext(), R.drawable.history_no_record);
        emptyText = this.getResources().getString(R.string.history_no_record);
        int newPortraitTopOffset = ViewUtils.dpToPx(getContext(), 111);
        portraitTopOffset = newPortraitTopOffset;
        int newLandspaceTopOffset = ViewUtils.dpToPx(getContext(), 60);
        landscapeTopOffset = newLandspaceTopOffset;

        invertPaint = new Paint();
        // Used in place of the icon paint to draw the placeholder bitmap when the dark theme is
        // on.
        invertPaint.setColorFilter(ColorFilters.createColorFilter(0xffffffff));
        
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        
        setDivider(null);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private void refreshTextStyle() {
        // Runs at construction and again in onThemeChanged, so the message follows the current
        // theme colour.
        textPaint.setColor(LeTheme.getColor("HistoryListView_TextColor"));
        textPaint.setTextSize(ThemeDimens.getTextSize(2));
	}
   
	public void setHistoryView(HistoryView historyPanel) {
        this.historyPanel = historyPanel;
    }

    /**
     * setHistoryView must have been called first; nothing happens without a long-clicked row or a
     * listener.
     */
    private void deleteSelectedItem() {
        if (longClickedView != null) {
            HistoryItemView itemView = ((HistoryItemView) longClickedView);
            HistoryListener listener = historyPanel.getHistoryListener();
            if (listener != null) {
                listener.onItemDeleted(itemView.getItemModel());
            }
        }
    }

    private void addSelectedToBookmarks() {
        if (longClickedView != null) {
            HistoryItemModel model = ((HistoryItemView) longClickedView).getItemModel();
            // Pre-fills the add view with the row's title and URL before showing it full screen.
            BookmarkAddView addView = LeBookmarkManager.getInstance().getBookmarkAddView();
            addView.resetFields(model.getTitle(), model.getUrl());
            LeControlCenter.getInstance().showFullScreen(addView, addView.createHomepageListener());
        }
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected void showItemMenu() {
        // Cleared here so that a menu closed without a choice reports "null".
        selectedMenuId = -1;
        // Ids pair with the prompts by index, and onMenuItemSelected and onDismiss switch on these
        // same values, so all three must change together.
        int[] menuId = {1,2}; 
        int[] prompt = {R.string.common_delete, R.string.add_bookmark};
        
    	PopMenu menu = new PopMenu(getContext());
    	menu.setPopMenuClickListener(this);
    	int length = menuId.length;
    	for(int i=0; i<length;i++) {
    		PopMenuItem popMenuItem = new PopMenuItem(getContext());
    		popMenuItem.setId(menuId[i]);
    		popMenuItem.setTitle(prompt[i]);
    		menu.addItem(popMenuItem);
    	}
    	// Passing this as the dismiss listener is what makes onDismiss fire.
    	LeControlCenter.getInstance().showPopMenu(menu, null,this);
    	return ;
    }

	@Override
	public void onMenuItemSelected(int position, int menuId) {
		selectedMenuId = menuId;
        switch (menuId) {
        case 1:
            deleteSelectedItem();
        	break;
        case 2:
        	addSelectedToBookmarks();
        	break;
        default:
        }
        // Cleared after acting, so the next menu action needs a fresh long click.
        longClickedView = null;
	}
	@Override
	public boolean shouldDismiss(PopupLayer layer) {
		return false;
	}
	@Override
	public void onDismiss() {
    	// For example, choosing delete sets selectedMenuId to 1 and the report is "delete"; a menu
    	// closed without a choice keeps -1 and reports "null".
    	String value = "null";
		switch (selectedMenuId) {
        case 1:
        	value = "delete";
        	break;
        case 2:
        	value = "addtobookmark";
        	break;
        default:
        }
        final ParamMap map = new ParamMap();
		map.put(1, "popmenu_item", value);
		LeStatisticsManager.trackEvent("history_manager", "longclick", null, 0, map);
		selectedMenuId = -1;
	}

	@Override
    public void onClick(View v) {
        // Assumes every view wired to this listener is a HistoryItemView.
        HistoryItemView itemView = (HistoryItemView) v;
        HistoryListener listener = historyPanel.getHistoryListener();
        if (listener != null) {
            listener.onItemClicked(itemView.getItemModel());
        }
    }
	
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);

    	// 历史记录无数据时提示用户
        final int count = dataProvider.size();
        if (count == 0) {
            int imageTop = portraitTopOffset;
            int textTop = portraitTopOffset;
            
            if (isLandscape()) {
                imageTop = landscapeTopOffset;
                textTop = landscapeTopOffset;
            }
            
            // Centres the image horizontally; a canvas 1080 wide with a bitmap 300 wide gives left
            // = 390.
            final int imageLeft = (canvas.getWidth() - emptyBitmap.getWidth())/2;
            final int textHeight = (int) textPaint.getTextSize();
            // drawText uses y as the baseline, so the baseline sits one text size below the image.
            // With a top of 333, a bitmap 300 high and a text size of 42, the baseline is at 675.
            textTop += emptyBitmap.getHeight() + textHeight;
            final int textWidth = (int) textPaint.measureText(emptyText);
            final int textLeft = (canvas.getWidth() - textWidth) / 2;
            if(LeThemeManager.getInstance().isDarkTheme()) {
            	canvas.drawBitmap(emptyBitmap, imageLeft, imageTop, invertPaint);
            } else {
            	canvas.drawBitmap(emptyBitmap, imageLeft, imageTop, LeThemeOldApi.getIconPaint());
            }
            canvas.drawText(emptyText,textLeft, textTop, textPaint);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click follows it.
        longClickedView = v;
        showItemMenu();
        return true;
    }
    
    @Override
    public void onThemeChanged() {
    	super.onThemeChanged();
    	refreshTextStyle();
    }
    
}
