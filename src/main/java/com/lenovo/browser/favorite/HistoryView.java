/*
 * Full-screen history page with a title bar, the history list and a Clear button in normal mode,
 * swapped for a select-all manage bar and a Delete button in manage mode. Selection lives in the
 * checked flag of each HistoryItemModel, and the Delete button's enabled state, the select-all
 * button and the selected count are all recomputed by scanning that list. The view registers
 * itself as the history model's listener, and each change callback notifies the shared adapter.
 * Deleting goes through a confirmation dialog and then LeHistoryManager, which also holds the
 * manage-mode flag.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.ObservableList;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.framework.ui.ButtonBar;
import com.lenovo.browser.framework.ui.EditTitleBar;
import com.lenovo.browser.framework.ui.SlideDialog;
import com.lenovo.browser.framework.ui.SlideDialogWithButtons;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.framework.ui.TitleBar;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.ArrayList;

import unnamed.ControlCenterPanel;

public class HistoryView extends BaseContainer implements ObservableList.ModelListener {

    private TitleBar titleBar;
    private HistoryListView historyList;
    private ObservableList<HistoryItemModel> historyModel;
    private ObservableList<SectionModel> itemModel;
    private ButtonBar deleteButton;
    private BookmarkAdapter historyAdapter;
    private EditTitleBar manageBar;
    private HistoryListener historyListener;
    private ButtonBar clearButton;

    public HistoryView(Context context, ObservableList<HistoryItemModel> model, ObservableList<SectionModel> itemModel) {
        super(context);
        this.setTag("history_view");
        this.historyModel = model;
        this.historyModel.setListener(this);
        this.itemModel = itemModel;
        historyListener = new HistoryActionHandler(getContext());
        initViews();
        applyTheme();
    }

    /**
     * Reports a click to statistics under category history_manager and action click, with the
     * value stored as parameter 1 named history_click.
     */
    public static void trackClick(String value) {
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "history_click", value);
        LeStatisticsManager.trackEvent("history_manager", "click", null, 0 , paramMap);
    }

    private void initViews() {
        initTopBar();
        historyList = new HistoryListView(getContext(), historyModel);
        // The same adapter instance is kept for the view's lifetime; refresh, select-all and
        // attach re-set it on the list to rebuild the rows.
        historyAdapter = new BookmarkAdapter(historyModel, itemModel);
        historyList.setAdapter(historyAdapter);
        historyList.setHistoryView(this);
        addView(historyList);
        initBottomBar();
    }

    private void applyTheme() {
        if (LeThemeManager.getInstance().isNightTheme()) {
            setBackgroundResource(R.color.black);
        } else {
            LeTheme.setFeatureWallpaper(this);
        }
    }

    private void initBottomBar() {
        ButtonBar.OnButtonClickListener leftListener = new ButtonBar.OnButtonClickListener() {
            @Override
            public void onButtonClick(int id) {
                // Clear is handed to the history listener's onDataChanged; the bar itself does not
                // touch the model.
                historyListener.onDataChanged();
                trackClick("clear");
            }
        };
        // updateClearButton and updateDeleteButton reach this bar's button through
        // ButtonBar.firstButtonId.
        clearButton = new ButtonBar(getContext(), 1, R.string.common_clear, 0, 0, leftListener);
        addView(clearButton);
        updateClearButton();
        ButtonBar.OnButtonClickListener rightListener = new ButtonBar.OnButtonClickListener() {
            @Override
            public void onButtonClick(int id) {
                // This list only sizes the dialog title: exactly one checked item uses the
                // singular string, any other count the plural string with the number.
                ArrayList<HistoryItemModel> deleteList = new ArrayList<HistoryItemModel>();
                for (int i = 0; i < historyModel.size(); i++) {
                    HistoryItemModel item = historyModel.getItem(i);
                    if (item.isChecked()) {
                        deleteList.add(item);
                    }
                }
                String title;
                if (deleteList.size() == 1) {
                    title = getResources().getString(R.string.history_delete);
                } else {
                    title = getResources().getString(R.string.history_delete_multi, deleteList.size());
                }
                final SlideDialog dialog = new SlideDialog(getContext());
                final SlideDialogWithButtons cardView = new SlideDialogWithButtons(getContext());
                cardView.setTitle(title);
                cardView.setPositiveButtonText(R.string.common_delete);
                cardView.getCancelButton().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                cardView.getOkButton().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaves manage status before deleting, then rebuilds the checked list at
                        // confirmation time instead of reusing the one counted when the dialog
                        // opened.
                        LeHistoryManager.getInstance().exitManageStatus();
                        dialog.dismiss();
                        ArrayList<HistoryItemModel> deleteList = new ArrayList<HistoryItemModel>();
                        for (int i = 0; i < historyModel.size(); i++) {
                            HistoryItemModel item = historyModel.getItem(i);
                            if (item.isChecked()) {
                                deleteList.add(item);
                            }
                        }
                        LeHistoryManager.getInstance().deleteHistoryBatch(deleteList);
                        trackClick("reallydelete");
                    }
                });
                dialog.setContentView(cardView);
                dialog.showWithAnim();
                trackClick("delete");
            }
        };
        // Delete shares the bottom slot with Clear and stays hidden until manage mode.
        deleteButton = new ButtonBar(getContext(), 1, R.string.common_delete, 0, 0, rightListener);
        deleteButton.setVisibility(GONE);
        addView(deleteButton);
        updateDeleteButton();
    }

    private void initTopBar() {
        titleBar = new StatusBarView(getContext(), getResources().getString(R.string.history));
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        addView(titleBar);
        EditTitleBar.SelectAllListener listener = new EditTitleBar.SelectAllListener() {
            @Override
            public void onSelectAllChanged(boolean selectAll) {
                // Select-all sets the checked flag of every row, then re-sets the adapter so the
                // visible rows redraw their check state.
                int size = historyModel.size();
                for (int i = 0; i < size; i++) {
                    HistoryItemModel item = historyModel.getItem(i);
                    item.setChecked(selectAll);
                }
                updateDeleteButton();
                updateSelectedCount();
                historyList.setAdapter(historyAdapter);
                trackClick(selectAll ? "selectAll" : "deSelectAll");
            }
        };
        manageBar = new EditTitleBar(getContext(), getResources().getString(R.string.choose_item), listener);
        manageBar.setVisibility(GONE);
        manageBar.setCancelAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeHistoryManager.getInstance().exitManageStatus();
                trackClick("cancelManager");
            }
        });
        addView(manageBar);
    }

    private boolean hasSelection() {
        int size = historyModel.size();
        for (int i = 0; i < size; i++) {
            HistoryItemModel item = historyModel.getItem(i);
            if (item.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for an empty list, which is why updateSelectAllState skips the update when
     * there are no rows.
     */
    private boolean allSelected() {
        boolean all = true;
        int size = historyModel.size();
        for (int i = 0; i < size; i++) {
            HistoryItemModel item = historyModel.getItem(i);
            if (!item.isChecked()) {
                all = false;
            }
        }
        return all;
    }

    public void refresh() {
        // Re-setting the adapter rebuilds the rows before the button states and the selected count
        // are recomputed from the model.
        historyList.setAdapter(historyAdapter);
        refreshState();
        updateSelectedCount();
    }

    public void setManageMode(boolean sInManage) {
        if (sInManage) {
            // Entering manage mode always starts with select-all off, and Delete is enabled only
            // if some row is still checked.
            manageBar.setSelectAllButtonState(false);
            manageBar.setVisibility(VISIBLE);
            deleteButton.setVisibility(VISIBLE);
            titleBar.setVisibility(GONE);
            clearButton.setVisibility(GONE);
            updateDeleteButton();
        } else {
            manageBar.setVisibility(GONE);
            deleteButton.setVisibility(GONE);
            titleBar.setVisibility(VISIBLE);
            clearButton.setVisibility(VISIBLE);
            updateClearButton();
        }
        refresh();
    }

    public void updateClearButton() {
        // Clear is enabled only while at least one history item exists.
        if (!isHistoryEmpty()) {
            clearButton.findViewById(ButtonBar.firstButtonId).setEnabled(true);
        } else {
            clearButton.findViewById(ButtonBar.firstButtonId).setEnabled(false);
        }
    }

    @Override
    public void onItemInserted(int index) {
        historyAdapter.notifyDataSetChanged();
    }

    public void updateDeleteButton() {
        // Delete needs at least one checked item; a checked item already implies a non-empty list.
        if (historyModel.size() > 0 && hasSelection()) {
            deleteButton.findViewById(ButtonBar.firstButtonId).setEnabled(true);
        } else {
            deleteButton.findViewById(ButtonBar.firstButtonId).setEnabled(false);
        }
    }

    @Override
    public void onItemChanged(int index) {
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataCleared() {
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onDataChanged() {
        historyAdapter.notifyDataSetChanged();
    }

    public void updateSelectedCount() {
        int count = 0;
        int size = historyModel.size();
        for (int i = 0; i < size; i++) {
            HistoryItemModel item = historyModel.getItem(i);
            if (item.isChecked()) {
                count++;
            }
        }
        // Pushes the number of checked rows, 0 for an empty list, to the manage bar's counter.
        manageBar.setSelectedCount(count);
    }

    public boolean isHistoryEmpty() {
        return historyModel.size() <= 0;
    }

    public BookmarkAdapter getAdapter() {
        return historyAdapter;
    }

    public HistoryListener getHistoryListener() {
        return historyListener;
    }

    public ControlCenterPanel.FeatureEntryCallback createToolbarListener() {
        // Decides how the history panel reacts to leaving and to the back key. Back is captured
        // only in manage mode, where it ends manage mode instead of closing the panel.
        return new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public boolean isDismissible() {
                return true;
            }

            @Override
            public void onExit(View view) {
                // On exit, the status bar is hidden again when full-screen browsing is enabled and
                // an explore window is current; manage mode is then dropped and the homepage
                // refreshed.
                if (ExploreWindow.FULLSCREEN_PREF.isEnabled() && LeControlCenter.getInstance().isCurrentExploreWindow()) {
                    LeControlCenter.getInstance().hideStatusBar();
                }
                if (LeHistoryManager.sIsInManage) {
                    LeHistoryManager.getInstance().exitManageStatus();
                }
                LeCustomManager.getInstance().freshHomepage();
            }

            @Override
            public boolean handlesBack() {
                if (LeHistoryManager.sIsInManage) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onBack() {
                if (LeHistoryManager.sIsInManage) {
                    LeHistoryManager.getInstance().exitManageStatus();
                }
            }
        };
    }

    public void updateSelectAllState() {
        if (historyModel.size() > 0) {
            manageBar.setSelectAllButtonState(allSelected());
        }
    }

    public void refreshState() {
        updateDeleteButton();
        updateSelectAllState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-sets the adapter on each attach so the list is rebuilt from the current model.
        historyList.setAdapter(historyAdapter);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.layoutAt(titleBar, 0, 0);
        // The manage bar and the Delete button are placed at the same origins as the title bar and
        // the Clear button, so whichever of each pair is visible takes that spot.
        if (manageBar.getVisibility() == VISIBLE) {
            ViewUtils.layoutAt(manageBar, 0, 0);
        }
        // The list always starts below the title bar's height, in manage mode as well.
        int top = 0 + titleBar.getMeasuredHeight();
        ViewUtils.layoutAt(historyList, 0, top);
        int bottom = getMeasuredHeight() - clearButton.getMeasuredHeight();
        ViewUtils.layoutAt(clearButton, 0, bottom);
        if (deleteButton.getVisibility() == VISIBLE) {
            ViewUtils.layoutAt(deleteButton, 0, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        // A height spec of 0 is UNSPECIFIED, so each bar takes its natural height. The list gets
        // what is left after the title bar and the Clear button, e.g. 1920 - 150 - 140 = 1630.
        titleBar.measure(widthMeasureSpec, 0);
        clearButton.measure(widthMeasureSpec, 0);
        manageBar.measure(widthMeasureSpec, 0);
        deleteButton.measure(widthMeasureSpec, 0);

        int listHeight = height - titleBar.getMeasuredHeight() - clearButton.getMeasuredHeight();
        ViewUtils.measureView(historyList, width, listHeight);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }
}
