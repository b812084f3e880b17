/*
 * Process-wide entry point for the launch welcome image. checkUpdate has LeWelcomeModel fetch new
 * metadata when the stored version has changed. Each parsed LeWelcomeInfo downloads its image into
 * the welcome directory and, when the load completes, saves its file name and time window through
 * LeWelcomeShowModel. getWelcomeView reads that saved record and returns a view for the file only
 * inside the window. release frees the view's bitmap, deletes its file and blanks the record.
 */
package com.lenovo.browser.welcome;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.net.LeRemoteImageLoader;

import java.io.File;

public class LeWelcomeManager {

    private static LeWelcomeManager instance;
    LeWelcomeView welcomeView;
    private LeWelcomeShowModel showModel;

    /**
     * Creates the single instance on first call; later calls return the same object.
     */
    public static LeWelcomeManager getInstance() {
        if (instance == null) {
            synchronized (LeWelcomeManager.class) {
                if (instance == null) {
                    instance = new LeWelcomeManager();
                }
            }
        }
        return instance;
    }

    public View getWelcomeView(Context context) {
        if (showModel == null) {
            showModel = new LeWelcomeShowModel();
        }
        String filename = showModel.getWelcomePath();
        // Null tells the caller to show no welcome screen, either because no record exists or
        // because the current time is outside its window.
        if (TextUtils.isEmpty(filename)) {
            Logger.debug("xyz filename is null");
            return null;
        }
        welcomeView = new LeWelcomeView(context);
        // The image loads asynchronously; until it arrives the view paints white with the logo.
        welcomeView.loadImage(LeFileManager.getWelcomeDir() + File.separator + filename);
        return welcomeView;
    }

    public void saveInfo(LeWelcomeInfo info) {
        if (showModel == null) {
            showModel = new LeWelcomeShowModel();
        }
        showModel.saveInfo(info);
    }


    private LeWelcomeModel model;

    public void checkUpdate() {
        Logger.debug("xyz check Welcome Update!");
        if (model == null) {
            // The model is built once with the shared LeBasicContainer context and reused by later
            // checks.
            model = new LeWelcomeModel(LeBasicContainer.sContext);
        }
        model.needsUpdate();
    }

    /**
     * After this, getWelcomeView returns null until a new download saves another record.
     */
    public void release() {
        if (welcomeView != null) {
            welcomeView.clear();
        }

        if (showModel != null) {
            showModel.clear();
        }
    }

    public static class LeWelcomeInfo implements LeRemoteImageLoader.LeRemoteImageLoaderListener {

        public long onlineTime;
        public long offlineTime;
        public String imageUrl;
        public String fileName;
        public String status;

        private LeRemoteImageLoader imageLoader;

        /**
         * When imageUrl is empty, no loader is created.
         */
        private void loadImage(Context context) {
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }

            String filename = fileName;
            imageLoader = new LeRemoteImageLoader(context, LeFileManager
                    .getWelcomeDir(), filename, imageUrl, true);
            // Registers this info as the listener, so a completed load reaches onImageLoaded
            // below.
            imageLoader.setListener(LeWelcomeInfo.this);
        }

        @Override
        public void onLoadProgress(byte progrType) {

        }

        public void download(Context context) {
            // The loader is created on the first download and reused afterwards.
            if (imageLoader == null) {
                loadImage(context);
            }
            imageLoader.load();
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {

        }

        @Override
        public void onImageLoaded(String url, Bitmap bitmap) {
            // This callback is the only place that persists the record, so it is written after the
            // image load completes.
            LeWelcomeManager.getInstance().saveInfo(LeWelcomeInfo.this);

        }

        public void onBitmapChanged(Bitmap bitmap) {

        }
    }
}
