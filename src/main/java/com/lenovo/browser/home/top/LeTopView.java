/*
 * Hosts the home page's top area as a FrameLayout that stacks a head graph view and a navigation
 * panel view, both full width and sized to their content. The head graph view is registered with
 * the LeHomeManager singleton so other code can control it. This view also implements three
 * contract interfaces, and each height, margin, transform ratio or scroll call it receives is
 * passed straight to the matching child. Its own background follows the current theme and is
 * recomputed on every theme change.
 */
package com.lenovo.browser.home.top;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.contract.home.LeTopViewContract;
import com.lenovo.browser.home.contract.top.LeHeadGraphViewContract;
import com.lenovo.browser.home.contract.top.LeNavigationPanelViewContract;
import com.lenovo.browser.home.top.headgraph.view.LeHeadGraphView;
import com.lenovo.browser.home.top.navigation.view.LeNavigationPanelView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

/**
 * Both child fields are set once in initViews during construction, so the null checks in the
 * forwarding methods only matter if a call arrives before that.
 */
public class LeTopView extends FrameLayout implements LeThemable, LeTopViewContract.TopView, LeHeadGraphViewContract.TopView, LeNavigationPanelViewContract.TopView {
    private LeHeadGraphViewContract.HeadGraphView headGraphView;

    private LeNavigationPanelViewContract.NavigationPanelView navigationPanelView;

    public LeTopView(Context context) {
        super(context);
        initViews();
        applyTheme();
    }

    private void initViews() {
        LeHeadGraphView view = new LeHeadGraphView(getContext());
        // The concrete view is handed to the home manager before it is attached, so outside code
        // can reach the head graph through the manager without going through this class.
        LeHomeManager.getInstance().setHeadGraphViewControlInterface(view);
        headGraphView = view;
        FrameLayout.LayoutParams headGraphLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        navigationPanelView = new LeNavigationPanelView(getContext());
        FrameLayout.LayoutParams navigationPanelLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Children are added in this order, so the navigation panel is drawn above the head graph
        // wherever the two overlap in the frame.
        addView(headGraphView.getView(), headGraphLayoutParams);
        addView(navigationPanelView.getView(), navigationPanelLayoutParams);
    }

    private void applyTheme() {
        // Under a custom theme the container is left transparent so whatever lies behind it shows
        // through; otherwise it takes the theme's navigation panel background colour.
        if (LeThemeManager.getInstance().isCustomTheme()) {
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(LeTheme.getColor("NavigationPanelView_BackgroundColor"));
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void applyScrollOffset(float scrollRatio, int height) {
        if (navigationPanelView != null) {
            navigationPanelView.applyScrollOffset(scrollRatio, height);
        }
    }

    @Override
    public void onThemeChanged() {
        // The whole background rule is re-run, so switching into or out of a custom theme flips
        // between transparent and the themed colour.
        applyTheme();
    }

    @Override
    public void setHeadGraphViewHeight(int height) {
        if (headGraphView != null) headGraphView.setHeight(height);
    }

    @Override
    public void setHeadGraphViewTransformRatio(float textRatio) {
        if (headGraphView != null) headGraphView.setTransformRatio(textRatio);
    }

    @Override
    public void setNavigationPanelViewHeight(int height) {
        if (navigationPanelView != null) navigationPanelView.setHeight(height);
    }

    @Override
    public void setNavigationPanelViewMarginTop(int marginTop) {
        if (navigationPanelView != null) navigationPanelView.setMarginTop(marginTop);
    }
}
