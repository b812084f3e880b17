package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.lenovo.browser.core.ui.ViewUtils;

/**
 * The colour strip that marks a card group's kind (jokes, news, images, video).
 */
public class LeCardTagView extends View {
    private static final int[] KIND_COLORS = {0xFFFFB300, 0xFF2FCABA, 0xFF4BC2FF, 0xFFFF5A5F};

    private final int color;

    public LeCardTagView(Context context, String cid) {
        super(context);
        int kind = LeFireworksUtils.getCardType(cid);
        color = kind >= 0 ? KIND_COLORS[kind] : 0xFF9E9E9E;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), ViewUtils.dpToPx(getContext(), 3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(color);
    }
}
