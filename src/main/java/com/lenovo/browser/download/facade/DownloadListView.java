/*
 * Builds the full-screen download list: a title bar, an item list over a shared ObservableList of
 * DownloadItem, a free-space footer and a bottom bar that is either Clear or Delete. Edit mode
 * hides the title bar and Clear button and shows a select-all batch bar and a Delete button
 * instead. The selected flag on each model item is the shared state that select-all, the selected
 * count and Delete enablement all read. Clear and Delete both open a confirm dialog that pauses
 * the chosen ids, removes either records or records plus files through LeDownloadManager, and then
 * leaves edit mode.
 */
package com.lenovo.browser.download.facade;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ObservableList;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.download.DownloadItem;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.ButtonBar;
import com.lenovo.browser.framework.ui.CheckBoxListDialogView;
import com.lenovo.browser.framework.ui.DownloadCheckBox;
import com.lenovo.browser.framework.ui.EditTitleBar;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.ArrayList;

import unnamed.ControlCenterPanel;

public class DownloadListView extends BaseContainerView {
    private String defaultTitle;
    private String manageTitle;
    private DownloadListTitleBar titleBar;
    private DownloadItemListView itemList;
    private AvailSpaceView footer;
    private EditTitleBar batchBar;
    private ButtonBar clearButton;
    private ButtonBar deleteButton;
    /**
     * Static, so the edit flag is shared by every instance of this view and read by the back
     * handlers as well as by the bar switching.
     */
    static boolean isEditMode = false;
    /**
     * The list that every count, selection and delete in this class reads; setDownloadListMode
     * replaces it wholesale.
     */
    private ObservableList<DownloadItem> downloadModel;
    /**
     * Set to true each time a confirm dialog opens and then follows the dialog's check box, so the
     * OK handler knows whether to delete files along with records.
     */
    private boolean deleteSourceFile = false;

    /**
     * The third argument is the one kept as the model. Titles load first because the title bar
     * needs defaultTitle, and the theme is applied last, once the children exist.
     */
    public DownloadListView(Context context, ObservableList<DownloadItem> downloadModel, ObservableList<DownloadItem> downloadingModel) {
        super(context);
        this.downloadModel = downloadingModel;
        loadTitles();
        initViews();
        applyTheme();
    }

    /**
     * Shows a confirm dialog with a "delete source file" check box that starts checked. mode 2
     * acts on the selected items; any other value, such as the 0 passed by Clear, acts on every
     * item in the model. The OK handler pauses the ids, deletes, exits edit mode and then
     * dismisses the popup.
     */
    private void showConfirmDialog(Context context, final String msg, int textResId, final int mode) {
        final PopupDialog popupDialog = new PopupDialog(context);

        final CheckBoxListDialogView dialog = new CheckBoxListDialogView(context);
        dialog.setMessage(msg);
        dialog.setPositiveButtonText(textResId);
        String checkBoxContent = getResources().getString(R.string.download_delete_source_file);
        // Matches the check box's initial checked state, so confirming without touching the box
        // deletes the files too.
        deleteSourceFile = true;
        dialog.addCheckBox(checkBoxContent, true, new DownloadCheckBox.CheckListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                deleteSourceFile = checked;
            }
        });
        dialog.getOkButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long[] ids;
                // Example: Delete passes 2, so with items 1 and 3 of four selected only those two
                // ids are used; Clear passes 0 and all four ids are used.
                if(mode == 2) {
                    ids = getSelectItemId();
                } else {
                    ids = getAllItemId();
                }
                if (ids != null) {
                    // Downloads are paused before their records or files are removed.
                    LeDownloadManager.getInstance().pauseDownloadItems(ids);
                }
                if (deleteSourceFile) {
                    LeDownloadManager.getInstance().deleteDownloadWithFiles(ids);
                } else {
                    LeDownloadManager.getInstance().deleteDownloadRecord(ids);
                }
                // On API 26 and above this also cancels the notification posted under tag "active"
                // with this fixed id; older versions leave it alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0以后
                    NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel("active", 201412);
                }
                // exitEditMode also clears every selected flag, so the next edit session starts
                // with nothing selected.
                exitEditMode();
                popupDialog.dismiss();
            }
        });
        dialog.getCancelButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });
        popupDialog.setContentView(dialog);
        popupDialog.showWithAnim();
    }

    /**
     * Switches which bar of each pair is visible. Edit mode resets select-all to unchecked and
     * recomputes Delete enablement; normal mode recomputes Clear enablement. The next layout pass
     * reads these visibilities.
     */
    private void updateEditMode(boolean isBatchMode) {
        if (isBatchMode) {
            batchBar.setSelectAllButtonState(false);
            batchBar.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);

            titleBar.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);

            updateDeleteButtonState();
        } else {
            batchBar.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            updateClearButtonState();
        }
    }

    /**
     * Collects the id of every model item in model order; an empty model gives a zero-length
     * array.
     */
    private long[] getAllItemId() {
        int size = downloadModel.size();
        long[] deleteIds = new long[size];
        for (int i = 0; i < size; ++i) {
            deleteIds[i] = downloadModel.getItem(i).id;
        }
        return deleteIds;
    }

    /**
     * Works in two passes: it gathers the ids of selected items into a list, then unboxes them
     * into an array sized to that count. With nothing selected it returns a zero-length array.
     */
    private long[] getSelectItemId() {
        ArrayList<Long> list = new ArrayList<>();
        for (int i = 0; i < downloadModel.size(); i++) {
            if (downloadModel.getItem(i).selected) {
                list.add(downloadModel.getItem(i).id);
            }
        }

        long[] deleteIds = new long[list.size()];
        for (int j = 0; j < list.size(); j++) {
            deleteIds[j] = list.get(j);
        }
        return deleteIds;
    }

    private void loadTitles() {
        defaultTitle = getResources().getString(R.string.download);
        manageTitle = getResources().getString(R.string.download_manage);
    }

    /**
     * Both top bars are placed at the top and both bottom bars at the bottom. Visibility, toggled
     * in updateEditMode, decides which one of each pair shows.
     */
    private void initViews() {
        titleBar = new DownloadListTitleBar(getContext(), defaultTitle);
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                // Back from the title bar leaves edit mode first; the full-screen page is left
                // only when not editing.
                if(isEditMode) {
                    exitEditMode();
                } else {
                    LeControlCenter.getInstance().backFullScreen();
                }
            }
        });
        addView(titleBar);

        itemList = new DownloadItemListView(getContext(), downloadModel);
        addView(itemList);

        EditTitleBar.SelectAllListener selectAllListener =  new EditTitleBar.SelectAllListener() {
            @Override
            public void onSelectAllChanged(boolean checked) {
                for (int i = 0; i < downloadModel.size(); i++) {
                    downloadModel.getItem(i).selected = checked;
                }
                downloadModel.notifyDataChanged();
                itemList.setModel(downloadModel);
                updateDeleteButtonState();
                updateSelectedCount();
            }
        };
        batchBar = new EditTitleBar(getContext(),getResources().getString(R.string.choose_item),selectAllListener);
        batchBar.setVisibility(View.GONE);
        batchBar.setCancelAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                exitEditMode();
            }
        });
        addView(batchBar);

        footer = new AvailSpaceView(getContext());
        addView(footer);

        clearButton = new ButtonBar(getContext(), 1, R.string.common_clear, 0, 0,
                new ButtonBar.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int buttonId) {
                        String dialogMsg = getContext().getString(R.string.download_clear_select);
                        showConfirmDialog(getContext(), dialogMsg, R.string.common_clear,0);
                    }
                });
        addView(clearButton);

        deleteButton = new ButtonBar(getContext(), 1, R.string.common_delete, 0, 0,
                new ButtonBar.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int buttonId) {
                        long[] selectedList = getSelectItemId();
                        String msg = getContext().getString(R.string.download_delete_select);
                        // Exactly one selected item uses the plain message. Two or more use the
                        // formatted tips string with the count, so 3 selected shows the tips text
                        // with 3.
                        if (selectedList.length > 1) {
                            msg = getContext().getString(R.string.download_delete_select_tips, selectedList.length);
                        }
                        showConfirmDialog(getContext(), msg, R.string.common_delete,2);
                    }
                });
        deleteButton.setVisibility(View.GONE);
        addView(deleteButton);
        // Runs once at build time so Delete starts disabled while nothing is selected.
        updateDeleteButtonState();
    }

    private void applyTheme() {
        // The night theme gets a plain black background; every other theme gets the feature
        // wallpaper.
        if (LeThemeManager.getInstance().isNightTheme()) {
            setBackgroundResource(R.color.black);
        } else {
            LeTheme.setFeatureWallpaper(this);
        }
    }

    /**
     * Adapts this view to the control-center panel. On exit it hides the status bar when the
     * explore window is full screen, and drops edit mode. Back is claimed only while editing, and
     * then it just leaves edit mode. The supplied callback runs after the hide finishes, if one
     * was given.
     */
    public ControlCenterPanel.FeatureEntryCallback createBackActionListener(final SafeRunnable onExitCallback) {
        return new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public void onExit(View mobileView) {
                if(ExploreWindow.FULLSCREEN_PREF.getBoolean()
                        && LeControlCenter.getInstance().isCurrentExploreWindow()) {
                    LeControlCenter.getInstance().hideStatusBar();
                }
                if (isEditMode) {
                    exitEditMode();
                }
            }

            @Override
            public boolean isDismissible() {
                return true;
            }

            @Override
            public void onHideFinished() {
                if (onExitCallback != null) {
                    onExitCallback.runSafely();
                }
            }

            @Override
            public boolean handlesBack() {
                return isEditMode;
            }

            @Override
            public void onBack() {
                exitEditMode();
            }
        };
    }

    /**
     * Sets the flag before notifying the model and switching the bars, then invalidates the whole
     * tree so every child redraws.
     */
    public void enterEditMode() {
        titleBar.setTitle(manageTitle);
        isEditMode = true;
        downloadModel.notifyDataChanged();
        updateEditMode(isEditMode);
        ViewUtils.invalidateTree(this);
    }

    public void exitEditMode() {
        titleBar.setTitle(defaultTitle);
        isEditMode = false;
        downloadModel.notifyDataChanged();
        updateEditMode(isEditMode);
        ViewUtils.invalidateTree(this);
        // Clearing every selected flag here means the next entry into edit mode starts with
        // nothing selected.
        for (int i = 0; i < downloadModel.size(); i++) {
            downloadModel.getItem(i).selected = false;
        }
    }

    /**
     * Counts the selected items; Delete's first button is enabled only when at least one item is
     * selected.
     */
    public void updateDeleteButtonState() {
        int count = 0;
        for (int i = 0; i < downloadModel.size(); i++) {
            if (downloadModel.getItem(i).selected) {
                ++count;
            }
        }

        if (count == 0) {
            deleteButton.findViewById(ButtonBar.firstButtonId).setEnabled(false);
        } else {
            deleteButton.findViewById(ButtonBar.firstButtonId).setEnabled(true);
        }
    }

    public void updateClearButtonState() {
        // Clear stays disabled until the manager reports that its data is loaded, and while the
        // loaded model is empty. For example, loaded with 5 items enables it, while not yet loaded
        // disables it whatever the size.
        if (!LeDownloadManager.sDataLoaded || (downloadModel.size() == 0 && LeDownloadManager.sDataLoaded)) {
            clearButton.findViewById(ButtonBar.firstButtonId).setEnabled(false);
        } else {
            clearButton.findViewById(ButtonBar.firstButtonId).setEnabled(true);
        }
    }

    /**
     * Select-all shows as checked only when no item is unselected; an empty model leaves isChecked
     * true.
     */
    public void updateSelectAllState() {
        boolean isChecked = true;
        for (int i = 0; i < downloadModel.size(); i++) {
            if (!downloadModel.getItem(i).selected) {
                isChecked = false;
                break;
            }
        }
        batchBar.setSelectAllButtonState(isChecked);
    }

    public void updateSelectedCount() {
        int count = 0;
        for (int i = 0; i < downloadModel.size(); i++) {
            if (downloadModel.getItem(i).selected) {
                count++;
            }
        }
        batchBar.setSelectedCount(count);
    }

    /**
     * Asks the footer to recompute its free-space figure, if the footer exists.
     */
    public void refreshFooter() {
        if (footer != null) {
            footer.updateAvailableSpace();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The title bar and the batch bar both sit at y 0. The list starts below the title bar's
        // measured height even in edit mode, because onMeasure still measures the title bar while
        // it is gone.
        int y = 0;
        ViewUtils.layoutAt(titleBar, 0, y);

        if (batchBar.getVisibility() == View.VISIBLE) {
            ViewUtils.layoutAt(batchBar, 0, 0);
        }

        y = titleBar.getMeasuredHeight();
        ViewUtils.layoutAt(itemList, 0, y);

        // Placement works bottom up: the footer sits just above the Clear bar, and Delete reuses
        // Clear's slot. Example: height 1000, Clear 120 and footer 60 put the footer at 820 and
        // Clear or Delete at 880.
        y = getMeasuredHeight() - clearButton.getMeasuredHeight() - footer.getMeasuredHeight();
        ViewUtils.layoutAt(footer, 0, y);

        y = getMeasuredHeight() - clearButton.getMeasuredHeight();
        ViewUtils.layoutAt(clearButton, 0, y);


        if (deleteButton.getVisibility() == View.VISIBLE) {
            y = getMeasuredHeight() - clearButton.getMeasuredHeight();
            ViewUtils.layoutAt(deleteButton, 0, y);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the full given size. Each bar is measured with a height spec of 0
        // (UNSPECIFIED), so it picks its own height.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);

        titleBar.measure(widthMeasureSpec, 0);
        batchBar.measure(widthMeasureSpec, 0);
        footer.measure(widthMeasureSpec, 0);
        clearButton.measure(widthMeasureSpec, 0);
        deleteButton.measure(widthMeasureSpec, 0);

        // The list gets the height that is left; for example, 1000 minus a 150 title, a 120 Clear
        // bar and a 60 footer leaves 670.
        int height = heightSize - titleBar.getMeasuredHeight() - clearButton.getMeasuredHeight() -
                footer.getMeasuredHeight();
        ViewUtils.measureView(itemList, widthSize, height);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    /**
     * Clears the old list before swapping in the new one, then rebinds the item list and
     * recomputes Clear enablement.
     */
    public void setDownloadListMode(ObservableList<DownloadItem> fileMode) {
        downloadModel.clear();
        downloadModel = fileMode;
        if (itemList != null) {
            itemList.setModel(fileMode);
        }
        updateClearButtonState();
    }

    /**
     * Title bar whose setTitle stores the text in the inherited field and redraws; it switches
     * between the default and manage titles.
     */
    class DownloadListTitleBar extends StatusBarView {
        public DownloadListTitleBar(Context context, String title) {
            super(context, title);
        }

        @Override
        public void setTitle(String title) {
            this.title = title;
            invalidate();
        }
    }
}
