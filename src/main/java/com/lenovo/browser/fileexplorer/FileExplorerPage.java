/*
 * Wraps a FileExplorerPanel in a container page whose only child is the panel's view. The
 * constructor builds the panel through createBrowser, which first makes sure the start directory
 * exists on disk, then points the panel at that directory with selection mode off and attaches the
 * listener. Measuring and layout pass straight through to that one child, pinned at the top-left
 * corner. The theme wallpaper is applied at construction and again on every theme change.
 */
package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.theme.LeTheme;

import java.io.File;

public class FileExplorerPage extends BaseContainer{

    private FileExplorerPanel fileBrowser;
    private View view;

    FileExplorerPage(Context context, FileExplorerPanel.FileExplorerListener listener,int explorerType,String defaultDir) {
        super(context);
        fileBrowser = createBrowser(context, listener, explorerType, defaultDir);
        view = fileBrowser.getView();
        addView(view);
        applyWallpaper();
    }

    static FileExplorerPage create(Context context, FileExplorerPanel.FileExplorerListener listener, int explorerType, String defaultDir) {
        return new FileExplorerPage(context, listener, explorerType, defaultDir);
    }

    private void applyWallpaper() {
        LeTheme.setFeatureWallpaper(this);
    }

    /**
     * If a plain file sits at the path, it is deleted so that mkdirs can create a directory there.
     * The return values of both calls are not checked.
     */
    private void ensureDirectory(String defaultDir) {
        File dir = new File(defaultDir);
        if(!dir.exists() || !dir.isDirectory()){
            dir.delete();
            dir.mkdirs();
        }
    }

    private FileExplorerPanel createBrowser(Context context, FileExplorerPanel.FileExplorerListener listener, int explorerType, String defaultDir) {
        FileExplorerPanel browser = new FileExplorerPanel(context);
        browser.setExplorerType(explorerType);
        // The directory is created before navigateTo so that the panel is given a folder that
        // already exists.
        ensureDirectory(defaultDir);
        browser.navigateTo(defaultDir);
        browser.setSelectMode(false);
        browser.setToolbarVisible(false);
        browser.setToolbarHidden(false);
        browser.setExplorerType(explorerType);
        browser.setListener(listener);
        return browser;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fileBrowser.isMenuShowing();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The child is placed at the origin at its own measured size, and the bounds passed in are
        // not used.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The child is measured with the same specs before the container measures itself through
        // the superclass.
        view.measure(widthSpec, heightSpec);
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyWallpaper();
    }
}
