/*
 * Builds a scrolling screen for managing news tabs, with a title bar and close button on top, a
 * four-column grid of selected tabs that can be dragged into a new order, and a grid of the other
 * tabs below it. Both grids share one adapter callback, adapterListener, which turns adapter
 * actions into calls on the outer TabSelectionListener and refreshes both grids. A long press
 * switches the selected section into edit mode and posts the start of a drag. The constructor
 * stores tabModel, tabIndex and adapterListener before setupViews, because the section
 * constructors read them. bindListeners runs after setupViews because it reaches into both section
 * adapters.
 */
package com.lenovo.browser.home.left.newslist.view.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.left.newslist.view.BoundCallback;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import unnamed.NewsTabDataManager;

@SuppressLint("ViewConstructor")
public class LeftScreenTabSelectionView extends ScrollView implements ThemeListener {
    private LinearLayout contentLayout;
    private TitleBar titleBar;
    private SelectedSection selectedSection;
    private UnselectedSection unselectedSection;

    /**
     * Shared tab data read by both sections. Drags in the selected grid reorder it directly
     * through moveTab.
     */
    private NewsTabDataManager.TabDataSource tabModel;
    /**
     * Index into tabModel.selectedTabs() of the tab that both adapters treat as the current tab.
     * It must be a valid index when the sections are built.
     */
    private int tabIndex;
    private TabSelectionListener listener;
    /**
     * Created in bindListeners and shared by both adapters and by the drag code, so analytics see
     * events from every grid.
     */
    private TabSelectionEvents.TabSelectionEventListener eventListener;
    private LeLeftScreenTabAdapter.TabActionListener adapterListener;

    /**
     * Callbacks that reach the host. onTabsReordered comes from adapter onTabsChanged and from
     * drag moves, onTabClicked from a tab tap, onTabsChanged from a tab being added, onQuit from
     * the close button, and onEditionExited from leaving edit mode.
     */
    public interface TabSelectionListener {
        void onTabsChanged();
        void onTabsReordered();
        void onTabClicked(int index);
        void onQuit(String selectedTab);
        void onEditionExited();
    }

    public LeftScreenTabSelectionView(Context context, int tabIndex, NewsTabDataManager.TabDataSource tabModel) {
        super(context);
        this.tabIndex = tabIndex;
        this.tabModel = tabModel;

        // Created before setupViews because both section adapters receive this instance in their
        // constructors.
        adapterListener = new LeLeftScreenTabAdapter.TabActionListener() {
            // Any adapter-side change is reported to the host as a reorder, and then both grids
            // are fully rebound so each one reflects the other's change.
            @Override
            public void onTabsChanged() {
                if (listener != null) {
                    listener.onTabsReordered();
                }
                if(selectedSection != null && selectedSection.tabAdapter != null){
                    selectedSection.tabAdapter.notifyDataSetChanged();
                }
                if(unselectedSection != null && unselectedSection.tabAdapter != null){
                    unselectedSection.tabAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTabSelected(int position) {
                if (listener != null) {
                    listener.onTabClicked(position);
                }
            }

            @Override
            public void onTabLongPressed(final RecyclerView.ViewHolder viewHolder) {
                // The position is captured now because the holder may be rebound by the
                // notifyDataSetChanged below before the posted task runs.
                final int position = viewHolder.getAdapterPosition();
                selectedSection.editText.setVisibility(VISIBLE);
                selectedSection.editText.setText(getContext().getResources().getString(R.string.common_complete));
                selectedSection.refreshEditText();
                if(selectedSection != null && selectedSection.tabAdapter != null){
                    selectedSection.tabAdapter.notifyDataSetChanged();
                }
                // Deferred until after the rebind, so the drag starts on the holder that currently
                // shows this position and not on the one pressed.
                post(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        if(eventListener != null){
                            eventListener.onStartDrag(tabModel.selectedTabs().get(position).getName());
                        }
                        // If the position is no longer laid out, no holder is found and no drag
                        // starts.
                        RecyclerView.ViewHolder newViewHolder = selectedSection.selectedRecycler.findViewHolderForAdapterPosition(position);
                        if(newViewHolder != null) {
                            selectedSection.touchHelper.startDrag(newViewHolder);
                        }
                    }
                });
            }

            @Override
            public void onTabAdded(String tabName) {
                // Selection and the host notification happen only once the selected grid's adapter
                // exists.
                if(selectedSection != null  && selectedSection.tabAdapter != null) {
                    selectedSection.tabAdapter.setSelectedTab(tabName);
                    if (listener != null) {
                        listener.onTabsChanged();
                    }
                }
            }
        };

        // Views first, then colors, then the statistics listener, which needs the adapters that
        // setupViews creates.
        setupViews();
        applyTheme();
        bindListeners();
    }

    /**
     * Fixed-height header with a centered title and a close button at the bottom right. The close
     * button hands the current tab back to the host through onQuit.
     */
    private class TitleBar extends RelativeLayout implements ThemeListener{
        private TextView titleText;
        private ImageView closeButton;
        private int closeSize, closeRightMargin, closeTopMargin,
                titleTextSize, titleHeight, titleTopMargin, titleBottomMargin;

        public TitleBar(Context context) {
            super(context);
            initDimens();
            initViews();
            setWillNotDraw(false);
            applyTheme();
        }

        /**
         * Each size is converted from dp to pixels once here, which is why the text size below is
         * applied in COMPLEX_UNIT_PX.
         */
        private void initDimens(){
            closeSize = ViewUtils.dpToPx(getContext(), 28);
            closeRightMargin = ViewUtils.dpToPx(getContext(),24);
            closeTopMargin = ViewUtils.dpToPx(getContext(),27);
            titleTextSize = ViewUtils.dpToPx(getContext(),17);
            titleHeight = ViewUtils.dpToPx(getContext(), 23);
            titleTopMargin = ViewUtils.dpToPx(getContext(), 30);
            titleBottomMargin = ViewUtils.dpToPx(getContext(), 2);

        }

        private void initViews(){
            titleText = new TextView(getContext());
            titleText.setText(getContext().getResources().getString(R.string.left_news_tab_manange_title));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, titleHeight);
            textLp.addRule(CENTER_IN_PARENT);
            textLp.addRule(ALIGN_PARENT_BOTTOM);
            textLp.topMargin = titleTopMargin;
            textLp.bottomMargin = titleBottomMargin;
            titleText.setLayoutParams(textLp);

            closeButton = new ImageView(getContext());
            LayoutParams closeLp = new LayoutParams(closeSize, closeSize);
            closeLp.addRule(ALIGN_PARENT_RIGHT);
            closeLp.addRule(ALIGN_PARENT_BOTTOM);
            closeLp.rightMargin = closeRightMargin;
            closeLp.topMargin = closeTopMargin;
            closeButton.setLayoutParams(closeLp);
            closeButton.setImageResource(R.drawable.left_screen_news_list_tab_quit);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        // Passes null when the selected grid or its adapter is not built yet.
                        String selectedTab = (selectedSection != null && selectedSection.tabAdapter != null) ?
                                selectedSection.tabAdapter.getSelectedTab() : null;
                        listener.onQuit(selectedTab);
                    }
                }
            });

            addView(titleText);
            addView(closeButton);
        }

        /**
         * The background follows isDarkTheme while the close icon tint follows isNightTheme. The
         * icon gets a fixed color filter in night theme and has the filter cleared otherwise.
         */
        private void applyTheme(){
            setBackgroundResource(LeThemeManager.getInstance().isDarkTheme() ? R.drawable.left_tab_selection_title_bg_night : R.drawable.left_tab_selection_title_bg);
            titleText.setTextColor(LeTheme.getColor("LeLeftScreenTabSelectionView_TitleView_TextColor"));
            if(LeThemeManager.getInstance().isNightTheme()) {
                closeButton.setColorFilter(Color.parseColor("#ff696b6e"));
            }
            else {
                closeButton.clearColorFilter();
            }
        }

        @Override
        public void onThemeChanged() {
            applyTheme();
        }
    }

    /**
     * Header row with a title and an Edit/Complete toggle, above the draggable grid of selected
     * tabs. Dragging is started only by code and never by the touch helper's own long-press
     * detection.
     */
    private class SelectedSection extends LinearLayout implements ThemeListener {
        private TextView titleText;
        private TextView editText;
        private RecyclerView selectedRecycler;
        private LeLeftScreenTabAdapter tabAdapter;
        private ItemTouchHelper touchHelper;
        private int baseHeight, spareHeight, sectionHeight, editBottomMargin, titleHeight, editHeight, editMarginTop;
        private int recyclerMarginLeft, recyclerMarginTop, recyclerMarginRight, recyclerMarginBottom;
        private Spanned selectedText, selectedEditText, selectedDarkText, selectedEditDarkText;
        private int titleTextSize, editTextSize, titleMarginLeft, titleMarginTop, editMarginRight;
        /**
         * Read once in the constructor. onThemeChanged updates only colors, so the header keeps
         * the text variant chosen here until the view is rebuilt.
         */
        boolean isDarkTheme = false ;

        public SelectedSection(Context context) {
            super(context);
            isDarkTheme = LeThemeManager.getInstance().isDarkTheme();
            initResources();
            initViews();
            bindEditClick();
            applyTheme();
        }

        private void initResources() {
            // The header strings are parsed as HTML once, in four variants: normal or edit, each
            // in a light and a dark form.
            selectedText = Html.fromHtml(getResources().getString(R.string.left_news_tab_selected_normal));
            selectedEditText = Html.fromHtml(getResources().getString(R.string.left_news_tab_selected_edit));
            selectedDarkText = Html.fromHtml(getResources().getString(R.string.left_news_tab_selected_normal_dark));
            selectedEditDarkText = Html.fromHtml(getResources().getString(R.string.left_news_tab_selected_edit_dark));

            titleHeight = ViewUtils.dpToPx(getContext(), 23);
            titleMarginLeft = ViewUtils.dpToPx(getContext(), 24);
            editMarginRight = ViewUtils.dpToPx(getContext(), 24);
            titleMarginTop = ViewUtils.dpToPx(getContext(), 16);
            baseHeight = titleHeight;
            spareHeight = baseHeight;

            recyclerMarginLeft = ViewUtils.dpToPx(getContext(),16);
            recyclerMarginRight = ViewUtils.dpToPx(getContext(),16);
            recyclerMarginTop = ViewUtils.dpToPx(getContext(),7);
            recyclerMarginBottom = ViewUtils.dpToPx(getContext(),7);

            titleTextSize = ViewUtils.dpToPx(getContext(),14);
            editTextSize = ViewUtils.dpToPx(getContext(),14);

            editMarginTop = ViewUtils.dpToPx(getContext(), 17);
            editHeight = ViewUtils.dpToPx(getContext(), 20);
            sectionHeight = ViewUtils.dpToPx(getContext(), 39);
            editBottomMargin = ViewUtils.dpToPx(getContext(), 1);
        }

        private void initViews() {
            setOrientation(VERTICAL);
            titleText = new TextView(getContext());
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            // The header text depends on isDarkTheme and on whether edit mode is on; the same
            // ternary appears in bindEditClick and refreshEditText.
            titleText.setText(isDarkTheme ? selectedDarkText : selectedText);
            titleText.setGravity(Gravity.CENTER);

            editText = new TextView(getContext());
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
            editText.setText(getContext().getResources().getString(R.string.common_edit));
            editText.setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, titleHeight);
            titleLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titleLp.leftMargin = titleMarginLeft;
            titleLp.topMargin = titleMarginTop;
            titleText.setLayoutParams(titleLp);

            RelativeLayout.LayoutParams editLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, editHeight);
            editLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            editLp.rightMargin = editMarginRight;
            editLp.topMargin = editMarginTop;
            editLp.bottomMargin = editBottomMargin;
            editText.setLayoutParams(editLp);

            // The section is a vertical LinearLayout, so title and edit are placed side by side in
            // this RelativeLayout, with the title on the left and the edit toggle on the right.
            final RelativeLayout sectionHeader = new RelativeLayout(getContext());
            sectionHeader.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, sectionHeight));
            sectionHeader.addView(titleText);
            sectionHeader.addView(editText);

            // The true flag marks this adapter as the selected grid; the unselected section passes
            // false. The current tab is looked up by tabIndex, which must be in range.
            tabAdapter = new LeLeftScreenTabAdapter(tabModel, true, tabModel.selectedTabs().get(tabIndex).getName(), adapterListener);

            selectedRecycler = new RecyclerView(getContext());
            LayoutParams gridParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            gridParams.setMargins(recyclerMarginLeft, recyclerMarginTop, recyclerMarginRight, recyclerMarginBottom);
            selectedRecycler.setLayoutParams(gridParams);
            // Four columns, so for example selected tab 5 sits in row 1, column 1, counting from
            // zero.
            selectedRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
            selectedRecycler.setAdapter(tabAdapter);
            selectedRecycler.setOverScrollMode(OVER_SCROLL_NEVER);

            //sdk中导入的拖动类
            touchHelper = new ItemTouchHelper(new BoundCallback(
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {

                @Override
                public boolean isLongPressDragEnabled() {
                    // Long-press drag is off here; drags start only through startDrag, from
                    // onTabLongPressed or from the adapter, which receives touchHelper.
                    return false;
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                    int fromPosition = source.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    // The name is read before moveTab so that it names the dragged tab and not the
                    // one that takes its place.
                    String tab = tabModel.selectedTabs().get(fromPosition).getName();

                    // Position 0 is pinned: it cannot be dragged out and nothing can be dropped
                    // onto it. For example, dragging from 3 onto 0 returns false and leaves the
                    // order unchanged.
                    if (fromPosition == 0 || toPosition == 0) {
                        return false;
                    }

                    // The model is moved before notifyItemMoved so the adapter rebinds from the
                    // new order.
                    tabModel.moveTab(fromPosition, toPosition);
                    tabAdapter.notifyItemMoved(fromPosition, toPosition);
                    if (listener != null) {
                        listener.onTabsReordered();
                    }
                    if (eventListener != null) {
                        eventListener.onMove(tab, fromPosition, toPosition);
                    }
                    return true;
                }

                // No swipe directions were set in the callback, so this is never expected to do
                // anything.
                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                }

            });
            touchHelper.attachToRecyclerView(selectedRecycler);
            // The adapter gets the helper so it can start drags itself.
            tabAdapter.setTouchHelper(touchHelper);

            addView(sectionHeader);
            addView(selectedRecycler);
        }

        /**
         * Toggles edit mode on each tap, using the adapter's isEditMode as the only source of
         * state.
         */
        private void bindEditClick() {
            editText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving edit mode restores the normal labels, rebinds the grid and tells the
                    // host. Entering it switches the labels, rebinds, and records a statistics
                    // event.
                    if (tabAdapter.isEditMode()) {
                        editText.setText(getContext().getResources().getString(R.string.common_edit));
                        titleText.setText(isDarkTheme ? selectedDarkText : selectedText);
                        tabAdapter.setEditMode(false);
                        tabAdapter.notifyDataSetChanged();
                        if(listener != null){
                            listener.onEditionExited();
                        }
                    } else {
                        editText.setText(getContext().getResources().getString(R.string.common_complete));
                        titleText.setText(isDarkTheme ? selectedEditDarkText : selectedEditText);
                        tabAdapter.setEditMode(true);
                        // selectedSection is the outer field, which points to this same section
                        // once setupViews has assigned it; clicks can only arrive after that.
                        if(selectedSection != null  && selectedSection.tabAdapter != null) {
                            selectedSection.tabAdapter.notifyDataSetChanged();
                        }
                        ParamMap map = new ParamMap();
                        LeStatisticsManager.trackEvent("edition_mode", "tab_selection_enter", "", 0, map);
                    }
                }
            });
        }

        private void applyTheme(){
            setBackgroundColor(LeTheme.getColor("LeLeftScreenTabSelectionView_SelectedView_BackgroundColor"));
            titleText.setTextColor(LeTheme.getColor("LeLeftScreenTabSelectionView_SelectedView_TitleTextColor"));
            editText.setTextColor(LeTheme.getColor("LeLeftScreenTabSelectionView_SelectedView_FinishTextColor"));
        }

        /**
         * Switches only the header title to the edit-mode text; the caller sets the toggle label
         * itself.
         */
        public void refreshEditText(){
            if(titleText != null) {
                titleText.setText(isDarkTheme ? selectedEditDarkText : selectedEditText);
            }
        }


        @Override
        public void onThemeChanged() {
            applyTheme();
        }
    }


    /**
     * Header plus a four-column grid of tabs that are not selected. The grid is never given a
     * touch helper, so these tabs cannot be dragged.
     */
    private class UnselectedSection extends LinearLayout implements ThemeListener {
        private TextView headerText;
        private RecyclerView tabRecycler;
        private LeLeftScreenTabAdapter tabAdapter;
        private int paddingLeft, paddingTop, paddingRight, headerHeight, marginLeft, marginTop, marginRight, marginBottom;

        public UnselectedSection(Context context) {
            super(context);
            initDimens();
            initViews();
            applyTheme();
        }

        private void initDimens() {
            paddingLeft = ViewUtils.dpToPx(getContext(),24);
            paddingRight = ViewUtils.dpToPx(getContext(),24);
            paddingTop = ViewUtils.dpToPx(getContext(),7);
            headerHeight = ViewUtils.dpToPx(getContext(),30);

            marginLeft = ViewUtils.dpToPx(getContext(),16);
            marginRight = ViewUtils.dpToPx(getContext(),16);
            marginTop = ViewUtils.dpToPx(getContext(),7);
            marginBottom = ViewUtils.dpToPx(getContext(),7);
        }

        private void initViews() {
            setOrientation(VERTICAL);
            headerText = new TextView(getContext());
            headerText.setPadding(paddingLeft, paddingTop, paddingRight, 0);
            headerText.setHeight(headerHeight);
            // This size is in the default sp unit, unlike the pixel sizes used for the other
            // section texts.
            headerText.setTextSize(14);
            headerText.setGravity(Gravity.CENTER_VERTICAL);

            int textId = LeThemeManager.getInstance().isDarkTheme() ? R.string.left_news_tab_unselected_normal_dark : R.string.left_news_tab_unselected_normal;
            String htmlStr = getResources().getString(textId);
            Spanned text = Html.fromHtml(htmlStr);
            headerText.setText(text);

            // The false flag marks this adapter as the unselected grid, using the same current tab
            // lookup as the selected section.
            tabAdapter =
                    new LeLeftScreenTabAdapter(tabModel, false, tabModel.selectedTabs().get(tabIndex).getName(), adapterListener);

            tabRecycler = new RecyclerView(getContext());
            LayoutParams gridParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            gridParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            tabRecycler.setLayoutParams(gridParams);
            tabRecycler.setAdapter(tabAdapter);
            // Reserves at least seven item text heights, so the area keeps its size even when few
            // or no tabs remain.
            int minHeight = getResources().getDimensionPixelSize(R.dimen.newstab_item_textheight) * 7;
            tabRecycler.setMinimumHeight(minHeight);
            tabRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
            tabRecycler.setOverScrollMode(OVER_SCROLL_NEVER);

            addView(headerText);
            addView(tabRecycler);
        }

        private void applyTheme() {
            setBackgroundColor(LeTheme.getColor("LeLeftScreenTabSelectionView_UnselectedView_BackgroundColor"));
            headerText.setTextColor(LeTheme.getColor("LeLeftScreenTabSelectionView_UnselectedView_TitleTextColor"));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // measure the grid with unbounded height so it reports its full content height
            tabRecycler.measure(widthMeasureSpec, h);
            // The normal LinearLayout pass then measures the children again with the parent's
            // specs.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public void onThemeChanged() {
            applyTheme();
        }

    }

    /**
     * Assembles the vertical stack of title bar, selected section and unselected section inside
     * this ScrollView.
     */
    private void setupViews() {
        // Top padding equal to the status bar height keeps the title bar below the status bar.
        setPadding(0, ViewUtils.getStatusBarHeight(getContext()), 0, 0);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        titleBar = new TitleBar(getContext());
        selectedSection = new SelectedSection(getContext());
        // The sections are created here, after the constructor has set tabModel, tabIndex and
        // adapterListener, which their initViews read.
        unselectedSection = new UnselectedSection(getContext());

        int titleBarHeight = ViewUtils.dpToPx(getContext(), 55);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleBarHeight);
        titleBar.setLayoutParams(titleParams);

        // The unselected section fills the rest of the height, so its background extends to the
        // bottom.
        LinearLayout.LayoutParams unselectedParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        unselectedSection.setLayoutParams(unselectedParams);

        contentLayout.addView(titleBar);
        contentLayout.addView(selectedSection);
        contentLayout.addView(unselectedSection);
        addView(contentLayout);
    }

    private void bindListeners() {
        eventListener = new TabSelectionStatistics();
        // A single statistics instance serves both adapters.
        selectedSection.tabAdapter.setListener(eventListener);
        unselectedSection.tabAdapter.setListener(eventListener);
    }

    /**
     * Only the root background color is set here. Each section and the title bar apply their own
     * colors.
     */
    private void applyTheme() {
        setBackgroundColor( LeThemeManager.getInstance().isDarkTheme() ? getResources().getColor(R.color.LeftScreenTabSelectionView_BgColor_Night) : getResources().getColor(R.color.LeftScreenTabSelectionView_BgColor));
    }

    /**
     * The view takes exactly the size it is offered and sizes its content by display orientation.
     * If the window manager is unavailable, the content is not measured in this pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // Landscape, for example a 1920 by 1080 display: the content gets the exact width but
            // an unbounded height, so it can grow taller than the view and be scrolled.
            if(wm.getDefaultDisplay().getWidth() > wm.getDefaultDisplay().getHeight()){
                contentLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
            }else{
                ViewUtils.measureView(contentLayout,width,height);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    /**
     * May be null or replaced at any time; every call site checks for null before use.
     */
    public void setListener(TabSelectionListener listener) {
        this.listener = listener;
    }

}
