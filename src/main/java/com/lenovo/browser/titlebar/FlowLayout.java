/*
 * Places child views in left-to-right rows that wrap when the next child would not fit, keeping at
 * most maxLine rows and leaving out every child after the last row closes. onMeasure rebuilds the
 * rows list from scratch, sharing currentRow and currentRowWidth with commitRowIfRoom, and
 * onLayout only walks that list, so positions follow the most recent measure pass. setItems fills
 * the layout from a list by inflating one view per item, letting an ItemBinder fill it and routing
 * clicks to the OnItemClickListener. The spacing and alignment setters queue a relayout on the
 * main thread.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * 当前行已经布局的View宽度
     */
    private int currentRowWidth = 0;
    /**
     * 水平间隔
     */
    private int horizontalSpacing = 20;
    /**
     * 垂直间隔
     */
    private int verticalSpacing = 20;
    /**
     * Rows built by the last onMeasure, top to bottom; onLayout reads them without changing them.
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * 当前行的内容
     */
    private Row currentRow = null;
    /**
     * 对齐方式
     */
    private int alignMode = 1;

    /**
     * Upper bound on stored rows; commitRowIfRoom refuses to open a new row once this many are
     * stored.
     */
    private int maxLine = 2;
    private OnItemClickListener itemClickListener;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * dp to px
     */
    public static int dpToPx(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, context.getResources().getDisplayMetrics());
    }


    boolean autoLayout = true;

    /**
     * 提交请求布局的任务
     */
    private void postRequestLayout() {
        // Posting to the main looper lets the setters be called from any thread; the relayout runs
        // on a later main-loop pass, not during the call.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * 重置行 一般用于onMeasure() 开始的时候
     */
    private void resetRows() {
        // Runs at the start of every onMeasure so rows from an earlier pass are never laid out
        // again; it also leaves currentRow non-null.
        rows.clear();
        currentRow = new Row();
        currentRowWidth = 0;
    }

    /**
     * 如果还有空间，提交一行数据(即增行)
     *
     * @return true 表示已经提交 false 表示行数够了提交失败
     */
    private boolean commitRowIfRoom() {
        // The row is stored before the limit check, so even a refused commit keeps it. With
        // maxLine 2, the first commit leaves size 1 and opens a new row, while the second leaves
        // size 2 and returns false, so onMeasure stops adding children.
        rows.add(currentRow);
        if (rows.size() < maxLine) {
            currentRow = new Row();
            currentRowWidth = 0;
            return true;
        }
        return false;
    }

    /**
     * Shared by every ViewHolder; each new holder replaces it, so cached lookups belong only to
     * the item view of the holder created last.
     */
    private SparseArray<View> viewCache;

    class ViewHolder {
        View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            viewCache = new SparseArray<>();
        }

        public <T extends View> T findView(int id) {
            // A miss falls back to findViewById and caches the result, even a null for an absent
            // id, so a repeat lookup skips the view-tree search.
            View view = viewCache.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                viewCache.put(id, view);
            }
            return (T) view;
        }

        public void bindText(int id, String text) {

            TextView tv = (TextView) findView(id);
            // Background and text color are both picked from the theme at bind time, so an item
            // keeps the old look after a theme switch until it is bound again.
            int textSize;
            if (LeThemeManager.getInstance().isDarkTheme()) {
                tv.setBackground(getContext().getResources().getDrawable(R.drawable.suggest_hotword_bg_night));
                textSize = getResources().getColor(R.color.user_center_nickname_color_night);
            } else {
                tv.setBackground(getContext().getResources().getDrawable(R.drawable.suggest_hotword_bg));
                textSize = LeThemeOldApi.getMenuItemTextColor();
            }
            tv.setTextColor(textSize);
            tv.setText(text);
        }

    }

    public abstract static class ItemBinder<T> {
        abstract void bind(T item, ViewHolder holder, View itemView, int position);
    }

    public void setItems(List<?> items, int layout, final ItemBinder itemBinder) {

        // A null list returns early and keeps the current children; an empty list just clears
        // them.
        if (items == null) {
            return;
        }
        removeAllViews();
        // Both spacings become 8dp on every call, overriding earlier setter values; each setter
        // only posts a relayout when its value actually changes.
        int dp = dpToPx(getContext(), 8);
        setHorizontalSpacing(dp);
        setVerticalSpacing(dp);
        for (int i = 0, size = items.size(); i < size; i++) {
            final Object item = items.get(i);
            View itemView = LayoutInflater.from(getContext()).inflate(layout, null);

            itemBinder.bind(item, new ViewHolder(itemView), itemView, i);
            addView(itemView);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click needs a listener set through setOnClickItemListener and an item that
                    // is an InputHistory.
                    itemClickListener.onItemClick((InputHistory) item);
                }
            });
        }
    }

    /**
     * 一行的内容
     */
    class Row {

        /**
         * Sum of the measured widths of the row's views without spacing; layoutRow adds the gaps
         * separately.
         */
        int usedWidth = 0;
        /**
         * Tallest view in the row; it is the row's height in onMeasure and onLayout and the base
         * for vertical centering.
         */
        int maxHeight = 0;
        List<View> views = new ArrayList<>();

        public int getViewCount() {
            return views.size();
        }

        public void layoutRow(int startPosX, int startPosY) {
            int count = getViewCount();
            // Free width left after the views and the count - 1 gaps between them: an inner width
            // of 300, two views totaling 200 and spacing 20 give 300 - 200 - 20 = 80. A negative
            // value, as with one child wider than the row, makes the method return without placing
            // any view of that row.
            int gapTotalWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - usedWidth - horizontalSpacing * (count - 1);
            if (gapTotalWidth < 0) {
                return;
            }
            for (int i = 0; i < count; i++) {
                View view = views.get(i);
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();
                // Centers each view vertically with rounding: maxHeight 40 and height 25 give 15 /
                // 2.0 + 0.5 = 8.
                int offset = (int) (0.5 + (maxHeight - height) / 2.0);
                if (offset < 0) {
                    offset = 0;
                }
                if (i == 0) {
                    // 第一个 根据对齐方式计算起始位置
                    switch (alignMode) {
                        case 0:
                            // 靠右
                            startPosX += gapTotalWidth;
                            break;
                        // Centering shifts the row by half the free width, 40 for the 80 computed
                        // above.
                        case 2:
                            // center
                            startPosX += gapTotalWidth / 2;
                            break;
                        // Any other mode replaces startPosX, left padding included, with 0.
                        default:
                            //start
                            startPosX = 0;
                            break;
                    }
                }
                int l = startPosX;
                int t = startPosY + offset;
                int r = l + width;
                int b = t + height;
                view.layout(l, t, r, b);
                // The next view starts after this one plus verticalSpacing; setItems gives both
                // spacings the same value.
                startPosX = r + verticalSpacing;
            }
        }

        /**
         * Reads the measured size, so the view must be measured before it is added.
         */
        public void addItem(View v) {
            views.add(v);
            usedWidth += v.getMeasuredWidth();
            int h = v.getMeasuredHeight();
            maxHeight = maxHeight < h ? h : maxHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every row starts at the left padding, which layoutRow then adjusts by alignMode; rows
        // stack down from the top padding.
        int lCurrent = getPaddingLeft();
        int tCurrent = getPaddingTop();
        for (int i = 0, size = rows.size(); i < size; i++) {
            Row row = rows.get(i);
            row.layoutRow(lCurrent, tCurrent);
            // plus one more vGap
            tCurrent += row.maxHeight + verticalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 父亲给的宽度
        int horizontalSpace = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();

        // The width for children shrinks by twice the theme padding on top of the view's own
        // padding, and rows wrap against this narrower width.
        horizontalSpace -= ThemeDimens.getPadding();
        horizontalSpace -= ThemeDimens.getPadding();

        int innerHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        resetRows();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == GONE) {
                continue;
            }
            // 测量每一个子View
            int widthSpec = MeasureSpec.makeMeasureSpec(horizontalSpace, widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode);
            // An EXACTLY parent size becomes AT_MOST for children, so each takes only the room it
            // needs up to the inner width and height; other modes pass through.
            int heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode);
            v.measure(widthSpec, heightSpec);
            if (currentRow == null) {
                currentRow = new Row();
            }
            int childWidth = v.getMeasuredWidth();
            // Example with horizontalSpace 300, spacing 20 and three 100px children: the first
            // gives 100 then 120 and the second 220 then 240, both staying in the row; the third
            // gives 340, which overflows, so the row is committed and the third child opens the
            // next row with a running width of 120.
            currentRowWidth += childWidth;
            if (currentRowWidth <= horizontalSpace) {
                // 当前的宽度在范围内
                currentRow.addItem(v);
                // The trailing gap can reach the limit even when the child itself fit; the row
                // then counts as full and is committed at once.
                currentRowWidth += horizontalSpacing;
                if (currentRowWidth < horizontalSpace) {
                    // 继续添加到一行
                } else {
                    // 已经填满换行 新建一行
                    if (!commitRowIfRoom()) {
                        // 行数够了
                        break;
                    }
                }
            } else {
                // 宽度超上限了，这个元素要放置到下一个View了
                if (currentRow.getViewCount() == 0) {
                    // 一个元素超出了一行的长度，那就让它单独占据一行吧
                    currentRow.addItem(v);
                    // An oversized child sits alone in its row, which is committed straight away,
                    // so the next child starts a fresh row.
                    if (!commitRowIfRoom()) {
                        // 行数够了，结束
                        break;
                    }
                } else {
                    // 不能加入当前行，需要换行
                    if (commitRowIfRoom()) {
                        // A successful commit reset the running width to 0, so the moved child's
                        // width plus one spacing starts the new row.
                        currentRow.addItem(v);
                        currentRowWidth += childWidth + horizontalSpacing;
                    } else {
                        // 行数够了
                        break;
                    }
                }
            }
        }
        // A row already stored by a refused commit is not added again; once the loop breaks, the
        // remaining children are in no row and onLayout never positions them.
        if (currentRow != null && currentRow.getViewCount() > 0 && !rows.contains(currentRow)) {
            rows.add(currentRow);
        }
        //计算自己的尺寸
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is always the parent's size; height is the row heights plus the gaps between rows
        // and the padding, resolved against the spec, so two 40px rows with spacing 20 and no
        // padding ask for 100.
        int height = 0;
        for (int i = 0, rowCount = rows.size(); i < rowCount; i++) {
            Row row = rows.get(i);
            height += row.maxHeight;
        }
        // Gaps are counted only between rows, so with no rows no gap is added.
        height += (verticalSpacing * Math.max(0, rows.size() - 1));
        int temp = height + getPaddingTop() + getPaddingBottom();
        int h = resolveSize(temp, heightMeasureSpec);

        setMeasuredDimension(width, h);
    }

    /**
     * Modes follow Row.layoutRow: 0 right, 2 center, any other value start; a relayout is posted
     * even when the mode is unchanged.
     */
    public void setAlignByCenter(int mode) {
        alignMode = mode;
        postRequestLayout();
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        if (this.horizontalSpacing != horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            postRequestLayout();
        }
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        // Unlike the other setters, this requests layout directly on the calling thread; the new
        // limit applies from the next measure pass.
        requestLayout();
    }

    public void setOnClickItemListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;

    }

    public void setVerticalSpacing(int verticalSpacing) {
        if (this.verticalSpacing != verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            postRequestLayout();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(InputHistory replace);
    }
}
