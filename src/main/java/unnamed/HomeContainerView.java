/*
 * Stacks the head graph view and the navigation panel inside one FrameLayout and relays layout
 * commands to them. The container is what the home state machine's listener drives: each setter
 * forwards a height, margin, ratio, progress or page to the matching child and does nothing while
 * that child reference is null. The head graph view is also handed to LeHomeManager at
 * construction so that it can be controlled from there directly.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.home.LeHomeManager;

import unnamed.PanelCallbacks.PanelView;
import unnamed.PanelLayoutCallbacks.PanelLayoutView;

public class HomeContainerView extends FrameLayout implements HeadGraphLayout.HeadGraphView, ThemeListener {

    /**
     * Held through the PanelView interface, so only its height, transform ratio and content view
     * are reached from here.
     */
    private PanelView headGraphView;

    /**
     * Panel child; it receives the navigation height, top margin, layout progress and page from
     * this container.
     */
    private PanelLayoutView navigationPanelView;

    public HomeContainerView(Context context) {
        super(context);

        addChildViews();

        applyTheme();
    }

    private void addChildViews() {

        HeadGraphView headView = new HeadGraphView(getContext());
        // Registered before it is added to this container, so LeHomeManager holds the same
        // instance that gets laid out.
        LeHomeManager.getInstance().setHeadGraphViewControlInterface(headView);
        headGraphView = headView;

        LayoutParams headTabParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        NavigationPanelView panelRootView = new NavigationPanelView(getContext());
        navigationPanelView = panelRootView;

        LayoutParams panelParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // Added first, so FrameLayout draws the navigation panel over it where the two overlap;
        // both span the full width and wrap their content height.
        addView(headGraphView.getPanelContent(), headTabParam);
        addView(navigationPanelView.getContentView(), panelParam);
    }

    private void applyTheme() {
    }

    @Override
    public View getHeadView() {
        return this;
    }

    /**
     * Reads the panel view's position relative to this container, including any translation,
     * truncated to whole pixels; it returns null only when no panel has been created.
     */
    public Point getNavigationPanelViewPoint() {
        if (navigationPanelView != null) {
            final Point point = new Point();
            point.x = (int) navigationPanelView.getContentView().getX();
            point.y = (int) navigationPanelView.getContentView().getY();
            return point;
        }
        return null;
    }

    @Override
    public void onThemeChanged() {
        // A theme change re-runs the same step the constructor runs last.
        applyTheme();
    }

    @Override
    public void setHeadGraphViewHeight(int height) {
        if (headGraphView != null) {
            headGraphView.setHeight(height);
        }
    }

    @Override
    public void onLayoutChanged(float progress, int direction) {
        if (navigationPanelView != null) {
            navigationPanelView.onLayoutChanged(progress, direction);
        }
    }

    @Override
    public void setHeadGraphViewTransformRatio(float transformRatio) {
        if (headGraphView != null) {
            headGraphView.setTransformRatio(transformRatio);
        }
    }

    @Override
    public void setNavigationPanelViewHeight(int height) {
        if (navigationPanelView != null) {
            navigationPanelView.setHeight(height);
        }
    }

    @Override
    public void setNavigationPanelViewMarginTop(int marginTop) {
        if (navigationPanelView != null) {
            navigationPanelView.setMarginTop(marginTop);
        }
    }



    @Override
    public void setWhichPage(int whichPage) {
        if (navigationPanelView != null) {
            navigationPanelView.setWhichPage(whichPage);
        }
    }
}
