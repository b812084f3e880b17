package com.lenovo.browser.fireworks;

/**
 * Listener attached to every card in the group; it adds no behavior of its own.
 */
class LeCardGroup$1 implements LeBasicCard$ItemOperationListener {
    final LeCardGroup group;

    LeCardGroup$1(LeCardGroup group) {
        this.group = group;
    }
}
