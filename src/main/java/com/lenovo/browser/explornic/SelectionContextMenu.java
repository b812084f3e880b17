/*
 * A horizontal row of SelectionContextMenuItem children, drawn as a rounded bubble with a
 * triangular arrow pointing at a text-selection anchor. The caller sets the anchor with setAnchor
 * and optionally setAnchorSize, then calls layoutMenu, which picks a side, places the arrow and
 * computes the menu position that the floating container reads through the float callback.
 * onMeasure gives every child its fixed size, onLayout places the children left to right with a
 * 1dp gap, and onDraw paints the bubble, the arrow and separators in the gaps. A 7dp strip in the
 * measured height holds the arrow.
 */
package com.lenovo.browser.explornic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.titlebar.TitleBarView;

import unnamed.FloatContainer;

public class SelectionContextMenu extends BaseContainer {
    /**
     * Menu position computed by layoutMenu in the anchor area's coordinates; the float callback
     * returns it unchanged.
     */
    private int layoutX = 0;
    private int layoutY = 0;
    private Point anchorPoint = new Point();
    private Point touchPoint = new Point();
    private int anchorWidth = 0;
    private int anchorHeight = 0;
    private Rect anchorRect = new Rect();
    /**
     * 0 places the menu above the anchor with the arrow strip underneath, 1 places it below with
     * the strip on top, and 2 centers it vertically with no arrow.
     */
    private int arrowPosition = 0; // 0 at top, 1 at bottom, 2 at none
    /**
     * The arrow points are computed in anchor-area coordinates, then shifted into menu-local
     * coordinates at the end of layoutMenu for onDraw.
     */
    private Point arrowTip = new Point();
    private Point arrowLeft = new Point();
    private Point arrowRight = new Point();
    private Paint paint = new Paint();
    private RectF contentRect = new RectF();
    private Path arrowPath = new Path();
    private int bgColor;
    private int separatorColor;

    private SelectionFloatCallback floatCallback = new SelectionFloatCallback();

    class SelectionFloatCallback extends FloatContainer.FloatViewListener {
        @Override
        public int computeX(FloatContainer container) {
            return layoutX;
        }

        @Override
        public int computeY(FloatContainer container) {
            return layoutY;
        }
    }

    public SelectionContextMenu(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        loadColors();
    }

    private int dp(int value) {
        return ViewUtils.dpToPx(getContext(), value);
    }

    private void loadColors() {
        bgColor = LeTheme.getColor("SelectionContextMenu_BackgroundColor");
        separatorColor = LeTheme.getColor("SelectionContextMenu_SeparatorColor");
    }

    /**
     * The height of the first item plus the 7dp arrow strip, so 32dp items give 39dp. Every item
     * is assumed to match the first; with no children the height is 0.
     */
    private int getPreMeasuredHeight() {
        if (getChildCount() <= 0) {
            return 0;
        }
        SelectionContextMenuItem child = (SelectionContextMenuItem) this.getChildAt(0);
        return child.getPreMeasuredHeight() + dp(7);
    }

    /**
     * n items plus n-1 gaps. For example, three 51dp items with 1dp gaps give 153+3-1 = 155dp.
     */
    private int getPreMeasuredWidth() {
        if (getChildCount() <= 0) {
            return 0;
        }
        SelectionContextMenuItem child = (SelectionContextMenuItem) this.getChildAt(0);
        return child.getPreMeasuredWidth() * getChildCount() + (child.getMargin()) * (getChildCount()) - child.getMargin();
    }

    /**
     * 在anchor的基础上排版,所有的layout参数都已用px判定
     */
    public void layoutMenu() {
        // Uses sizes from the pre-measure methods rather than the measured ones, so it can run
        // before the menu is measured.
        int measureWidth = getPreMeasuredWidth();
        int measureHeight = getPreMeasuredHeight();
        int viewWidth = anchorWidth;
        int viewHeight = anchorHeight;
        // If either anchor dimension is 0, the container size comes from the parent's measured
        // size, or from the screen if there is no parent.
        if (anchorWidth == 0 || anchorHeight == 0) {
            if (getParent() != null) {
                viewWidth = ((View) getParent()).getMeasuredWidth();
                viewHeight = ((View) getParent()).getMeasuredHeight();
            } else {
                DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                viewWidth = metrics.widthPixels;
                viewHeight = metrics.heightPixels;
            }
        }
        // The menu goes above if its height fits above anchorRect.top minus 10dp, else below if it
        // fits under anchorRect.bottom, else in the center. At density 1, a 39px menu with anchor
        // top 30 fails the first test (39 < 20 is false); with viewHeight 800 and anchor bottom 60
        // it passes the second, so the result is 1.
        arrowPosition = (measureHeight < anchorRect.top - dp(10)) ? 0 : ((measureHeight < viewHeight - anchorRect.bottom) ? 1 : 2);
        boolean showFromTop = arrowPosition == 0;
        int direction = showFromTop ? -1 : +1;
        // The tip is horizontally centered on the anchor, 15dp above its top when the menu is
        // above or 45dp below its bottom when the menu is below.
        arrowTip.set(anchorRect.width() / 2 + anchorRect.left, (showFromTop ? anchorRect.top : anchorRect.bottom) + direction * dp(showFromTop ? 15 : 45));
        if (arrowPosition == 0 && arrowTip.y >= viewHeight) {
            arrowTip.set(arrowTip.x, viewHeight - dp(10));
        } else if (arrowPosition == 1 && arrowTip.y <= TitleBarView.getTitleBarHeight(getContext())) {
            arrowTip.set(arrowTip.x, TitleBarView.getTitleBarHeight(getContext()) + dp(10));
        }
        // The arrow base is 15dp wide and sits 7dp from the tip on the menu side, since direction
        // is -1 above and +1 below.
        arrowLeft.set(arrowTip.x - dp(15) / 2, arrowTip.y + direction * dp(7));
        arrowRight.set(arrowTip.x + dp(15) / 2, arrowLeft.y);
        // The menu is centered on the tip if it fits. If it only overflows on the right, it is
        // pinned 10dp from the right edge; if it overflows on the left, it uses the smaller of
        // 10dp and arrowLeft.x. For example, at density 3 with width 1080, a 465px menu and tip x
        // 1000, 1232 exceeds 1080, so layoutX = 1080-30-465 = 585.
        if (arrowTip.x + measureWidth / 2 < viewWidth && arrowTip.x - measureWidth / 2 > 0) {
            layoutX = arrowTip.x - measureWidth / 2;
        } else if (arrowTip.x - measureWidth / 2 > 0) {
            layoutX = viewWidth - dp(10) - measureWidth;//靠近右侧的anchor
        } else {
            layoutX = Math.min(dp(10), arrowLeft.x);
        }
        // Above, the menu's bottom edge meets the tip; below, its top edge does. In the centered
        // case the tip is ignored and no arrow is drawn.
        layoutY = showFromTop ? arrowTip.y - measureHeight : arrowTip.y;
        if (arrowPosition == 2) {
            layoutY = viewHeight / 2 - measureHeight / 2;//layout参数仅包含位置不包括大小
        }
        // The offsets turn the arrow points into menu-local coordinates; onDraw needs that frame.
        arrowTip.offset(-layoutX, -layoutY);
        arrowLeft.offset(-layoutX, -layoutY);
        arrowRight.offset(-layoutX, -layoutY);
    }

    /**
     * Keeps the caller's objects rather than copies, so the zero-width fallback below writes into
     * the caller's Rect.
     */
    public void setAnchor(Point point, Point touchPoint, Rect anchorRect) {
        anchorPoint = point;
        this.touchPoint = touchPoint;
        this.anchorRect = anchorRect;
        // A zero-width selection gets a 15x7dp rectangle starting at the anchor point.
        if (this.anchorRect.width() == 0) {
            this.anchorRect.set(anchorPoint.x, anchorPoint.y, anchorPoint.x + dp(15), anchorPoint.y + dp(7));
        }
    }

    /**
     * A 0 in either value makes layoutMenu use the parent or screen size instead.
     */
    public void setAnchorSize(int width, int height) {
        anchorWidth = width;
        anchorHeight = height;
    }

    public void addItem(SelectionContextMenuItem item) {
        this.addView(item);
        requestLayout();
    }

    /**
     * The arrays are parallel. A null argument or a length mismatch logs an error and adds no
     * items. All items share the listener, which can tell them apart by view id.
     */
    public void addMenuItems(int[] menuIds, int[] menuStringIds, View.OnClickListener listener) {
        if (menuIds == null || menuStringIds == null || listener == null || menuIds.length != menuStringIds.length) {
            Logger.error("Add menu items error! Arguments fault!");
            return;
        }

        for (int i = 0; i < menuIds.length; ++i) {
            SelectionContextMenuItem item = new SelectionContextMenuItem(getContext());
            item.setId(menuIds[i]);
            item.setDisplayText(getContext().getResources().getString(menuStringIds[i]));
            item.setOnClickListener(listener);
            addItem(item);
        }
    }

    /**
     * Every child with the old id is renamed; string is a resource id that is resolved here.
     */
    public void updateItem(int oId, int nId, int string) {
        for (int i = 0; i < this.getChildCount(); ++i) {
            SelectionContextMenuItem item = (SelectionContextMenuItem) this.getChildAt(i);
            if (item.getId() == oId) {
                item.setId(nId);
                item.setDisplayText(getContext().getResources().getString(string));
                this.requestLayout();
            }
        }
    }

    public FloatContainer.FloatViewListener getFloatCallback() {
        return floatCallback;
    }

    public int getLayoutPosX() {
        return layoutX;
    }

    public int getLayoutPosY() {
        return layoutY;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
        // The bubble leaves out the 7dp arrow strip: its top is 0 when the arrow sits underneath,
        // and 7dp otherwise.
        contentRect.set(0, arrowPosition == 0 ? 0 : dp(7), getMeasuredWidth(), getMeasuredHeight() - dp(7) + (arrowPosition == 0 ? 0 : dp(7)));
        paint.setColor(bgColor);
        canvas.drawRoundRect(contentRect, dp(2), dp(2), paint);
        if (arrowPosition != 2) {
            arrowPath.reset();
            arrowPath.moveTo(arrowTip.x, arrowTip.y);
            arrowPath.lineTo(arrowLeft.x, arrowLeft.y);
            arrowPath.lineTo(arrowRight.x, arrowRight.y);
            arrowPath.close();
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(arrowPath, paint);
        }
        int top = arrowPosition == 0 ? 0 : dp(7);
        paint.setColor(separatorColor);
        int xpos = 0;
        // Starts at 1 to draw n-1 separators. Each is inset 8dp from the item's top and bottom,
        // and its stroke is as wide as the gap.
        for (int i = 1; i < getChildCount(); ++i) {
            SelectionContextMenuItem child = (SelectionContextMenuItem) getChildAt(i);
            xpos += child.getMeasuredWidth() + child.getMargin();
            paint.setStrokeWidth(child.getMargin());
            canvas.drawLine(xpos, top + dp(8), xpos, top + child.getMeasuredHeight() - dp(8), paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Items sit below the arrow strip unless the arrow is underneath. The bounds passed in are
        // not used.
        int top = arrowPosition != 0 ? dp(7) : 0;
        int left = 0;
        SelectionContextMenuItem child;
        for (int i = 0; i < getChildCount(); ++i) {
            child = (SelectionContextMenuItem) this.getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth() + child.getMargin();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with zero specs; the items ignore the spec and report their fixed
        // size, and this view's own specs are ignored too.
        for (int i = 0; i < getChildCount(); ++i) {
            this.getChildAt(i).measure(0, 0);
        }
        setMeasuredDimension(getPreMeasuredWidth(), getPreMeasuredHeight());
    }

    @Override
    public void onThemeChanged() {
        // Colors are read again so the bubble and separators follow the new theme.
        super.onThemeChanged();
        loadColors();
    }
}
