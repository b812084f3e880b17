/*
 * Dialog view that moves the inherited message view into a ContentContainer laid out at
 * contentTop. It sizes itself to contentTop, plus the message height capped at 206dp, plus the
 * button area. Padding comes from theme spacing and is reapplied whenever the theme changes.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;

import com.lenovo.browser.core.ui.ContentContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.ThemeDimens;

public class DialogContentView extends DialogView {
    private ContentContainer contentContainer;
    private int padding;

    public DialogContentView(Context context) {
        super(context);
        removeView(messageView);

        contentContainer = new ContentContainer(getContext());
        contentContainer.addView(messageView);
        addView(contentContainer);

        initDimensions();
    }

    /**
     * Bottom padding reuses titleMargin from the superclass. onThemeChanged calls this again so
     * that a new theme's spacing takes effect.
     */
    private void initDimensions() {
        padding = ThemeDimens.getSpacing(5);
        messageView.setPadding(padding, 0, padding, titleMargin);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        ViewUtils.layoutAt(contentContainer, 0, contentTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        messageView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // At density 2 the cap is 412px, so a 600px message is limited to 412px while a 200px
        // message keeps its 200px.
        int maxHeight = Math.min(ViewUtils.dpToPx(getContext(), 206), messageView.getMeasuredHeight());
        ViewUtils.measureView(contentContainer, getMeasuredWidth(), maxHeight);

        setMeasuredDimension(getMeasuredWidth(), contentTop + maxHeight + buttonAreaHeight);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        initDimensions();
    }

    @Override
    public void setMessage(String message){
        getMessageView().setText(message);
    }
}
