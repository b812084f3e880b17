/*
 * Hosts one lite web page in a LiterView and runs it through the activity lifecycle. onCreate sets
 * up the window and view. onResume applies each intent once by loading its http or https URL, and
 * after a pause it tells the slot assigner the slot was used. onNewIntent swaps in a different
 * intent, and onDestroy hands the slot back. Fullscreen video replaces the content view with a
 * key-intercepting container until restoreLiterView puts the LiterView back. A Back press and
 * release finishes the activity.
 */
package com.lenovo.browser.lite;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lenovo.browser.ActivityFilter;
import com.lenovo.browser.LeWebViewActivity;
import com.lenovo.browser.PackageHolder;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.video.LetterboxContainer;
import com.lenovo.webkit.LeIHook;

import unnamed.KeyInterceptView;

public class LeLiterRealActivity extends LeWebViewActivity {
    /**
     * Most recently created instance. The controller and LiterView reach the activity through it,
     * and releaseViews sets it back to null.
     */
    public static LeLiterRealActivity sCurrent;
    /**
     * Put on an intent once onResume has applied it, so a later resume with the same intent loads
     * nothing again.
     */
    public static final String EXTRA_INTENT_HANDLED = PackageHolder.packageName + ".liter.INTENT_HANDLED";
    private final int mActivityIndex;
    /**
     * True after create, a new intent or a resume, and false after a pause. onResume uses it to
     * spot a return from the background.
     */
    private boolean mActive;
    /**
     * Records whether a key went down in this activity, so an up event without its down is not
     * treated as a press.
     */
    private boolean mKeyDown = false;
    private LiterView mLiterView;
    private KeyInterceptView mContainer;
    /**
     * Orientation to restore when fullscreen ends, saved only when no container was attached.
     */
    private int mSavedOrientation;

    public LeLiterRealActivity() {
        // Parsed in the constructor: a slot subclass name ends in its number; others override it.
        mActivityIndex = parseActivityIndex();
    }

    private void loadUrl(String requestUrl, boolean rabbitHole) {
        if (requestUrl != null) {
            mLiterView.loadUrl(requestUrl, rabbitHole);
        }
    }

    /**
     * Gives the fullscreen container's listener the first chance at each key while the container
     * is attached.
     */
    private boolean handleContainerKey(KeyEvent ev) {
        if (!isContainerAttached()) {
            return false;
        }
        if (mContainer.keyListener != null) {
            if (mContainer.keyListener.onKeyEvent(ev)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the optional liter.name title and liter.rabbithole flag, rebuilds the explorer when
     * onNewIntent marked the intent new, then loads its URL.
     */
    private void applyIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        boolean rabbitHole = false;
        if (extras != null) {
            String name = extras.getString("liter.name");
            if (name != null) {
                setTitle(name);
            }
            rabbitHole = extras.getBoolean("liter.rabbithole");
        }
        if (isNewIntent(intent)) {
            if (mLiterView != null) {
                mLiterView.recreateExplorer();
            }
        }
        loadUrl(getUrlFromIntent(intent), rabbitHole);
    }

    protected String getUrlFromIntent(Intent intent) {
        return getDataString(intent);
    }

    private boolean isNewIntent(Intent intent) {
        return intent.getBooleanExtra("new.intent", false);
    }

    /**
     * Returns only http and https URIs. Other schemes, no data or a null intent give null, and
     * loadUrl then does nothing.
     */
    private String getDataString(Intent intent) {
        String dataString = null;
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String scheme = uri.getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    dataString = uri.toString();
                }
            }
        }
        return dataString;
    }

    // The index is the numeric suffix of the concrete subclass name
    protected int parseActivityIndex() {
        // LeLiterRealActivity7 gives 7.
        return Integer.parseInt(getClass().getSimpleName().substring(LeLiterRealActivity.class.getSimpleName().length()));
    }

    /**
     * requestWindowFeature must run before any setContentView, which is why onCreate calls this
     * before setupView.
     */
    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (StatusBarHelper.isKitKatOrLater()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }

    private void setupView() {
        mLiterView = new LiterView(this);
        mLiterView.setBackgroundColor(-789517);
        StatusBarHelper.updateStatusBarColor(this, -789517);
        setContentView(mLiterView);
    }

    private void prepareFinish() {
        if (ActivityFilter.isTopActivityAllowed(this)) {
            setLifecycleEnabled(false);
        }
    }

    private void releaseViews() {
        if (mLiterView != null) {
            mLiterView.release();
            mLiterView = null;
        }
        LeLiterSelectionController.recycle();
        sCurrent = null;
    }

    /**
     * True only when a container exists and is in the view hierarchy, which is exactly when
     * fullscreen is active.
     */
    private boolean isContainerAttached() {
        return (mContainer == null
                || mContainer.getParent() == null) ? false : true;
    }

    /**
     * onRequestClose runs first, so the exit hook fires before the content is removed.
     */
    private void detachContainer() {
        if (this.mContainer.keyListener != null) {
            this.mContainer.keyListener.onRequestClose();
        }
        this.mContainer.removeAllViews();
    }

    /**
     * Null views are ignored. A container that is already showing is detached first, which fires
     * its listener's close callback, before the new content goes in.
     */
    public void showView(View view, KeyInterceptView.KeyListener keyListener) {
        if (view != null) {
            if (this.mContainer == null) {
                this.mContainer = new KeyInterceptView(this);
            }
            if (isContainerAttached()) {
                detachContainer();
            }
            this.mContainer.attachContent(view, keyListener);
            setContentView(this.mContainer);
        }
    }

    public boolean showFullscreen(View fullscreenView, final LeIHook<Object> onExit) {
        return showFullscreenView(fullscreenView, onExit);
    }

    /**
     * Example: a second call keeps the first saved orientation, because it finds the container
     * attached and skips saving the landscape value.
     */
    public boolean showFullscreenView(View fullscreenView, final LeIHook<Object> onExit) {
        LetterboxContainer letterboxContainer = new LetterboxContainer(fullscreenView);
        if (!isContainerAttached()) {
            this.mSavedOrientation = getRequestedOrientation();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        showView(letterboxContainer, new KeyInterceptView.KeyListener() {
            @Override
            public boolean onKeyEvent(KeyEvent ev) {
                int keycode = ev.getKeyCode();
                if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only volume keys pass through while fullscreen
                    switch (keycode) {
                        case KeyEvent.KEYCODE_VOLUME_UP:
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            return false;
                        default:
                            return true;
                    }
                } else if (ev.getAction() != KeyEvent.ACTION_UP || keycode != KeyEvent.KEYCODE_BACK) {
                    return false;
                } else {
                    // onRequestClose runs before restoreLiterView, whose detach calls it again;
                    // mExitDone keeps onExit from running twice.
                    onRequestClose();
                    LeLiterRealActivity.this.restoreLiterView();
                    LeLiterRealActivity.this.setRequestedOrientation(LeLiterRealActivity.this.mSavedOrientation);
                    LeLiterRealActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    LeLiterRealActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    return true;
                }
            }

            private boolean mExitDone;

            @Override
            public void onRequestClose() {
                if (!mExitDone) {
                    mExitDone = true;
                    onExit.done(null);
                }
            }
        });
        return true;
    }

    @Override
    public View getContentView() {
        return mLiterView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Example: Back down then up finishes the activity. An up with no earlier down, or any
        // other key's up except DPAD_CENTER, is swallowed. Down events reach the superclass unless
        // the container consumes them.
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            mKeyDown = true;
        }
        boolean down = mKeyDown;
        if (action == KeyEvent.ACTION_UP) {
            mKeyDown = false;
        }
        if (handleContainerKey(event)) {
            return true;
        }
        if (action == KeyEvent.ACTION_UP) {
            if (!down || event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER) {
                    return true;
                }
            } else {
                finish();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The LiterView becomes the content again before the container is detached and dropped, so
     * isContainerAttached is false afterwards.
     */
    public void restoreLiterView() {
        setContentView(mLiterView);
        if (mContainer != null) {
            detachContainer();
            mContainer = null;
        }
    }

    public void exitFullscreen() {
        restoreLiterView();
        setRequestedOrientation(this.mSavedOrientation);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void finish() {
        prepareFinish();
        super.finish();
    }

    public void leaveFullscreen() {
        exitFullscreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setupView because LiterView builds its web view with
        // sCurrent as context.
        sCurrent = this;
        mActive = true;
        super.onCreate(savedInstanceState);
        setupWindow();
        setupView();
    }

    @Override
    protected void onDestroy() {
        // Returns this slot to the head of the assigner's list so it is reused first, before the
        // views are released.
        LeLiterActivityAssigner.getInstance().removeActivity(parseActivityIndex());
        releaseViews();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mActive = true;
        Intent currentIntent = getIntent();
        // If the data URI and liter.id both equal the current intent's, the current intent stays,
        // and it is not reapplied if it was already handled.
        if (!(currentIntent == null
                || intent == null)) {
            Uri currentUri = currentIntent.getData();
            Uri newUri = intent.getData();
            String currentId = currentIntent.getStringExtra("liter.id");
            if (currentUri != null
                    && currentId != null
                    && currentUri.equals(newUri)
                    && currentId.equals(intent.getStringExtra("liter.id"))) {
                return;
            }
        }
        // Otherwise the flag makes applyIntent recreate the explorer before loading.
        intent.putExtra("new.intent", true);
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the web view on every pause, and fullscreen never outlasts a pause.
        mLiterView.explorer.dettach();
        mActive = false;
        if (isContainerAttached()) {
            exitFullscreen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume after create or after a new intent, since mActive is already
        // true then, and for negative indices such as -1.
        if (!(mActive
                || isFinishing()) && mActivityIndex >= 0) {
            LeLiterActivityAssigner.getInstance().markActivityUsed(mActivityIndex, getIntent().getStringExtra("liter.id"), getUrlFromIntent(getIntent()));
        }
        mActive = true;
        Intent intent = getIntent();
        // The handled flag is written into the same intent object, so later resumes see it and
        // skip loading.
        if (intent != null
                && !intent.getBooleanExtra(EXTRA_INTENT_HANDLED, false)) {
            applyIntent(intent);
            intent.putExtra(EXTRA_INTENT_HANDLED, true);
        }
        mLiterView.explorer.attach();
    }
}
