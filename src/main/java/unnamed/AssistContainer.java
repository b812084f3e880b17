package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Bottom bar of the root view shown above the soft keyboard (the explore assist toolbar, or the
 * assist view of a feature page); only its top child is visible.
 */
public class AssistContainer extends FrameLayout implements LifecycleHost {

    public AssistContainer(Context context) {
        super(context);
        setContentDescription("assist container");
    }

    private LifecycleListener topListener() {
        View top = getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
        return top instanceof LifecycleListener ? (LifecycleListener) top : null;
    }

    public boolean canShowAssist() {
        return getChildCount() > 0;
    }

    public void onAssistShown() {
        LifecycleListener listener = topListener();
        if (listener != null) {
            listener.onResume();
        }
    }

    public void onAssistHidden() {
        LifecycleListener listener = topListener();
        if (listener != null) {
            listener.onPause();
        }
    }

    public void onFocusChanged() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        LifecycleListener listener = topListener();
        if (listener != null) {
            listener.onPause();
        }
    }
}
