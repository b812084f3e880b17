/*
 * A single popup menu row, drawn as a button showing its title in white 15dp anti-aliased text,
 * with a translucent dark overlay while pressed. Its measured height is a fixed 42dp. Its width is
 * the size from the width spec, widened to the title width plus padding when the text would not
 * fit. Margins of 5dp per side are only stored and exposed through getters for a container to
 * read. The title starts empty, and setTitle replaces it from a string resource.
 */
package com.lenovo.browser.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.core.LeLanguager;
import com.lenovo.browser.core.utils.LeTextUtil;

public class LePopMenuItem extends LeButton{

    protected int marginLeft;
    protected int marginTop;
    protected int marginRight;
    protected int marginBottom;
    /**
     * Built in initDimensions; drawing and measuring both depend on it.
     */
    private Paint paint;
    private int textStartX;
    private int textPadding;
    private static int menuWidthForLanguage;
    protected String title;

    public LePopMenuItem(Context context) {
        super(context);
        title = "";
        initDimensions();
    }
    
    private int resolveMenuWidth(Context context) {
    	return LeLanguager.isEnglish(context) ? 189 : 129;
    }

    private void initDimensions()
    {
        marginLeft = ViewUtils.dpToPx(getContext(), 5);
        marginTop = ViewUtils.dpToPx(getContext(), 5);
        marginRight = ViewUtils.dpToPx(getContext(), 5);
        marginBottom = ViewUtils.dpToPx(getContext(), 5);
        textStartX = ViewUtils.dpToPx(getContext(), 12);
        textPadding = ViewUtils.dpToPx(getContext(), 32);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        paint.setTextSize(ViewUtils.dpToPx(getContext(),15));
    }

    protected void onPrepare(){
    }

    public int getMarginBottom()  {
        return marginBottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * Adds the 32dp padding to the measured title text. For example, a title measuring 100px with
     * padding converted to 64px gives 164. Returns 0 when title or paint is null.
     */
    public int getTextWidth()
    {
        if (title != null && paint != null)
            return (int)(paint.measureText(title) + textPadding);

        return 0;
    }

    public String getTitle()
    {
        return title;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (isPressed()) {
        	// translucent black overlay while pressed
        	canvas.drawColor(0x1A000000);
		}
        int startX = textStartX;
        // The baseline comes from the measured row height and the paint, so it follows the fixed
        // 42dp height set in onMeasure.
        int baseline = LeTextUtil.getTextBaseline(getMeasuredHeight(), paint);
        canvas.drawText(title, startX, baseline, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    	menuWidthForLanguage = resolveMenuWidth(getContext());
        // Only the size is read and the spec mode is ignored, so an UNSPECIFIED spec whose size is
        // 0 gives exactly the text width.
        int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int textWidth;
        int width = availableWidth;
        int height;
        // With 300px available and a 164px text width, the row stays at 300. With 120px available,
        // it grows to 164.
        if ((textWidth = getTextWidth()) > availableWidth)
            width = textWidth;
        height = ViewUtils.dpToPx(getContext(), 42);
        setMeasuredDimension(width, height);
    }

    public void setTitle(int resId) {
        title = getResources().getString(resId);
    }
}
