/*
 * Fragment that builds a SmallGameView in its container and loads the URL it received as the
 * "key_url" argument. Back presses and teardown are passed on to that view.
 */
package com.lenovo.browser.home.game;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.home.game.biz.LeGameAction;
import com.lenovo.browser.videohome.fragment.base.LeBaseFragment;

public class LeGameLoadFrg extends LeBaseFragment{
    private String gameUrl = "";
    private FrameLayout container;
    private SmallGameView webContainer;

    public static LeGameLoadFrg newInstance(Context context, int layoutId, String url) {
        LeGameLoadFrg gameFrg = (LeGameLoadFrg) new LeGameLoadFrg()
                .setLayout(R.layout.layout_game_home, "frg_load");
        gameFrg.putArgument("key_url", url);
        gameFrg.setup(context, layoutId);
        return gameFrg;
    }

    @Override
    public void initView() {
        // Reads back the URL that newInstance stored. An empty or null URL leaves the view built
        // but nothing loaded.
        gameUrl = getArguments().getString("key_url");
        container = (FrameLayout) findView(R.id.fl_game_home_parent);
        webContainer = new SmallGameView(getContext(), gameAction);
        container.removeAllViews();
        container.addView(webContainer);

        if (!TextUtils.isEmpty(gameUrl)) {
            webContainer.loadGame(gameUrl);
        }
    }

    /**
     * Captured by SmallGameView when initView runs. Setting it later does not reach an existing
     * view.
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
     * Valid only after initView, since webContainer is null before then. The result tells
     * LeGameLoadActivity whether to skip finishing.
     */
    public boolean handleBackPressed() {
        boolean isHandled = webContainer.handleBackPress();
        Log.d("LeSmallGame", "isBackPressed " + isHandled);
        return isHandled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // LeGameLoadActivity also calls this directly from its own onDestroy.
        if (webContainer != null) {
            webContainer.releaseGame();
        }
    }
}
