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
}
