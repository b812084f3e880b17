/*
 * Builds the history screen: a title bar on top, a sectioned history list in the middle and a
 * toolbar at the bottom. It switches between a normal mode (back button, clear-all) and a manage
 * mode (select-all title, batch delete). Each LeHistoryItemModel in listModel keeps its own
 * checked flag. The delete button, the select-all button and the selection count are recomputed by
 * scanning listModel. The view registers itself as listModel's listener, so add, remove, change
 * and clear events from the model reach the adapter as notifyDataSetChanged.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.LeListViewModel;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.explornic.LeExploreWindow;
import unnamed.ControlCenterPanel;
import com.lenovo.browser.framework.ui.EditTitleBar;
import com.lenovo.browser.framework.ui.LeEditToolBar;
import com.lenovo.browser.framework.ui.TitleBar;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.framework.ui.LeSlideDialog;
import com.lenovo.browser.framework.ui.LeSlideDialogContent;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.ArrayList;

public class LeHistoryView extends LeView implements LeListViewModel.LeListViewModelListener{
    /**
     * Every item is cast to LeHistoryItemModel wherever it is scanned, so the model must only hold
     * that type.
     */
    LeListViewModel listModel;
    LeHistoryListView listView; 
    
    LeHistorySectionedAdapter adapter;
    
    /**
     * Used only to build the adapter, alongside listModel.
     */
    private LeListViewModel historyModel;
    /**
     * Handles the clear-all confirmation opened from the bottom toolbar.
     */
    LeHistoryListener historyListener;
    
    private TitleBar titleBar;
    private LeEditToolBar clearToolBar;
    private LeEditToolBar deleteToolBar;
    private EditTitleBar editTitleBar;
    
    /**
     * listModel and historyModel must be assigned before initContent, because the list, the
     * adapter and the initial button states are all built from them.
     */
    public LeHistoryView(Context context, LeListViewModel model, LeListViewModel historyModel) {
        super(context);
        setTag("history_view");
        this.listModel = model;
        this.listModel.setListener(this);
        this.historyModel = historyModel;
        historyListener = new LeHistoryBridger(getContext());
        
        initContent();
        applyTheme();
    }

    /**
     * Sends one "history_manager"/"click" event, with the action name under the "history_click"
     * key in parameter slot 1.
     */
    public static void trackClick(String value) {
        ParamMap configParams = new ParamMap();
        configParams.put(1, "history_click", value);
        LeStatisticsManager.trackEvent("history_manager", "click", null, 0, configParams);
    }
    
    /**
     * Title bars, then the list, then the bottom bars: the toolbars' initial enabled states read
     * the model, so they are set up after the adapter exists.
     */
    private void initContent() {
        initTitleBars();
        
        listView = new LeHistoryListView(getContext(), listModel);
        adapter = new LeHistorySectionedAdapter(listModel, historyModel);
        listView.setAdapter(adapter);
        listView.setHistoryView(this);
        addView(listView);
       
        initBottomToolBars();
    }
    
    private void applyTheme() {
        LeTheme.setFeatureWallpaper(this);
    }

    /**
     * Each toolbar has a single button. The clear bar starts visible and is enabled only when the
     * list has rows. The delete bar starts hidden, for manage mode only.
     */
    private void initBottomToolBars() {
        clearToolBar = new LeEditToolBar(getContext(), 1, R.string.history_clear, 
                0, new LeEditToolBar.LeEditToolBarListener() {
                    @Override
                    public void onButtonClick(int buttonId) {
                        historyListener.showClearDialog();
                        trackClick("clear");
                    }
                });
        addView(clearToolBar);
        updateClearButtonState();
        
        deleteToolBar = new LeEditToolBar(getContext(), 1, R.string.bookmark_delete, 
                0, new LeEditToolBar.LeEditToolBarListener() {
                    @Override
                    public void onButtonClick(int buttonId) {
                        // Checked items are collected only to count them for the confirmation
                        // title: exactly one uses the singular message, otherwise the count fills
                        // the plural message (3 checked gives the plural text with 3).
                        final ArrayList<LeHistoryItemModel> list = new ArrayList<LeHistoryItemModel>();
                        for (int index = 0; index < listModel.getCount(); index++) {
                            LeHistoryItemModel item = (LeHistoryItemModel)listModel.getItem(index);
                            if(item.isChecked())
                                list.add(item);
                        }
                        String dialogTitle = list.size() == 1 ? getResources().getString(R.string.transient_delete_one_selected_hostory_message) 
                                : getResources().getString(R.string.transient_delete_moreselcted_hostory_message, list.size());
                        
                        final LeSlideDialog dialog = new LeSlideDialog(getContext());
                        LeSlideDialogContent content = new LeSlideDialogContent(getContext());
                        content.setTitle(dialogTitle);
                        content.setPositiveButtonText(R.string.bookmark_delete);
                        
                        content.getCancelButton().setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                            }
                        });
                        
                        
                        content.getOkButton().setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // The selection is collected again when OK is clicked, so the
                                // batch holds whatever is checked at confirmation time, not when
                                // the dialog opened.
                                LeHistoryManager.getInstance().exitManageStatus();
                                dialog.dismiss();
                                ArrayList<LeHistoryItemModel> selectedModels = new ArrayList<LeHistoryItemModel>();
                                for (int index = 0; index < listModel.getCount(); index++) {
                                    LeHistoryItemModel item = (LeHistoryItemModel)listModel.getItem(index);
                                    if(item.isChecked())
                                        selectedModels.add(item);
                                }
                                LeHistoryManager.getInstance().deleteHistoryBatch(selectedModels);
                                trackClick("reallydelete");
                            }
                        });
                        
                        dialog.setContentView(content);
                        dialog.showWithAnim();
                        trackClick("delete");
                    }
                });
        deleteToolBar.setVisibility(GONE);
        addView(deleteToolBar);
        updateDeleteButtonState();
    }
    
    /**
     * Both title bars sit at the same spot; onLayout and setManageMode keep only one of them
     * visible at a time.
     */
    private void initTitleBars() {
        titleBar = new StatusBarView(getContext(), 
                getResources().getString(R.string.title_history_and_bookmark_view));
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        addView(titleBar);
        
        // Select-all writes the flag into every item, then refreshes the delete button and the
        // count. Setting the adapter again redraws each row's checkbox.
        editTitleBar = new EditTitleBar(getContext(), getResources().getString(R.string.history_manage), new EditTitleBar.SelectAllListener() {
			@Override
			public void onSelectAllChanged(boolean selectAll) {
				final int count = listModel.getCount();
				for (int index = 0; index < count; index++) {
					LeHistoryItemModel item = (LeHistoryItemModel) listModel
							.getItem(index);
					item.setChecked(selectAll);
				}
				updateDeleteButtonState();
				updateSelectionCount();
				listView.setAdapter(adapter);
				trackClick(selectAll ? "selectAll" : "deSelectAll");
			}
        });
        editTitleBar.setVisibility(GONE);
        editTitleBar.setCancelAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeHistoryManager.getInstance().exitManageStatus();
                trackClick("cancelManager");
            }
        });
        addView(editTitleBar);
    }

    /**
     * Stops at the first checked item; returns false for an empty model.
     */
    private boolean hasCheckedItem() {
        boolean isHasCheckedItem = false;
        for (int index = 0; index < listModel.getCount(); index++) {
            LeHistoryItemModel item = (LeHistoryItemModel)listModel.getItem(index);
            if(item.isChecked()) {
                isHasCheckedItem = true;
                break;
            }
        }
        return isHasCheckedItem;
    }
    
    /**
     * Returns true for an empty model, which is why updateSelectAllButton skips that case.
     */
    private boolean areAllChecked() {
        boolean isAllChecked = true;
        for (int index = 0; index < listModel.getCount(); index++) {
            LeHistoryItemModel item = (LeHistoryItemModel)listModel.getItem(index);
            if(!item.isChecked()) {
                isAllChecked = false;
            }
        }
        return isAllChecked;
    }
    
    /**
     * Setting the same adapter again makes the list rebuild all rows, and then the button states
     * are synced to the check flags.
     */
    public void refreshAdapter() {
        listView.setAdapter(adapter);
        refreshState();
    }
    
    /**
     * Entering manage mode resets only the select-all button; the items' checked flags are left as
     * they are. Both branches end in refreshAdapter, so rows redraw in the new mode.
     */
    public void setManageMode(boolean manageStatus) {
        if (manageStatus) {
          //Init selectAll state
            editTitleBar.setSelectAllButtonState(false);
            editTitleBar.setVisibility(VISIBLE);
            deleteToolBar.setVisibility(VISIBLE);
            titleBar.setVisibility(GONE);
            clearToolBar.setVisibility(GONE);
            updateDeleteButtonState();
        } else {
            editTitleBar.setVisibility(GONE);
            deleteToolBar.setVisibility(GONE);
            titleBar.setVisibility(VISIBLE);
            clearToolBar.setVisibility(VISIBLE);
            updateClearButtonState();
        }
        
        refreshAdapter();
    }
    
    /**
     * BUTTON_ID_FIRST is the toolbar's only button; it is disabled when the model has no rows.
     */
    public void updateClearButtonState() {
        if(isEmpty()) {
            clearToolBar.findViewById(LeEditToolBar.BUTTON_ID_FIRST).setEnabled(false);
        } else {
            clearToolBar.findViewById(LeEditToolBar.BUTTON_ID_FIRST).setEnabled(true);
        }
    }

    /**
     * Model events only mark the adapter dirty; the list then queries it again.
     */
    @Override
    public void onItemAdded(int pos) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Enabled only when the model has rows and at least one of them is checked.
     */
    public void updateDeleteButtonState() {
        if(listModel.getCount() > 0 && hasCheckedItem()) {
            deleteToolBar.findViewById(LeEditToolBar.BUTTON_ID_FIRST).setEnabled(true);
        } else {
            deleteToolBar.findViewById(LeEditToolBar.BUTTON_ID_FIRST).setEnabled(false);
        }
    }
    

    @Override
    public void onItemRemoved(int pos) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts the checked items across the whole model and shows the number in the manage title
     * bar.
     */
    public void updateSelectionCount() {
        int count = 0;
        for (int index = 0; index < listModel.getCount(); index++) {
            LeHistoryItemModel item = (LeHistoryItemModel)listModel.getItem(index);
            if(item.isChecked()) {
                count++;
            }
        }
        editTitleBar.setSelectedCount(count);
    }
    
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
    

    /**
     * Reads the model's count, not the adapter's, so section header rows are not counted.
     */
    public boolean isEmpty() {
        return listModel.getCount() <= 0;
        
    }
    
    /**
     * Builds the callbacks the control-center panel uses for this screen. On exit, the status bar
     * is hidden when full-screen browsing is on and an explore window is current; manage mode is
     * left, and the homepage is refreshed.
     */
    public ControlCenterPanel.FeatureEntryCallback createFeatureCallback() {
        return new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public void onExit(View v) {
                if (LeExploreWindow.fullScreenSetting.isEnabled() && LeControlCenter.getInstance().isCurrentExploreWindow()) {
                    LeControlCenter.getInstance().hideStatusBar();
                }
                if(LeHistoryManager.sIsInManage) 
                    LeHistoryManager.getInstance().exitManageStatus();
                
                LeCustomManager.getInstance().freshHomepage();
            }

            @Override
            public boolean isFullScreen() {
                return true;
            }

			// Claims the back key only in manage mode, so the first back press leaves manage mode
			// instead of closing the screen.
			@Override
			public boolean handlesBack() {
				return LeHistoryManager.sIsInManage;
			}

			@Override
			public void onBack() {
				if(LeHistoryManager.sIsInManage)
					LeHistoryManager.getInstance().exitManageStatus();
			}
        };
    }
    
    @Override
    public void onItemsChanged() {
        adapter.notifyDataSetChanged();
    }
    
    public LeHistorySectionedAdapter getAdapter() {
        return adapter;
    }

    public LeHistoryListener getHistoryListener() {
        return historyListener;
    }

    @Override
    public void onItemsCleared() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Skipped for an empty model, where areAllChecked would report true.
     */
    public void updateSelectAllButton() {
        if(listModel.getCount() > 0) {
            editTitleBar.setSelectAllButtonState(areAllChecked());
        }
    }
    
    public void refreshState() {
        updateDeleteButtonState();
        updateSelectAllButton();
    }
    
    /**
     * The adapter is set again on every attach, so a view that is reattached shows current data.
     */
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	listView.setAdapter(adapter);
    };
    
    /**
     * Manage bars are placed at the same spots as the normal bars. The list starts below titleBar,
     * and the bottom bars are pinned to the bottom using clearToolBar's height: with a height of
     * 1000, a title of 100 and a toolbar of 80, the list sits at y=100 and the bars at y=920.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = 0;
        ViewUtils.layoutAt(titleBar, 0, y);
        if (editTitleBar.getVisibility() == VISIBLE) {
        	ViewUtils.layoutAt(editTitleBar, 0, y);
        }
        y += titleBar.getMeasuredHeight();
        ViewUtils.layoutAt(listView, 0, y);
        y = getMeasuredHeight() - clearToolBar.getMeasuredHeight();
        ViewUtils.layoutAt(clearToolBar, 0, y);
        if (deleteToolBar.getVisibility() == VISIBLE) {
        	ViewUtils.layoutAt(deleteToolBar, 0, y);
        }
    }

    /**
     * A height spec of 0 lets each bar pick its own height. The list gets what remains after
     * titleBar and clearToolBar: 1000 - 100 - 80 = 820. The manage bars' heights are not
     * subtracted.
     */
    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        int w = View.MeasureSpec.getSize(wSpec);
        int h = View.MeasureSpec.getSize(hSpec);        
        setMeasuredDimension(w, h);
        titleBar.measure(wSpec, 0);
        clearToolBar.measure(wSpec, 0);
        editTitleBar.measure(wSpec, 0);
        deleteToolBar.measure(wSpec, 0);
        int hList = h - titleBar.getMeasuredHeight() - clearToolBar.getMeasuredHeight();
        ViewUtils.measureView(listView, w, hList);
    }
    
    /**
     * The wallpaper is set again so it follows the new theme.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

}
