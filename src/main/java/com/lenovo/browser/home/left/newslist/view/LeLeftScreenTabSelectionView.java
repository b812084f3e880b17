/*
 * Builds a vertical channel-management screen: a title strip, a panel of selected tabs that can be
 * reordered by dragging, and a panel of unselected tabs. Each panel shows a four-column grid
 * backed by its own LeLeftScreenTabAdapter over the same LeTabModel. One adapterListener is shared
 * by both adapters, so a tab change reported by either one is forwarded to the outer
 * TabSelectionListener and both grids are rebound. The adapter starts edit mode: the header swaps
 * the edit icon for the finish text, and a drag begins on the pressed item once the grid has been
 * laid out again. Tapping the finish text ends edit mode.
 */
package com.lenovo.browser.home.left.newslist.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.left.newslist.model.LeTabModel;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

/**
 * Its onThemeChanged recolors only this view's own background; TitleView, SelectedView and
 * UnselectedView each have their own onThemeChanged, which this class never calls.
 */
public class LeLeftScreenTabSelectionView extends LinearLayout implements LeThemable {

    /**
     * onTabClicked and onTabsChanged come from the adapters. onTabsChanged also comes from drag
     * moves in the selected grid. onEditClicked comes from the edit icon, and onEditFinished from
     * the finish text.
     */
    public interface TabSelectionListener {
        void onTabClicked(int index);

        void onTabsChanged();

        void onEditClicked();

        void onEditFinished();
    }

    private TitleView titleView;
    /**
     * May stay null; every call site checks it before use.
     */
    TabSelectionListener listener;

    /**
     * Position in tabModel.getSelectedTabs(); the entry there is cast to String and passed to both
     * adapters, so it must be a valid position holding a String when the nested views are built.
     */
    int tabIndex;
    LeTabModel tabModel;
    SelectedView selectedView;
    UnselectedView unselectedView;

    /**
     * Shared by both adapters, so events from either grid take the same path.
     */
    LeLeftScreenTabAdapter.TabAdapterListener adapterListener;

    public LeLeftScreenTabSelectionView(Context context, int tabIndex, LeTabModel tabModel) {
        super(context);
        this.tabIndex = tabIndex;
        this.tabModel = tabModel;

        // Must be assigned before initViews, because SelectedView and UnselectedView hand this
        // field to their adapters as they are built; in the reverse order they would receive null.
        adapterListener = new LeLeftScreenTabAdapter.TabAdapterListener() {
            @Override
            public void onTabsChanged() {
                if (listener != null) {
                    listener.onTabsChanged();
                }
                // Both grids are rebound because a change reported by one adapter can alter the
                // contents of the other list as well.
                if (selectedView != null && selectedView.selectedAdapter != null) {
                    selectedView.selectedAdapter.notifyDataSetChanged();
                }
                if (unselectedView != null && unselectedView.adapter != null) {
                    unselectedView.adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTabSelected(int index) {
                if (listener != null) {
                    listener.onTabClicked(index);
                }
            }

            @Override
            public void onEditModeStarted(RecyclerView.ViewHolder holder) {
                // The position is read before the full rebind, so the posted task can look up
                // whichever holder sits at that position after rebinding.
                final int index = holder.getAdapterPosition();
                selectedView.finishText.setVisibility(VISIBLE);
                selectedView.editButton.setVisibility(INVISIBLE);
                if (selectedView != null && selectedView.selectedAdapter != null) {
                    selectedView.selectedAdapter.notifyDataSetChanged();
                }
                // Start dragging once the refreshed item views are laid out.
                post(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        // The holder is found again by position rather than reused, because
                        // notifyDataSetChanged rebinds the items; if no holder is laid out at that
                        // position yet, no drag starts.
                        RecyclerView.ViewHolder itemHolder = selectedView.selectedRecycler.findViewHolderForAdapterPosition(index);
                        if (itemHolder != null) {
                            selectedView.touchHelper.startDrag(itemHolder);
                        }
                    }
                });
            }
        };
        initViews();
        applyTheme();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Top padding equal to the status bar height keeps the title below the status bar.
        setPadding(0, ViewUtils.getStatusBarHeight(getContext()), 0, 0);

        titleView = new TitleView(getContext());
        selectedView = new SelectedView(getContext());
        unselectedView = new UnselectedView(getContext());

        // The order of the addView calls gives the vertical order: title, then selected, then
        // unselected.
        addView(titleView);
        addView(selectedView);
        addView(unselectedView);
    }

    private void applyTheme() {
        setBackgroundColor(LeTheme.getColor("LeLeftScreenTabSelectionView_BackgroundColor"));
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    public void setListener(TabSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Centered heading text with padding above and below, plus a one-pixel border line along its
     * bottom edge drawn in onDraw.
     */
    class TitleView extends TextView implements LeThemable {
        private int paddingVertical;
        private Paint borderPaint;

        public TitleView(Context context) {
            super(context);
            initDimens();
            initViews();
            // Lets onDraw run, so the bottom border line is painted over the text view.
            setWillNotDraw(false);
            applyTheme();
        }

        private void initDimens() {
            paddingVertical = ViewUtils.dpToPx(getContext(), 18);
            // The paint is created here, before applyTheme sets its color; applyTheme would fail
            // on a null paint if the constructor called it first.
            borderPaint = new Paint();
            borderPaint.setStrokeWidth(1);
        }

        private void initViews() {
            setPadding(0, paddingVertical, 0, paddingVertical);
            setText("\u9891\u9053\u7ba1\u7406");
            setTextSize(17);
            setGravity(android.view.Gravity.CENTER);
        }

        private void applyTheme() {
            setBackgroundColor(LeTheme.getColor("LeLeftScreenTabSelectionView_TitleView_BackgroundColor"));
            setTextColor(LeTheme.getColor("LeLeftScreenTabSelectionView_TitleView_TextColor"));
            borderPaint.setColor(LeTheme.getColor("LeLeftScreenTabSelectionView_TitleView_BorderColor"));
        }

        @Override
        protected void onDraw(@NonNull Canvas canvas) {
            super.onDraw(canvas);
            // Drawing at height minus one keeps the one-pixel stroke inside the view; a view 100
            // px tall gets its line at y = 99.
            canvas.drawLine(0, getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight() - 1, borderPaint);
        }

        @Override
        public void onThemeChanged() {
            applyTheme();
        }
    }

    /**
     * A header row with a hint on the left and, in one right-aligned slot, either the edit icon or
     * the finish text, above a four-column grid of selected tabs that can be reordered by drag.
     */
    class SelectedView extends LinearLayout implements LeThemable {
        private int rowHeight;
        private int titleLeftMargin;
        private int finishRightMargin;
        private int editRightMargin;
        private int editIconWidth, editIconHeight;
        /**
         * Raw pixel sizes for the scaled edit bitmap, not converted from dp like the other
         * dimensions.
         */
        private int bitmapWidth, bitmapHeight;
        private int recyclerLeftMargin, recyclerRightMargin, recyclerTopMargin, recyclerBottomMargin;

        private TextView titleText;
        ImageView editButton;
        TextView finishText;
        RecyclerView selectedRecycler;

        private Paint borderPaint;

        LeLeftScreenTabAdapter selectedAdapter;
        ItemTouchHelper touchHelper;

        public SelectedView(Context context) {
            super(context);
            initDimens();
            initViews();
            bindListeners();
            applyTheme();
        }

        private void initDimens() {
            rowHeight = ViewUtils.dpToPx(getContext(), 38);
            titleLeftMargin = ViewUtils.dpToPx(getContext(), 20);
            finishRightMargin = ViewUtils.dpToPx(getContext(), 20);
            editRightMargin = ViewUtils.dpToPx(getContext(), 20);
            bitmapWidth = 43;
            bitmapHeight = 43;
            // The icon view is a square as tall as the header row. For example, with a 76 px row
            // and a 40 px margin, the shift is (76 - 43) / 2 = 16 by integer division, and the
            // margin becomes 24.
            editIconHeight = rowHeight;
            editIconWidth = editIconHeight;
            // The bitmap is centered in a larger view; shift so the bitmap itself keeps the margin.
            editRightMargin -= (editIconWidth - bitmapWidth) / 2;

            recyclerLeftMargin = ViewUtils.dpToPx(getContext(), 4);
            recyclerRightMargin = ViewUtils.dpToPx(getContext(), 4);
            recyclerTopMargin = ViewUtils.dpToPx(getContext(), 8);
            recyclerBottomMargin = ViewUtils.dpToPx(getContext(), 22);

            borderPaint = new Paint();
            borderPaint.setStrokeWidth(1);
        }

        private void initViews() {
            setOrientation(VERTICAL);

            titleText = new TextView(getContext());
            titleText.setTextSize(14.0f);
            titleText.setText("\u957f\u6309\u7f16\u8f91");
            titleText.setGravity(Gravity.CENTER);

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_tab_edit_edit);
            // Scaled to a fixed 43 by 43 pixels without filtering, whatever the screen density.
            // CENTER_INSIDE then centers it in the larger square view.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, false);
            editButton = new ImageView(getContext());
            editButton.setImageBitmap(bitmap);
            editButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            finishText = new TextView(getContext());
            finishText.setTextSize(14.0f);
            finishText.setText("\u5b8c\u6210");
            finishText.setGravity(Gravity.CENTER);
            // Starts hidden; the finish text and the edit icon share the right edge of the header,
            // and the code shows one and hides the other as edit mode starts and ends.
            finishText.setVisibility(INVISIBLE);

            RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            titleTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titleTextParams.leftMargin = titleLeftMargin;
            titleText.setLayoutParams(titleTextParams);

            RelativeLayout.LayoutParams finishTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            finishTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            finishTextParams.rightMargin = finishRightMargin;
            finishText.setLayoutParams(finishTextParams);

            // Both this view and finishText use ALIGN_PARENT_RIGHT, so they overlap in the same
            // spot and differ only in margin and size.
            RelativeLayout.LayoutParams editButtonParams = new RelativeLayout.LayoutParams(editIconWidth, editIconHeight);
            editButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            editButtonParams.rightMargin = editRightMargin;
            editButton.setLayoutParams(editButtonParams);

            RelativeLayout headerLayout = new RelativeLayout(getContext());

            ViewGroup.LayoutParams headerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
            headerLayout.setLayoutParams(headerLayoutParams);
            headerLayout.addView(editButton);
            headerLayout.addView(titleText);
            headerLayout.addView(finishText);

            // The boolean passed to the adapter distinguishes this selected grid (true) from the
            // unselected grid (false). Both adapters receive the same model, the same current tab
            // entry and the same listener.
            selectedAdapter = new LeLeftScreenTabAdapter(tabModel, true, (String) tabModel.getSelectedTabs().get(tabIndex), adapterListener);
            selectedRecycler = new RecyclerView(getContext());

            LayoutParams recyclerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            recyclerParams.setMargins(recyclerLeftMargin, recyclerTopMargin, recyclerRightMargin, recyclerBottomMargin);
            selectedRecycler.setLayoutParams(recyclerParams);
            selectedRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
            selectedRecycler.setAdapter(selectedAdapter);
            selectedRecycler.setOverScrollMode(OVER_SCROLL_NEVER);

            // Long-press dragging is turned off below, so drags begin only through explicit
            // startDrag calls such as the one in onEditModeStarted. The helper is also handed to
            // the adapter at setItemTouchHelper.
            touchHelper = new ItemTouchHelper(new BoundCallback(15, 0) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                    int oldIndex = current.getAdapterPosition();
                    int newIndex = target.getAdapterPosition();
                    // The first tab is fixed in place.
                    if (oldIndex == 0 || newIndex == 0) {
                        return false;
                    }
                    // The model is updated before notifyItemMoved so that rebound items show the
                    // new order. For example, dragging the item at 3 over the item at 1 moves it
                    // in the model from 3 to 1, then animates the same move.
                    tabModel.moveTab(oldIndex, newIndex);
                    selectedAdapter.notifyItemMoved(oldIndex, newIndex);
                    // The outer listener is called directly rather than through adapterListener,
                    // so neither grid is fully rebound in the middle of a drag; notifyItemMoved
                    // alone updates this grid.
                    if (listener != null) {
                        listener.onTabsChanged();
                    }
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                }

                @Override
                public boolean isLongPressDragEnabled() {
                    return false;
                }
            });
            touchHelper.attachToRecyclerView(selectedRecycler);
            selectedAdapter.setItemTouchHelper(touchHelper);

            addView(headerLayout);
            addView(selectedRecycler);
        }

        private void bindListeners() {
            // Leaving edit mode turns the adapter's edit flag off and rebinds every item. Then the
            // header goes back to showing the edit icon.
            finishText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishText.setVisibility(INVISIBLE);
                    editButton.setVisibility(VISIBLE);
                    selectedAdapter.setEditMode(false);
                    selectedAdapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onEditFinished();
                    }
                }
            });
            editButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only notifies the owner; this click does not itself switch the adapter into
                    // edit mode.
                    if (listener != null) {
                        listener.onEditClicked();
                    }
                }
            });
        }

        private void applyTheme() {
            setBackgroundColor(LeTheme.getColor("LeLeftScreenTabSelectionView_SelectedView_BackgroundColor"));
            titleText.setTextColor(LeTheme.getColor("LeLeftScreenTabSelectionView_SelectedView_TitleTextColor"));
            finishText.setTextColor(LeTheme.getColor("LeLeftScreenTabSelectionView_SelectedView_FinishTextColor"));
            // The border color reuses the TitleView border key, so both dividers share one color.
            borderPaint.setColor(LeTheme.getColor("LeLeftScreenTabSelectionView_TitleView_BorderColor"));
            // In the night theme, the edit icon gets a fixed tint instead of a theme color; in
            // other themes, the tint is removed.
            if (LeThemeManager.getInstance().isNightTheme()) {
                editButton.setColorFilter(Color.parseColor("#ff696b6e"));
            } else {
                editButton.clearColorFilter();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawLine(0, getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight() - 1, borderPaint);
        }

        @Override
        public void onThemeChanged() {
            applyTheme();
        }
    }

    /**
     * A hint row above a four-column grid whose adapter is built with the editable flag false, fed
     * by the same model, tab entry and shared listener as the selected grid.
     */
    class UnselectedView extends LinearLayout implements LeThemable {

        private int hintPaddingLeft, hintPaddingRight, hintHeight;
        private int recyclerLeftMargin, recyclerTopMargin, recyclerRightMargin, recyclerBottomMargin;

        private TextView hintText;
        private RecyclerView recycler;

        LeLeftScreenTabAdapter adapter;

        public UnselectedView(Context context) {
            super(context);
            initDimens();
            initViews();
            applyTheme();
        }

        private void initDimens() {
            hintPaddingLeft = ViewUtils.dpToPx(getContext(), 20);
            hintPaddingRight = ViewUtils.dpToPx(getContext(), 20);
            hintHeight = ViewUtils.dpToPx(getContext(), 38);

            recyclerLeftMargin = ViewUtils.dpToPx(getContext(), 4);
            recyclerRightMargin = ViewUtils.dpToPx(getContext(), 4);
            recyclerTopMargin = ViewUtils.dpToPx(getContext(), 8);
            recyclerBottomMargin = ViewUtils.dpToPx(getContext(), 22);
        }

        private void initViews() {
            setOrientation(VERTICAL);

            hintText = new TextView(getContext());
            hintText.setPadding(hintPaddingLeft, 0, hintPaddingRight, 0);
            hintText.setHeight(hintHeight);
            hintText.setTextSize(14);
            hintText.setGravity(Gravity.CENTER_VERTICAL);
            hintText.setText("\u70b9\u51fb\u6dfb\u52a0\u66f4\u591a\u680f\u76ee");

            // Same lookup as in SelectedView, so the same tabIndex precondition holds here.
            adapter = new LeLeftScreenTabAdapter(tabModel, false, (String) tabModel.getSelectedTabs().get(tabIndex), adapterListener);
            recycler = new RecyclerView(getContext());

            LayoutParams recyclerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            recyclerParams.setMargins(recyclerLeftMargin, recyclerTopMargin, recyclerRightMargin, recyclerBottomMargin);
            recycler.setLayoutParams(recyclerParams);
            recycler.setAdapter(adapter);
            recycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
            recycler.setOverScrollMode(OVER_SCROLL_NEVER);

            addView(hintText);
            addView(recycler);
        }

        private void applyTheme() {
            setBackgroundColor(LeTheme.getColor("LeLeftScreenTabSelectionView_UnselectedView_BackgroundColor"));
            hintText.setTextColor(LeTheme.getColor("LeLeftScreenTabSelectionView_UnselectedView_TitleTextColor"));
        }

        @Override
        public void onThemeChanged() {
            applyTheme();
        }
    }
}
