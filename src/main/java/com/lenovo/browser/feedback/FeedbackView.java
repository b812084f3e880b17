package com.lenovo.browser.feedback;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.core.ui.ViewUtils;

import java.util.List;
import java.util.Map;

/**
 * The common questions, grouped under their category names; a tapped question opens its answer
 * (LeFeedbackManager.showFeedbackDetailView).
 */
public class FeedbackView extends LinearLayout {
    public FeedbackView(Context context, Map<String, List<FeedbackItem>> questionGroups) {
        super(context);
        setOrientation(VERTICAL);
        int padding = ViewUtils.dpToPx(context, 12);
        for (Map.Entry<String, List<FeedbackItem>> group : questionGroups.entrySet()) {
            TextView category = new TextView(context);
            category.setText(group.getKey());
            category.setTypeface(Typeface.DEFAULT_BOLD);
            category.setPadding(padding, padding, padding, padding / 2);
            addView(category);
            for (final FeedbackItem item : group.getValue()) {
                TextView question = new TextView(context);
                question.setText(item.getTitle());
                question.setPadding(padding * 2, padding / 2, padding, padding / 2);
                question.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LeFeedbackManager.getInstance().showFeedbackDetailView(item);
                    }
                });
                addView(question);
            }
        }
    }

    public void onThemeChanged() {
        invalidate();
    }
}
