/*
 * Draws the scanning overlay over the camera preview: a dimmed mask around the camera manager's
 * framing rectangle, corner marks, a hint line, a laser bitmap that moves down the frame, and dots
 * for candidate result points. Points can be added through addPossibleResultPoint. onDraw takes
 * the current list, replaces it with an empty one and draws the taken points under that list's
 * lock. Each pass ends with postInvalidate, so the view redraws continuously and the laser
 * advances every time. Nothing is drawn until setCameraManager supplies a manager with a framing
 * rectangle.
 */
package com.lenovo.browser.scanner;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.google.zxing.ResultPoint;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描界面遮罩层，以及扫描边框的类
 */
public final class ViewfinderView extends View {
    private CameraManager cameraManager;

    private final Paint maskPaint;
    private final Paint textPaint;
    private final Paint cornerPaint;

    private final int maskColor;
    private final int resultPointColor;
    /**
     * Guarded by its own monitor; onDraw replaces this reference, so writers lock whichever list
     * is current when they read it.
     */
    private List possibleResultPoints;
    private List lastPossibleResultPoints;

    private Rect frameRect;
    private Bitmap laserBitmap;
    private String hintText;
    private int scanLineY = 0;
   
    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ViewUtils.dpToPx(getContext(), 12));
        textPaint.setColor(LeThemeOldApi.getContrastColor());
        
        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setStrokeWidth(ViewUtils.dpToPx(getContext(), 2));
        cornerPaint.setColor(LeTheme.getColor("frame_corner"));
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setStrokeCap(Paint.Cap.SQUARE);
        
        Resources resources = getResources();
        maskColor = resources.getColor(2131624447);
        resultPointColor = resources.getColor(2131624372);
        possibleResultPoints = new ArrayList<ResultPoint>(5);
        lastPossibleResultPoints = null;
        laserBitmap = LeBitmapUtil.getBitmap(getContext(), 2130838117);

        hintText = getResources().getString(2131165593);
        frameRect = new Rect();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        List points = possibleResultPoints;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            // Once the list exceeds 20 entries it is cut to the newest 10: at size 21, indices 0
            // to 10 are removed.
            if (size > 20) {
                //只保留最后10项
                points.subList(0, size - 10).clear();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(cameraManager == null || cameraManager.getFramingRect() == null){
            return; //裁剪区域对象未初始化好时不绘制
        }

    	// Copied field by field into a Rect allocated once in the constructor, so no rectangle is
    	// allocated per frame; an inset of 0 dp leaves it unchanged.
    	frameRect.left = cameraManager.getFramingRect().left;
    	frameRect.right = cameraManager.getFramingRect().right;
    	frameRect.top = cameraManager.getFramingRect().top;
    	frameRect.bottom = cameraManager.getFramingRect().bottom;
    	frameRect.inset(ViewUtils.dpToPx(getContext(), 0), ViewUtils.dpToPx(getContext(), 0));//取景框内缩

    	int width = canvas.getWidth();
		int height = canvas.getHeight();

        // maskPaint is reused for the result dots further down, so its colour is reset to the mask
        // colour on every pass. The +1 on the right and bottom rectangles leaves the frame's right
        // and bottom edge pixels uncovered.
        maskPaint.setColor(maskColor);//取景框外的背景
        //上面的
    	canvas.drawRect(0, 0, width, frameRect.top, maskPaint);
    	//左边的
    	canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom + 1,  maskPaint);
    	//右边的
    	canvas.drawRect(frameRect.right + 1, frameRect.top, width, frameRect.bottom + 1,  maskPaint);
    	//下面的
    	canvas.drawRect(0, frameRect.bottom + 1, width, height, maskPaint);
    	
    	//取景框边角
    	int cornerPadding = ViewUtils.dpToPx(getContext(), 4);
    	// Each corner is an L of two 20 dp strokes starting 4 dp outside the frame, so the marks
    	// surround the frame rather than overlap it.
    	int cornerLen = ViewUtils.dpToPx(getContext(), 20);
    	//left-top corner
    	int sx = frameRect.left - cornerPadding, sy = frameRect.top - cornerPadding;
    	canvas.drawLine(sx, sy, sx + cornerLen, sy, cornerPaint);
    	canvas.drawLine(sx, sy, sx, sy + cornerLen, cornerPaint);
    	
    	//right-top corner
    	sx = frameRect.right + cornerPadding;
    	sy = frameRect.top - cornerPadding;
    	canvas.drawLine(sx, sy, sx - cornerLen, sy, cornerPaint);
    	canvas.drawLine(sx, sy, sx, sy + cornerLen, cornerPaint);
    	
    	//left-bottom corner
    	sx = frameRect.left - cornerPadding;
    	sy = frameRect.bottom + cornerPadding;
    	canvas.drawLine(sx, sy, sx + cornerLen, sy, cornerPaint);
    	canvas.drawLine(sx, sy, sx, sy - cornerLen, cornerPaint);
    	
    	//right-bottom corner
    	sx = frameRect.right + cornerPadding;
    	sy = frameRect.bottom + cornerPadding;
    	canvas.drawLine(sx, sy, sx - cornerLen, sy, cornerPaint);
    	canvas.drawLine(sx, sy, sx, sy - cornerLen, cornerPaint);

    	int textX = LeTextUtil.getCenteredTextX(getMeasuredWidth(), textPaint, hintText);
    	int textY = frameRect.bottom + ViewUtils.dpToPx(getContext(), 22 + cornerPadding);
        canvas.drawText(hintText, textX, textY, textPaint);

        //draw scan laser
        int laserLeft = frameRect.left + (frameRect.width() - laserBitmap.getWidth()) / 2;
        // The laser moves 3 px per redraw and wraps to the frame top once it reaches the frame
        // height; a 600 px frame repeats every 200 draws.
        scanLineY += 3;
        if(scanLineY >= frameRect.height()){
            scanLineY = 0;
        }
        int laserTop = frameRect.top + scanLineY;
        canvas.drawBitmap(laserBitmap, laserLeft, laserTop, null);

        //预览分辨率与屏幕分辨率宽高交叉计算比例
        Point cameraResolution = cameraManager.getConfigManager().getCameraResolution();
        Point screenResolution = cameraManager.getConfigManager().getScreenResolution();
        // The preview resolution is paired crosswise with the screen's, width against height: a
        // 1920x1080 preview on a 720x1280 screen gives 1.5 for both scales.
        float scaleX = (float) cameraResolution.x / screenResolution.y;
        float scaleY = (float) cameraResolution.y / screenResolution.x;

        List currentPossible = possibleResultPoints;
        int frameLeft = frameRect.left;
        int frameTop = frameRect.top;
        if (currentPossible.isEmpty()) {
            lastPossibleResultPoints = null;
        } else {
            // A fresh list takes new points while the taken one is drawn; when nothing was added,
            // only the last-drawn reference is cleared.
            possibleResultPoints = new ArrayList<ResultPoint>(5);
            lastPossibleResultPoints = currentPossible;
            maskPaint.setAlpha(0xA0);
            maskPaint.setColor(resultPointColor);
            synchronized (currentPossible) {
                for (Object aCurrentPossible : currentPossible) {
                    ResultPoint point = (ResultPoint) aCurrentPossible;
                    // Point coordinates are turned a quarter turn into the frame: x comes from the
                    // point's y mirrored across the frame width, and y from its x. With scale 1.5,
                    // frame width 600, left 60 and top 200, a point (300, 150) lands at (560,
                    // 400).
                    canvas.drawCircle(cameraManager.getFramingRect().width() - (int) (point.getY() / scaleY) + frameLeft,
                            (int) (point.getX() / scaleX) + frameTop, 6.0F, maskPaint);
                }
            }
        }
        //重新绘制
        postInvalidate();
    }

    /**
     * Must be set before drawing can show anything; until then onDraw returns without drawing.
     */
    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

}
