/*
 * Puts a single view into its own window through the system WindowManager. The constructor fixes
 * the format and flags; setSize and setPosition write into the same params, and setView picks the
 * view. show adds the view and hide removes it, so setView must come before show, and each show
 * needs a hide before the next one.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

class WindowOverlay extends Overlay {

    private final WindowManager windowManager;
    private final LayoutParams layoutParams;
    private final Context context;
    private int posX, posY;
    private View view;
    private boolean removed = false;

    WindowOverlay(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch modal, so key input stays with the app below, and touches
        // outside the window pass to other windows.
        layoutParams.flags = LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                LayoutParams.FLAG_NOT_FOCUSABLE |
                LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.windowAnimations = 0;
    }

    @Override
    void show() {
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = LayoutParams.TYPE_PHONE;
        }
        windowManager.addView(view, layoutParams);
    }

    @Override
    void setSize(int width, int height) {
        this.layoutParams.width = width;
        this.layoutParams.height = height;
    }

    @Override
    void setPosition(int gravity, int x, int y) {
        layoutParams.gravity = gravity;
        posX = x;
        layoutParams.x = x;
        posY = y;
        layoutParams.y = y;
    }

    @Override
    void setView(View view) {
        this.view = view;
    }

    @Override
    void hide() {
        removed = true;
        windowManager.removeView(view);
    }
}
