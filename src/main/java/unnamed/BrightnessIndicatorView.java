/*
 * Draws a fixed-size round brightness indicator: a filled disc, a thin full ring, a coloured arc
 * for the current level, and an icon in the middle. Sizes and paints are built once in the
 * constructor, then colours are applied. setProgress stores the level and requests a redraw.
 * onDraw paints the four layers in order, so each one sits above the one before it, and theme
 * changes only reapply the colours.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;

public class BrightnessIndicatorView extends View implements ThemeListener{

    private int viewWidth;  // 视图宽度，单位：像素
    private int viewHeight; // 视图高度，单位：像素
    private int outerRadius;    // 背景的灰色圆的半径，单位：像素
    private int ringRadius;     // 环形半径，单位：像素
    private RectF arcRect;      // 画圆环时候用的矩形
    private Paint backgroundPaint;  // 背景的画笔
    private Paint ringPaint;        // 环形的画笔
    private Paint progressPaint;    // 进度的画笔
    private Bitmap iconBitmap;  // 中间的亮度图标
    private double progress;    // 当前亮度进度

    /**
     * 构造方法
     * @param context
     */
    public BrightnessIndicatorView(Context context) {
        super(context);
        // Makes sure onDraw runs, since this view does all of its own painting.
        setWillNotDraw(false);
        // 初始化资源
        initResources();
        // 初始化颜色
        applyColors();
    }

    /**
     * 初始化资源
     */
    private void initResources() {
        // 换算dp单位为像素单位
        viewWidth = ViewUtils.dpToPx(getContext(), 80);
        viewHeight = ViewUtils.dpToPx(getContext(), 80);
        // The 40dp radius is half the 80dp size, so the disc spans the whole view; the 35dp ring
        // sits 5dp inside its edge.
        outerRadius = ViewUtils.dpToPx(getContext(), 40);
        ringRadius = ViewUtils.dpToPx(getContext(), 35);
        // 创建矩形
        arcRect = new RectF();
        // 创建背景的画笔
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        // 创建环形的画笔
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The ring and the progress arc share the same 1dp stroke, so the progress arc lies
        // exactly over the ring.
        ringPaint.setStrokeWidth(ViewUtils.dpToPx(getContext(), 1));
        // 创建进度的画笔
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ViewUtils.dpToPx(getContext(), 1));
        // 读取亮度图标
        iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.video_brightness);
    }

    /**
     * 绘制背景圆
     * @param canvas
     */
    private void drawBackgroundCircle(Canvas canvas) {
        // The disc is laid out from the top-left corner, not the centre; it fills the view only
        // because its diameter, twice the 40dp radius, equals the 80dp view size.
        arcRect.set(0, 0, 2 * outerRadius, 2 * outerRadius);
        canvas.drawArc(arcRect, 270, 360, false, backgroundPaint);
    }

    /**
     * 初始化颜色
     */
    private void applyColors() {
        // Needs the paints from initResources, so it must run after it in the constructor;
        // onThemeChanged calls it again with the same fixed colours.
        backgroundPaint.setColor(Color.parseColor("#99000000"));
        ringPaint.setColor(Color.parseColor("#ff636363"));
        progressPaint.setColor(Color.parseColor("#ff579DFF"));
    }

    /**
     * 绘制环形
     * @param canvas
     */
    private void drawRing(Canvas canvas) {
        // Bounds the ring's circle around the view's centre; at 1 px per dp, a centre of 40 and a
        // radius of 35 give a box from 5 to 75 on both axes.
        int x = viewWidth / 2 - ringRadius;
        int y = viewHeight / 2 - ringRadius;
        int right = viewWidth / 2 + ringRadius;
        int bottom = viewHeight / 2 + ringRadius;
        arcRect.set(x, y, right, bottom);
        canvas.drawArc(arcRect, 270, 360, false, ringPaint);
    };

    /**
     * 绘制进度
     * @param canvas
     */
    private void drawProgressArc(Canvas canvas) {
        int x = viewWidth / 2 - ringRadius;
        int y = viewHeight / 2 - ringRadius;
        int right = viewWidth / 2 + ringRadius;
        int bottom = viewHeight / 2 + ringRadius;
        // The level is taken as a fraction of a full turn and truncated to whole degrees: 0.25
        // gives 90, so the arc runs clockwise from the top (270) to the right-hand side.
        int sweepAngle = (int)(360 * progress);
        arcRect.set(x, y, right, bottom);
        canvas.drawArc(arcRect, 270, sweepAngle, false, progressPaint);
    };

    /**
     * 绘制中间的亮度图标
     * @param canvas
     */
    private void drawIcon(Canvas canvas) {
        // Centres the bitmap using its decoded size; the view's size does not scale it.
        int x = (viewWidth - iconBitmap.getWidth()) / 2;
        int y = (viewHeight - iconBitmap.getHeight()) / 2;
        canvas.drawBitmap(iconBitmap, x, y, null);
    }

    /**
     * 设置亮度进度
     */
    public void setProgress(final double progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制灰色圆背景
        drawBackgroundCircle(canvas);
        // 绘制底部的灰色环形
        drawRing(canvas);
        // 绘制亮度进度
        drawProgressArc(canvas);
        // 绘制中间的亮度图标
        drawIcon(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, so the view is always the fixed 80dp square.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public void onThemeChanged() {
        applyColors();
    }
}
