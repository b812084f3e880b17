package com.lenovo.browser.videohome.swipeload;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The video channel's list. With emptyBackgroundEnabled its background (the empty-state picture)
 * is drawn only while the list holds no item besides its load-more footer.
 */
public class LeRecyclerView extends RecyclerView {

    public boolean emptyBackgroundEnabled;

    public LeRecyclerView(@NonNull Context context) {
        super(context);
    }

    public LeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas c) {
        if (emptyBackgroundEnabled && getBackground() != null) {
            Adapter adapter = getAdapter();
            getBackground().setAlpha(adapter != null && adapter.getItemCount() > 1 ? 0 : 255);
        }
        super.draw(c);
    }
}
