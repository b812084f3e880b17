package com.lenovo.browser.home.contract.home;

/**
 * Status bar of the old home view: no members of its own.
 */
public class LeStatusBarContract {
    public interface HomeView {
    }
}
