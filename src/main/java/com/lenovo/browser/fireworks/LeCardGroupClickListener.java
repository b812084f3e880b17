/*
 * Click handler shared by every card in a group; it forwards the click with the card's visible
 * index, and skips it when no listener is set or the view is not in the group.
 */
package com.lenovo.browser.fireworks;

import android.view.View;

class LeCardGroupClickListener implements View.OnClickListener {
    final LeCardGroup group;

    LeCardGroupClickListener(LeCardGroup group) {
        this.group = group;
    }


    @Override
    public void onClick(View v) {
        if (group.clickListener != null) {
            int index = LeCardGroup.visibleIndexOf(group, v);

            if (index != -1) {
                group.clickListener.onCardClick(v, index);
            }
        }
    }
}
