/*
 * Callbacks a per-window toolbar handler implements: set the bar's button state and react to
 * clicks.
 */
package unnamed;

import com.lenovo.browser.core.ui.ToolbarButton;

public interface ToolbarListener {

    void applyState(NavigationBar navBar);

    void onButtonClick(ToolbarButton button, int id);
}
