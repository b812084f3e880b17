package com.lenovo.browser.pickimage;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lenovo.browser.R;

/**
 * The bar above the picker and the cropper: its title, and with hasConfirm an OK button on the right that runs
 * the given listener.
 */
public class CropTitleBar extends FrameLayout {
    private final TextView titleView;

    public CropTitleBar(Context context, String title, boolean hasConfirm, View.OnClickListener confirmListener) {
        super(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        setMinimumHeight(height);
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        if (hasConfirm) {
            TextView confirm = new TextView(context);
            confirm.setText(R.string.common_ok);
            confirm.setTextColor(Color.WHITE);
            confirm.setGravity(Gravity.CENTER);
            int padding = height / 3;
            confirm.setPadding(padding, 0, padding, 0);
            confirm.setOnClickListener(confirmListener);
            addView(confirm, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.END | Gravity.CENTER_VERTICAL));
        }
    }

    public void setTitle(String title) {
        if (title != null) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY));
    }
}
