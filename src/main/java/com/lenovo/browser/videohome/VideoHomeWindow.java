/*
 * Provides the browser window that hosts the video home page. It pairs itself with a
 * LeVideoHomeWrapper, builds a plain HomeContentView as its content, and paints the theme
 * background. Task handling is narrowed so that only a WindowAction carrying a wrapper or a
 * runnable is consumed, and only through consumeTaskFlag; consumeTask, consumeTaskFlags and
 * canSwitch all return false. addVideoView attaches the video view to the content view, so that
 * view has to exist first.
 */
package com.lenovo.browser.videohome;

import android.content.Context;
import android.graphics.Canvas;

import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.home.view.LeNewVideoView;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.window.BaseWindow;
import com.lenovo.browser.window.HomeContentView;
import com.lenovo.browser.window.LeWindowWrapper;
import com.lenovo.browser.window.WindowAction;

public class VideoHomeWindow extends BaseWindow {

    public VideoHomeWindow(Context context, boolean needSearchBox, boolean firstStart){
        super(context,needSearchBox,null,true);

    }

    @Override
    public LeWindowWrapper createWrapper(LeWindowWrapper og) {
        // The passed wrapper is ignored. Each call yields a new wrapper bound to this window,
        // together with a freshly constructed WindowAction.
        return new LeVideoHomeWrapper(this, new WindowAction());
    }

    @Override
    protected HomeContentView createContentView(Context context, Object og) {
        HomeContentView cv;
        cv = new HomeContentView(context);
        cv.setWindow(this);
        // Gives the content view an id derived from its own hash code, so it can be looked up by
        // id later.
        cv.setId(Math.abs(cv.hashCode()));
        return cv;
    }

    @Override
    public BaseWindow showBars() {
        super.showBars();
        return this;
    }

    @Override
    protected void measureContent(int wms, int hms) {
        super.measureContent(wms, hms);
    }

    @Override
    public boolean consumeTask(final WindowAction action) {
        return false;
    }

    @Override
    public boolean consumeTaskFlag(WindowAction action, boolean backFlag) {
        // consumeTaskOnly acts as the gate: an action with neither a wrapper nor a runnable is
        // rejected before anything runs.
        if (!consumeTaskOnly(action))
            return false;
        LeWindowWrapper wp = action.getWrapper();
        if (wp != null) {
            LeWindowWrapper parent = windowWrapper;
            // A wrapper takes precedence over a runnable. The result of resuming the wrapper is
            // handed to the shared window manager with the flag true, and the runnable runs only
            // when there is no wrapper.
            LeWindowWrapper.sWindowManager.changeMode(wp.resume(), true);
        } else {
            action.getRunnable().run();
        }
        return true;
    }

    @Override
    protected boolean consumeTaskFlags(WindowAction action, boolean consume, boolean consumeNext) {
        return false;
    }

    @Override
    protected boolean canSwitch(boolean modi) {
        return false;
    }

    @Override
    public boolean consumeTaskOnly(WindowAction action) {
        return action.getWrapper() != null || action.getRunnable() != null;
    }

    @Override
    public boolean isFullscreenLocked() {
        return LeCustomManager.getInstance().refreshInHome();
    }

    public void addVideoView(){
        LeNewVideoView mLeVideoView = new LeNewVideoView(getContext(), getContentView());
        mLeVideoView.addToParent();
    }

    @Override
    protected void layoutContent() {
        super.layoutContent();
    }

    @Override
    public void clearContent() {
        super.clearContent();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The theme background colour is drawn after super.onDraw, so it covers anything the
        // superclass painted onto this canvas.
        canvas.drawColor(LeThemeOldApi.getBgColor());
    }
}
