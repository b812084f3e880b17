/*
 * Implements a user-center screen as a fragment that shows the signed-in user's avatar and
 * nickname, a grid of games and an exit button, and can swap that content for an embedded web
 * page. initView looks up the views, builds the web view, binds clicks and applies the theme, and
 * onResume then reloads the profile, the login-dependent texts and the game list each time the
 * fragment returns. Clicks go through one onClick to the account page, the in-page web layout or
 * the login flow, and handleBackPress with showMainLayout closes the web layout again.
 * Event-center observers and a status broadcast receiver are registered in onCreate and removed in
 * onDestroy, and the account passport is copied into cookies for several shop domains.
 */
package com.lenovo.browser.usercenter;

import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.home.game.LeGameActivity;
import com.lenovo.browser.home.game.biz.LeGameBean;
import com.lenovo.browser.home.game.biz.LeGameBiz;
import com.lenovo.browser.home.game.biz.LeGameListCallBack;
import com.lenovo.browser.home.game.biz.LeUserGameAdapter;
import com.lenovo.browser.login.AvatarCallback;
import com.lenovo.browser.login.LeLoginManager;
import com.lenovo.browser.login.LoginAccount;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.videohome.fragment.base.LeBaseFragment;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeJsConfirmResult;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeJsResult;
import com.lenovo.webkit.LeSecurityState;
import com.lenovo.webkit.LeUpdateFileValueCallback;
import com.lenovo.webkit.LeWebResourceResponse;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientListener;
import com.lenovo.webkit.LeWebViewController;
import com.lenovo.webkit.implementation.mercury.AndroidView;
import com.melsaro.webkit.CookieManager;
import com.melsaro.webkit.CookieSyncManager;
import com.melsaro.webkit.WebBackForwardList;
import com.melsaro.webkit.WebSettings;
import com.melsaro.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own View.OnClickListener, so a single onClick serves every view passed to
 * bindClickListeners.
 */
public class LeUserHomeFrg extends LeBaseFragment implements View.OnClickListener {
    private Button exitButton;
    private ImageView avatarView;
    private ImageView backButton;
    private LoginAccount userInfo;
    private TextView nicknameView;
    private TextView memberEnterView;
    private TextView topTitleView;
    private TextView webTitleView;
    private TextView gameTitleView;
    private GridView gameGrid;
    private LeUserGameAdapter gameAdapter;
    /**
     * Shared backing list for gameAdapter. loadGameList clears and refills it in place, so the
     * adapter and openGame always index the same list object.
     */
    private List<LeGameBean> games = new ArrayList<>();
    private LeWebView webView;
    private LinearLayout contentLayout;
    private LinearLayout webLayout;
    private RelativeLayout topLayout;
    private RelativeLayout rootLayout;
    private View firstDividerView;
    private View secondDividerView;
    private View thirdDividerView;
    private View fourthDividerView;
    /**
     * Cached result of LeThemeManager.isNightTheme. applyStatusBarTheme writes it and applyTheme
     * only reads it, so applyStatusBarTheme has to run first for applyTheme to use the current
     * theme.
     */
    private boolean nightTheme = false;
    /**
     * Created in onCreate and registered for two actions, then set to null after unregistering in
     * onDestroy.
     */
    private BroadcastReceiver statusReceiver;
    /**
     * Guards loadUserProfile so a second call is ignored until the avatar callback clears it.
     */
    private boolean profileLoading = false;
    /**
     * Kept as a field so onDestroy can unregister the same instance from both event ids.
     */
    private LeEventCenter.EventListener eventListener;

    /**
     * Factory that attaches the layout and tag through setLayout, then passes the context and
     * index to setup. The cast relies on setLayout returning this fragment.
     */
    public static LeUserHomeFrg newInstance(Context context, int index) {
        LeUserHomeFrg frg = (LeUserHomeFrg) new LeUserHomeFrg().setLayout(R.layout.user_center_content_new1, "LeUserHomeFrg");
        frg.setup(context, index);
        return frg;
    }

    @Override
    public void initView() {
        topLayout = (RelativeLayout) findView(R.id.uc_top_layout);
        RelativeLayout.LayoutParams firstParam = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        // Pushes the top bar below the status bar by status-bar height plus 6 dp. For example, a
        // 72 px status bar with 6 dp converting to 18 px gives a 90 px top margin.
        firstParam.topMargin = ViewUtils.getStatusBarHeight(getContext()) + ViewUtils.dpToPx(getContext(), 6);
        webLayout = (LinearLayout) findView(R.id.uc_weblayout);
        RelativeLayout.LayoutParams webLayoutParams = (RelativeLayout.LayoutParams) webLayout.getLayoutParams();
        // The web layout gets the same offset, so it sits exactly where the top bar it replaces
        // was.
        webLayoutParams.topMargin = ViewUtils.getStatusBarHeight(getContext()) + ViewUtils.dpToPx(getContext(), 6);
        topTitleView = (TextView) findView(R.id.uc_top_title);
        contentLayout = (LinearLayout) findView(R.id.uc_content);
        avatarView = (ImageView) findView(R.id.uc_top_avator);
        nicknameView = (TextView) findView(R.id.uc_top_nickname);
        memberEnterView = (TextView) findView(R.id.uc_lenovo_member_enter);
        exitButton = (Button) findView(R.id.uc_btn_exit);
        backButton = (ImageView) findView(R.id.uc_weblayout_back);
        webTitleView = (TextView) findView(R.id.uc_wb_title);
        rootLayout = (RelativeLayout) findView(R.id.uc_test);

        firstDividerView = findView(R.id.uc_line1);
        secondDividerView = findView(R.id.uc_line2);

        thirdDividerView = findView(R.id.uc_line3);
        fourthDividerView = findView(R.id.uc_line4);
        gameTitleView = (TextView) findView(R.id.tv_game_title);
        gameGrid = (GridView) findView(R.id.grid_game);

        // The adapter wraps the shared games list, and the grid stays empty until loadGameList
        // fills it.
        gameAdapter = new LeUserGameAdapter(games);
        gameGrid.setAdapter(gameAdapter);
        gameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into games, which is the same list the adapter
                // shows.
                openGame(position);
            }
        });
        gameAdapter.notifyDatas(games);
        // The order matters. setupWebView needs webLayout, bindClickListeners needs every view
        // found above, and applyStatusBarTheme sets nightTheme before applyTheme reads it.
        setupWebView();
        bindClickListeners();
        refreshUserInfo();
        applyStatusBarTheme();
        applyTheme();
    }

    /**
     * Hides the profile content and the exit button, shows the web layout and loads the given URL.
     * showMainLayout reverses each of these steps.
     */
    private void showWebLayout(String url) {
        if (topLayout != null) {
            topLayout.setVisibility(View.GONE);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        if (exitButton != null) {
            exitButton.setVisibility(View.GONE);
        }
        if (webLayout != null) {
            webLayout.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
            // Clears history half a second after the load starts, which drops earlier entries such
            // as the about:blank page left by showMainLayout. The new page then sits at index 0,
            // so a back press from it closes the layout.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.clearHistory();
                }
            }, 500);
        }
    }

    /**
     * Opens the game screen for the tapped tile and logs the choice. A bean with type 1 is the
     * extra tile that loadGameList appends: it starts LeGameActivity with an empty URL, and the
     * fixed URL is used only for tracking. Any other bean gets its URL from
     * LeGameBiz.getGameLoadUrl with gameId turned into a string.
     */
    private void openGame(int position) {
        String gameUrl = null;
        if (games != null) {
            LeGameBean bean = games.get(position);
            if (bean.type == 1) {
                gameUrl = "https://arcade.sample-store.example/m/";
                LeGameActivity.start(getContext(),"");
            } else {
                gameUrl = LeGameBiz.getGameLoadUrl(bean.gameId+"");
                LeGameActivity.start(getContext(), gameUrl);
            }
            // Both branches report the chosen URL under the usergame label.
            LeGameBiz.trackEvent(gameUrl, "usergame");
        }

    }

    @Override
    public void onFragmentHide() {
    }

    /**
     * Runs for event 200. It re-reads the night flag, repaints the views and notifies the adapter
     * again so the tiles redraw in the new theme.
     */
    @Override
    public void refreshTheme() {
        applyStatusBarTheme();
        applyTheme();
        if (gameAdapter != null && games != null) {
            gameAdapter.notifyDatas(games);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens once per fragment instance here and is undone in onDestroy, so it
        // follows the fragment's lifetime rather than its visibility.
        registerEventObservers();
        registerStatusReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener from both ids it was registered for in registerEventObservers.
        LeEventCenter.getInstance().unregisterObserver(eventListener, 200);
        LeEventCenter.getInstance().unregisterObserver(eventListener, 303);
        // The null check and the reset below keep the receiver from being unregistered a second
        // time.
        if (statusReceiver != null) {
            getContext().unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Runs on every resume and also when event 303 arrives. Each time it rebuilds the
     * login-dependent parts of the screen and reloads the games.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isLoggedIn(getContext())) {
            // For a logged-in user this fetches the avatar and nickname, calls loginWithLenovoId
            // again, and labels the grid as the user's games.
            loadUserProfile();
            loginWithLenovoId();

            gameTitleView.setText(R.string.user_center_my_game);
        } else {
            // When logged out, the nickname and avatar go back to their defaults, exit is hidden,
            // and the grid is labeled as recommended games.
            nicknameView.setText(getResources().getString(R.string.user_center_default_nickname));
            avatarView.setImageResource(R.drawable.user_center_avatar_new);
            exitButton.setVisibility(View.GONE);
            gameTitleView.setText(R.string.user_center_recommend_game);
        }
        // The game list reloads whether or not the user is logged in.
        loadGameList();
    }

    /**
     * Reports a click with an empty ParamMap. The null label and zero value are passed as they are
     * to LeStatisticsManager.trackEvent.
     */
    private void trackUserEvent(String eventName, String actionName) {
        ParamMap pm = new ParamMap();
        LeStatisticsManager.trackEvent(eventName, actionName, null, 0, pm);
    }

    /**
     * Every login check in this class goes through here, so onResume, onClick and refreshUserInfo
     * all judge the state the same way.
     */
    private boolean isLoggedIn(Context context) {
        return LeLoginManager.getInstance().checkLenovoLogin(context);
    }

    /**
     * Sets background, divider, text and exit-button colors from nightTheme alone. It never asks
     * the theme manager, so it shows whatever applyStatusBarTheme last cached.
     */
    private void applyTheme() {

        if (!nightTheme) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.user_center_bg));
            firstDividerView.setBackgroundColor(getResources().getColor(R.color.user_center_line_bg));
            secondDividerView.setBackgroundColor(getResources().getColor(R.color.user_center_line_bg));
            thirdDividerView.setBackgroundColor(getResources().getColor(R.color.user_center_line_bg));
            fourthDividerView.setBackgroundColor(getResources().getColor(R.color.user_center_line_bg));
            nicknameView.setTextColor(getResources().getColor(R.color.user_center_nickname_color));
            topTitleView.setTextColor(getResources().getColor(R.color.user_center_title_txt_color));
            gameTitleView.setTextColor(getResources().getColor(R.color.user_center_title_txt_color));
            webTitleView.setTextColor(getResources().getColor(R.color.user_center_title_txt_color));
            memberEnterView.setTextColor(getResources().getColor(R.color.user_center_pointer_garden_text_color));
            exitButton.setBackgroundResource(R.drawable.user_center_exitbtn_bg);
            exitButton.setTextColor(getResources().getColor(R.color.user_center_pointer_garden_text_color));
        } else {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.black));
            firstDividerView.setBackgroundColor(getResources().getColor(R.color.user_center_line_bg_night));
            secondDividerView.setBackgroundColor(getResources().getColor(R.color.user_center_line_bg_night));
            thirdDividerView.setBackgroundColor(getResources().getColor(R.color.user_center_line_bg_night));
            fourthDividerView.setBackgroundColor(getResources().getColor(R.color.user_center_line_bg_night));
            nicknameView.setTextColor(getResources().getColor(R.color.user_center_nickname_color_night));
            topTitleView.setTextColor(getResources().getColor(R.color.user_center_nickname_color_night));
            gameTitleView.setTextColor(getResources().getColor(R.color.user_center_nickname_color_night));
            webTitleView.setTextColor(getResources().getColor(R.color.user_center_nickname_color_night));
            memberEnterView.setTextColor(getResources().getColor(R.color.user_center_nickname_color_night));
            exitButton.setBackgroundResource(R.drawable.user_center_exitbtn_bg_night);
            exitButton.setTextColor(getResources().getColor(R.color.user_center_nickname_color_night));
        }
    }

    /**
     * Caches the night flag first, then edits the window's system-UI flags. The flag work runs
     * only on API 23 and up while the fragment is attached, because it needs getActivity.
     */
    private void applyStatusBarTheme() {
        nightTheme = LeThemeManager.getInstance().isNightTheme();

        if (Build.VERSION.SDK_INT >= 23 && isAdded()) {
            Window window = getActivity().getWindow();
            int uit = window.getDecorView().getSystemUiVisibility();
            if (nightTheme) {
                // At night the light-status-bar flag is cleared so icons draw light on the dark
                // bar, and by day it is set for dark icons. LAYOUT_STABLE is added in both cases.
                uit = uit & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                uit = uit | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else {
                uit = uit | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            }
            // The navigation-bar flag and color change only above API 26, that is from API 27. The
            // light-navigation flag goes together with the light bar color and is cleared with the
            // black one.
            if (Build.VERSION.SDK_INT > 26) {
                if (nightTheme) {
                    uit = uit & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    window.setNavigationBarColor(Color.parseColor("#000000"));
                } else {
                    uit = uit | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    window.setNavigationBarColor(Color.parseColor("#fafafa"));
                }
            }
            // Writes back the combined bits, so other flags read from the decor view above stay as
            // they were.
            window.getDecorView().setSystemUiVisibility(uit);
        }
    }

    /**
     * All five targets share this fragment's onClick.
     */
    private void bindClickListeners() {
        exitButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        memberEnterView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * The back arrow always goes to handleBackPress. Other views act only when the user is logged
     * in and the fragment is attached. Nickname, avatar and exit track the click and open the
     * account page. The member entry tracks and opens its page inside the web layout, then returns
     * early. If the login-and-attached check fails, any of these clicks starts the login flow
     * instead.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.uc_weblayout_back) {
            handleBackPress();
        } else if (isLoggedIn(getContext()) && isAdded()) {
            String source = null;
            switch (view.getId()) {
                case R.id.uc_top_nickname:
                case R.id.uc_top_avator:
                    source = "user_detail";
                    break;
                case R.id.uc_btn_exit:
                    source = "user_quit";
                    break;
                case R.id.uc_lenovo_member_enter:
                    source = "lenovo_center";
                    trackUserEvent(source, "click");
                    String uregistUrl = "https://account.sample-store.example/memberInfo/center.jhtml?sts=STS_PLACEHOLDER";
                    showWebLayout(uregistUrl);
                    return;
                // Unknown ids return before tracking, so only the three mapped views reach
                // showAccountPage.
                default:
                    return;
            }
            trackUserEvent(source, "click");
            LeLoginManager.getInstance().showAccountPage(getActivity());
        } else {
            startLoginFlow();
        }
    }

    /**
     * Chooses the login route by API level. API 26 and up goes through startAccountChooser. On API
     * 23 to 25 it first makes permission request 13 when the package checked by isLsfInstall is
     * present, and logs in directly when it is not. Below 23 it logs in directly.
     */
    private void startLoginFlow() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (Build.VERSION.SDK_INT >= 26) {
                startAccountChooser();
            } else if (LeUserCenterManager.isLsfInstall(getContext(), "com.lenovo.lsf")) {
                LePermissionManager.getInstance().processPermission(13, new LePermissionManager.PermissionCallback() {
                    @Override
                    public void doOnDeniedPermission() {
                        // A denial only shows a toast, and no login is attempted.
                        Toast.makeText(getContext(), getString(R.string.perimission_no_account), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void doOnGrantedPermission() {
                        loginWithLenovoId();
                    }
                });
            } else {
                loginWithLenovoId();
            }
        } else {
            loginWithLenovoId();
        }
    }

    /**
     * Passes the static current activity rather than this fragment's activity, along with a false
     * flag.
     */
    private void loginWithLenovoId() {
        LeLoginManager.getInstance().loginByLenovoId(LeMainActivity.currentActivity, false);
    }

    /**
     * Loads the games asynchronously. On success a bean with type 1 is appended after the fetched
     * games, so the last tile is the one openGame treats specially. For example, 5 fetched games
     * give 6 tiles, with index 5 being the type-1 tile. The shared list is cleared and refilled
     * rather than replaced, so the adapter keeps its reference.
     */
    private void loadGameList() {
        LeGameBiz.INIT.getGemeList(new LeGameListCallBack() {
            @Override
            public void onSuccess(List<LeGameBean> datas) {
                LeGameBean bean = new LeGameBean();
                bean.type = 1;
                // The callback's own list is modified before being copied into games.
                datas.add(bean);
                games.clear();
                games.addAll(datas);
                gameAdapter.notifyDatas(games);
            }
        });
    }

    private void registerEventObservers() {
        // 200 refreshes the theme, 303 reloads the user state
        eventListener = new LeEventCenter.EventListener() {
            @Override
            public void onEventRecieved(int eventId, Object param) {
                switch (eventId) {
                    case 200:
                        refreshTheme();
                        break;
                    case 303:
                        onResume();
                        break;
                }
            }
        };
        LeEventCenter.getInstance().registerObserver(eventListener, 200);
        LeEventCenter.getInstance().registerObserver(eventListener, 303);
    }

    /**
     * Request code passed along with the account chooser intent.
     */
    private static final int LAUNCH_ACCOUNT = 101;

    /**
     * On API 26 and up it opens the system account chooser when the package checked by
     * isLsfInstall is present, and otherwise falls back to loginWithLenovoId. Below 26 it always
     * falls back.
     */
    public void startAccountChooser() {
        if (Build.VERSION.SDK_INT >= 26) {
            if (LeUserCenterManager.isLsfInstall(getContext(), "com.lenovo.lsf")) {
                // newChooseAccountIntent gets only the allowed-types array, limited to one account
                // type. The null arguments mean no account is preselected and no account list is
                // filtered.
                startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.lenovo.lsf.account"}, null, null, null, null), LAUNCH_ACCOUNT);
                return;
            } else {
                loginWithLenovoId();
            }
            return;
        } else {
            loginWithLenovoId();
        }
    }

    /**
     * Returns false when the web layout is missing or gone, which leaves the back press to the
     * caller. Otherwise it consumes the press. It steps back in the web view when an earlier entry
     * exists that is not about:blank, and else restores the main layout. For example, a page at
     * index 0 after history was cleared closes the layout.
     */
    public boolean handleBackPress() {
        boolean result = false;
        if (webLayout == null || webLayout.getVisibility() == View.GONE) {
            return result;
        }
        if (webView != null) {
            WebBackForwardList list = null;
            // copyBackForwardList is typed as Object here, so the instanceof check guards the
            // cast. Any other type leaves list null and falls through to showMainLayout.
            Object object = webView.copyBackForwardList();
            // Set before history is checked, because once the web layout is visible the press
            // counts as handled either way.
            result = true;
            if (object instanceof WebBackForwardList) {
                list = (WebBackForwardList) object;
            }
            if (list != null && list.getCurrentIndex() > 0) {
                // An about:blank entry is the blank page showMainLayout loads, and going back to
                // it would show an empty page, so the layout is closed instead.
                if (!list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl().startsWith("about:blank")) {
                    webView.goBack();
                    return result;
                }
            }
            showMainLayout();
        }
        return result;
    }

    /**
     * Reverses showWebLayout. It replaces the page with about:blank and empties the web title, so
     * the next visit starts blank.
     */
    private void showMainLayout() {
        if (topLayout != null) {
            topLayout.setVisibility(View.VISIBLE);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (exitButton != null) {
            exitButton.setVisibility(View.VISIBLE);
        }
        if (webLayout != null) {
            webLayout.setVisibility(View.GONE);
            webView.loadUrl("about:blank");
            webTitleView.setText("");
        }
    }

    /**
     * Called from initView and when the status broadcast reports on. It shows exit only when
     * logged in and, if user info is available, writes the passport cookies.
     */
    private void refreshUserInfo() {
        if (!isLoggedIn(getContext())) {
            exitButton.setVisibility(View.GONE);
        } else {
            exitButton.setVisibility(View.VISIBLE);
            userInfo = LeUserCenterManager.getInstance().getUserInfo();
            if (userInfo == null) {
                return;
            }
            syncLoginCookies();
        }
    }

    /**
     * Sets a cerpreg-passport cookie on each of five shop domains. Each cookie lasts 3600 seconds,
     * one hour, and covers the domain and its subdomains, so pages in the web view receive the
     * passport. It returns without touching cookies when userInfo or the passport is null.
     */
    private void syncLoginCookies() {
        if (userInfo == null) {
            return;
        }
        String passport = userInfo.getPassPort();
        if (passport == null) {
            return;
        }
        // Below API 21 a CookieSyncManager is created here and synced at the end. From API 21 the
        // cookies are written out with flush instead.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(getContext());
        }
        CookieManager instance = CookieManager.getInstance();
        instance.setCookie("shop-one.example", "cerpreg-passport=" + passport + ";Max-Age=3600;Domain=.shop-one.example;Path = /");
        instance.setCookie("shop-two.example", "cerpreg-passport=" + passport + ";Max-Age=3600;Domain=.shop-two.example;Path = /");
        instance.setCookie("notebooks.example", "cerpreg-passport=" + passport + ";Max-Age=3600;Domain=.notebooks.example;Path = /");
        instance.setCookie("staging-shop.example", "cerpreg-passport=" + passport + ";Max-Age=3600;Domain=.staging-shop.example;Path = /");
        instance.setCookie("partner-shop.example", "cerpreg-passport=" + passport + ";Max-Age=3600;Domain=.partner-shop.example;Path = /");

        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            instance.flush();
        }
    }

    /**
     * Requests the avatar and nickname, one request at a time. While a request is pending, the
     * flag makes further resumes skip this call.
     */
    private void loadUserProfile() {
        if (profileLoading) {
            return;
        }
        profileLoading = true;
        if (isAdded()) {
            LeLoginManager.getInstance().getUkiInfo(getActivity(), new AvatarCallback() {
                @Override
                public void onUserInfoLoaded(Bitmap bitmap, String nickname) {
                    if (bitmap != null) {
                        // Crops the bitmap to a circle whose radius is half the avatar height
                        // dimension. For example, a 60 px dimension gives a 30 px radius.
                        Bitmap circle = LeBitmapUtil.createCircleIcon(bitmap, getResources().getDimensionPixelSize(R.dimen.user_center_avatar_height) / 2);
                        avatarView.setImageBitmap(circle);
                    }
                    // The nickname falls back in order: the callback's nickname, then the
                    // formatted account user name from LenovoIDApi, then a fixed placeholder text.
                    if (!TextUtils.isEmpty(nickname)) {
                        nicknameView.setText(nickname);
                    } else {
                        String username = LenovoIDApi.getUserName(getContext());
                        if (!TextUtils.isEmpty(username)) {
                            nicknameView.setText(LeTextUtil.formatUserName(username));
                        } else {
                            nicknameView.setText("没有昵称");
                        }
                    }
                    // Cleared only inside the callback, which lets the next loadUserProfile call
                    // run.
                    profileLoading = false;
                }
            });
        }
    }

    /**
     * Builds the embedded web view in code and adds it to webLayout, so webLayout must already
     * have been looked up. The settings are applied to the inner WebView taken from the
     * AndroidView, not to LeWebView itself.
     */
    private void setupWebView() {
        webView = new LeWebView(getContext());
        webView.setTopControlHeight(0);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webLayout.addView(webView);
        // The cast expects the UI component to be an AndroidView, which exposes the inner WebView
        // whose settings change below.
        AndroidView androidView = (AndroidView) webView.asIWebView().asUIComponent().getAndroidView(getContext());
        WebView view = androidView.getWebView();
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        // The cache is bypassed, and JavaScript, file access and DOM storage are turned on for
        // pages shown here.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        // The user agent is the controller's string with " ua=greentea" appended.
        String ua = LeWebViewController.getUAString() + " ua=greentea";
        settings.setUserAgentString(ua);
        if (Build.VERSION.SDK_INT >= 21) {
            // MIXED_CONTENT_NEVER_ALLOW keeps http resources from loading on https pages.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Most callbacks keep the default behavior by returning false or null or doing nothing.
        // Only the URL-loading filter and the title update contain logic.
        webView.setListener(new LeWebViewAndChromeClientListener() {
            @Override

            public LeWebView onCreateWindow(boolean isDialog, String url) {
                // No new LeWebView is supplied when a page asks for a new window.
                return null;
            }

            @Override

            public boolean showLinkItemLongClickContextMenu(String linkUrl, Point point) {
                return false;
            }

            @Override

            public boolean showPicItemLongCilckContextMenu(String linkUrl, Point point, WebView webView) {
                return false;
            }

            @Override

            public boolean showBlankLongClickContextMenu() {
                return false;
            }

            @Override

            public boolean onPromptUserToSavePassword(ValueCallback<Integer> resultMsg) {
                return false;
            }

            @Override

            public void onDidFirstPaint(LeWebView leWebView) {
            }

            @Override

            public Uri onSelectLocalFile(LeUpdateFileValueCallback leUpdateFileValueCallback) {
                return null;
            }

            @Override

            public boolean onJsAlert(String url, String message, LeJsResult leJsResult) {
                return false;
            }

            @Override

            public boolean onJsConfirm(String url, String message, LeJsConfirmResult leJsResult) {
                return false;
            }

            @Override

            public boolean onJsPrompt(LeWebView leWebView, String url, String message, String defaultValue, LeJsPromptResult leJsPromptResult) {
                return false;
            }

            @Override

            public void onHideCustomView() {
            }

            @Override

            public boolean onShowCustomView(View view, LeIHook<Object> leIHook) {
                return false;
            }

            @Override

            public boolean onGeolocationPermissionsShowPrompt(String url, GeolocationPermissions.Callback leCallback) {
                return false;
            }

            @Override

            public View onGetErrorPage(Context context, int errorCode) {
                return null;
            }

            @Override

            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            }

            @Override

            public boolean onEditableFocusedNodeChanged() {
                return false;
            }

            @Override

            public void onSelectionMenuHidden() {
            }

            @Override

            public boolean onSelectionMenuShow(String anchorText, Point firstPoint, Point endPoint, Rect bounds, boolean isMultiSelect, boolean showHitTest) {
                return false;
            }

            @Override

            public boolean onInterceptUrlLoading(LeWebView leWebView, String url) {
                return false;
            }

            @Override

            public boolean shouldOverrideMultiView(String url) {
                return false;
            }

            @Override

            public boolean shouldInterceptRequest(String url, String host, int port, boolean handlePrefetch) {
                return false;
            }

            @Override

            public void onTraffic(String url, int downStreamBytes, int upStreamBytes) {
            }

            @Override

            public void onPageStarted(LeWebView leWebView, String url) {
            }

            @Override

            public void onPageFinish(LeWebView leWebView, String url) {
            }

            @Override

            public void onReceivedError(LeWebView leWebView, int errorCode, String description, String failingUrl) {
            }

            @Override

            public void onLoadResource(LeWebView leWebView, String url) {
            }

            @Override

            public void onScrollChanged(LeWebView leWebView, int x, int y, int oldX, int oldY) {
            }

            @Override

            public void onOffsetsForFullscreenChanged(float topControlsOffsetYPix, float contentOffsetYPix, float overdrawBottomHeightPix, float topControlsMinHeightOffsetYPix) {
            }

            @Override

            public LeWebResourceResponse shouldInterceptRequest(LeWebView leWebView, String url) {
                return null;
            }

            @Override

            public boolean shouldOverrideUrlLoading(LeWebView leWebView, String url) {
                // Only http(s) links are loaded in the page
                if (url == null || (!url.startsWith("http") && !url.startsWith("https"))) {
                    // Returning true stops the load, so a null URL or a scheme such as tel: or
                    // mailto: is dropped, while http and https URLs load normally.
                    return true;
                }
                return false;
            }

            @Override

            public void doUpdateVisitedHistory(LeWebView leWebView, String url, boolean isReload) {
            }

            @Override

            public void onProgressChange(LeWebView leWebView, int newProgress) {
            }

            @Override

            public void onReceivedTitle(LeWebView leWebView, String title) {
                // Titles starting with about:blank are ignored, so closing the layout does not
                // write the blank page's title into the header.
                if (!TextUtils.isEmpty(title) && !title.startsWith("about:blank")) {
                    webTitleView.setText(title);
                }
            }

            @Override

            public void onReceivedIcon(LeWebView view, Bitmap bitmap) {
            }

            @Override

            public void onSecurityStateChange(LeSecurityState state) {
            }

            @Override

            public void onUpdateWebViewInfo() {
            }

            @Override

            public void release() {
            }
        });
    }

    /**
     * One receiver is registered twice, once for each action. Both deliver to onReceive, which
     * acts only on the browser status action and ignores the other one.
     */
    private void registerStatusReceiver() {
        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null && action.equals("com.browser.lenovocenter.status")) {
                    String status = intent.getStringExtra("status");
                    // A status of on refreshes the exit button and the cookies, and off only logs.
                    // Other values and a missing extra do nothing.
                    if (status != null && status.equals("on")) {
                        refreshUserInfo();
                    } else if (status != null && status.equals("off")) {
                        Log.i("TestUC", "off----");
                    }
                }
            }
        };

        IntentFilter iFilter = new IntentFilter("com.browser.lenovocenter.status");
        getContext().registerReceiver(statusReceiver, iFilter);

        IntentFilter lfilter = new IntentFilter("android.intent.action.LENOVOUSER_STATUS");
        getContext().registerReceiver(statusReceiver, lfilter);
    }
}
