/*
 * Called with a dismissed card's wrapper: the wrapper's height goes back to WRAP_CONTENT (-2), the
 * wrapper is hidden, and the delete listener gets the card with its index among the cards still
 * visible.
 */
package com.lenovo.browser.fireworks;

import android.view.View;
import android.view.ViewGroup;

class LeCardGroupItemDismissListener implements LeSmoothDismissRunnable$OnDismissListener {
    LeCardGroupItemListener group;

    @Override
    public void onDismiss(View view) {
        LeCardGroup$WrapperView removed = (LeCardGroup$WrapperView) view;
        ViewGroup.LayoutParams lp = removed.getLayoutParams();
        lp.height = -2;
        removed.setVisibility(View.GONE);

        if (group.group.deleteListener != null) {
            final View child = removed.child;
            int index = LeCardGroup.visibleIndexOf(group.group, child);
            if (index != -1) {
                group.group.deleteListener.onCardDelete(child, index);
            }
        }
    }
}
