/*
 * Hosts a LeFileExplorer's container inside a themed LeView and sizes it to fill the wrapper. The
 * explorer is built once in the constructor for a given type and start path. The wallpaper is
 * reapplied whenever the theme changes.
 */
package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.theme.LeTheme;

import java.io.File;

public class LeFileExplorerWrapperView extends LeView {
    private LeFileExplorer explorer;
    private View explorerView;

    LeFileExplorerWrapperView(Context context, LeFileExplorer.FileExplorerListener listener, int type, String initPath) {
        super(context);
        explorer = createExplorer(context, listener, type, initPath);
        explorerView = explorer.getContainer();
        addView(explorerView);
        applyTheme();
    }

    static LeFileExplorerWrapperView create(Context context, LeFileExplorer.FileExplorerListener listener, int type, String initPath) {
        return new LeFileExplorerWrapperView(context, listener, type, initPath);
    }

    private void applyTheme() {
        LeTheme.setFeatureWallpaper(this);
    }

    /**
     * Leaves an existing directory alone. Otherwise it removes any plain file at the path and
     * creates the directory chain, so the explorer can open it.
     */
    private void ensureDir(String path) {
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            return;
        }
        file.delete();
        file.mkdirs();
    }

    private LeFileExplorer createExplorer(Context context, LeFileExplorer.FileExplorerListener listener, int type, String initPath) {
        LeFileExplorer explorer = new LeFileExplorer(context);
        explorer.setExplorerType(type);
        String rootPath = initPath;
        ensureDir(rootPath);
        // ensureDir runs first, so navigation to the root finds an existing directory.
        explorer.setRootPath(rootPath);
        // With select mode off, openOrSelect reports picks to the listener instead of opening
        // them.
        explorer.setSelectMode(false);
        explorer.setToolbarHidden(false);
        explorer.setEnabled(false);
        explorer.setExplorerType(type);
        explorer.setListener(listener);

        return explorer;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called for its side effect: it hides any open pop-up menu when the configuration
        // changes.
        explorer.isPopupShowing();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The single child is placed at the top-left with its own measured size.
        explorerView.layout(0, 0, explorerView.getMeasuredWidth(), explorerView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The child is measured with the wrapper's own specs before the wrapper's size is set.
        explorerView.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }
}
