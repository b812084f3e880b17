/*
 * Keeps a set of overlay child views, each paired with a FloatViewListener that gives its
 * position, an optional entry animation and attach and detach callbacks. addFloatView attaches the
 * view and records its listener in a map. onLayout asks that listener for each child's x and y on
 * every layout pass. removeFloatView drops the listener at once but removes the view in a later
 * main-thread message keyed by the view itself, so re-adding the view cancels a removal still
 * pending for it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;

import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds float views and places each one at the position given by its listener.
 */
public class FloatContainer extends BaseContainer {
    private Handler handler;
    /**
     * Maps each added view to its listener; a view added with a null listener is stored with a
     * null value and is laid out as if it had none.
     */
    private Map<View, FloatViewListener> viewListeners;
    private int layoutX;
    private int layoutY;

    public FloatContainer(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        this.viewListeners = new HashMap<View, FloatViewListener>();
        setContentDescription("float view");
    }

    public void onReset() {
    }

    public void removeFloatView(final View view) {
        if (handler != null) {
            // Removal is posted to the main looper with the view as the token, so addFloatView can
            // cancel it with removeCallbacksAndMessages if the same view is added again before the
            // message runs.
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        removeView(view);
                    }
                }
            }, view, SystemClock.uptimeMillis());
        }

        // The listener is dropped and notified now, before the posted removal has run, so
        // onViewDetached is called while the view is still a child.
        FloatViewListener listener = viewListeners.remove(view);
        if (listener != null) {
            listener.onViewDetached(this);
        }
    }
    
    public void addFloatView(View view, FloatViewListener listener) {
        if (handler != null) {
            // Cancels any removal still queued for this view by removeFloatView; without this the
            // pending message would remove the view just added.
            handler.removeCallbacksAndMessages(view);
        }
        ViewUtils.detachFromParent(view);
        addView(view);

        Animation enterAnim = null;
        if(listener != null) {
            enterAnim = listener.createEnterAnimation(this);
        }
        if (enterAnim != null) {
            view.startAnimation(enterAnim);
        }

        viewListeners.put(view, listener);
        if(listener != null) {
            listener.onViewAttached(this);
        }
    }

    public int getLayoutX() {
        return layoutX;
    }

    public int getLayoutY() {
        return layoutY;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x and y are declared outside the loop, so a child without a listener reuses the
        // coordinates of the child before it, or 0,0 if it is first; every child keeps its
        // measured size.
        int x = 0, y = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            FloatViewListener listener = viewListeners.get(child);
            if(listener != null) {
                x = listener.computeX(this);
                y = listener.computeY(this);
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // Each child gets the container's own specs unchanged, and the container takes the
            // spec sizes as its own, e.g. a 1080 by 1920 spec gives 1080 by 1920 whatever the
            // children measure.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public interface PositionProvider {
        int computeX(FloatContainer container);
        int computeY(FloatContainer container);
    }

    /**
     * The default hooks do nothing and createEnterAnimation returns null, meaning no entry
     * animation; subclasses must still supply computeX and computeY.
     */
    public static abstract class FloatViewListener implements PositionProvider {
        public void onViewAttached(FloatContainer container) {
        }

        public void onViewDetached(FloatContainer container) {
        }

        public Animation createEnterAnimation(FloatContainer container) {
            return null;
        }
    }
}
