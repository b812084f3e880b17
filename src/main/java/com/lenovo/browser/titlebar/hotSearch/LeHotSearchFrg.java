/*
 * Fetches hot-search data over the network, stores the raw response in a multi-process preference,
 * and shows each category as a tab and page in a ViewPager. Control runs from initView to loadData
 * to the NetworkTask callbacks. These post to the main looper, which parses the data and, after
 * 150 ms, builds the tabs. A failed request shows the empty state. As the app bar collapses, the
 * toolbar background and title fade in.
 */
package com.lenovo.browser.titlebar.hotSearch;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.home.model.LeHotNewInfo;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.videohome.fragment.base.LeBaseFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonParser;
import unnamed.MultiProcessPrefs;
import unnamed.NetworkTask;

public class LeHotSearchFrg extends LeBaseFragment implements View.OnClickListener, NetworkTask.NetworkTaskCallback {

    private Toolbar toolbar;
    private ImageView backButton;

    private TextView emptyView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private NestedScrollView scrollView;
    private LeHotNewInfo hotNewInfo;
    private List<String> categoryNames;
    private List<Fragment> pageFragments;
    private AppBarLayout appBarLayout;
    private TextView titleView;
    private ImageView logoView;
    private CoordinatorLayout rootLayout;
    /**
     * Holds the raw response text under "hot_Search_Data" with an empty default. It is overwritten
     * on each successful load and not read in this class.
     */
    public MultiProcessPrefs hotSearchCache = new MultiProcessPrefs(LePrimitiveType.STRING, "hot_Search_Data", "");
    private HotSearchPacketHandler dataLoader;
    /**
     * Copied into every page fragment when data is parsed; a listener set later does not reach
     * existing pages.
     */
    private LeHotSearchActivity.OnKeywordSelectedListener listener;

    public static LeHotSearchFrg  newInstance(Context context, int layoutId) {
        // setLayout returns the base type, so the result is cast back. setup then binds the
        // fragment to the given context and container id.
        LeHotSearchFrg frg = (LeHotSearchFrg) new LeHotSearchFrg().setLayout(R.layout.layout_hot_search,"frg_hot_bot");
        frg.setup(context,layoutId);
        return  frg;
    }

    private void parseHotSearchData(String content) {
        // Category i becomes both tab title i and page i, keeping categoryNames and pageFragments
        // parallel for the adapter.
        hotNewInfo = JsonParser.parse(LeHotNewInfo.class, content);
        categoryNames = new ArrayList<>();
        pageFragments = new ArrayList<>();
        if (hotNewInfo.data.size() > 0) {
            for (int i = 0; i < hotNewInfo.data.size(); i++) {
                categoryNames.add(hotNewInfo.data.get(i).category);
                LeHotSearchListFrg fragment = LeHotSearchListFrg.newInstance(i,hotNewInfo.data.get(i).list,hotNewInfo.data.get(i).category);
                if (listener!=null){
                    fragment.setListener(listener);
                }
                pageFragments.add(fragment);
            }
        }

        // Tabs are built 150 ms later on the main thread inside SafeRunnable.
        new Handler(Looper.getMainLooper()).postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                showTabs();
            }
        }, 150);
    }

    private void loadData() {
        // A new packet handler is created for each load, with this fragment as its callback.
        dataLoader = new HotSearchPacketHandler();
        dataLoader.setCallback(this);
        dataLoader.request(null, false, null);
    }

    private void showTabs() {
        // Zero categories show the empty state; one hides the tab strip and shows a single page;
        // two or more show the tabs.
        if (categoryNames.size() == 0) {
            showEmptyState();
            return;
        }

        if (categoryNames.size() == 1) {
            emptyView.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }
        scrollView.setVisibility(View.VISIBLE);

        // Pages are managed by the activity's fragment manager, not this fragment's child manager.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                return pageFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return pageFragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return categoryNames.get(position);
            }
        };

        viewPager.setAdapter(adapter);
        // Keeps every page alive: with 4 categories the limit is 3, so no page is dropped while
        // swiping.
        viewPager.setOffscreenPageLimit(pageFragments.size() - 1);
        // Builds one tab per page, titled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
    }

    /**
     * Keeps the RGB channels and scales the alpha channel by the factor. For an opaque colour and
     * a factor of 0.5, the alpha is 255 × 0.5 = 127.5, truncated to 127.
     */
    public int blendColor(int targetColor, float alpha) {
        int red = Color.red(targetColor);
        int green = Color.green(targetColor);
        int blue = Color.blue(targetColor);
        int a = (int) (Color.alpha(targetColor) * alpha);
        return Color.argb(a, red, green, blue);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initView() {
        appBarLayout = (AppBarLayout) findView(R.id.appBarLayout);
        toolbar = (Toolbar) findView(R.id.toolbar);
        tabLayout = (TabLayout) findView(R.id.infoPhoneTabLayou);
        viewPager = (ViewPager) findView(R.id.infoPhone_Fragment_pager);
        scrollView = (NestedScrollView) findView(R.id.NestedScrollView);
        emptyView = (TextView) findView(R.id.tv_no_data);

        titleView = (TextView) findView(R.id.tv_title);
        logoView = (ImageView) findView(R.id.iv_logo);
        backButton = (ImageView) findView(R.id.iv_back);
        rootLayout = (CoordinatorLayout) findView(R.id.cl_root);
        backButton.setOnClickListener(this);

        // The fraction |offset| / totalScrollRange goes from 0 when expanded to 1 when fully
        // collapsed. An offset of -150 over a range of 300 gives 0.5, making the toolbar
        // background and the title half opaque.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (LeThemeManager.getInstance().isDarkTheme()){
                    toolbar.setBackgroundColor(blendColor(getResources().getColor(R.color.night_title_bg), Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange()));
                }else {
                    toolbar.setBackgroundColor(blendColor(getResources().getColor(R.color.ad_filter_list_header), Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange()));
                }
                titleView.setAlpha(Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange());
            }
        });
        // Theme colours are applied once here; a later theme change does not reach these views.
        if(LeThemeManager.getInstance().isDarkTheme()){
            rootLayout.setBackgroundResource(R.color.night_content);
            backButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff66686b"), PorterDuff.Mode.SRC_ATOP));
            logoView.setColorFilter(ColorFilters.getNightColorFilter());
            titleView.setTextColor(getResources().getColor(R.color.night_title_text));
            appBarLayout.setBackgroundResource(R.color.night_title_bg);
            tabLayout.setBackgroundResource(R.color.night_content);
            tabLayout.setTabTextColors(getResources().getColor(R.color.night_content_text),
                    getResources().getColor(R.color.hot_search_tab_select));
        }else {
            rootLayout.setBackgroundResource(R.color.white);
            backButton.clearColorFilter();
            logoView.clearColorFilter();
            titleView.setTextColor(getResources().getColor(R.color.black));
            tabLayout.setTabTextColors(getResources().getColor(R.color.toolbar_windows_text_color),
                    getResources().getColor(R.color.hot_search_tab_select));
            tabLayout.setBackgroundResource(R.color.white);
            appBarLayout.setBackgroundResource(R.color.white);
        }


        // Runs last so that every view is bound before the network callbacks can touch them.
        loadData();
    }

    public void setListener(LeHotSearchActivity.OnKeywordSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back){
            // Back finishes the whole hosting activity, unlike the activity's back key, which
            // first returns from the detail pane.
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReceiveHeadSuccess() {
        Logger.log("frg_hot_bot", "onReceiveHeadSuccess");
    }

    @Override
    public void onReceiveSuccess(byte[] result) {
        // The bytes are decoded with the platform default charset, and the cache is written on the
        // callback's thread before parsing.
        String content = new String(result);
        if (hotSearchCache != null) {
            hotSearchCache.setValue((Object) content);
        }

        // Parsing and every view update are moved to the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new SafeRunnable() {
            @Override
            public void runSafely() {
                parseHotSearchData(content);
            }
        });
    }

    @Override
    public void onRequestFail() {
        // A failed request shows the empty state on the main thread; the cached copy is not used
        // as a fallback.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new SafeRunnable() {
            @Override
            public void runSafely() {
                showEmptyState();
            }
        });
        Logger.log("frg_hot_bot", "onRequestFail");
    }
}
