package com.lenovo.browser.window;

/**
 * Describes a pending window operation. It holds either a wrapper or a runnable, never both, since
 * each setter clears the other.
 */
public class WindowAction {
    protected LeWindowWrapper wrapper;

    private Runnable runnable;

    private String name;

    private boolean dismissable;
    private boolean cancelable;

    private boolean keepAlive;

    private Object payload;

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void onCommit() {

    }

    /**
     * The wrapper is released before the references are cleared, so release still has something to
     * act on.
     */
    public void releaseWrapper() {
        if (null != wrapper) {
            wrapper.release();
        }
        clearWrapper();
    }

    private boolean fullscreen = false;

    public void setFullscreen(boolean fullscreen){
        this.fullscreen = fullscreen;
    }

    public LeWindowWrapper getWrapper() {
        return wrapper;
    }

    public void setWrapper(LeWindowWrapper wrapper) {
        this.wrapper = wrapper;
        runnable = null;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
        wrapper = null;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isDismissable() {
        return dismissable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void clearWrapper() {
        wrapper = null;
        payload = null;
    }

    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }

    /**
     * Clears the same fields as clearWrapper. The name and the flags are kept.
     */
    public void reset() {
        wrapper = null;
        payload = null;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    private LeWindowWrapper parentWrapper;
    private String url;
    private boolean loaded;
    private boolean temporary;
    private boolean newWindow;

    /**
     * The wrapper this one replaced in its tab; back returns to it when the page has no history.
     */
    public LeWindowWrapper getParentWrapper() {
        return parentWrapper;
    }

    public void setParentWrapper(LeWindowWrapper parentWrapper) {
        this.parentWrapper = parentWrapper;
    }

    /**
     * The url a tab opened without loading will load when it is first shown.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * A tab opened in the background stays temporary until it is first shown.
     */
    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    /**
     * A tab opened as a new window has no parent page to go back to.
     */
    public boolean isNewWindow() {
        return newWindow;
    }

    public void setNewWindow(boolean newWindow) {
        this.newWindow = newWindow;
    }

    public Object getData() {
        return payload;
    }

    public void setData(Object data) {
        this.payload = data;
    }
}
