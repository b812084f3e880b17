/*
 * Implements the editing contract's home view proxy but adds no members.
 */
package com.lenovo.browser.home.presenter;

import com.lenovo.browser.home.contract.home.LeEditingContract;

public class LeEditingPresenter implements LeEditingContract.HomeViewProxy {
}
