/*
 * Keeps one bitmap per grid row (a "page" of `columns` thumbnails, as wide as the view) so that
 * scrolling redraws whole rows instead of single images. The row bitmaps are held in a map keyed
 * by row index, with at most 30 rows. setVisibleRange drives loading: refresh first settles
 * requests the loader reports back through clearQueue, then requests rows in and around the
 * visible range. Each finished image is posted through the handler to onTileLoaded, which paints
 * it into its row, updates the per-row bit masks and the shared loadingCount, and keeps loading.
 * draw blits cached rows and paints placeholder rows for the rest.
 */
package com.lenovo.browser.pickimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;

import java.util.HashMap;

import unnamed.ImageItem;
import unnamed.ImageSource;

class ImageTileCache {
    private final HomeGridItem.TileDrawer drawer;
    private final ImageSource source;
    private final SettingValue loader;
    private final HomeGridItem.TileLayout layout;
    private final int columns;                  // 一行显示的 item 数目
    private final int tileWidth, tileHeight;  // 一个 tile 的大小
    private final int pageCount;              // tile 数目
    /**
     * Load callbacks are posted through this handler, so onTileLoaded and its loadAround call run
     * on the handler's thread.
     */
    private final Handler handler;
    /**
     * Invoked after an image lands in a row inside the visible range, so the owner can redraw.
     */
    private final Runnable onChanged;
    private final Bitmap sourceBitmap;
    private Bitmap cacheBitmap;         // 在 image 未加载出来的时候显示的一个占位 Bitmap
    private final int count;                  // image 的数目
    private final HashMap<Integer, ImageTile> tiles;            // 拥有 tile 的位置与 tile 的 HashMap
    /**
     * Number of requests sent to the loader and not yet settled. requestMissing adds to it;
     * onTileLoaded, markUnloaded and a successful cancel in releaseUnused each subtract one.
     */
    int loadingCount;                   // 正在加载的 image 数目

    /**
     * Visible rows form the half-open range [visibleStart, visibleEnd).
     */
    private int visibleStart = 0;
    private int visibleEnd = 0;
    Paint paint;


    ImageTileCache(Handler handler, Runnable onChanged,
                   ImageSource source, SettingValue loader, HomeGridItem.TileDrawer drawer, HomeGridItem.TileLayout layout, int columns,
                   int viewWidth, Bitmap emptyBitmap) {
        this.handler = handler;
        this.onChanged = onChanged;
        this.source = source;
        this.loader = loader;
        this.drawer = drawer;
        this.layout = layout;
        this.columns = columns;
        this.tileWidth = viewWidth;
        this.sourceBitmap = emptyBitmap;
        // Each row is one gap plus one thumbnail tall; with a gap of 4 and thumbnails 100 high,
        // rows are 104 apart.
        this.tileHeight = this.layout.gap + this.layout.tileHeight;
        count = source.getCount();
        // Ceiling division. For example, 25 images in 4 columns give (25 + 3) / 4 = 7 rows, and
        // the last row holds one image.
        pageCount = (count + this.columns -1) / this.columns;
        tiles = new HashMap<Integer, ImageTile>();
        loadingCount = 0;
        // This must run after layout and sourceBitmap are assigned, because the placeholder is
        // sized from layout and drawn from sourceBitmap.
        initBuffers();
    }

    // 这里会触发对新页的加载
    public void setVisibleRange(int start, int end) {
        // An unchanged range returns early, so repeated calls during one scroll position do not
        // start new loads.
        if (start == visibleStart && end == visibleEnd) return;
        visibleStart = start;
        visibleEnd = end;
        refresh();
    }

    public void draw(Canvas canvas, int xOffset, int height, int yOffset) {
        int startY = yOffset / tileHeight;
        // Java division truncates toward zero, so negative offsets are floored by hand. With
        // tileHeight 104 and yOffset -10, the result is (-10 - 103) / 104 = -1, and the partly
        // visible row above is included.
        if (yOffset < 0) startY = (yOffset - tileHeight + 1) / tileHeight;
        // The loop continues while a row's top is above the bottom edge of the drawn area. For
        // rows past the last one, countInPage is negative, so drawEmptyTile paints only the
        // background rect.
        for (int y = startY; y * tileHeight < yOffset + height; y++) {
            int yPos = y * tileHeight;
            ImageTile tile = tiles.get(y);
            if (tile != null) {
                tile.drawTo(canvas, 0, yPos);
            } else {
                drawEmptyTile(canvas, 0, yPos, y);
            }
        }
    }

    /**
     * release cancels each tile's outstanding requests before its bitmap is recycled. After this
     * the cache must not be drawn, because cacheBitmap is recycled too.
     */
    public void recycle() {
        for (ImageTile tile : tiles.values()) {
            tile.release();
        }
        tiles.clear();
        cacheBitmap.recycle();
    }

    /**
     * Returns true once six or more requests are outstanding, which tells loadAround to stop
     * issuing work for now.
     */
    private boolean loadPage(int pageIndex) {
        loadingCount += prepareTile(pageIndex);
        return loadingCount >= 6;
    }

    private int prepareTile(int pageIndex) {
        BitmapUtils.check(pageIndex >= 0 && pageIndex < pageCount);
        // An existing row is reused as is. Otherwise a tile is taken from evictTile, given the new
        // index, and has its loaded bits cleared, because its pixels still show the previous row.
        ImageTile tile = tiles.get(pageIndex);
        if (tile == null) {
            tile = evictTile();
            tile.setIndex(pageIndex);
            tile.clearLoaded();
            tiles.put(pageIndex, tile);
        }
        return tile.requestMissing();
    }

    /**
     * 处理已取消的请求并加载可见区域附近的页
     */
    private void refresh() {
        // Cancelled requests are cleared first so that requestMissing, called from loadAround,
        // sees those bits as missing and asks for them again.
        applyLoaded();
        loadAround();
    }

    /**
     * 当需要显示的 tile 还未具备时，用占位图填充
     */
    private void drawEmptyTile(Canvas canvas, int xOffset, int yOffset, int pageIndex) {
        // Fills a row that has no tile yet: the background, then one placeholder per image in that
        // row, spaced like real thumbnails.
        canvas.drawRect(xOffset, yOffset,
                xOffset + tileWidth, yOffset + tileHeight, paint);
        int x = xOffset + layout.padding;
        int y = yOffset + layout.gap;
        int n = countInPage(pageIndex);
        for (int i = 0; i < n; i++) {
            canvas.drawBitmap(cacheBitmap, x, y, null);
            x += layout.tileWidth + layout.gap;
        }
    }

    private int countInPage(int pageIndex) {
        // For the last row this is the remainder. With 25 images, 4 columns and row 6, the result
        // is min(4, 25 - 24) = 1.
        return Math.min(columns, count - pageIndex * columns);
    }

    private void applyLoaded() {
        // Each returned value is an image index. It is split into row i and column j; for example,
        // index 10 with 4 columns gives row 2, column 2.
        int[] pending = loader.clearQueue();
        for (int index : pending) {
            int i = index / columns;
            int j = index - columns * i;
            ImageTile tile = tiles.get(i);
            BitmapUtils.check(tile != null);
            // Clears the requested bit without setting the loaded bit, so the image counts as
            // missing again.
            tile.markUnloaded(j);
        }
    }

    private void loadAround() {
        // A new batch starts only when fewer than three requests are outstanding, and each batch
        // stops at six through loadPage.
        if (loadingCount >= 3) return;
        for (int i = visibleStart; i < visibleEnd; ++i) {
            if (loadPage(i)) return;
        }
        // Rows on each side of the visible range are filled so that the total is about 30. With 10
        // visible rows, steps = (30 - 10) / 2 = 10. Rows are taken alternately below, then above.
        // If more than 30 rows are visible, steps is negative and nothing outside is loaded.
        int steps = (30 - (visibleEnd - visibleStart)) / 2;
        for (int i = 1; i <= steps; ++i) {
            int next = visibleEnd - 1 + i;
            int prev = visibleStart - i;
            // The loop stops once both directions have run past the first and last rows.
            if (next >= pageCount && prev < 0) break;
            if (next < pageCount && loadPage(next)) return;
            if (prev >= 0 && loadPage(prev)) return;
        }
    }

    /**
     * Allocates new tiles until there are 30. After that it removes the off-screen tile farthest
     * from the visible range, skipping visible tiles and tiles with requests still pending.
     * Distance for visible [5, 10): row 12 → 3, row 2 → 3. Only a strictly larger distance
     * replaces the current pick, so ties depend on HashMap iteration order.
     */
    private ImageTile evictTile() {
        if (tiles.size() < 30) return new ImageTile();
        int max = -1, maxIndex = -1;
        for (int i : tiles.keySet()) {
            if (tiles.get(i).hasPending()) continue;
            int distance;
            if (i >= visibleEnd) {
                distance = i - visibleEnd + 1;
            } else if (i < visibleStart) {
                distance = visibleStart - i;
            } else {
                continue;
            }
            if (distance > max) {
                max = distance;
                maxIndex = i;
            }
        }
        return tiles.remove(maxIndex);
    }

    private void initBuffers() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x00ffffff);
        // The placeholder is one thumbnail in size, in RGB_565 with no alpha. It is filled light
        // grey, and emptyBitmap is drawn at its top-left corner.
        cacheBitmap = Bitmap.
                createBitmap(layout.tileWidth, layout.tileHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(cacheBitmap);
        canvas.drawRGB(0xdd, 0xdd, 0xdd);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
    }

    /**
     * 『一系列图像』的缓存区
     */
    private class ImageTile {
        private int index = -1;             // 当前 tile 对应的页 index
        private int requestedMask;
        private int loadedMask;
        private Bitmap bitmap;

        private final Canvas canvas;        // 绘制到 bitmap 上的 canvas

        public ImageTile() {
            bitmap = Bitmap.createBitmap(
                    tileWidth, tileHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }

        // 当 image 加载出来的时候调用的方法
        private void onTileLoaded(ImageItem item, Bitmap bitmap, int j) {
            // Once release has nulled the bitmap, a late result is dropped without being drawn.
            if (this.bitmap == null) return;
            int gap = layout.gap;
            // Column j sits at padding + j·(thumbnail width + gap). With padding 8, width 100 and
            // gap 4, column 2 starts at 216. The y position is one gap down.
            int x = layout.padding + j * (layout.tileWidth + gap);
            drawTile(item, bitmap, x, gap);
            // The decoded bitmap is recycled right after it is painted into the row, so drawImage
            // must not keep a reference to it.
            if (bitmap != null) bitmap.recycle();
            int mask = 1 << j;
            BitmapUtils.check((loadedMask & mask) == 0);
            BitmapUtils.check((requestedMask & mask) != 0);
            requestedMask &= ~mask;
            loadedMask |= mask;
            loadingCount--;
            if (isVisible()) onChanged.run();
            // Settling one request may drop loadingCount below three, which lets the next batch
            // start.
            loadAround();
        }

        private void drawTile(ImageItem item, Bitmap bitmap, int xOffset, int yOffset) {
            drawer.drawImage(canvas, item, bitmap,
                    xOffset, yOffset, layout.tileWidth, layout.tileHeight);
        }

        private boolean isVisible() {
            return index >= visibleStart && index < visibleEnd;
        }


        /**
         * Asks the loader to cancel each requested image. Only cancels the loader accepts clear
         * the bit and reduce loadingCount.
         */
        private void releaseUnused() {
            for (int i = 0; i < columns; i++) {
                int mask = 1 << i;
                if ((requestedMask & mask) == 0) continue;
                int imageIndex = index * columns + i;
                if (loader.cancel(source.getItem(imageIndex))) {
                    requestedMask &= ~mask;
                    loadingCount--;
                }
            }
        }

        public void clearLoaded() {
            loadedMask = 0;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void drawTo(Canvas canvas, int xOffset, int yOffset) {
            int w = countInPage(index);
            // A full row is copied whole. A short last row is copied only up to the right edge of
            // its last image; with padding 8, one image and a 104 step, that edge is 112. This
            // keeps pixels left by the row's previous use hidden.
            if (w == columns) {
                canvas.drawBitmap(bitmap, xOffset, yOffset, null);
            } else {
                canvas.drawRect(xOffset, yOffset,
                        xOffset + tileWidth, yOffset + tileHeight, paint);
                int right = layout.padding + w * (layout.tileWidth + layout.gap);
                Rect src = new Rect(0, 0, right, tileHeight);
                Rect dst = new Rect(src);
                dst.offset(xOffset, yOffset);
                canvas.drawBitmap(bitmap, src, dst, null);
            }
            // Columns in the row that are not loaded get the placeholder. With w = 3 and
            // loadedMask 0b101, missing is 0b010, so only column 1 is covered.
            int mask = (1 << w) - 1;
            int missing = mask & ~loadedMask;
            if (missing != 0) {
                int x = xOffset + layout.padding;
                int y = yOffset + layout.gap;
                for (int i = 0; i < w; i++, x += layout.tileWidth + layout.gap) {
                    if ((missing & (1 << i)) != 0) {
                        canvas.drawBitmap(cacheBitmap, x, y, null);
                    }
                }
            }
        }

        public void release() {
            releaseUnused();
            // Nulling the bitmap after recycling it lets onTileLoaded detect a released tile.
            bitmap.recycle();
            bitmap = null;
        }

        public void markUnloaded(int j) {
            int mask = 1 << j;
            BitmapUtils.check((requestedMask & mask) != 0);
            requestedMask &= ~mask;
            loadingCount--;
        }

        public int requestMissing() {
            BitmapUtils.check(index != -1);
            int w = countInPage(index);
            int availMask = loadedMask | requestedMask;
            // Bits inside the row that are neither loaded nor requested. With w = 4, loaded 0b0001
            // and requested 0b0100, missingMask is 0b1010.
            int missingMask = ((1 << w) - 1) & ~availMask;
            if (missingMask == 0) return 0;

            int start = index * columns;
            int count = 0;

            for (int i = 0; i < w; ++i) {
                int mask = 1 << i;
                if ((missingMask & mask) == 0) continue;
                int imageIndex = start + i;
                final ImageItem item = source.getItem(imageIndex);
                // A null item sets no bit, so a later call tries that image again.
                if (item == null) continue;
                final int j = i;
                SettingValue.CheckValue checkValue = new SettingValue.CheckValue() {
                    @Override
                    public void onLoaded(final Bitmap bitmap) {
                        // Posting defers onTileLoaded to the handler's queue instead of running it
                        // inside the loader's callback.
                        handler.post(new Runnable() {
                            public void run() {
                                onTileLoaded(item, bitmap, j);
                            }
                        });
                    }
                };
                loader.loadImage(item, checkValue, imageIndex);
                requestedMask |= mask;
                count++;
            }
            // The number of new requests, which loadPage adds to loadingCount.
            return count;
        }

        public boolean hasPending() {
            return requestedMask != 0;
        }
    }
}
