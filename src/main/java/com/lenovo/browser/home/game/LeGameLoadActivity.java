/*
 * Full-screen activity that plays one game URL in a LeGameLoadFrg placed in fl_game_load, with a
 * QR share overlay in fl_game_qr. The gameId parameter is parsed from the URL, and foreground time
 * is reported with type 2. Back closes the overlay first, then offers the press to the fragment,
 * and finishes only when the fragment declines. The fragment's close action finishes the
 * LeGameActivity behind this one, and its exit action finishes this activity.
 */
package com.lenovo.browser.home.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.home.game.biz.LeGameAction;
import com.lenovo.browser.home.game.biz.LeGameBiz;
import com.lenovo.browser.login.LeLoginManager;
import com.lenovo.browser.share.QrCodeShareView;

public class LeGameLoadActivity extends LeBasicActivity {
    private LeGameLoadFrg loadFragment;
    private long startTime;
    private FrameLayout qrContainer;
    /**
     * gameId stays null when no URL was given.
     */
    private String gameId, gameUrl = "";

    public static void start(Context context, String gameUrl) {
        Intent intent = new Intent(context, LeGameLoadActivity.class);
        intent.putExtra("game_url", gameUrl);
        context.startActivity(intent);
    }

    private void showLoadView(String url) {
        Logger.debug("LeSmallGame", "--loadHome---addGameLoadView  gameUrl = " + url);
        loadFragment = LeGameLoadFrg.newInstance(LeGameLoadActivity.this, R.id.fl_game_load, url);
        loadFragment.setGameAction(gameAction);
    }

    /**
     * Runs from onCreate after setContentView. The overlay starts hidden. Only a non-empty URL
     * leads to parsing gameId and creating the fragment.
     */
    private void resetFocus() {
        qrContainer = findViewById(R.id.fl_game_qr);
        qrContainer.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(gameUrl)) {
            gameId = LeGameBiz.INIT.parseURLParam(gameUrl).get("gameId");
            Logger.debug("LeSmallGame", "--initView---gameId = " + gameId);
            showLoadView(gameUrl);
        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * onClose finishes only the LeGameActivity behind, through its static instance, and leaves
     * this activity open. onExitGame finishes only this activity.
     */
    private LeGameAction gameAction = new LeGameAction() {
        @Override
        public void onClose() {
            Logger.debug("LeSmallGame", "--onClose--- ");
            if (LeGameActivity.instance != null) {
                LeGameActivity.instance.finish();
            }
        }

        @Override
        public void onExitGame() {
            Logger.debug("LeSmallGame", "--onExitGame--- ");
            closeActivity();
        }
    };

    /**
     * Flags build up by API level. From 16 the status bar is hidden and content is laid out behind
     * it, and from 19 sticky immersive mode is added. Older versions only dim the bars. onCreate
     * calls this before setContentView.
     */
    private void hideSystemUi() {
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
        } else {
            flags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * 设置屏幕方向：传入1时切换为横屏，否则切换为竖屏
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void setScreenOrientation(int orientation) {
        // A change is requested only when the current configuration differs from the one asked
        // for.
        Configuration c = getResources().getConfiguration();
        if (orientation == 1) {
            if (c.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (c.orientation != Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Removes any earlier child first, so the overlay shows only the newest QR view.
     */
    public void showQrView(QrCodeShareView qrView) {
        qrContainer.setVisibility(View.VISIBLE);
        qrContainer.removeAllViews();
        qrContainer.addView(qrView);
    }

    /**
     * Empties and hides the QR overlay. onBackPressed uses it as the first step of back handling.
     */
    public void runPendingTasks() {
        qrContainer.removeAllViews();
        qrContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Same as in LeGameActivity: code 101 starts a Lenovo ID login, whatever the result.
        if (requestCode == 101) {
            LeLoginManager.getInstance().loginByLenovoId(LeMainActivity.currentActivity, false);
        }
    }

    @Override
    public void onBackPressed() {
        if (qrContainer.getVisibility() == View.VISIBLE) {
            runPendingTasks();
        } else {
            // A true result from the fragment means it consumed the press, so the activity stays
            // open.
            if (loadFragment != null && loadFragment.handleBackPressed()) {
                return;
            }
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("LeSmallGame", "--onCreate--- ");
        hideSystemUi();
        setContentView(R.layout.layout_load_game);

        Intent intent = getIntent();
        gameUrl = intent.getStringExtra("game_url");
        resetFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("LeSmallGame", "--onDestroy--- ");

        if (loadFragment != null) {
            // Calling the fragment's onDestroy directly releases its game view.
            loadFragment.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped before the first resume, while startTime is still 0. The parsed gameId goes with
        // the report.
        if (startTime > 0) {
            LeGameBiz.gameDuration(startTime, 2, gameId);
            Logger.debug("LeSmallGame", "--onPause--- startTime = " + startTime + "  gameId = " + gameId);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.debug("LeSmallGame", "--onRestoreInstanceState--- ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("LeSmallGame", "--onResume--- ");
        // Reset on each resume, so each report covers one foreground span.
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Logger.debug("LeSmallGame", "--onSaveInstanceState--- ");
    }
}
