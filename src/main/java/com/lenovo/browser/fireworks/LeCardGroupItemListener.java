/*
 * Holds its group; adds no behaviour beyond the empty marker interface.
 */
package com.lenovo.browser.fireworks;

class LeCardGroupItemListener implements LeBasicCard$ItemOperationListener {
    final LeCardGroup group;

    LeCardGroupItemListener(LeCardGroup group) {
        this.group = group;
    }
}
