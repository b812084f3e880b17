/*
 * Placeholder layout shown when there are no messages: an image centred horizontally 110 dp from
 * the top, with a short label 2 dp beneath it. Colours are applied once, from the theme current at
 * construction.
 */
package com.lenovo.browser.messaging.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class MessagingEmptyView extends RelativeLayout {

    private ImageView emptyImage;
    private TextView  emptyText;
    private int       imageTopMargin;
    private int       textTopMargin;

    public MessagingEmptyView(Context context) {
        super(context);

        // Sizes must be set before buildViews copies them into the layout params, and the views
        // must exist before applyTheme colours them.
        initSizes();
        buildViews();
        applyTheme();
    }

    private void initSizes() {
        imageTopMargin = ViewUtils.dpToPx(getContext(), 110);
        textTopMargin = ViewUtils.dpToPx(getContext(), 2);
    }

    private void buildViews() {
        emptyImage = new ImageView(getContext());
        emptyImage.setImageResource(R.drawable.news_comment_empty_image);
        // The fixed id lets the label's BELOW rule refer to the image; it only has to be distinct
        // among this layout's children.
        emptyImage.setId(1);

        LayoutParams imageParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.addRule(ALIGN_PARENT_TOP);
        imageParams.addRule(CENTER_HORIZONTAL);
        imageParams.topMargin = imageTopMargin;
        addView(emptyImage, imageParams);

        emptyText = new TextView(getContext());
        emptyText.setTextSize(14);
        emptyText.setText("没有消息");

        LayoutParams textParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(BELOW, emptyImage.getId());
        textParams.addRule(CENTER_HORIZONTAL);
        textParams.topMargin = textTopMargin;
        addView(emptyText, textParams);
    }

    private void applyTheme() {
        // In dark theme, SRC_ATOP paints a fixed translucent colour over the image's opaque pixels
        // only; in other themes null clears the filter.
        emptyImage.setColorFilter(LeThemeManager.getInstance().isDarkTheme() ?
                new PorterDuffColorFilter(Color.parseColor("#990d1425"), PorterDuff.Mode.SRC_ATOP)
                : null
        );

        emptyText.setTextColor(LeTheme.getColor("MessagingEmptyView_TextColor"));
    }
}
