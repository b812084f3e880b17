/*
 * Full-screen picker that lists all bookmark folders as an indented tree under a synthetic root,
 * marks the current folder and reports the tapped one. refreshList reads the folders from
 * LeBookmarkSqlOperator, and fillFolderModel reorders them depth-first into folderListModel, which
 * the list view shows below the title bar. A row tap sends a copy of the picked folder to the
 * change listener and leaves full screen. The callback from createFeatureCallback slides the view
 * in and out horizontally.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.LeListViewModel;
import com.lenovo.browser.core.ui.ViewUtils;
import unnamed.ControlCenterPanel;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;

public class LeBookmarkFolderChooserView extends LeFrameViewGroup implements View.OnClickListener {

    LeListViewModel folderListModel;
    LeBookmarkFolderChooserView$LeBookmarkFolderListView folderListView;
    /**
     * The title bar reads this while it is built, so it must be set before initTitleBar.
     */
    boolean showAddButton = false;

    private LeBookmarkFolderChooserView$LeFolderChooserTitleBar titleBar;
    private LeBookmarkFolderChooserView$LeBookmarkFolderChangeListener changeListener;
    private LeBookmarkItemModel rootItem;
    private LeBookmarkItemModel currentFolder;
    private int measuredWidth;
    private int measuredHeight;

    public LeBookmarkFolderChooserView(Context context, LeBookmarkItemModel target, LeBookmarkFolderChooserView$LeBookmarkFolderChangeListener changer, boolean showAdd) {
        super(context);
        this.currentFolder = target;
        this.changeListener = changer;
        this.showAddButton = showAdd;
        // The root must exist before refreshList, which places it first in the list.
        initRootItem();
        initTitleBar();
        applyTheme();
        refreshList();
    }

    final void fillFolderModel(LeListViewModel folderListModel) {
        // The field list is created once and cleared on each fill, so the list view keeps one
        // model object across refreshes.
        if (this.folderListModel == null) {
            this.folderListModel = new LeListViewModel();
        }
        this.folderListModel.clear();

        this.folderListModel.add(rootItem);
        // The parameter shadows the field, so this puts the root at the front of the loaded list,
        // where its parent id of -1 keeps it out of the walk below.
        folderListModel.insert(rootItem, 0);
        // Depth-first walk from the root. With loaded folders A (id 5, parent 0) and B (id 7,
        // parent 5), the result is root at order 0, A at order 1 and B at order 2.
        addChildFolders(rootItem, 0, folderListModel);

        if (this.folderListModel != null) {
            for (int i = 0; i < this.folderListModel.getCount(); i++) {
                LeBookmarkItemModel item = (LeBookmarkItemModel) (this.folderListModel.getItem(i));

                // Any row whose id equals the current folder's id is checked.
                if (currentFolder != null && currentFolder.getId() == item.getId()) {
                    item.setChecked(true);
                }
            }
        }
    }

    private void addChildFolders(LeBookmarkItemModel preModel, int pos, LeListViewModel model) {
        if (this.folderListModel == null) {
            this.folderListModel = new LeListViewModel();
        }

        // Stops when there is no parent or the start index is past the end of the loaded list.
        if (preModel == null || pos >= model.getCount()) {
            return;
        }

        int order = preModel.getOrder();
        long parent = preModel.getId();

        // Children are searched for only from the parent's own index onward. Each match is
        // appended one level deeper, and its own children follow it at once.
        for (int i = pos; i < model.getCount(); i++) {
            LeBookmarkItemModel item = (LeBookmarkItemModel) (model.getItem(i));

            if (parent == item.getParentId()) {
                item.setOrder(order + 1);
                this.folderListModel.add(item);
                addChildFolders(item, i, model);
            }
        }
    }

    private void initRootItem() {
        // The synthetic root has id 0, so folders with parent id 0 become its children; parent id
        // -1 and order 0 mark it as the top level.
        rootItem = new LeBookmarkItemModel();
        rootItem.setId(0L);
        rootItem.setTitle(getContext().getString(2131165659));
        rootItem.setParentId(-1L);
        rootItem.setOrder(0);
    }

    private void initTitleBar() {
        titleBar = new LeBookmarkFolderChooserView$LeFolderChooserTitleBar(this, getContext(), getContext().getResources().getString(2131165315));
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }
        });

        addView(titleBar);
    }

    private void applyTheme() {
        LeTheme.setFeatureWallpaper(this);
    }

    final void refreshList() {
        // Loads on the calling thread. The list view is created on the first call; later calls
        // only pass it the model.
        LeListViewModel folderModel = new LeListViewModel();

        // convert sql to listview model

        LeBookmarkManager.convertSqlModelToListModel(LeBookmarkSqlOperator.getInstance().getAllFolders(), folderModel);

        fillFolderModel(folderModel);

        if (folderListView == null) {
            folderListView = new LeBookmarkFolderChooserView$LeBookmarkFolderListView(this, getContext(), folderListModel);
            addView(folderListView);
        } else {

            folderListView.setModel(folderListModel);
        }
    }

    public ControlCenterPanel.FeatureEntryCallback createFeatureCallback() {
        return new ControlCenterPanel.PlaybackControlsAdapter() {

            // Slides in from one display width to the right over 300 ms, and fillAfter keeps the
            // end position. Returns null if no window service is available.
            public AnimationSet slideInAnimation(ControlCenterPanel arg0) {
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

                if (wm != null) {
                    int translateSize = wm.getDefaultDisplay().getWidth();

                    TranslateAnimation translateAnimation = new TranslateAnimation(translateSize, 0, 0, 0);
                    translateAnimation.setFillAfter(true);
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(translateAnimation);
                    animationSet.setDuration(300);
                    return animationSet;
                }
                return null;
            }

            @Override
            public boolean a() {
                return false;
            }

            // Mirror of slideInAnimation, moving from 0 to one display width to the right.
            public AnimationSet slideOutAnimation(ControlCenterPanel arg0) {
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

                if (wm != null) {
                    int translateSize = wm.getDefaultDisplay().getWidth();

                    TranslateAnimation translateAnimation = new TranslateAnimation(0, translateSize, 0, 0);
                    translateAnimation.setFillAfter(true);
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(translateAnimation);
                    animationSet.setDuration(300);
                    return animationSet;
                }
                return null;
            }

            @Override
            public Animation c(ControlCenterPanel arg0) {
                return slideOutAnimation(arg0);
            }

            @Override
            public Animation d(ControlCenterPanel arg0) {
                return slideInAnimation(arg0);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 1010 only leaves full screen; 1011 is the id every folder row gets.
            case 1010:
                LeControlCenter.getInstance().backFullScreen();
                break;
            case 1011:
                LeBookmarkManager.getInstance().exitManageView();

                LeBookmarkItemModel item = ((LeBookmarkFolderChooserView$LeBookmarkFolderListItem) v).getItemModel();
                // The listener gets a new model holding only title, parent id and id, not the row
                // itself, so order and checked state are not passed on.
                LeBookmarkItemModel result = new LeBookmarkItemModel();
                if (item != null && result != null) {
                    result.setTitle(item.getTitle());
                    result.setParentId(item.getParentId());
                    result.setId(item.getId());
                }
                if (changeListener != null) {
                    changeListener.onFolderChanged(result);
                }

                LeControlCenter.getInstance().backFullScreen();
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are stacked top to bottom in the order they were added, so the title bar sits
        // above the list.
        int currentTop = 0;

        for (int i = 0; i < getChildCount(); i++) {
            ViewUtils.layoutAt(getChildAt(i), 0, currentTop);
            currentTop += getChildAt(i).getMeasuredHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int titleHeight = ThemeDimens.getTitlebarHeight();

        if (titleBar != null) {
            // The title bar gets a height spec of 0, and the list gets the full height minus the
            // theme's title bar height.
            titleBar.measure(widthMeasureSpec, 0);
        }

        if (folderListView != null) {
            ViewUtils.measureView(folderListView, measuredWidth, measuredHeight - titleHeight);
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }
}
