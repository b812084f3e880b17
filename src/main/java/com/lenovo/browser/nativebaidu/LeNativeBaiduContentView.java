/*
 * Builds a search start page entirely in code as a RelativeLayout: a logo, a search bar with
 * input, clear and search buttons, a top navigation row, a hint and a suggestion panel placed
 * under the search bar. Typing non-blank text sends a suggestion query to
 * LeNativeBaiduSearchManager and shows the clear button and the panel. Submitting a search,
 * picking a suggestion or tapping a navigation item opens a URL in LeMainActivity, destroys the
 * search manager and finishes the hosting activity. The layout listener and the keyboard check
 * write visibleFrame and keyboardVisible, which onTouchEvent reads to hide the keyboard on a
 * touch. The logo turns grey when no network is available.
 */
package com.lenovo.browser.nativebaidu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.core.net.LeNetStatus;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.theme.ThemeDimens;

public class LeNativeBaiduContentView extends RelativeLayout implements TextWatcher, View.OnClickListener {

    /**
     * Package-visible and created in initSearchBar; the suggestion listener writes picked keywords
     * into it.
     */
    EditText searchInput;

    private ImageView clearButton;
    private LeView suggestContainer;

    /**
     * Written by the delayed keyboard check after layouts; read by onTouchEvent.
     */
    boolean keyboardVisible = false;

    /**
     * Reused rectangle that the keyboard check fills with the window's visible area.
     */
    final Rect visibleFrame = new Rect();

    /**
     * Both bitmaps are created on first use and kept for the life of the view.
     */
    private Bitmap normalLogo = null;
    private Bitmap greyLogo = null;

    /**
     * 42 dp, shared by the input frame, input, clear button and search button so they line up; it
     * must be set before initViews runs.
     */
    private int buttonHeight = 0;

    public LeNativeBaiduContentView(Context context) {
        this(context, null);
    }

    public LeNativeBaiduContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initButtonHeight();
        initViews(context);
    }

    /**
     * The children are linked through BELOW rules on ids: search bar under logo, top nav and
     * suggestion panel under search bar, hint under top nav.
     */
    private void initViews(Context context) {
        initLayout();
        initLogo(context);
        initSearchBar(context);
        initTopNav(context);
        initBottomNav(context);
        initHintView(context);
        initSuggestView(context);
    }

    private void search(String text) {
        // The search manager turns the query text into the URL that is opened.
        String url = LeNativeBaiduSearchManager.getInstance().buildSearchUrl(text);
        openUrl(url);
    }

    private void initButtonHeight() {
        buttonHeight = ViewUtils.dpToPx(getContext(), 42);
    }

    private void initSuggestView(Context context) {
        // The manager is initialised before its list model is read for the suggestion list.
        LeNativeBaiduSearchManager.getInstance().init(context);

        LeNativeBaiduSuggestListView suggestListView = new LeNativeBaiduSuggestListView(context,
                LeNativeBaiduSearchManager.getInstance().getListModel());
        suggestListView.setListener(new LeNativeBaiduSearchListener() {
            @Override
            public void onSearch(String text) {
                search(text);
            }

            @Override
            public void onKeywordFill(String text) {
                // Filling the input triggers afterTextChanged, which starts a new suggestion query
                // for the picked keyword.
                searchInput.setText(text);
            }
        });

        // Same 20 dp side margins as the search bar, so the panel matches its width; added last,
        // it draws over the navigation and hint below it.
        LayoutParams params = getMatchXLayoutParams();
        params.addRule(CENTER_HORIZONTAL, TRUE);
        params.addRule(BELOW, R.id.container_search);
        params.leftMargin = ViewUtils.dpToPx(getContext(), 20);
        params.rightMargin = ViewUtils.dpToPx(getContext(), 20);

        suggestContainer = new LeView(context);
        suggestContainer.setBackgroundColor(Color.rgb(198, 198, 198));
        suggestContainer.addView(suggestListView);
        // Stays hidden until the input holds non-blank text.
        suggestContainer.setVisibility(View.INVISIBLE);

        addView(suggestContainer, params);
    }

    private void openUrl(String url) {
        // An explicit intent to LeMainActivity carries the URL as its data.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(getContext(), LeMainActivity.class);
        intent.setData(Uri.parse(url));
        getContext().startActivity(intent);

        // The page is single-use: the shared search manager is destroyed and the host finished, so
        // the context must be a LeNativeBaiduActivity or the cast throws ClassCastException.
        LeNativeBaiduSearchManager.destroy();
        ((LeNativeBaiduActivity)getContext()).finish();
    }

    private void initLayout() {
        this.setId(R.id.container_content);
        this.setBackgroundColor(Color.WHITE);
        // layoutListener is a field initializer, which runs before the constructor body, so it is
        // already set here.
        this.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void initHintView(Context context) {
        TextView textView = new TextView(context);
        textView.setText(R.string.nativebaidu_hint);
        textView.setTextColor(Color.GRAY);

        LayoutParams params = getWrapLayoutParams();
        params.addRule(CENTER_HORIZONTAL, TRUE);
        params.addRule(BELOW, R.id.container_topnav);
        // The hint sits 200 dp below the top navigation row.
        params.topMargin = ViewUtils.dpToPx(getContext(), 200);

        addView(textView, params);
    }

    private void clearSearchText() {
        searchInput.setText("");
    }

    private void initBottomNav(Context context) {
        LeNativeBaiduNavigationBaseView view = new LeNativeBaiduNavigationBottomView(context, this);
        view.setId(R.id.container_bottomnav);

        LayoutParams params = getWrapLayoutParams();
        params.addRule(CENTER_HORIZONTAL, TRUE);
        params.addRule(BELOW, R.id.container_topnav);
        params.topMargin = ViewUtils.dpToPx(getContext(), 60);
    }

    private void initTopNav(Context context) {
        LeNativeBaiduNavigationBaseView view = new LeNativeBaiduNavigationTopView(context, this);
        view.setId(R.id.container_topnav);

        LayoutParams params = getWrapLayoutParams();
        params.addRule(CENTER_HORIZONTAL, TRUE);
        params.addRule(BELOW, R.id.container_search);
        // Top navigation sits 50 dp below the search bar and receives this view as its owner.
        params.topMargin = ViewUtils.dpToPx(getContext(), 50);

        addView(view, params);
    }

    private void initSearchBar(Context context) {
        RelativeLayout searchBar = new RelativeLayout(context);
        searchBar.setId(R.id.container_search);

        LayoutParams searchBarParams = getMatchXLayoutParams();
        searchBarParams.addRule(BELOW, R.id.container_logo);
        searchBarParams.addRule(CENTER_HORIZONTAL, TRUE);
        // The bar sits 15 dp under the logo with 20 dp side margins.
        searchBarParams.topMargin = ViewUtils.dpToPx(getContext(), 15);

        searchBarParams.leftMargin = ViewUtils.dpToPx(getContext(), 20);
        searchBarParams.rightMargin = ViewUtils.dpToPx(getContext(), 20);

        this.addView(searchBar, searchBarParams);

        // Added first, the framed background spans the whole bar and is drawn behind the input and
        // the buttons layered over it.
        FrameLayout inputContainer = new FrameLayout(context);
        inputContainer.setBackgroundResource(R.drawable.nativebaidu_icon_search_frame);

        LayoutParams inputContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight);
        inputContainerParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        searchBar.addView(inputContainer, inputContainerParams);

        TextView buttonSearch = new TextView(context);
        buttonSearch.setId(R.id.button_search);
        buttonSearch.setBackgroundResource(R.drawable.nativebaidu_button_normal);
        buttonSearch.setGravity(Gravity.CENTER);
        buttonSearch.setPadding(ViewUtils.dpToPx(getContext(), 8), 0, ViewUtils.dpToPx(getContext(), 8), 0);
        buttonSearch.setText(R.string.nativebaidu_search);
        buttonSearch.setTextColor(getResources().getColor(R.color.menu_white));
        buttonSearch.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
        buttonSearch.setOnClickListener(this);

        LayoutParams buttonSearchParams = new LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight);
        buttonSearchParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Horizontal chain: search button pinned right, clear button left of it, input left of the
        // clear button, so the input takes the remaining width.
        buttonSearchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        searchBar.addView(buttonSearch, buttonSearchParams);

        clearButton = new ImageView(context);
        clearButton.setId(R.id.button_clear_search);
        clearButton.setImageResource(R.drawable.nativebaidu_icon_remove);
        clearButton.setOnClickListener(this);
        // Hidden until afterTextChanged sees non-blank text.
        clearButton.setVisibility(INVISIBLE);

        LayoutParams clearButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight);
        clearButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        clearButtonParams.addRule(LEFT_OF, R.id.button_search);
        searchBar.addView(clearButton, clearButtonParams);

        // Inflated without a parent, so its layout comes from searchInputParams when it is added.
        searchInput = (EditText)LayoutInflater.from(getContext()).inflate(R.layout.nativebaidu_search_input, null);
        searchInput.setId(R.id.input_search);
        // Background removed so the frame drawn by inputContainer shows through.
        searchInput.setBackgroundResource(0);
        // Size is given in pixels, taken from the theme's text-size table.
        searchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTextSize(3));
        searchInput.setMaxLines(1);
        searchInput.setTextColor(getResources().getColor(R.color.menu_white));
        searchInput.addTextChangedListener(this);
        searchInput.setGravity(Gravity.CENTER_VERTICAL);
        searchInput.setPadding(ViewUtils.dpToPx(getContext(), 8), 0, 0, 0);

        LayoutParams searchInputParams = new LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight);
        searchInputParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        searchInputParams.addRule(RelativeLayout.LEFT_OF, R.id.button_clear_search);
        searchBar.addView(searchInput, searchInputParams);
    }

    private void initLogo(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setId(R.id.container_logo);
        imageView.setImageBitmap(getLogo());

        LayoutParams params = getWrapLayoutParams();
        params.addRule(CENTER_HORIZONTAL, TRUE);
        params.addRule(ALIGN_PARENT_TOP, TRUE);
        params.topMargin = ViewUtils.dpToPx(getContext(), 50);

        addView(imageView, params);
    }

    private Bitmap getLogo() {
        // Checked on every call, so refreshLogo picks up a change in network state.
        return LeNetStatus.isNetworkAvailable() ? getLogoNormal() : getLogoGrey();
    }

    private Bitmap getLogoGrey() {
        if (null == greyLogo) {
            Bitmap normal = getLogoNormal();
            // A same-size ARGB_8888 copy is drawn through a zero-saturation colour matrix, turning
            // the logo grey; it is computed once and cached.
            greyLogo = Bitmap.createBitmap(normal.getWidth(), normal.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(greyLogo);
            Paint paint = new Paint();
            android.graphics.ColorMatrix cm = new android.graphics.ColorMatrix();
            cm.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            canvas.drawBitmap(normal, 0, 0, paint);
        }

        return greyLogo;
    }

    private Bitmap getLogoNormal() {
        if (null == normalLogo) {
            normalLogo = BitmapFactory.decodeResource(getResources(), R.drawable.bg_nativebaidu_logo);
        }

        return normalLogo;
    }

    private LayoutParams getMatchXLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private LayoutParams getWrapLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void refreshLogo() {
        // The logo view is found again by its id, container_logo.
        ImageView imageView = (ImageView) this.findViewById(R.id.container_logo);
        imageView.setImageBitmap(getLogo());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int visibility = INVISIBLE;
        // Whitespace-only input counts as empty: "  " hides the clear button and the panel and
        // sends no query.
        if (null != s && s.toString().trim().length() != 0) {
            visibility = VISIBLE;

            // Every edit with non-blank text sends a query with the trimmed text.
            LeNativeBaiduSearchManager.getInstance().search(s.toString().trim());
            // Moves the cursor to the end, including after a keyword was filled in; the untrimmed
            // length is always a valid index.
            searchInput.setSelection(s.length());
        }

        clearButton.setVisibility(visibility);
        suggestContainer.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_clear_search:
                clearSearchText();
                break;
            case R.id.button_search:
                String text = searchInput.getText().toString().trim();
                // A blank input makes the search button do nothing.
                if (text.length() != 0)
                    search(text);
                break;
            case R.id.nativebaidu_nav_item:
                // Navigation items carry their URL as the view tag; the cast requires a String
                // tag.
                openUrl((String)v.getTag());
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The first press while the keyboard is up only hides it and is consumed, so it does not
        // reach the default handling.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && keyboardVisible) {
            ApkUtils.hideSoftInput(this);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Holds this view; it reschedules keyboardCheck after each layout.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LeNativeBaiduGlobalLayoutListener(this);

    /**
     * Package-visible so the layout listener can cancel and repost it.
     */
    Runnable keyboardCheck = new LeNativeBaiduKeyboardCheck(this);
}
