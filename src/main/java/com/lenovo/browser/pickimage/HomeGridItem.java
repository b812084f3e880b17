package com.lenovo.browser.pickimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import unnamed.ImageItem;
import unnamed.ImageSource;

/**
 * The picker's grid of image tiles: rows of square cells that scroll vertically, their thumbnails loaded by the
 * loader into an ImageTileCache and painted by the drawer. A tap reports the image under it.
 */
public class HomeGridItem extends View {

    /** Paints one cell. */
    public interface TileDrawer {
        void drawImage(Canvas canvas, ImageItem item, Bitmap bitmap, int xPos, int yPos, int width, int height);

        void drawDecoration(Canvas canvas, ImageItem item, int xPos, int yPos, int width, int height);

        Bitmap getPlaceholder(ImageItem item);
    }

    public interface Listener {
        void onImageClicked(int index);

        void onImageTapped(int index);

        void onScrollPositionChanged(float position);

        boolean onLongPress();

        void onLayoutComplete(boolean changed);
    }

    /** Cell size, the gap above and between cells, and the padding at the row's left. */
    public static class TileLayout {
        public int tileWidth;
        public int tileHeight;
        public int gap;
        public int padding;
    }

    /** Cell sizes in dp of the layouts setLayout chooses from. */
    private static final int[] CELL_DP = {67, 100};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Scroller scroller;
    private final GestureDetector gestures;
    private final Paint selectionPaint = new Paint();
    private final TileLayout layout = new TileLayout();
    private ImageSource source;
    private TileDrawer drawer;
    private SettingValue loader;
    private Listener listener;
    private ImageTileCache cache;
    private int layoutMode = 1;
    private int columns = 1;
    private int rows;
    private int selectedIndex = -1;
    private boolean running;

    public HomeGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(4);
        selectionPaint.setColor(0xFFFF8800);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollTo(0, getScrollY() + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scroller.fling(0, getScrollY(), 0, (int) -velocityY, 0, 0, 0, maxScrollY());
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int index = indexAt(e.getX(), e.getY() + getScrollY());
                if (index >= 0 && listener != null) {
                    listener.onImageTapped(index);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onLongPress();
                }
            }
        });
    }

    public void setImageSource(ImageSource source) {
        this.source = source;
    }

    public void setDrawer(TileDrawer drawer) {
        this.drawer = drawer;
    }

    public void setLoader(SettingValue loader) {
        this.loader = loader;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Chooses the cell size: 0 small, 1 large. */
    public void setLayout(int mode) {
        layoutMode = Math.max(0, Math.min(CELL_DP.length - 1, mode));
        if (getWidth() > 0) {
            rebuild();
            invalidate();
        }
        requestLayout();
    }

    public void start() {
        running = true;
        if (getWidth() > 0) {
            rebuild();
            invalidate();
        } else {
            requestLayout();
        }
    }

    public void stop() {
        running = false;
        scroller.forceFinished(true);
        if (cache != null) {
            cache.recycle();
            cache = null;
        }
        if (loader != null) {
            loader.clearQueue();
        }
    }

    private void computeLayout(int width) {
        float density = getResources().getDisplayMetrics().density;
        layout.gap = (int) (4 * density);
        layout.padding = layout.gap;
        int cell = (int) (CELL_DP[layoutMode] * density);
        columns = Math.max(1, (width - layout.padding + layout.gap) / (cell + layout.gap));
        // The cells share the width left over, so the rows fill it edge to edge.
        layout.tileWidth = Math.max(1, (width - layout.padding * 2 - (columns - 1) * layout.gap) / columns);
        layout.tileHeight = layout.tileWidth;
        int count = source == null ? 0 : source.getCount();
        rows = (count + columns - 1) / columns;
    }

    private void rebuild() {
        if (cache != null) {
            cache.recycle();
            cache = null;
        }
        computeLayout(getWidth());
        if (!running || source == null || drawer == null || loader == null || source.getCount() == 0) {
            return;
        }
        Bitmap placeholder = drawer.getPlaceholder(source.getItem(0));
        if (placeholder == null) {
            placeholder = Bitmap.createBitmap(layout.tileWidth, layout.tileHeight, Bitmap.Config.RGB_565);
        }
        cache = new ImageTileCache(handler, new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        }, source, loader, drawer, layout, columns, getWidth(), placeholder);
    }

    private int rowHeight() {
        return layout.tileHeight + layout.gap;
    }

    private int maxScrollY() {
        return Math.max(0, rows * rowHeight() + layout.gap - getHeight());
    }

    int indexAt(float x, float y) {
        int column = (int) ((x - layout.padding) / (layout.tileWidth + layout.gap));
        int row = (int) (y / rowHeight());
        if (x < layout.padding || column >= columns || row < 0) {
            return -1;
        }
        int index = row * columns + column;
        return source != null && index < source.getCount() ? index : -1;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || cache == null) {
            rebuild();
        }
        scrollTo(0, getScrollY());
        if (listener != null) {
            listener.onLayoutComplete(changed);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int clamped = Math.max(0, Math.min(y, maxScrollY()));
        super.scrollTo(0, clamped);
        if (listener != null) {
            int max = maxScrollY();
            listener.onScrollPositionChanged(max == 0 ? 0 : (float) clamped / max);
        }
    }

    /** Scrolls to the fraction (0 top, 1 bottom) of the grid. */
    public void setScrollPosition(float position) {
        scrollTo(0, Math.round(position * maxScrollY()));
    }

    public void scrollToImage(int index) {
        scrollTo(0, (index / columns) * rowHeight());
    }

    /** Scrolls just far enough to show the image's row. */
    public void makeVisible(int index) {
        if (index < 0) {
            return;
        }
        int top = (index / columns) * rowHeight();
        int bottom = top + rowHeight() + layout.gap;
        if (top < getScrollY()) {
            scrollTo(0, top);
        } else if (bottom > getScrollY() + getHeight()) {
            scrollTo(0, bottom - getHeight());
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        invalidate();
    }

    public int getCurrentSelection() {
        return selectedIndex;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cache == null) {
            return;
        }
        int first = getScrollY() / rowHeight();
        int last = Math.min(rows, (getScrollY() + getHeight()) / rowHeight() + 1);
        cache.setVisibleRange(first, last);
        cache.draw(canvas, 0, getHeight(), getScrollY());
        if (selectedIndex >= 0 && selectedIndex < (source == null ? 0 : source.getCount())) {
            int x = layout.padding + (selectedIndex % columns) * (layout.tileWidth + layout.gap);
            int y = (selectedIndex / columns) * rowHeight() + layout.gap;
            canvas.drawRect(x, y, x + layout.tileWidth, y + layout.tileHeight, selectionPaint);
        }
    }
}
