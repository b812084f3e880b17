/*
 * Bookmark list screen with a normal mode and a manage mode. The list is shown by a drag view. A
 * plain title bar and an edit title bar share the top slot, and an edit toolbar with move and
 * delete buttons sits at the bottom; setManageMode swaps which bars are visible. Item selection
 * lives in each LeBookmarkItemModel's checked flag inside listViewModel, and the counters, button
 * states and delete pass all rescan that model. Moving is split in two: showMoveDialog snapshots
 * the checked items into checkedItems and opens a folder chooser, and the chooser's
 * onFolderChanged callback performs the moves. When the list is empty, onDraw paints a placeholder
 * image and text.
 */
package com.lenovo.browser.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.widget.CompoundButton;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.LeListViewModel;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.explornic.LeExploreWindow;
import unnamed.ControlCenterPanel;
import com.lenovo.browser.framework.ui.EditTitleBar;
import com.lenovo.browser.framework.ui.LeEditToolBar;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.framework.ui.LeSlideDialog;
import com.lenovo.browser.framework.ui.LeSlideDialogContent;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("ViewConstructor")
public class LeBookmarkView extends LeFrameViewGroup implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        LeBookmarkFolderChooserView.LeBookmarkFolderChangeListener {

    /**
     * Sends one statistics event under category bookmark_manager and action click, with the given
     * value in parameter slot 1 under the key bookmark_click.
     */
    static void reportClick(String value) {
        ParamMap params = new ParamMap();
        params.put(1, "bookmark_click", value);
        LeStatisticsManager.trackEvent("bookmark_manager", "click", null, 0, params);
    }

    private EditTitleBar editTitleBar;
    LeBookmarkItemModel currentItemModel;
    LeBookmarkDragView dragView;
    private LeEditToolBar editToolBar;
    LeBookmarkListener bookmarkListener;
    /**
     * Snapshot of the checked items taken when the folder chooser opens; onFolderChanged reads it
     * to know what to move.
     */
    private ArrayList checkedItems;
    /**
     * Assigned by the title bar's addButtons, not by this class, so it is null until the title bar
     * has been constructed.
     */
    IconButton newFolderButton;

    IconButton syncButton;

    private Bitmap emptyBitmap;

    /**
     * Message drawn under the placeholder image when the current folder has no items.
     */
    private String emptyText;

    /**
     * Distance from the bottom of the edit title bar down to the placeholder image in portrait;
     * landscapeTextOffset is the same in landscape.
     */
    private int portraitTextOffset;

    private int landscapeTextOffset;

    private Paint bitmapPaint;

    private Paint textPaint;

    LeListViewModel listViewModel;

    private LeBookmarkView$LeBookmarkTitleBar titleBarView;

    private LeBookmarkItemModel rootItemModel;

    public LeBookmarkView(Context context, LeListViewModel listViewModel) {
        super(context);
        this.listViewModel = listViewModel;
        this.checkedItems = new ArrayList();
        this.rootItemModel = new LeBookmarkItemModel();
        // The starting folder has id 0. refreshData passes this id to getBookmarkModelsByFolderId,
        // and onBack treats a parent id of 0 as a return to this level.
        this.rootItemModel.setId(0);
        this.currentItemModel = this.rootItemModel;

        // initTheme sets textPaint's color and size, so initResources must create the paint first.
        // initViews must also run before anything touches syncButton, because the title bar
        // creates that button.
        initResources();
        initViews();
        initTheme();
    }

    private void initResources() {
        emptyBitmap = LeBitmapUtil.getBitmap(this.getContext(),
                R.drawable.default_pic_nofavorites);
        emptyText = getResources().getString(R.string.empty_favorite);
        portraitTextOffset = ViewUtils.dpToPx(this.getContext(), 111);
        landscapeTextOffset = ViewUtils.dpToPx(this.getContext(), 60);
        bitmapPaint = new Paint();
        ColorFilter colorFilter = ColorFilters
                .createColorFilter(-1);
        bitmapPaint.setColorFilter(colorFilter);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
    }

    private void initViews() {
        dragView = new LeBookmarkDragView(this.getContext(), listViewModel);
        addView(dragView);

        // Select-all writes the flag into every item, then re-sets the model on the drag view so
        // the rows redraw. It then recomputes button enablement and the selected count.
        EditTitleBar.SelectAllListener listener = new EditTitleBar.SelectAllListener() {
            @Override
            public void onSelectAllChanged(boolean checked) {
                for (int i = 0; i < listViewModel.getCount(); i++) {
                    LeBookmarkItemModel item = (LeBookmarkItemModel) listViewModel
                            .getItem(i);
                    item.setChecked(checked);
                }
                dragView.setModel(listViewModel);
                refreshButtons();
                updateTitleCount();
                reportClick(checked ? "selectAll" : "deSelectAll");
            }
        };
        editTitleBar = new EditTitleBar(this.getContext(), getResources()
                .getString(R.string.bookmark_manage), listener);
        editTitleBar.setVisibility(View.GONE);
        // Leaving manage mode through cancel is delegated to the listener; with no listener set,
        // nothing happens and nothing is reported.
        editTitleBar.setCancelAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (bookmarkListener != null) {
                    bookmarkListener.onDataChanged();
                    reportClick("cancelManager");
                }
            }
        });
        addView(editTitleBar);

        // Passing this lets the title bar store its two buttons in this view's newFolderButton and
        // syncButton fields.
        titleBarView = new LeBookmarkView$LeBookmarkTitleBar(this, getContext(), getResources().getString(
            R.string.bookmark_title));
        titleBarView.setBackAction(new SafeRunnable() {

            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }

        });

        addView(titleBarView);

        initToolBars();
    }

    private void initToolBars() {
        // Index 0 is move and index 1 is delete; the same numbers are used as view ids by
        // findViewById in updateMoveButton, updateDeleteButton and the toolbar getters. Any other
        // index reports an empty key.
        LeEditToolBar.LeEditToolBarListener listener = new LeEditToolBar.LeEditToolBarListener() {
            @Override
            public void onButtonClick(int index) {
                String key = "";
                switch (index) {
                    case 0:
                        key = "move";
                        showMoveDialog();
                        break;
                    case 1:
                        key = "delete";
                        showDeleteDialog();
                        break;
                }
                reportClick(key);
            }
        };

        editToolBar = new LeEditToolBar(this.getContext(), 2,
                R.string.bookmark_toolbar_move, R.string.bookmark_manage_delete, listener);
        editToolBar.setVisibility(GONE);
        addView(editToolBar);
    }

    private void initTheme() {
        LeTheme.setFeatureWallpaper(this);
        textPaint.setColor(LeTheme.getColor("BookmarkView_NoRecord_TextColor"));
        textPaint.setTextSize(ThemeDimens.getTextSize());
    }

    /**
     * With nothing checked, only a prompt toast appears. Otherwise the checked items are
     * snapshotted and a chooser for the manager's current folder opens full screen, with this view
     * as its folder-change listener.
     */
    final void showMoveDialog() {
        if (!hasCheckedItems()) {
            ChannelUtils.showToast(getContext(), R.string.bookmark_manage_item_move_prompt);
        } else {
            if (checkedItems != null) {
                checkedItems.clear();
                for (int i = 0; i < listViewModel.getCount(); i++) {
                    LeBookmarkItemModel item = (LeBookmarkItemModel) listViewModel
                            .getItem(i);
                    if (item.isChecked())
                        checkedItems.add(item);
                }
            }
            LeBookmarkFolderChooserView view = new LeBookmarkFolderChooserView(
                    getContext(), LeBookmarkManager.getInstance()
                    .getCurrentItemModel(), this, true);
            LeControlCenter.getInstance().showFullScreen(view,
                    view.createFeatureCallback());
        }
    }

    /**
     * Asks for confirmation before deleting. The OK handler leaves manage mode and closes the
     * dialog, then deletes every checked item in listViewModel, then reloads the drag view from
     * the current folder.
     */
    final void showDeleteDialog() {
        if (!hasCheckedItems()) {
            ChannelUtils.showToast(getContext(),
                    R.string.bookmark_manage_item_move_prompt);
        } else {
            String text = buildDeleteTitle();

            final LeSlideDialog dialog = new LeSlideDialog(getContext());

            final LeSlideDialogContent dialogContent = new LeSlideDialogContent(getContext());
            dialogContent.setTitle(text);
            dialogContent.setPositiveButtonText(R.string.bookmark_manage_delete);

            dialogContent.getCancelButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialogContent.getOkButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LeBookmarkManager.getInstance().exitManageView();
                    dialog.dismiss();
                    ArrayList list = new ArrayList();
                    for (int i = 0; i < listViewModel.getCount(); i++) {
                        LeBookmarkItemModel item = (LeBookmarkItemModel) listViewModel.getItem(i);
                        if (item.isChecked())
                            list.add(item);
                    }
                    Iterator it = list.iterator();
                    for (; it.hasNext();) {
                        LeBookmarkItemModel item = (LeBookmarkItemModel) it.next();
                        // Bookmarks are deleted by their long id; folders go through deleteFolder
                        // with the id narrowed to int.
                        if (!item.isFolder())
                            LeBookmarkManager.getInstance().deleteBookmark(
                                    item.getId());
                        else
                            LeBookmarkManager.getInstance().deleteFolder(
                                    (int) item.getId());
                    }

                    dragView.setModel(LeBookmarkManager
                            .getInstance()
                            .getBookmarkModelsByFolderId(
                                    currentItemModel.getId()));
                    reportClick("reallydelete");
                }
            });
            dialog.setContentView(dialogContent);
            dialog.showWithAnim();
        }
    }

    /**
     * Appends a count and a noun to the base prompt. For example, 3 bookmarks give prompt + "3" +
     * the bookmark word, and 1 folder gives prompt + the folder word with no number. 2 bookmarks
     * plus 1 folder give prompt + "3" + the mixed word; with nothing checked, only the prompt is
     * returned.
     */
    private String buildDeleteTitle() {
        String text = getResources().getString(
                R.string.bookmark_manage_are_you_delete);
        ArrayList list = new ArrayList();
        for (int i = 0; i < listViewModel.getCount(); i++) {
            LeBookmarkItemModel item = (LeBookmarkItemModel) listViewModel
                    .getItem(i);
            if (item.isChecked())
                list.add(item);
        }

        int bookmarkCount = 0;
        int folderCount = 0;
        boolean containsFolder = false;
        boolean containsBookmark = false;
        for (Object objectItem : list) {
            LeBookmarkItemModel item = (LeBookmarkItemModel) objectItem;
            if (!item.isFolder()) {
                bookmarkCount++;
                containsBookmark = true;
            } else {
                folderCount++;
                containsFolder = true;
            }
        }
        if (containsFolder && !containsBookmark) {
            if (folderCount > 1)
                text = text + Integer.toString(folderCount);
            text = text + getContext().getString(R.string.bookmark_folder);
        } else if (containsBookmark && !containsFolder) {
            if (bookmarkCount > 1)
                text = text + Integer.toString(bookmarkCount);
            text = text + getContext().getString(R.string.bookmark_item);
        } else if (containsBookmark && containsFolder) {
            text = text + Integer.toString(list.size())
                    + getContext().getString(R.string.bookmark_item_and_folder);
        }
        return text;
    }

    private boolean hasCheckedItems() {
        boolean result = false;
        for (int i = 0; i < listViewModel.getCount(); i++) {
            LeBookmarkItemModel item = (LeBookmarkItemModel) listViewModel
                    .getItem(i);
            if (item.isChecked()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns true for an empty list, which is why updateSelectAllState only calls it when the
     * list has items.
     */
    private boolean allItemsChecked() {
        boolean b = true;
        for (int i = 0; i < listViewModel.getCount(); i++) {
            LeBookmarkItemModel item = (LeBookmarkItemModel) listViewModel
                    .getItem(i);
            if (!item.isChecked()) {
                b = false;
            }
        }
        return b;
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Replaces listViewModel with a fresh model for the current folder and hands it to the drag
     * view. An item whose parent folder id is -1 gets the generic bookmark title; any other item
     * shows its own title.
     */
    public void refreshData() {

        listViewModel = LeBookmarkManager.getInstance()
                .getBookmarkModelsByFolderId(currentItemModel.getId());

        dragView.setModel(listViewModel);

        if (currentItemModel.getFolderId() == -1) {
            titleBarView.setTitle(getResources().getString(R.string.bookmark_title));
        } else {
            titleBarView.setTitle(currentItemModel.getTitle());
        }
        refreshButtons();
        updateTitleCount();

    }

    /**
     * Entering manage mode reloads the data and clears the select-all box before swapping the
     * bars. Leaving asks the manager to refresh its data asynchronously.
     */
    public void setManageMode(boolean flag) {
        if (flag) {
            refreshData();
            editTitleBar.setSelectAllButtonState(false);
            editTitleBar.setVisibility(View.VISIBLE);
            editToolBar.setVisibility(View.VISIBLE);
            titleBarView.setVisibility(View.GONE);
        } else {
            LeBookmarkManager.getInstance().refreshDataAsync();
            editTitleBar.setVisibility(View.GONE);
            editToolBar.setVisibility(View.GONE);
            titleBarView.setVisibility(View.VISIBLE);
        }
    }

    public void refreshButtons() {
        updateMoveButton();
        updateDeleteButton();
    }

    public void updateDeleteButton() {
        if (listViewModel.getCount() > 0 && hasCheckedItems())
            editToolBar.findViewById(1).setEnabled(true);
        else
            editToolBar.findViewById(1).setEnabled(false);
    }

    /**
     * Move is enabled only when the list has items, at least one is checked and no checked item is
     * a folder; delete has no folder rule.
     */
    public void updateMoveButton() {
        if (listViewModel.getCount() > 0 && hasCheckedItems() && !hasCheckedFolder())
            editToolBar.findViewById(0).setEnabled(true);
        else
            editToolBar.findViewById(0).setEnabled(false);
    }

    public void updateSelectAllState() {
        if (listViewModel.getCount() > 0)
            editTitleBar.setSelectAllButtonState(allItemsChecked());
    }

    public void updateTitleCount() {
        int count = 0;
        for (int i = 0; i < listViewModel.getCount(); i++) {
            LeBookmarkItemModel item = (LeBookmarkItemModel) listViewModel
                    .getItem(i);
            if (item.isChecked())
                count++;
        }

        editTitleBar.setSelectedCount(count);
    }

    public boolean hasCheckedFolder() {
        boolean flag = false;
        if (listViewModel != null) {
            for (int i = 0; i < listViewModel.getCount(); i++) {
                LeBookmarkItemModel item = (LeBookmarkItemModel) listViewModel
                        .getItem(i);
                if (item.isChecked() && item.isFolder()) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    public LeBookmarkListener getBookmarkListener() {
        return bookmarkListener;
    }

    public TextButton getDeleteToolbarTextButton() {
        return (TextButton) editToolBar.findViewById(1);
    }

    public TextButton getMoveToolbarButton() {
        return (TextButton) editToolBar.findViewById(0);
    }

    /**
     * Callback for the control center while this view is shown full screen. Back is taken over
     * while managing or while the manager reports a current showing item. Back then either leaves
     * manage mode through the listener or moves up to the parent folder.
     */
    public ControlCenterPanel.FeatureEntryCallback createFeatureCallback() {
        return new ControlCenterPanel.PlaybackControlsAdapter() {

            @Override
            public boolean isDismissible() {
                return true;
            }

            @Override
            public boolean interceptTouch(boolean flag) {
                return LeBookmarkManager.getInstance().isCurrentShowingItem();
            }

            @Override
            public void onExit(View view) {
                // On exit, the status bar is hidden again when full screen is enabled and an
                // explore window is current. Manage mode is closed if still open, and the homepage
                // is refreshed.
                if (LeExploreWindow.sFullScreenConfig.isEnabled()) {
                    if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
                        LeControlCenter.getInstance().hideStatusBar();
                    }
                }
                if (LeBookmarkManager.sInManage) {
                    LeBookmarkManager.getInstance().exitManageView();
                }
                LeCustomManager.getInstance().freshHomepage();
            }

            @Override
            public boolean handlesBack() {
                return LeBookmarkManager.sInManage
                        || LeBookmarkManager.getInstance().isCurrentShowingItem();
            }

            @Override
            public void onBack() {
                LeBookmarkItemModel currentItemModel = LeBookmarkManager.getInstance().getCurrentItemModel();

                if (LeBookmarkManager.sInManage) {
                    if (bookmarkListener != null) {
                        bookmarkListener.onDataChanged();
                    }
                } else {
                    if (LeBookmarkManager.getInstance().isCurrentShowingItem()) {
                        long parentId = currentItemModel.getFolderId();
                        // A parent id of 0 means the next level shown is the top one, where the
                        // sync button belongs.
                        if (parentId == 0) {
                            showSyncButton();
                        }
                        LeBookmarkManager.getInstance()
                                .setCurrentItemModel(parentId);
                    }
                }
            }

        };
    }

    public void hideSyncButton() {
        syncButton.setVisibility(GONE);
    }

    public void showSyncButton() {
        syncButton.setVisibility(VISIBLE);
    }

    /**
     * Checks or unchecks every item at once, then notifies the model so its observers redraw.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        for (int i = 0; i < listViewModel.getCount(); i++) {
            LeBookmarkItemModel item = (LeBookmarkItemModel) listViewModel
                    .getItem(i);
            item.setChecked(isChecked);
        }
        listViewModel.notifyDataChanged();
    }

    @Override
    public void onClick(View view) {
        // Only toolbar buttons are handled; the view id picks move (0) or delete (1), using the
        // same mapping as the edit toolbar listener.
        if (view instanceof ToolbarButton) {
            String key = "";
            switch (view.getId()) {
                case 0:
                    key = "move";
                    showMoveDialog();
                    break;
                case 1:
                    key = "delete";
                    showDeleteDialog();
                    break;
            }
            reportClick(key);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws the placeholder only for an empty list. For example, canvas width 1080 and bitmap
        // width 300 give an image x of 390. The text baseline sits one text size below the image's
        // bottom edge.
        if (listViewModel.getCount() == 0) {
            int topOffset = editTitleBar.getMeasuredHeight()
                    + (isLandscape() ? this.landscapeTextOffset : this.portraitTextOffset);
            int posx = (canvas.getWidth() - emptyBitmap.getWidth()) / 2;
            int posy = topOffset + emptyBitmap.getHeight()
                    + (int) textPaint.getTextSize();
            int textPosx = (canvas.getWidth() - (int) textPaint.measureText(emptyText)) / 2;
            // In the dark theme, the image is drawn with bitmapPaint's color filter; otherwise the
            // shared icon paint from the old theme API is used.
            if (LeThemeManager.getInstance().isDarkTheme()) {
                canvas.drawBitmap(emptyBitmap, posx, topOffset, bitmapPaint);
            } else {
                canvas.drawBitmap(emptyBitmap, posx, topOffset,
                        LeThemeOldApi.getIconPaint());
            }
            canvas.drawText(emptyText, textPosx, posy, textPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // Both title bars share position (0, 0), since only one is visible at a time. The drag
        // view starts below the edit title bar's height, and the edit toolbar is pinned to the
        // bottom.
        int h = 0;
        h += editTitleBar.getMeasuredHeight();

        ViewUtils.layoutAt(titleBarView, 0, 0);
        ViewUtils.layoutAt(editTitleBar, 0, 0);
        ViewUtils.layoutAt(dragView, 0, h);

        int localh = getMeasuredHeight() - editToolBar.getMeasuredHeight();
        ViewUtils.layoutAt(editToolBar, 0, localh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);


        ViewUtils.measureView(titleBarView, width, 0);
        ViewUtils.measureView(editToolBar, width, 0);
        ViewUtils.measureView(editTitleBar, width, 0);
        // The drag view's height is the full height minus the edit title bar, minus the toolbar
        // only when it is visible. For example, 1920 - 144 - 150 = 1626 in manage mode, or 1920 -
        // 144 = 1776 otherwise.
        int containerHeight = height;
        containerHeight -= editTitleBar.getMeasuredHeight();
        if (editToolBar.getVisibility() == View.VISIBLE)
            containerHeight -= editToolBar.getMeasuredHeight();
        ViewUtils.measureView(dragView, width, containerHeight);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        initTheme();
    }

    public void setCurrentItemModel(LeBookmarkItemModel itemModle) {
        currentItemModel = itemModle;
        refreshData();
    }

    /**
     * Only ever sets the flag to true and refreshes the move and delete buttons; the selected
     * count in the title is not updated here.
     */
    public void setItemChecked(LeBookmarkItemModel item) {

        if (!item.isChecked()) {
            item.setChecked(true);
        }
        refreshButtons();
    }

    /**
     * Swaps the model without pushing it to the drag view or redrawing.
     */
    public void setListViewModel(LeListViewModel listViewModel) {
        this.listViewModel = listViewModel;
    }

    public void setListener(LeBookmarkListener bookmarkListener) {
        this.bookmarkListener = bookmarkListener;
    }

    @Override
    public void onFolderChanged(LeBookmarkItemModel folder) {
        if (checkedItems != null) {
            Iterator it = checkedItems.iterator();
            while (it.hasNext()) {
                LeBookmarkItemModel item = (LeBookmarkItemModel) it.next();
                if (!item.isFolder()) {
                    boolean isIn = LeBookmarkManager.containBookmarkWithUrl(
                            folder.getId(), item.getUrl(), item.getId());
                    if (isIn) {
                        ChannelUtils.showToast(getContext(), R.string.bookmark_manage_item_all_move_prompt);
                        break;
                    } else {
                        LeBookmarkManager.getInstance().moveBookmark(
                                item.getId(), folder.getId(), item.getTitle(),
                                item.getUrl());
                    }
                }
            }

        }
        if (currentItemModel != null) {
            long media = currentItemModel.getFolderId();
            // The sync button is shown only when the current item's parent id is -1. The button
            // belongs to the view the manager returns, then the list is reloaded for the current
            // folder.
            if (media == -1) {
                LeBookmarkManager.getInstance().getBookmarkView().showSyncButton();
            } else {
                LeBookmarkManager.getInstance().getBookmarkView().hideSyncButton();
            }

            dragView.setModel(LeBookmarkManager.getInstance()
                    .getBookmarkModelsByFolderId(currentItemModel.getId()));
        }
    }
}
