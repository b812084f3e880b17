package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds floating components in their own system window and keeps them by tag, so that their
 * owner can find, show and remove them later.
 */
public class FloatViewBuilder {
    private static final Map<String, FloatComponent> sComponents = new HashMap<>();

    static class Params {
        Context context;
        View view;
        String tag;
        int width;
        int height;
        int x;
        int y;
        int gravity = Gravity.LEFT | Gravity.TOP;
        FloatViewMode mode = FloatViewMode.DEFAULT;
        long duration;
        FloatCallback callback;
        int offsetLeft;
        int offsetRight;
        int offsetTop;
        int offsetBottom;
    }

    private final Params params = new Params();

    private FloatViewBuilder(Context context) {
        params.context = context;
    }

    public static FloatViewBuilder with(Context context) {
        return new FloatViewBuilder(context);
    }

    public FloatViewBuilder setView(View view) {
        params.view = view;
        return this;
    }

    public FloatViewBuilder setWidth(int width) {
        params.width = width;
        return this;
    }

    public FloatViewBuilder setHeight(int height) {
        params.height = height;
        return this;
    }

    public FloatViewBuilder setTag(String tag) {
        params.tag = tag;
        return this;
    }

    public FloatViewBuilder setMode(FloatViewMode mode) {
        params.mode = mode;
        return this;
    }

    /** The length of the window's show and hide animation. */
    public FloatViewBuilder setDuration(long duration) {
        params.duration = duration;
        return this;
    }

    public FloatViewBuilder setStateListener(FloatCallback callback) {
        params.callback = callback;
        return this;
    }

    public FloatViewBuilder setX(int x) {
        params.x = x;
        return this;
    }

    public FloatViewBuilder setY(int y) {
        params.y = y;
        return this;
    }

    /** The distances the window keeps from the screen's edges. */
    public FloatViewBuilder setOffsets(int left, int right, int top, int bottom) {
        params.offsetLeft = left;
        params.offsetRight = right;
        params.offsetTop = top;
        params.offsetBottom = bottom;
        return this;
    }

    /** Adds the window and keeps the component under its tag, replacing one of the same tag. */
    public FloatComponent build() {
        remove(params.tag);
        FloatComponent component = new WindowFloatComponent(params);
        sComponents.put(params.tag, component);
        return component;
    }

    public static FloatComponent get(String tag) {
        return sComponents.get(tag);
    }

    /** Hides the component's window and forgets it. */
    public static void remove(String tag) {
        FloatComponent component = sComponents.remove(tag);
        if (component != null) {
            component.hide();
        }
    }
}
