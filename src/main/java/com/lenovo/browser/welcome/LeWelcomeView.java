/*
 * Full-screen welcome view. loadImage reads a bitmap from a file path inside a LeSafeTask and
 * requests a redraw. onDraw paints white, then the image, then a logo 10dp above the bottom. The
 * image is centred at native size when narrower than the screen; otherwise it is scaled to the
 * view's width and centred vertically. clear recycles the bitmap and deletes the image file in
 * another task, and onSizeChanged creates the rectangle the scaled branch reuses.
 */
package com.lenovo.browser.welcome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LeSafeTask;
import com.lenovo.browser.core.data.LeFileHelper;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.ChannelUtils;

import java.io.File;

public class LeWelcomeView extends LeView {
    /**
     * Written by the load task and read in onDraw; clear recycles it and sets it to null.
     */
    Bitmap bitmap;
    private String path;
    private Rect bounds;
    private Bitmap logoBitmap;

    public LeWelcomeView(Context context) {
        super(context);
        setWillNotDraw(false);
        try {
            // A failed logo decode is logged, and onDraw then skips the logo.
            logoBitmap = ChannelUtils.decodeResource(getContext(), R.drawable.logo);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void clear() {
        // onDraw also skips a recycled bitmap, so drawing after clear paints only white and the
        // logo.
        LeBitmapUtil.recycleBitmap(bitmap);
        bitmap = null;

        // Only the path given to loadImage is deleted; a view that never loaded deletes nothing.
        if (!TextUtils.isEmpty(path)) {
            new LeSafeTask() {

                @Override
                protected void onBeforeRun() {

                }

                @Override
                protected String computeResult(String... strings) {

                    LeFileHelper.deleteFile(new File(strings[0]));
                    Logger.debug("xyz delete path : " + strings[0]);

                    return null;
                }

                @Override
                protected void onProgressReceived(Integer... values) {

                }

                @Override
                protected void onResultReceived(String result) {

                }
            }.start(path);
        }
    }

    public void loadImage(String path) {
        this.path = path;
        new LeSafeTask() {

            @Override
            protected void onBeforeRun() {

            }

            @Override
            protected String computeResult(String... strings) {
                // The file is read inside the task. postInvalidate is used because it may be
                // called from any thread.
                bitmap = LeFileHelper.readBitmap(strings[0]);
                Logger.debug("xyz path : " + strings[0]);
                if (bitmap == null) {
                    Logger.debug("xyz load image error!");
                }

                // The redraw is requested even when the read failed, so the view repaints white
                // with the logo.
                postInvalidate();

                return null;
            }

            @Override
            protected void onProgressReceived(Integer... values) {

            }

            @Override
            protected void onResultReceived(String result) {

            }
        }.start(path);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        // The do/while(false) lets break skip the image and still draw the logo.
        do {
            if (bitmap == null || bitmap.isRecycled()) {
                break;
            }

            // Compares against the display width, not the view width; a 600px image in a 1080px
            // view is drawn at left 240.
            if (bitmap.getWidth() < getResources().getDisplayMetrics().widthPixels) {
                int l = (getMeasuredWidth() - bitmap.getWidth()) / 2;
                int t = (getMeasuredHeight() - bitmap.getHeight()) / 2;
                canvas.drawBitmap(bitmap, l, t, null);
            } else if (bitmap.getWidth() <= 0) {
                return;
            } else {
                // Example: a 1080x1920 view and a 1440x1440 bitmap give scale 0.75 and a drawn
                // height of 1080, so t = (1920 - 1080) / 2 = 420 and bounds = (0, 420, 1080,
                // 1500).
                float scale = getMeasuredWidth() / (float) bitmap.getWidth();
                int t = Math.round(getMeasuredHeight() - bitmap.getHeight() * scale) / 2;
                bounds.set(0, t, getMeasuredWidth(), Math.round(t + scale * bitmap.getHeight()));
                canvas.drawBitmap(bitmap, null, bounds, null);
            }

        } while (false);
        if(logoBitmap == null || logoBitmap.isRecycled()){
            return ;
        }

        int l = (getMeasuredWidth() - logoBitmap.getWidth()) / 2;
        // The logo is centred horizontally, with its bottom edge 10dp above the view's bottom.
        int t = getMeasuredHeight() - logoBitmap.getHeight() - ViewUtils.dpToPx(getContext(), 10);
        canvas.drawBitmap(logoBitmap, l, t, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The rectangle is created on the first size change, before drawing. onDraw's scaled
        // branch overwrites these values.
        if (bounds == null) {
            bounds = new Rect();
        }
        bounds.set(0, 0, w, h);
    }
}
