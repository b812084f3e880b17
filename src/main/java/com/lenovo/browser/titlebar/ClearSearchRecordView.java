/*
 * A full-width list row that shows the clear-search-history label and draws itself by hand: a
 * themed background under a top divider line, then the label centred in a paint chosen from the
 * view's state. The constructor calls onThemeChanged, which loads both drawables, so they exist
 * before the first draw. updateVisibility shows or hides the row based on the search record
 * manager's empty check.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class ClearSearchRecordView extends TextButton{
    private Drawable dividerDrawable;
    private Drawable backgroundDrawable;

    public ClearSearchRecordView(Context context) {
        super(context,context.getResources().getString(R.string.sug_clear_search_record));
        setTag("search_clear");
        onThemeChanged();
    }

    /**
     * Hides the row when there are no records and shows it otherwise. The flag is then flipped and
     * returned, so true means the row is now visible and false means it was hidden.
     */
    public boolean updateVisibility(){
        boolean isEmpty = LeSearchRecordManager.getInstance().isRecordEmpty();
        if(isEmpty){
            setVisibility(GONE);
            isEmpty = false;
        } else {
            setVisibility(VISIBLE);
            isEmpty = true;
        }
        invalidate();
        return isEmpty;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Passes pressed and focused states on to the background, so its look can follow touches
        // and focus.
        backgroundDrawable.setState(getDrawableState());
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        // The background has this view as its callback, so its own redraw requests arrive here and
        // repaint the whole row.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineHeight = dividerDrawable.getIntrinsicHeight();
        // The background fills the area below the divider's intrinsic height, and the divider then
        // takes the strip from 0 to that height at the top.
        backgroundDrawable.setBounds(0, lineHeight,getMeasuredWidth(),getMeasuredHeight());
        backgroundDrawable.draw(canvas);
        dividerDrawable.setBounds(0,0,getMeasuredWidth(),lineHeight);
        dividerDrawable.draw(canvas);
        int drawableOffset = ViewUtils.dpToPx(getContext(),0);
        Paint textPaint;
        // Disabled is checked before pressed, and pressed before focused; only the default paint
        // has the button text colour set on it.
        if(!isEnabled()){
            textPaint = LeThemeOldApi.getTextDisabledPaint();
        }else if(isPressed()){
            textPaint = LeThemeOldApi.getTextPressPaint();
        } else if (isFocused()) {
            textPaint = LeThemeOldApi.getTextFocusPaint();
        }else {
            textPaint = LeThemeOldApi.getTextPaint();
            textPaint.setColor(LeThemeOldApi.getButtonTextColor());
        }

        int x = LeTextUtil.getCenteredTextX(getMeasuredWidth(), textPaint, text);
        int y = drawableOffset + LeTextUtil.getTextBaseline(getMeasuredHeight() - drawableOffset, textPaint);
        canvas.drawText(text,x,y,textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is whatever size the parent offers, and height is always the theme's item height,
        // whatever the height spec says.
        int height = ThemeDimens.getItemHeight();
        setMeasuredDimension(width,height);
    }

    @Override
    public void onThemeChanged() {
        dividerDrawable = LeTheme.getDrawable("divide_line");
        backgroundDrawable = LeTheme.getDrawable("common_item_bg");
        // Registering the callback sends the background's invalidations to invalidateDrawable; it
        // is redone for each new drawable after a theme change.
        backgroundDrawable.setCallback(this);
    }
}
