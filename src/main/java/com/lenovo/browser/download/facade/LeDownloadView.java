/*
 * Builds and lays out the download list screen: a title bar, the list content, a free-space line
 * and a bottom toolbar, with an edit title bar and an edit toolbar placed over the normal bars.
 * enterEditMode and exitEditMode flip a static editMode flag, which every instance shares, and
 * swap which pair of bars is visible. Selection is kept in each DownloadInfo's selected flag
 * inside the list model, and the toolbar, count and select-all updates all read it back from
 * there. Deletions go through showDeleteDialog, which collects either the selected ids or all ids
 * and hands them to LeDownloadManager before leaving edit mode. The view also supplies a panel
 * callback that sends back presses and feature exit through the same edit-mode handling.
 */
package com.lenovo.browser.download.facade;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.LeListViewModel;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.download.DownloadInfo;
import com.lenovo.browser.explornic.LeExploreWindow;
import unnamed.ControlCenterPanel;
import com.lenovo.browser.framework.ui.DownloadCheckBox;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.framework.ui.LeDownloadDeleteDialogContent;
import com.lenovo.browser.framework.ui.EditTitleBar;
import com.lenovo.browser.framework.ui.LeEditToolBar;
import com.lenovo.browser.framework.ui.LeEditToolBar$LeEditToolBarListener;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.theme.LeTheme;

import java.util.ArrayList;

public class LeDownloadView extends LeFrameViewGroup {
    private LeDownloadView$LeDownLoadTitle titleBar;
    LeDownloadContentView contentView;
    LeListViewModel model;
    private LeEditToolBar bottomToolBar;
    private LeEditToolBar editToolBar;
    private EditTitleBar editTitleBar;
    private LeAvailSpaceView availSpaceView;
    /**
     * Mirrors the dialog's checkbox and is read when OK is pressed, to choose between deleting the
     * downloaded files too or only the records.
     */
    boolean deleteWithFiles = false;
    /**
     * Static, so it is shared by every LeDownloadView and read by the back action and the panel
     * callback to decide whether back leaves edit mode or the screen.
     */
    static boolean editMode = false;
    private String title;
    private String editTitle;

    /**
     * The model1 argument becomes the list model. Strings must load before initViews because the
     * title bar is built with the title text, and the theme is applied last to the built views.
     */
    public LeDownloadView(Context context, LeListViewModel model, LeListViewModel model1) {
        super(context);
        this.model = model1;
        this.initStrings();
        this.initViews();
        this.applyTheme();
    }

    /**
     * Shows a confirm dialog whose checkbox starts checked. Mode 2 deletes the selected records,
     * and any other mode deletes every record in the model. buttonId is the string resource for
     * the OK label, and Cancel only dismisses, leaving edit mode and selection as they were.
     */
    final void showDeleteDialog(Context context, String tips, int buttonId, int mode) {
        final PopupDialog dialog = new PopupDialog(context);
        LeDownloadDeleteDialogContent dialogContent = new LeDownloadDeleteDialogContent(context);
        dialogContent.setMessage(tips);
        dialogContent.setPositiveButtonText(buttonId);
        String checkBoxTips = this.getResources().getString(R.string.delete_items_from_storage);
        // Reset to true on every show so the flag matches the checkbox, which the next call sets
        // up checked; otherwise an earlier unchecked choice would carry over.
        this.deleteWithFiles = true;
        dialogContent.setupCheckBox(checkBoxTips, true, new DownloadCheckBox.CheckListener() {
            public void onCheckedChanged(boolean newState) {
                LeDownloadView.this.deleteWithFiles = newState;
            }
        });
        dialogContent.getOkButton().setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                long[] ids;
                // Ids are gathered when OK is pressed, not when the dialog opens, so they reflect
                // the model at that moment.
                if (mode == 2) {
                    ids = LeDownloadView.this.getSelectItemId();
                } else {
                    ids = LeDownloadView.this.getAllItemId();
                }

                if (LeDownloadView.this.deleteWithFiles) {
                    LeDownloadManager.getInstance().deleteDownloadWithFiles(ids);
                } else {
                    LeDownloadManager.getInstance().deleteDownloadRecord(ids);
                }

                // Leaving edit mode also clears every selected flag; this runs even when the
                // dialog came from the normal clear button.
                LeDownloadView.this.exitEditMode();
                dialog.dismiss();
            }
        });
        dialogContent.getCancelButton().setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogContent);
        dialog.showWithAnim();
    }

    /**
     * Swaps the visible pair of bars: the edit title bar and edit toolbar replace the title bar
     * and bottom toolbar, or the reverse. On entry the select-all button is reset to off, and in
     * both cases the matching toolbar's button is refreshed for the current model.
     */
    private void setEditMode(boolean editMode) {
        if(editMode) {
            this.editTitleBar.setSelectAllButtonState(false);
            this.editTitleBar.setVisibility(View.VISIBLE);
            this.editToolBar.setVisibility(View.VISIBLE);
            this.titleBar.setVisibility(View.GONE);
            this.bottomToolBar.setVisibility(View.GONE);
            this.updateEditToolBar();
        } else {
            this.editTitleBar.setVisibility(View.GONE);
            this.editToolBar.setVisibility(View.GONE);
            this.titleBar.setVisibility(View.VISIBLE);
            this.bottomToolBar.setVisibility(View.VISIBLE);
            this.updateBottomToolBar();
        }

    }

    /**
     * Returns one id per item in model order, and an empty model gives an empty array; every item
     * is cast to DownloadInfo.
     */
    final long[] getAllItemId() {
        int count = this.model.getCount();
        long[] ids = new long[count];

        for(int i = 0; i < count; ++i) {
            ids[i] = ((DownloadInfo)this.model.getItem(i)).id;
        }

        return ids;
    }

    /**
     * Two passes: collect the ids of items with selected set into a boxed list, then copy them
     * into a primitive array. Example: ids 5, 8 and 9 with only 8 and 9 selected give [8, 9].
     */
    final long[] getSelectItemId() {
        ArrayList list = new ArrayList();

        for(int ids = 0; ids < this.model.getCount(); ++ids) {
            if(((DownloadInfo)this.model.getItem(ids)).selected) {
                list.add(Long.valueOf(((DownloadInfo)this.model.getItem(ids)).id));
            }
        }

        long[] selectedIds = new long[list.size()];

        for(int i = 0; i < list.size(); ++i) {
            selectedIds[i] = ((Long)list.get(i)).longValue();
        }

        return selectedIds;
    }

    private void initStrings() {
        this.title = this.getResources().getString(R.string.download_title);
        this.editTitle = this.getResources().getString(R.string.download_edit);
    }

    /**
     * onLayout puts each editing bar on the same spot as its normal counterpart, so visibility
     * alone decides which one shows; both editing bars start GONE.
     */
    private void initViews() {
        this.titleBar = new LeDownloadView$LeDownLoadTitle(this, this.getContext(), this.title);
        this.titleBar.setBackAction(new SafeRunnable() {
            public void runSafely() {
                // While editing, back only leaves edit mode; otherwise it calls backFullScreen on
                // the control center.
                if(LeDownloadView.editMode) {
                    LeDownloadView.this.exitEditMode();
                } else {
                    LeControlCenter.getInstance().backFullScreen();
                }
            }
        });
        this.addView(this.titleBar);
        this.contentView = new LeDownloadContentView(this.getContext(), this.model);
        this.addView(this.contentView);
        EditTitleBar.SelectAllListener listener = new EditTitleBar.SelectAllListener() {
            public void onSelectAllChanged(boolean isSelectAll) {
                // Applies the select-all state to every item, then notifies the model and sets it
                // on the content view again so the rows redraw, before recomputing the delete
                // button and the selected count.
                for(int i = 0; i < LeDownloadView.this.model.getCount(); ++i) {
                    ((DownloadInfo)LeDownloadView.this.model.getItem(i)).selected = isSelectAll;
                }

                LeDownloadView.this.model.notifyDataChanged();
                LeDownloadView.this.contentView.setModel(LeDownloadView.this.model);
                LeDownloadView.this.updateEditToolBar();
                LeDownloadView.this.updateSelectedCount();
            }
        };
        this.editTitleBar = new EditTitleBar(this.getContext(), this.getResources().getString(R.string.select_none), listener);
        this.editTitleBar.setVisibility(View.GONE);
        this.editTitleBar.setCancelAction(new SafeRunnable() {
            public void runSafely() {
                LeDownloadView.this.exitEditMode();
            }
        });
        this.addView(this.editTitleBar);
        this.availSpaceView = new LeAvailSpaceView(this.getContext());
        this.addView(this.availSpaceView);
        // Normal-mode clear button: it opens the dialog with mode 0, so every record in the model
        // is deleted, not just the selected ones.
        this.bottomToolBar = new LeEditToolBar(this.getContext(), 1, R.string.download_clear, 0, new LeEditToolBar$LeEditToolBarListener() {
            public void onButtonClick(int index) {
                LeDownloadView.this.showDeleteDialog(LeDownloadView.this.getContext(), LeDownloadView.this.getContext().getString(R.string.delete_all_info), R.string.download_clear, 0);
            }
        });
        this.addView(this.bottomToolBar);
        this.editToolBar = new LeEditToolBar(this.getContext(), 1, R.string.edit_delete, 0, new LeEditToolBar$LeEditToolBarListener() {
            public void onButtonClick(int index) {
                long[] ids = LeDownloadView.this.getSelectItemId();
                String tip = "";
                // More than one selected id uses the plural string formatted with the count, so 3
                // selected gives the plural text with 3; otherwise the singular string is used.
                if(ids.length > 1) {
                    tip = LeDownloadView.this.getContext().getString(R.string.delete_this_items, new Object[]{Integer.valueOf(ids.length)});
                } else {
                    tip = LeDownloadView.this.getContext().getString(R.string.delete_this_item);
                }

                // Mode 2 makes the dialog delete only the selected ids, which are read again when
                // OK is pressed.
                LeDownloadView.this.showDeleteDialog(LeDownloadView.this.getContext(), tip, R.string.edit_delete, 2);
            }
        });
        this.editToolBar.setVisibility(View.GONE);
        this.addView(this.editToolBar);
        // The delete button starts disabled unless some item is already marked selected.
        this.updateEditToolBar();
    }

    private void applyTheme() {
        LeTheme.setFeatureWallpaper(this);
    }

    /**
     * Builds the callback the control center panel uses for this screen. shouldInterceptBack
     * returns editMode, so onBackPressed, which leaves edit mode, is asked for only while editing.
     * Exiting the feature also leaves edit mode and hides the status bar when full screen is
     * enabled and the current window is an explore window. action runs once the exit ends, if it
     * is non-null, and isFullScreen always reports true.
     */
    public ControlCenterPanel.FeatureEntryCallback createThemeCallback(final SafeRunnable action) {
        return new ControlCenterPanel.PlaybackControlsAdapter() {
            public void onFeatureExit(View view) {
                if(LeExploreWindow.sFullScreen.isEnabled() && LeControlCenter.getInstance().isCurrentExploreWindow()) {
                    LeControlCenter.getInstance().hideStatusBar();
                }

                if(LeDownloadView.editMode) {
                    LeDownloadView.this.exitEditMode();
                }

            }

            public void onFeatureExitEnd() {
                if(action != null) {
                    action.runSafely();
                }

            }

            public void onBackPressed() {
                LeDownloadView.this.exitEditMode();
            }

            public boolean isFullScreen() {
                return true;
            }

            public boolean shouldInterceptBack() {
                return LeDownloadView.editMode;
            }
        };
    }

    /**
     * The static flag is set before the model is notified and the bars are swapped; the layout
     * request follows because bar visibility has changed.
     */
    public void enterEditMode() {
        this.titleBar.setTitle(this.editTitle);
        editMode = true;
        this.model.notifyDataChanged();
        this.setEditMode(editMode);
        ViewUtils.requestLayoutTree(this);
    }

    /**
     * Every selected flag is cleared after the bars are swapped back, so the next entry into edit
     * mode starts with nothing selected.
     */
    public void exitEditMode() {
        this.titleBar.setTitle(this.title);
        editMode = false;
        this.model.notifyDataChanged();
        this.setEditMode(editMode);
        ViewUtils.requestLayoutTree(this);

        for(int i = 0; i < this.model.getCount(); ++i) {
            ((DownloadInfo)this.model.getItem(i)).selected = false;
        }

    }

    /**
     * Counts the selected items: the toolbar's first button, delete, is enabled for one or more
     * and disabled at zero, which includes an empty model.
     */
    public void updateEditToolBar() {
        int count = 0;

        for(int i = 0; i < this.model.getCount(); ++i) {
            if(((DownloadInfo)this.model.getItem(i)).selected) {
                ++count;
            }
        }

        if(count == 0) {
            this.editToolBar.findViewById(LeEditToolBar.BUTTON_ID_FIRST).setEnabled(false);
        } else {
            this.editToolBar.findViewById(LeEditToolBar.BUTTON_ID_FIRST).setEnabled(true);
        }

    }

    public void updateBottomToolBar() {
        // Enabled only when the data is loaded and the model has items; before loading, or when
        // loaded but empty, the clear button is disabled.
        if(LeDownloadManager.sDataLoaded && this.model.getCount() == 0 || !LeDownloadManager.sDataLoaded) {
            this.bottomToolBar.findViewById(LeEditToolBar.BUTTON_ID_FIRST).setEnabled(false);
        } else {
            this.bottomToolBar.findViewById(LeEditToolBar.BUTTON_ID_FIRST).setEnabled(true);
        }

    }

    /**
     * Stays true unless some item is unselected, so an empty model passes true.
     */
    public void updateSelectAllState() {
        boolean isSelectAll = true;

        for(int i = 0; i < this.model.getCount(); ++i) {
            if(!((DownloadInfo)this.model.getItem(i)).selected) {
                isSelectAll = false;
                break;
            }
        }

        this.editTitleBar.setSelectAllButtonState(isSelectAll);
    }

    public void updateSelectedCount() {
        int count = 0;

        for(int i = 0; i < this.model.getCount(); ++i) {
            if(((DownloadInfo)this.model.getItem(i)).selected) {
                ++count;
            }
        }

        this.editTitleBar.setSelectedCount(count);
    }

    public void refreshAvailSpace() {
        if(this.availSpaceView != null) {
            this.availSpaceView.refreshSpaceText();
        }

    }

    /**
     * Both title bars sit at the top and both toolbars at the bottom. The content starts at the
     * title bar's measured height even in edit mode, since that bar is still measured while GONE.
     * With height 1000, a bottom toolbar of 120 and a space line of 40, the space line goes at 840
     * and the toolbars at 880.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.layoutAt(this.titleBar, 0, 0);
        if(this.editTitleBar.getVisibility() == View.VISIBLE) {
            ViewUtils.layoutAt(this.editTitleBar, 0, 0);
        }

        int titleHeight = this.titleBar.getMeasuredHeight();
        ViewUtils.layoutAt(this.contentView, 0, titleHeight);
        int spaceTop = this.getMeasuredHeight() - this.bottomToolBar.getMeasuredHeight() - this.availSpaceView.getMeasuredHeight();
        ViewUtils.layoutAt(this.availSpaceView, 0, spaceTop);
        int bottomTop = this.getMeasuredHeight() - this.bottomToolBar.getMeasuredHeight();
        ViewUtils.layoutAt(this.bottomToolBar, 0, bottomTop);
        if(this.editToolBar.getVisibility() == View.VISIBLE) {
            ViewUtils.layoutAt(this.editToolBar, 0, bottomTop);
        }

    }

    /**
     * Bars are measured with a height spec of 0, which is MeasureSpec.UNSPECIFIED with size 0, so
     * each takes its own height. The content gets what remains, for example 1000 - 100 - 120 - 40
     * = 740, and the edit title bar's height is not subtracted.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(width, height);
        this.titleBar.measure(widthMeasureSpec, 0);
        this.editTitleBar.measure(widthMeasureSpec, 0);
        this.availSpaceView.measure(widthMeasureSpec, 0);
        this.bottomToolBar.measure(widthMeasureSpec, 0);
        this.editToolBar.measure(widthMeasureSpec, 0);
        int contentHeight = height - this.titleBar.getMeasuredHeight() - this.bottomToolBar.getMeasuredHeight() - this.availSpaceView.getMeasuredHeight();
        ViewUtils.measureView(this.contentView, width, contentHeight);
    }

    public void onThemeChanged() {
        super.onThemeChanged();
        this.applyTheme();
    }

    /**
     * Releases the previous model before replacing it, then points the content view at the new one
     * and re-checks the clear button against the new count. Passing the current model would
     * release it and then keep using it.
     */
    public void setDownloadListMode(LeListViewModel m) {
        this.model.release();
        this.model = m;
        if(this.contentView != null) {
            this.contentView.setModel(this.model);
        }

        this.updateBottomToolBar();
    }
}
