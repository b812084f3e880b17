/*
 * Activity that hosts the game home page in a fragment placed in fl_game_home. It is launched with
 * an optional "game_url" extra, and a URL that LeGameBiz treats as a small game immediately opens
 * LeGameLoadActivity on top. The activity publishes itself in a static field, so the load screen's
 * close action can finish it. Foreground time runs from each onResume to the next onPause and is
 * reported with type 1. Each resume also reloads the fragment's game through a Handler.
 */
package com.lenovo.browser.home.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.home.game.biz.LeGameAction;
import com.lenovo.browser.home.game.biz.LeGameBiz;
import com.lenovo.browser.login.LeLoginManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeGameActivity extends LeBasicActivity {
    /**
     * Set in onCreate and cleared in onBackPressed. LeGameLoadActivity reads it to finish this
     * screen.
     */
    public static LeGameActivity instance;
    private LeGameHomeFrg homeFragment;
    private long startTime;
    private FrameLayout gameContainer;
    private String gameUrl = "";
    private Handler handler;
    /**
     * Zero on the first resume, so the first reload is posted with no delay. After a reload it
     * becomes 700, so later resumes wait 700 ms.
     */
    private int loadDelay = 0;

    /**
     * onCreate reads the URL back from the "game_url" extra, so the key must match in both places.
     */
    public static void start(Context context, String gameUrl) {
        Intent intent = new Intent(context, LeGameActivity.class);
        intent.putExtra("game_url", gameUrl);
        context.startActivity(intent);
    }

    private void startLoadActivity(String url) {
        LeGameLoadActivity.start(LeGameActivity.this, url);
    }

    /**
     * Given to the home fragment. Close goes through onBackPressed, so the static instance is
     * cleared. Exit only makes the container visible again.
     */
    private LeGameAction gameAction = new LeGameAction() {
        @Override
        public void onClose() {
            LeGameActivity.this.onBackPressed();
        }

        @Override
        public void onExitGame() {
            LeGameActivity.this.showGameContainer();
        }
    };

    /**
     * Opens this activity and returns true only when LeGameBiz.isQQLogin accepts the URL.
     * Otherwise it returns false and the caller keeps the URL.
     */
    public static boolean launchIfQqLoginGame(Context context, String url) {
        if (LeGameBiz.isQQLogin(url)) {
            Logger.debug("LeSmallGame", "--goQQLoginGame    url = " + url);
            LeGameActivity.start(context, url);
            return true;
        }
        return false;
    }

    /**
     * Runs from onCreate after setContentView, because findViewById needs the inflated layout. A
     * small-game URL starts the load activity first, and the home fragment is still created
     * underneath it.
     */
    private void runPendingTasks() {
        gameContainer = findViewById(R.id.fl_game_home);
        gameContainer.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(gameUrl)) {
            if (LeGameBiz.isSmallGame(gameUrl)) {
                startLoadActivity(gameUrl);
            }
        }
        resetFocus();
    }

    /**
     * Uses the URL from LeGameBiz.getGameHomeUrl, not the launch URL. The action is attached after
     * the fragment is created.
     */
    private void resetFocus() {
        homeFragment = LeGameHomeFrg.newInstance(LeGameActivity.this, R.id.fl_game_home,
                LeGameBiz.getGameHomeUrl());
        homeFragment.setGameAction(gameAction);
    }

    private void showGameContainer() {
        gameContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The status bar is set to white or near-black from API 23 on. The navigation bar is themed
     * only above API 26. The dark theme clears the light-navigation flag over rgb(11,12,16), and
     * the light theme sets it over white.
     */
    private void applyTheme() {
        StatusBarHelper.updateStatusBarColor(this, LeThemeOldApi.getTitlebarBg());
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(Color.parseColor(LeThemeManager.getInstance().isNightTheme() ?
                    "#0b0c10" : "#ffffff"));
        }

        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        int navigationBarColor;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            if (LeThemeManager.getInstance().isNightTheme()) {
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                navigationBarColor = Color.rgb(11, 12, 16);
            } else {
                navigationBarColor = Color.rgb(255, 255, 255);
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            window.setNavigationBarColor(navigationBarColor);
        }
        // Written back on every version. Where the navigation branch is skipped, the same flags
        // are simply applied again.
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 101 starts a Lenovo ID login through the main activity, whatever the result
        // code.
        if (requestCode == 101) {
            LeLoginManager.getInstance().loginByLenovoId(LeMainActivity.currentActivity, false);
        }
        Logger.debug("LeSmallGame", "-onActivityResult----");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Cleared after finishing so the static field holds no finished activity.
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        handler = new Handler();

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.layout_game);

        Intent intent = getIntent();
        gameUrl = intent.getStringExtra("game_url");
        // gameUrl may be null when the extra is absent. TextUtils.isEmpty in runPendingTasks
        // accepts that case.
        runPendingTasks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homeFragment != null) {
            homeFragment.onDestroy();
        }
        if (handler != null) {
            handler = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // startTime stays 0 until the first onResume, so a pause before any resume reports
        // nothing.
        if (startTime > 0) {
            LeGameBiz.gameDuration(startTime, 1, "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so each pause reports only the latest foreground span.
        startTime = SystemClock.elapsedRealtime();
        applyTheme();
        Logger.debug("LeSmallGame", "-onResume----");

        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (homeFragment != null) {
                        homeFragment.reloadGame();
                        loadDelay = 700;
                    }
                }
            }, loadDelay);
        }
    }
}
