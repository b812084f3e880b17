/*
 * Fragment that places a SmallGameView inside a SwipeRefreshLayout, where pulling down reloads the
 * game. A pull can only begin while the web view is scrolled to its top. Mostly horizontal drags
 * switch the refresh gesture off, so sideways swipes reach the game page.
 */
package com.lenovo.browser.home.game;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.home.game.biz.LeGameAction;
import com.lenovo.browser.videohome.fragment.base.LeBaseFragment;

public class LeGameHomeFrg extends LeBaseFragment {
    private FrameLayout loadContainer;
    private SmallGameView gameWebContainer;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Last vertical scroll offset of the web view. The scroll listener writes it and the refresh
     * callback reads it.
     */
    private int scrollY;

    public static LeGameHomeFrg newInstance(Context context, int layoutId, String url) {
        LeGameHomeFrg gameFrg = (LeGameHomeFrg) new LeGameHomeFrg()
                .setLayout(R.layout.layout_game_load, "frg_home");
        gameFrg.putArgument("key_url", url);
        gameFrg.setup(context, layoutId);
        return gameFrg;
    }

    /**
     * Requires API 23 because View.setOnScrollChangeListener does not exist below it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.game_swiperefresh);
        refreshLayout.setColorSchemeResources(R.color.textcolor_999999);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads first, then stops the spinner at once, so the indicator never waits for
                // the page to load.
                reloadGame();
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        loadContainer = (FrameLayout) findView(R.id.fl_game_load_parent);
        gameWebContainer = new SmallGameView(getContext(), gameAction);
        loadContainer.removeAllViews();
        loadContainer.addView(gameWebContainer);

        // Overrides the default check so the pull gesture begins only when scrollY is 0.
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                return scrollY > 0;
            }
        });

        gameWebContainer.getWebView().setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                LeGameHomeFrg.this.scrollY = scrollY;
            }
        });

        // Compares the movement since the previous MOVE event. For example, dx 12 and dy 3
        // disables refresh, while dx 2 and dy 9 re-enables it. UP always re-enables it. lastX and
        // lastY change only on MOVE, so the first move of a gesture is measured from the previous
        // gesture's last point, or from 0,0.
        gameWebContainer.getWebView().setOnTouchListener(new View.OnTouchListener() {
            float lastX;
            float lastY;
            float offsetX;
            float offsetY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    offsetX = Math.abs(event.getX() - lastX);
                    offsetY = Math.abs(event.getY() - lastY);
                    if (offsetX > offsetY) {
                        refreshLayout.setEnabled(false);
                    } else {
                        refreshLayout.setEnabled(true);
                    }
                    Logger.debug("LeSmallGame", "offsetX = " + offsetX + " offsetY = " + offsetY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Logger.debug("LeSmallGame", " = ACTION_UP = ");
                    refreshLayout.setEnabled(true);
                }
                // Returning false leaves every event to the web view as well.
                return false;
            }
        });
    }

    /**
     * SmallGameView receives whatever this holds when initView runs. Setting it later does not
     * reach a view that is already built.
     */
    private LeGameAction gameAction;

    public void setGameAction(LeGameAction action) {
        gameAction = action;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    /**
     * Does nothing until initView has built the game view.
     */
    public void reloadGame() {
        if (gameWebContainer != null) {
            gameWebContainer.reloadGame();
        }
    }

    /**
     * LeGameActivity also calls this directly from its own onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gameWebContainer != null) {
            gameWebContainer.releaseGame();
        }
    }
}
