package com.lenovo.browser.video;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A black full-screen frame that shows a page's full-screen video view in its middle, the rest
 * left black.
 */
public class LetterboxContainer extends FrameLayout {
    public LetterboxContainer(View content) {
        super(content.getContext());
        setBackgroundColor(Color.BLACK);
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }
}
