/*
 * Image view that remembers its last drawable level, skips repeated calls with the same level, and
 * lets callers read the level back.
 */
package com.lenovo.browser.videohome.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class LeFrameImageView extends AppCompatImageView {
    /**
     * Starts at 0, so setImageLevel(0) before any other level returns early.
     */
    private int imageLevel = 0;
    private int maxLevel = 9;

    public LeFrameImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public int getImageLevel() {
        return imageLevel;
    }

    @Override
    public void setImageLevel(int level) {
        // A matching level returns early, so the drawable is not asked to change again.
        if (imageLevel == level) {
            return;
        }
        super.setImageLevel(level);
        imageLevel = level;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }
}
