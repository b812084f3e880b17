/*
 * Shows one centered line giving the free space on external storage, over a themed background with
 * a divider drawn along the top edge. The constructor builds the text view, applies the theme,
 * then reads the free space. The text is set through post, and if reading the space throws, the
 * whole view is hidden instead. The view's height comes from the theme item height, not from the
 * text. A theme change reloads the colours, sizes and divider but does not refresh the text.
 */
package com.lenovo.browser.download.facade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.BaseContainer2;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.download.StorageUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

public class AvailSpaceView extends BaseContainer2 {

    private int viewHeight;
    private Drawable dividerDrawable;
    private TextView availSpaceText;
    private int textColor;
    private int textSize;

    public AvailSpaceView(Context context) {
        super(context);
        // Without this the container skips onDraw, so the divider would never be painted.
        setWillNotDraw(false);
        initViews();
        // Must follow initViews, because applyTheme sets the size and colour on availSpaceText,
        // which is null until then.
        applyTheme();
        updateAvailableSpace();
    }


    private void initViews() {
        availSpaceText = new TextView(getContext());
        availSpaceText.setGravity(Gravity.CENTER);
        availSpaceText.setSingleLine();
        addView(availSpaceText);
    }

    private void applyTheme() {
        viewHeight = ThemeDimens.getItemHeight(0);

        setBackgroundColor(LeTheme.getColor("AvailSpaceView_BackgroundColor"));
        dividerDrawable = LeTheme.getDrawable("divide_line");
        textColor = LeTheme.getColor("AvailSpaceView_TextColor");
        textSize = ThemeDimens.getTextSize(0);

        availSpaceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        availSpaceText.setTextColor(textColor);
    }

    public void updateAvailableSpace() {
        try {
            long availSpace = StorageUtils.getAvailableSize(Environment.getExternalStorageDirectory());
            // The label is the localized prefix followed directly by the formatted byte count.
            final String spaceText = getResources().getString(R.string.download_avail_space) + StringHelper.formatFileSize(availSpace);

            // Posting defers the text change to the view's UI-thread queue, so this method can be
            // called off the UI thread.
            post(new SafeRunnable() {
                @Override
                public void runSafely() {
                    availSpaceText.setText(spaceText);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the query or formatting hides the whole view rather than showing
            // stale or partial text.
            post(new SafeRunnable() {
                @Override
                public void runSafely() {
                    setVisibility(GONE);
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        // The divider spans the full measured width at its intrinsic height, starting at the top
        // edge.
        int height = dividerDrawable.getIntrinsicHeight();

        dividerDrawable.setBounds(0, 0, width, height);
        dividerDrawable.draw(canvas);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // layout the text
        ViewUtils.centerView(this, availSpaceText, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int viewWidth = MeasureSpec.getSize(widthMeasureSpec);

        // A height spec of 0 means UNSPECIFIED with size 0, so the text takes its natural height.
        availSpaceText.measure(widthMeasureSpec, 0);

        // The height is fixed to the themed item height whatever the text needs.
        setMeasuredDimension(viewWidth, viewHeight);

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }
}
