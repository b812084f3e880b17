/*
 * Shows history rows and section headers through the pinned-header list, and draws an empty-state
 * icon and message when the view model has no entries. When onLongClick fires for a row, the row
 * is remembered and a two-entry popup menu opens. Choosing delete asks the history listener to
 * remove the row; choosing add opens the bookmark add screen prefilled with the row's title and
 * URL. pendingMenuItemId carries the choice from selection to dismissal, where it is reported as a
 * statistics event. setHistoryView must be called before clicks or menu actions, because they read
 * the listener from it.
 */
package com.lenovo.browser.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.LeListViewModel;
import com.lenovo.browser.core.ui.PopupMenuItems.MenuClickCallback;
import com.lenovo.browser.core.ui.PopupLayer;
import com.lenovo.browser.core.ui.PopupLayer.DismissListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.framework.ui.LeFramePopMenu;
import com.lenovo.browser.framework.ui.PopMenuItem;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

@SuppressLint("ViewConstructor")
public class LeHistoryListView extends LePinnedHeaderListView implements View.OnClickListener,
        View.OnLongClickListener, MenuClickCallback, DismissListener {

    private LeHistoryView historyView;

    /**
     * The row from the last long click. It is cast to LeHistoryListItem when used and cleared
     * after a menu selection.
     */
    private View longPressedView;

    protected LeListViewModel viewModel;

    private Bitmap emptyIcon;
    private String emptyText;

    private int portraitIconTop;
    private int landscapeIconTop;

    /**
     * Menu id chosen in the current popup; -1 means nothing was chosen.
     */
    private int pendingMenuItemId = -1;

    private Paint iconPaint;
    private Paint textPaint;

    public LeHistoryListView(Context context, LeListViewModel viewModel) {
        super(context);
        setTag("history_list_view");
        this.viewModel = viewModel;

        initResources();
        initPaints();

        // Lets onDraw run so the empty state can be painted.
        setWillNotDraw(false);
    }

    private void initResources() {
        emptyIcon = LeBitmapUtil.getBitmap(getContext(),
                R.drawable.ic_list_view_empty);

        emptyText = getResources().getString(R.string.history_empty_text);

        portraitIconTop = ViewUtils.dpToPx(getContext(), 111);

        landscapeIconTop = ViewUtils.dpToPx(getContext(), 60);

        iconPaint = new Paint();
        // Tints the empty icon white; this paint is used only in the dark theme.
        iconPaint.setColorFilter(ColorFilters.createColorFilter(Color.WHITE));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        // Rows draw their own dividers, so the list divider is removed.
        setDivider(null);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Sets only the message colour and size; onThemeChanged calls it again.
     */
    private void initPaints() {
        textPaint.setColor(LeTheme.getColor("HistoryListView_TextColor"));
        textPaint.setTextSize(ThemeDimens.getTextSize(2));
    }

    private void deleteLongPressedItem() {
        if (longPressedView != null) {
            LeHistoryListItem item = (LeHistoryListItem) longPressedView;
            LeHistoryListener listener = historyView.getHistoryListener();
            if (listener != null) {
                listener.deleteItem(item.getItemModel());
            }
        }
    }

    private void addLongPressedToBookmark() {
        if (longPressedView != null) {
            LeHistoryItemModel itemModel = ((LeHistoryListItem) longPressedView).getItemModel();
            LeBookmarkAddView addView = LeBookmarkManager.getInstance().getBookmarkAddView();
            addView.setDefaultValues(itemModel.getTitle(), itemModel.getUrl());
            LeControlCenter.getInstance().showFullScreen(addView, addView.getFeatureCallback());
        }
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Resets any earlier choice so that onDismiss reports only a selection made in this popup. The
     * id and title arrays are parallel, and ids 1 and 2 must match the cases in onMenuItemSelected
     * and onDismiss.
     */
    protected void showItemMenu() {
        pendingMenuItemId = -1;
        // 1: delete, 2: add to bookmark
        int[] menuItemIds = {
                1,
                2,
        };

        int[] menuItemTitles = {
                R.string.bookmark_menu_title_delete,
                R.string.bookmark_menu_title_add_to_bookmark,
        };

        LeFramePopMenu popMenu = new LeFramePopMenu(getContext());
        popMenu.setPopMenuClickListener(this);

        for (int i = 0, count = menuItemIds.length; i < count; i++) {
            PopMenuItem item = new PopMenuItem(getContext());
            item.setId(menuItemIds[i]);
            item.setTitle(menuItemTitles[i]);
            popMenu.addItem(item);
        }

        LeControlCenter.getInstance().showPopMenu(popMenu, null, this);
    }

    @Override
    public void onMenuItemSelected(int index, int menuItemId) {
        // Keeps the id for onDismiss, then acts on the remembered row and forgets it so a later
        // menu cannot reuse a stale row.
        pendingMenuItemId = menuItemId;
        switch (menuItemId) {
            case 1:
                deleteLongPressedItem();
                break;
            case 2:
                addLongPressedToBookmark();
                break;

            default:
                break;
        }
        longPressedView = null;
    }

    @Override
    public boolean onPopupCancel(PopupLayer menu) {
        // Returns false for a cancelled popup.
        return false;
    }

    @Override
    public void onDismiss() {
        // Maps the chosen id to a name. A pick of 1 reports "delete", and a popup closed without a
        // pick reports "null". The id is then reset to -1.
        String menuItemName = "null";
        switch (pendingMenuItemId) {
            case 1:
                menuItemName = "delete";
                break;

            case 2:
                menuItemName = "addtobookmark";
                break;

            default:
                break;
        }

        final ParamMap target = new ParamMap();
        target.put(1, "popmenu_item",
                menuItemName);

        LeStatisticsManager.trackEvent("history_manager",
                "longclick", null, 0, target);

        pendingMenuItemId = -1;
    }

    @Override
    public void onClick(View v) {
        LeHistoryListItem item = (LeHistoryListItem) v;
        LeHistoryListener listener = historyView.getHistoryListener();
        if (listener != null) {
            listener.openItem(item.getItemModel());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The empty state is centred horizontally, and its top depends on orientation: 111dp in
        // portrait, 60dp in landscape. The text baseline sits one text size below the icon. For
        // example, an icon 96 high at top 333 with text size 42 gives a baseline of 471.
        if (viewModel.getCount() == 0) {
            int iconTop = isLandscape() ? landscapeIconTop : portraitIconTop;

            int iconX = (canvas.getWidth() - emptyIcon.getWidth()) / 2;

            int textY = emptyIcon.getHeight() + iconTop + (int) textPaint.getTextSize();

            int textX = (canvas.getWidth() - (int) textPaint.measureText(emptyText)) / 2;

            if (LeThemeManager.getInstance().isDarkTheme()) {
                canvas.drawBitmap(emptyIcon, iconX, iconTop, iconPaint);
            } else {
                canvas.drawBitmap(emptyIcon, iconX, iconTop, LeThemeOldApi.getIconPaint());
            }

            canvas.drawText(emptyText, textX, textY, textPaint);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Always consumes the long click and opens the menu for that row.
        longPressedView = v;
        showItemMenu();
        return true;
    }

    @Override
    public void onThemeChanged() {
        // Only the message paint's colour and size are refreshed; the icon and text are kept.
        super.onThemeChanged();
        initPaints();
    }

    public void setHistoryView(LeHistoryView historyView) {
        this.historyView = historyView;
    }

}
