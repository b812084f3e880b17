/*
 * Builds the grid inside the multi-window preview: one WindowTransition per window in
 * LeWindowManager, shown as two columns of snapshot tiles with the active window scrolled into
 * view. Snapshots live in the static bitmapCache, keyed by each item's label and held through weak
 * references. A missing or collected snapshot is captured asynchronously, and its tile is rebound
 * when it arrives. Tapping a tile calls the fragment's switchToWindow; the delete icon or a
 * horizontal swipe goes through removeWindowAt, which updates the list, the adapter and the
 * manager in that order. selectedView and lastBitmap are kept here for the fragment's closing
 * animation.
 */
package com.lenovo.browser.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.usercenter.UserHomeWindow;
import com.lenovo.browser.videohome.VideoHomeWindow;
import com.lenovo.browser.videohome.adapter.LeBaseRecyclerAdapter;
import com.lenovo.browser.videohome.adapter.SmallVideoDecoration;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeNewWinBarsContent extends BaseContainer {
    /**
     * The tile the closing animation scales from. It is set by a tap or when the active tile binds
     * with a snapshot, and is null until then.
     */
    public View selectedView;
    /**
     * The snapshot the fragment shows while closing, taken from the cache on a tap or when the
     * active tile binds.
     */
    public Bitmap lastBitmap;
    /**
     * Static, so snapshots outlive one preview and the next one reuses them. Weak references let
     * the bitmaps be collected, so every read checks both the entry and its referent.
     */
    public static Map<String, WeakReference<Bitmap>> bitmapCache = new HashMap<>();
    private LeMultiWinFrg fragment;
    private LeWindowManager windowManager;
    private RecyclerView recyclerView;
    /**
     * The same list object as the adapter's items, so removals here change getItemCount directly.
     */
    private List<WindowTransition> windowItems;
    /**
     * Screen width divided by height; it gives each tile the screen's aspect ratio.
     */
    private BigDecimal ratio;
    private MutliWinAdapter adapter;

    private int padding, itemSpacing;
    private int itemWidth, itemHeight;

    public LeNewWinBarsContent(LeMultiWinFrg frg, LeWindowManager windowManager) {
        super(frg.getContext());
        this.fragment = frg;
        this.windowManager = windowManager;
        itemSpacing = ViewUtils.dpToPx(getContext(), 2);
        ratio = new BigDecimal(ViewUtils.getScreenWidth(getContext()) / (float) ViewUtils.getScreenHeight(getContext()));
        padding = ViewUtils.dpToPx(getContext(), 20);
        // Example: if dpToPx gives 60 px for 20 dp and 6 px for 2 dp, a 1080x2400 screen gives
        // itemWidth = 540 - 60 = 480 and ratio = 0.45. itemHeight is then (int)(480 / 0.45) + 6 =
        // 1066 + 6 = 1072.
        itemWidth = ViewUtils.getScreenWidth(getContext()) / 2 - padding;
        itemHeight = (int) (itemWidth / ratio.doubleValue()) + itemSpacing;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // An empty full-size image, added first so it lies beneath the list.
        ImageView defaultImg = new ImageView(getContext());
        addView(defaultImg, params);
        recyclerView = new RecyclerView(getContext());
        recyclerView.setHasFixedSize(true);
        // Change animations are turned off on the following line. Tiles rebound by
        // notifyItemChanged when a snapshot arrives then update without a cross-fade.
        recyclerView.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        listParams.gravity = Gravity.BOTTOM;
        addView(recyclerView, listParams);
        loadWindows();
    }

     /**
      * Returns without building anything when the manager or its window list is null, leaving the
      * grid empty. The adapter is created before the loop because the capture callbacks refer to
      * it.
      */
     private void  loadWindows() {
        if (windowManager == null)
            return;
        List<BaseWindow> windowList = windowManager.getWindowList();
        if (windowList == null)
            return;
        // True for zero or one window; every WindowTransition receives it.
        boolean isSingle = windowList.size() > 1 ? false : true;
        int activeIndex = windowManager.getCurrentIndex();
        windowItems = new ArrayList<>();
        adapter = new MutliWinAdapter(getContext(), windowItems);
        for (int i = 0; i < windowList.size(); i++) {
            BaseWindow window = windowList.get(i);
            WindowTransition transition = new WindowTransition(i, window, activeIndex == i, isSingle);
            // The label comes from passThrough with the window's index and a title. Home, video
            // home and user center windows use fixed strings, and an explore window uses its
            // current page title; other window types get no label here.
            if (window instanceof HomeWindow) {
                transition.label = transition.passThrough(transition.windowIndex, getContext().getResources().getString(R.string.homepage));
            } else if (window instanceof VideoHomeWindow) {
                transition.label =
                        transition.passThrough(transition.windowIndex, getContext().getResources().getString(R.string.toolbar_button_videohome_text));
            } else if (window instanceof UserHomeWindow) {
                transition.label = transition.passThrough(transition.windowIndex, getContext().getResources().getString(R.string.user_center));
            } else if (window instanceof ExploreWindow) {
                String title = ((ExploreWindow) window).getExploreWrapper().getCurrentTitle();
                transition.label = transition.passThrough(transition.windowIndex, title);
            }
            // Capture only when there is no entry or its bitmap was collected. The callback stores
            // the result under this label and rebinds the position it is handed, and the bind step
            // then shows the image.
            if (bitmapCache.get(transition.label) == null || bitmapCache.get(transition.label).get() == null) {
                transition.captureBitmap(itemWidth, itemHeight, itemSpacing, new WindowTransition.BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap, int position) {
                        bitmapCache.put(transition.label, new WeakReference<Bitmap>(bitmap));
                        adapter.notifyItemChanged(position);
                    }
                });
            }
            windowItems.add(transition);
        }
        adapter.refreshItems(windowItems);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        int showOffset = ViewUtils.dpToPx(getContext(), 10);
        // Two vertical columns, with a SmallVideoDecoration built from a 10 dp offset.
        SmallVideoDecoration decoration = new SmallVideoDecoration(showOffset);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Attaches swipe-to-remove; see DragItemHelperCallBack.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new DragItemHelperCallBack());
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Brings the current window's tile into view.
        recyclerView.scrollToPosition(activeIndex);
    }

    /**
     * Order matters. The item leaves windowItems before notifyItemRemoved, so the adapter's count
     * already matches, and only then is the window removed from the manager at the same index.
     * When the last item goes, the current wrapper is closed and the preview dismissed. Any
     * exception is logged and swallowed, so a partly applied removal stays as it is.
     */
    private void removeWindowAt(int index) {
        try {
            if (windowItems != null) {
                windowItems.remove(index);
            }
            if (adapter != null)
                adapter.notifyItemRemoved(index);
            if (windowManager != null)
                windowManager.removeWindow(index, -1);
            if (windowItems.size() == 0) {
                if (fragment != null && windowManager != null) {
                    // 窗口全部移除后，关闭当前窗口并退出预览
                    if (windowManager.getCurrentWrapper() != null) {
                        windowManager.closeWindow(windowManager.getCurrentWrapper());
                    }
                    fragment.closeWithAnimation();
                }
            }
        } catch (Exception e) {
            Log.e("LeNewWinBarsContent", e.getMessage());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After the normal measure pass, the list is measured again with this container's own
        // specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (recyclerView != null)
            recyclerView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    

    /**
     * Implemented by the adapter; the touch callback reaches it through an instanceof check on
     * recyclerView.getAdapter().
     */
    private interface DragSwipeAdapter {
        // 拖拽时的监听，修改数据集
        void onItemMove(int startPosition, int endPosition);

        // 侧滑时的监听，修改数据集
        void onItemSwipe(int position);
    }

    /**
     * Implemented by the view holder; the touch callback calls it when a tile is picked up and
     * when it is released.
     */
    private interface DragStateListener {
        // itemView被选中，即状态由IDLE->SELECTED
        void onItemSelected();

        // 结束拖拽
        void onItemCleared();
    }

    public class DragItemHelperCallBack extends ItemTouchHelper.Callback {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Any non-idle state, here a swipe, counts as selection.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                if (viewHolder instanceof DragStateListener)
                    ((DragStateListener) viewHolder).onItemSelected();
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof DragStateListener)
                ((DragStateListener) viewHolder).onItemCleared();
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Horizontal swipes in either direction remove a tile. Drag flags are 0, so tiles
            // cannot be reordered and positions stay aligned with the manager's list.
            int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            int dragFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Reorders only the adapter's list; with dragging disabled, the helper has no drag to
            // report here.
            int sourcePosition = source.getAdapterPosition();
            int targetPosition = target.getAdapterPosition();
            if (recyclerView.getAdapter() instanceof DragSwipeAdapter)
                ((DragSwipeAdapter) recyclerView.getAdapter()).onItemMove(sourcePosition, targetPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Uses the outer recyclerView field, since this method has no list parameter.
            if (recyclerView.getAdapter() instanceof DragSwipeAdapter)
                ((DragSwipeAdapter) recyclerView.getAdapter()).onItemSwipe(viewHolder.getAdapterPosition());
        }
    }

    class WindowItemViewHolder extends RecyclerView.ViewHolder implements DragStateListener {
        private ImageView deleteView;
        private TextView titleView;
        private RoundedImageView bgImage;
        private View winView;
        private LinearLayout titleLayout;

        public WindowItemViewHolder(View view) {
            super(view);
            winView = view;
            titleLayout = winView.findViewById(R.id.ll_title);
            titleView = winView.findViewById(R.id.tv_win_title);
            deleteView = winView.findViewById(R.id.iv_win_delete);
            bgImage = winView.findViewById(R.id.iv_win_bg);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemCleared() {

        }
    }

    /**
     * items and windowItems are the same list, so the adapter and the container see the same order
     * and size.
     */
    public class MutliWinAdapter extends LeBaseRecyclerAdapter<WindowTransition> implements DragSwipeAdapter {
        List<WindowTransition> items;
        private Context context;

        public MutliWinAdapter(Context context, List<WindowTransition> items) {
            this.context = context;
            this.items = items;
            setItems(items);
        }

        @Override
        public int getDataItemType(int position) {
            // A single view type for every tile.
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_new_winitems, parent, false);
            return new WindowItemViewHolder(view);
        }

        @Override
        public void onItemMove(int startPosition, int endPosition) {
            WindowTransition transition = windowItems.get(startPosition);
            windowItems.remove(startPosition);
            windowItems.add(endPosition, transition);
            notifyItemMoved(startPosition, endPosition);
        }

        @Override
        public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position, WindowTransition item) {
            final WindowItemViewHolder viewHolder = (WindowItemViewHolder) holder;
            // Every tile gets the size computed in the constructor, whatever the inflated layout
            // declares.
            GridLayoutManager.LayoutParams params = new GridLayoutManager.LayoutParams(itemWidth, itemHeight);
            viewHolder.winView.setLayoutParams(params);
            viewHolder.winView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped tile and its live snapshot, if any, become the source of the
                    // fragment's closing animation, which switchToWindow then starts.
                    selectedView = viewHolder.winView;
                    int pos = viewHolder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    if (bitmapCache.get(item.label) != null && bitmapCache.get(item.label).get() != null)
                        lastBitmap = bitmapCache.get(item.label).get();
                    fragment.switchToWindow(pos);
                }
            });
            if (viewHolder.titleView != null && !TextUtils.isEmpty(item.label)) {
                viewHolder.titleView.setText(item.label);
            }
            viewHolder.winView.setVisibility(View.VISIBLE);
            // Without a live snapshot, the image, border and corners are left unchanged until the
            // capture callback rebinds this tile.
            if (bitmapCache.get(item.label) != null && bitmapCache.get(item.label).get() != null) {
                Bitmap bitmap = bitmapCache.get(item.label).get();
                viewHolder.bgImage.setImageBitmap(bitmap);
                // The active tile is animated with item.isHidden, which is false only on its first
                // bind because the last step of this method sets it to true. During the animation
                // the title hides and the corners go nearly square. At the end the tile gets an
                // accent border of width 3 and radius 10.
                if (item.isActive) {
                    lastBitmap = bitmap;
                    selectedView = viewHolder.winView;
                    WindowTransition.animateScale(viewHolder.winView, item.isHidden, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation, boolean isReverse) {
                            viewHolder.titleLayout.setVisibility(INVISIBLE);
                            viewHolder.bgImage.setCornerRadius(1);
                        }
                        @Override
                        public void onAnimationEnd(Animator animation, boolean isReverse) {
                            viewHolder.titleLayout.setVisibility(VISIBLE);
                            viewHolder.bgImage.setBorderColor(ContextCompat.getColor(getContext(), R.color.dialog_button_text_color));
                            viewHolder.bgImage.setBorderWidth(3f);
                            viewHolder.bgImage.setCornerRadius(10);
                        }
                    });
                } else {
                    // Inactive tiles get a transparent border of width 6 and the same radius.
                    viewHolder.bgImage.setBorderColor(Color.TRANSPARENT);
                    viewHolder.bgImage.setBorderWidth(6f);
                    viewHolder.bgImage.setCornerRadius(10);
                }
            }
            viewHolder.deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than at bind, so it stays correct
                    // after earlier removals; NO_POSITION means the tile is already leaving.
                    int pos = viewHolder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    removeWindowAt(pos);
                }
            });
            item.isHidden = true;
        }

        @Override
        public void onItemSwipe(int position) {
            // The snapshot entry is dropped first, so a later window with the same label gets a
            // fresh capture.
            WindowTransition transition = windowItems.get(position);
            bitmapCache.remove(transition.label);
            removeWindowAt(position);
        }

        @Override
        public int getItemCount() {
            if (items != null)
                return items.size();
            return 0;
        }
    }
}
