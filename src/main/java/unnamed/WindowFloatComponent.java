/*
 * Floats a view in its own system window through a WindowOverlay and tracks whether it is showing.
 * The constructor sizes, positions and adds the window at once but leaves the shown flag false, so
 * the first show() only makes the view visible. show() and hide() both update the flag, store it
 * in a preference value and notify the registered callbacks. hide() also removes the window, and
 * show() adds it back.
 */
package unnamed;

import android.view.View;
import android.view.ViewConfiguration;

import com.lenovo.browser.core.LePrimitiveType;

import java.util.ArrayList;
import java.util.List;

public class WindowFloatComponent extends FloatComponent {

    private Overlay overlay;
    private boolean visibleOnStart = true;

    private int touchSlop;

    private FloatViewBuilder.Params params;
    private boolean shown;
    private boolean locked = false;
    private boolean overlayRemoved = false;
    private PrefValue showingPref = new PrefValue(LePrimitiveType.BOOLEAN, "mvideo_float_is_showing", false);
    private List<FloatCallback> callbacks = new ArrayList<>();
    private SizeMode sizeMode = SizeMode.MIN;

    private WindowFloatComponent() {
    }

    WindowFloatComponent(FloatViewBuilder.Params params) {
        this.params = params;

        // At most the builder's callback is registered here.
        if (params.callback != null) {
            callbacks.add(params.callback);
        }

        // The window is added right here; show() adds it again only after hide() removed it.
        overlay = new WindowOverlay(params.context);

        overlay.setSize(params.width, params.height);
        overlay.setPosition(params.gravity, params.x, params.y);
        overlay.setView(params.view);
        overlay.show();
    }

    @Override
    public void show() {

        // Further show() calls do nothing while the component is shown.
        if (!shown) {

            // Adding a view that is already attached would fail, so this flag guards the call.
            if (overlayRemoved) {
                overlay.show();
                overlayRemoved = false;
            }

            View view = getView();
            view.setVisibility(View.VISIBLE);

            shown = true;
            showingPref.setValue(shown);

            for (FloatCallback callback : callbacks) {
                callback.onShow();
            }
        }
    }

    @Override
    public boolean isShowing() {
        return shown;
    }

    @Override
    public void hide() {
        // Every call notifies the callbacks, even if the component is already hidden; the window
        // is removed only while it is still attached.
        if (!overlayRemoved) {
            overlay.hide();
            overlayRemoved = true;
        }
        shown = false;
        showingPref.setValue(shown);

        for (FloatCallback callback : callbacks) {
            callback.onHide();
        }
    }

    public View getView() {
        touchSlop = ViewConfiguration.get(params.context).getScaledTouchSlop();
        return params.view;
    }

    public enum SizeMode {
        MIN, MEDIUM, MAX
    }

}
