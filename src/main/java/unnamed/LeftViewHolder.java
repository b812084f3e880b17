/*
 * Declares a boolean swipe-check interface and a view interface that takes that checker and a
 * float ratio.
 */
package unnamed;

import android.view.View;

// 左滑监听类
public class LeftViewHolder {
    public interface LeftSwipeChecker {
        boolean canHandleLeft();
    }

    public interface LeftView {
        void setTransformRatio(float ratio);

        void setLeftView(LeftSwipeChecker checker);

        View getLeftContentView();
    }
}
