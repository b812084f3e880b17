package com.lenovo.browser.home.contract.home;

/**
 * Editing mode of the home view (the old home view generation): no members of its own.
 */
public class LeEditingContract {
    public interface HomeView {
    }

    public interface HomeViewProxy {
    }
}
