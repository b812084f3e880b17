/*
 * Shows a draggable full-screen button whose portrait and landscape positions persist in four
 * integer preferences. The positions are read into the inherited position fields at construction
 * and written back shortly after a move finishes or the position changes. attachTo moves the
 * button into a window through a shared-control helper, and show and hide switch its visibility.
 */
package com.lenovo.browser.window;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import unnamed.PrefValue;
import com.lenovo.browser.core.ui.LeMovableButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeResources;

public class LeFullScreenButton extends LeMovableButton {

    private LeSharedControl sharedControl = null;
    /**
     * Each preference reads back -1 until a position has been saved.
     */
    static PrefValue portraitXPref = new PrefValue(LePrimitiveType.INTEGER, "fullscreen_button_portrait_x", -1);
    static PrefValue portraitYPref = new PrefValue(LePrimitiveType.INTEGER, "fullscreen_button_portrait_y", -1);
    static PrefValue landscapeXPref = new PrefValue(LePrimitiveType.INTEGER, "fullscreen_button_landscape_x", -1);
    static PrefValue landscapeYPref = new PrefValue(LePrimitiveType.INTEGER, "fullscreen_button_landscape_y", -1);

    public LeFullScreenButton(Context context) {
        super(context, null);

        setTag("fullscreen_button");
        initSharedControl(context);
        onThemeChanged();
        loadPosition();
    }

    private void initSharedControl(Context context) {
        // attachTo returns false and leaves the button where it is when the window is null.
        // Otherwise the button is detached from its current parent first, because an Android view
        // can have only one parent, and then added to the new window, which is recorded as the
        // attached window.
        sharedControl = new LeSharedControl(context) {
            @Override
            public void onAttach() {
                super.onAttach();
            }

            @Override
            public boolean attachTo(LeWindow window) {
                if (window == null) {
                    return false;
                }
                ViewUtils.detachFromParent(LeFullScreenButton.this);
                window.addView(LeFullScreenButton.this);
                this.attachedWindow = window;
                onAttach();
                return true;
            }
        };
    }

    private void postSavePosition(final int portraitX, final int portraitY,
                                  final int landscapeX, final int landscapeY) {
        // The four values are captured when the save is scheduled, so the write 100 ms later
        // stores those positions even if the button moves again in between.
        postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                portraitXPref.setValue(portraitX);
                portraitYPref.setValue(portraitY);
                landscapeXPref.setValue(landscapeX);
                landscapeYPref.setValue(landscapeY);
            }
        }, 100);
    }

    private void loadPosition() {
        portraitX = portraitXPref.getInt();
        portraitY = portraitYPref.getInt();

        landscapeX = landscapeXPref.getInt();
        landscapeY = landscapeYPref.getInt();
    }


    @Override
    protected void onMoveFinished() {
        super.onMoveFinished();

        postSavePosition(portraitX, portraitY, landscapeX, landscapeY);
    }

    public boolean attachTo(LeWindow window) {
        return sharedControl.attachTo(window);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Brings the button above siblings added to the window after it, so it is not hidden when
        // shown.
        bringToFront();
    }

    @Override
    protected void onPositionChanged(int x, int y, int width, int height) {
        postSavePosition(portraitX, portraitY, landscapeX, landscapeY);
    }

    @Override
    public void onThemeChanged() {
        // Also called from the constructor, so the first icons already match the current theme.
        setIcon(LeResources.getInstance().getDrawable("fullscreen_btn"));
        setPressedIcon(LeResources.getInstance().getDrawable("fullscreen_pressed_btn"));
    }
}
