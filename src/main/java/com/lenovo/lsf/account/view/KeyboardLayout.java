package com.lenovo.lsf.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that tells when the soft keyboard opens or closes, from the changes of its own height
 * (the window shrinks when the keyboard shows): KEYBOARD_STATE_SHOW (-3), KEYBOARD_STATE_HIDE (-2).
 */
public class KeyboardLayout extends RelativeLayout {
    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;

    /** Told the new keyboard state. */
    public interface onKybdsChangeListener {
        void onKeyBoardStateChange(int state);
    }

    private onKybdsChangeListener listener;
    private boolean keyboardShown;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnkbdStateListener(onKybdsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a height change at the same width is the keyboard; a rotation changes both.
        if (oldh == 0 || w != oldw || listener == null) {
            return;
        }
        if (h < oldh && !keyboardShown) {
            keyboardShown = true;
            listener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
        } else if (h > oldh && keyboardShown) {
            keyboardShown = false;
            listener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
        }
    }
}
