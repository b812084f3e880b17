/*
 * Builds the full-screen page for adding or editing a bookmark and for sending a URL to the
 * launcher as a shortcut. The outer view stacks a title bar with a save button over a scroll view,
 * which holds an edit panel for title and link, a type switcher and a folder chooser row. The
 * inner classes read and write the outer fields (bookmarkTitle, bookmarkUrl, selectedType,
 * selectedFolder, width) directly, so the outer view is the single shared state. Pressing save
 * runs onClick, which validates the URL and then dispatches on selectedType to save a bookmark,
 * insert a main-page item or create a launcher shortcut. When the title is empty, a
 * UrlTitleFetcher loads the page in a hidden web view, takes the first non-empty title and
 * continues the same flow; launcher icons come back through the NetworkTask and HomeIconLoader
 * callbacks.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.BaseContainer2;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ItemView;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.explornic.ListenerWebView;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.home.right.main.HomeIconLoader;
import com.lenovo.browser.home.right.main.HomeIconQueryTask;
import com.lenovo.browser.home.right.main.HomeItem;
import com.lenovo.browser.home.right.main.LeMainPageManager;
import com.lenovo.browser.home.right.main.LeShortcutUtil;
import com.lenovo.browser.home.right.main.MainPageManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientAbstractListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.ControlCenterPanel;
import unnamed.NetworkTask;
import unnamed.UrlConfig;

/**
 * The outer view is the click listener for the save button and the folder row, the folder-chooser
 * result listener, and the icon-query callback used by the launcher path.
 */
public class BookmarkAddView extends BaseContainerView implements View.OnClickListener, BookmarkFolderChooserView.OnFolderSelectedListener, HomeIconLoader.HomeIconCallback, NetworkTask.NetworkTaskCallback {

    private TitleBar titleBar;
    private ScrollView scrollView;
    private LinearLayout contentLayout;

    private EditPanel editPanel;
    private TextView addToLabel;
    private TypeSwitcher typeSwitcher;

    private FolderChooser folderChooser;

    /**
     * Folder the bookmark goes into; id 0 with the root_folder title stands for the root, as set
     * in initData and resetFields.
     */
    private BookmarkNode selectedFolder;

    private String bookmarkTitle;
    private String bookmarkUrl;

    /**
     * Copied from selectedFolder only when save is pressed, so saveBookmark must run after that
     * copy.
     */
    private long folderId = 0;

    /**
     * Holds the view id of the chosen target: add_to_bookmark, add_to_launcher or add_to_mainpage;
     * onClick and UrlTitleFetcher both branch on it.
     */
    private int selectedType = R.id.add_to_bookmark;

    private Drawable backgroundDrawable;
    private Drawable dividerDrawable;

    /**
     * Seeded from the clock in initData; randomColorIndex draws from it to pick a background
     * colour for launcher icons.
     */
    private Random random;

    /**
     * Set by UrlTitleFetcher when the launcher path starts an icon query; onReceiveSuccess reads
     * its icon URL, and nothing happens there while it is null.
     */
    private BookmarkIconQueryTask iconRequest;

    /**
     * Cached in onMeasure; EditPanel, FolderChooser and TypeSwitcher size themselves from width,
     * so they rely on this view being measured first.
     */
    private int width;
    private int height;

    /**
     * Stays -1 with isEditing false for a new bookmark; setBookmark fills both when editing, and
     * saveBookmark picks update or add from isEditing.
     */
    private long bookmarkId = -1;
    private boolean isEditing = false;

    /**
     * Both are set in initData before initViews, because initViews uses them in layout margins and
     * the edit fields use them as padding.
     */
    private int horizontalPadding;
    private int gap;

    /**
     * The order matters: initData creates selectedFolder and the paddings that initViews reads,
     * and applyTheme runs last so addToLabel exists when it is coloured.
     */
    public BookmarkAddView(Context context) {
        super(context);

        setTag("add_bookmark_view");

        initData();
        initViews();
        applyTheme();
    }

    /**
     * Stacks the children vertically from the top-left corner, the title bar first and the scroll
     * view directly below it, ignoring the passed bounds.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int l = 0;
        int t = 0;

        ViewUtils.layoutAt(titleBar, l, t);
        t += titleBar.getMeasuredHeight();
        ViewUtils.layoutAt(scrollView, l, t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are taken at their size without checking the mode, so the view always fills
        // what its parent offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        if (titleBar != null) {
            // A height spec of 0 lets the title bar pick its own height, which the scroll view
            // measurement below then subtracts.
            titleBar.measure(widthMeasureSpec, 0);
        }

        if (scrollView != null) {
            // The scroll view gets the rest of the height; for example a 1920 px offer with a 160
            // px title bar leaves it 1760 px.
            ViewUtils.measureView(scrollView, width, height - titleBar.getMeasuredHeight());
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Starts with the root folder as target so a new bookmark has a valid folder before the user
     * picks one.
     */
    private void initData() {
        selectedFolder = new BookmarkNode();
        selectedFolder.setId(0);
        selectedFolder.setTitle(getContext().getString(R.string.root_folder));

        random = new Random(System.currentTimeMillis());

        // Converted once here; 16 dp is the side inset used throughout and 6 dp the small vertical
        // spacing.
        horizontalPadding = ViewUtils.dpToPx(getContext(), 16);
        gap = ViewUtils.dpToPx(getContext(), 6);
    }

    /**
     * Builds the tree once: title bar, then a vertical list inside the scroll view holding the
     * edit panel, the "add to" label, the type switcher and the folder row.
     */
    private void initViews() {
        titleBar = new TitleBar(getContext());
        // Back on the title bar leaves this full-screen page and hides the keyboard, the same as
        // the add_bookmark_back case in onClick.
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreenAndHideInput();
            }
        });
        addView(titleBar);

        scrollView = new ScrollView(getContext());
        addView(scrollView);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout);

        editPanel = new EditPanel(getContext());
        contentLayout.addView(editPanel);

        addToLabel = new TextView(getContext());
        addToLabel.setText(R.string.add_to);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The label is indented by the side padding, sits two paddings below the edit panel and
        // keeps a gap above the switcher; with 16 dp and 6 dp that is 32 dp above and 6 dp below.
        llp.setMargins(horizontalPadding, horizontalPadding * 2, 0, gap);
        contentLayout.addView(addToLabel, llp);

        typeSwitcher = new TypeSwitcher(getContext());
        contentLayout.addView(typeSwitcher);

        folderChooser = new FolderChooser(getContext());
        // The folder row gets the select_positon id so the shared onClick can tell it apart from
        // the save button.
        folderChooser.setId(R.id.select_positon);
        folderChooser.setOnClickListener(this);
        if (selectedFolder != null) {
            folderChooser.setSubtitle(selectedFolder.getTitle());
        }
        contentLayout.addView(folderChooser);
    }

    /**
     * Rebuilds the drawables that the inner panels paint in their onDraw, so it must run before
     * they first draw and again on every theme change.
     */
    private void applyTheme() {
        if (LeThemeManager.getInstance().isDefaultTheme()) {
            // The default theme takes the settings-group colour for panel backgrounds; any other
            // theme uses black.
            backgroundDrawable = new ColorDrawable(LeTheme.getColor("Settings_SettingGroupView_BackgroundColor"));
        } else {
            backgroundDrawable = new ColorDrawable(getContext().getResources().getColor(R.color.black));
        }
        // Registering this view as callback lets the drawable request redraws of it.
        backgroundDrawable.setCallback(this);

        // The page background follows three cases: black for the dark theme, the feature wallpaper
        // for other non-default themes, and the settings wallpaper colour for the default one.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            setBackgroundColor(getContext().getResources().getColor(R.color.black));
        } else if (!LeThemeManager.getInstance().isDefaultTheme()) {
            LeTheme.setFeatureWallpaper(this);
        } else {
            setBackgroundColor(LeThemeOldApi.getSettingsWallpaperColor());
        }

        dividerDrawable = LeTheme.getDrawable("divide_line");

        // The guard matters because TitleBar calls this method from its constructor, before
        // addToLabel is created.
        if (addToLabel != null) {
            addToLabel.setTextColor(LeTheme.getColor("BookmarkAddView_Title_TextColor"));
        }
    }

    /**
     * The remainder of a non-negative random value modulo 7 lies in 0..6, so the result lies in
     * 1..7; a draw of 15 gives 15 % 7 = 1 and returns 2.
     */
    private int randomColorIndex() {
        int colorIndex = random.nextInt(Integer.MAX_VALUE) % 7;
        Logger.debug("dev genColorIndex randomColorIndex: " + colorIndex);
        return colorIndex + 1;
    }

    /**
     * Creates the shortcut from the current title and URL with the given bitmap and optional
     * wallpaper, then posts the success toast.
     */
    private void addToLauncher(Bitmap bitmap, Drawable wallpaper, boolean accept) {
        LeShortcutUtil.addShortcutToLauncher(bookmarkTitle, bitmap, wallpaper, bookmarkUrl);
        showToast(R.string.add_to_lanucher_success);
    }

    /**
     * Either updates the edited bookmark in place or adds a new one; a new one is refused with a
     * toast when the target folder already holds the same URL.
     */
    private void saveBookmark() {
        Logger.debug("dev mFolderId: " + folderId);
        if (isEditing) {
            LeBookmarkManager.getInstance().updateBookmark(bookmarkId, folderId, bookmarkTitle, bookmarkUrl);
        } else {
            if (LeBookmarkManager.containBookmarkWithUrl(folderId, bookmarkUrl)) {
                showToast(R.string.bookmark_same_url_tip);
                // Returning here also skips the sync, the statistics event and the homepage
                // refresh below, so nothing else happens for a duplicate.
                return;
            }

            BookmarkManager.getInstance().addBookmark(folderId, bookmarkTitle, bookmarkUrl);
            showToast(R.string.bookmark_add_success);

            // The cached list is reloaded only when it has already been loaded; otherwise it is
            // read fresh later anyway.
            if (LeBookmarkManager.getInstance().getHasLoadedData()) {
                LeBookmarkManager.getInstance().refreshDataAsync();
            }
        }
        // Reached for both updates and new bookmarks, so each successful save starts a bookmark
        // sync and logs a save event with the URL.
        LeUserCenterManager.getInstance().startSyncBookMarksData(false);

        ParamMap params = new ParamMap();
        params.put(1, "url", bookmarkUrl);
        LeStatisticsManager.trackEvent("bookmark", "save", null, 0, params);

        // The homepage is refreshed 800 ms later on LeThreadCore instead of right away.
        LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeCustomManager.getInstance().freshHomepage();
            }
        }, 800);
    }

    /**
     * Returns the callbacks used when this page is shown as a panel: dismissible, focus the title
     * once shown, and tidy up the status bar and homepage on exit.
     */
    public ControlCenterPanel.FeatureEntryCallback createHomepageListener() {
        ControlCenterPanel.FeatureEntryCallback mHomepageListener = new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public void onExit(View v) {
                // The status bar is hidden again only when fullscreen browsing is on and the
                // current window is an explore window.
                if (ExploreWindow.FULLSCREEN_PREF.getBoolean()) {
                    if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
                        LeControlCenter.getInstance().hideStatusBar();
                    }
                }

                LeCustomManager.getInstance().freshHomepage();
            }

            @Override
            public boolean isDismissible() {
                return true;
            }

            @Override
            public void onShown() {
                // focusTitleField only acts when auto focus is enabled and the title is empty, so
                // an edited bookmark keeps the keyboard closed.
                editPanel.focusTitleField();
            }
        };

        return mHomepageListener;
    }

    /**
     * Posts the toast through LeThreadCore with zero delay instead of showing it inside the
     * calling method; saveBookmark and addToLauncher use it.
     */
    public void showToast(final int id) {
        LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                ChannelUtils.showToast(getContext(), id);
            }
        }, 0);
    }

    /**
     * Called back by BookmarkFolderChooserView with the picked folder; the row subtitle follows
     * it, and a null folder leaves the row text unchanged.
     */
    @Override
    public void onFolderSelected(BookmarkNode folder) {
        selectedFolder = folder;
        if (selectedFolder != null && folderChooser != null) {
            folderChooser.setSubtitle(selectedFolder.getTitle());
        }
    }

    /**
     * A non-null, non-top-level node fills the fields from it and switches to edit mode when stat
     * is true; anything else resets to an empty new bookmark.
     */
    public void setBookmark(BookmarkNode selNode, boolean stat) {
        if (selNode != null && !selNode.isTopLevel()) {
            bookmarkTitle = selNode.getTitle();
            bookmarkUrl = selNode.getUrl();
            bookmarkId = selNode.getId();
            isEditing = stat;

            if (selectedFolder == null) {
                selectedFolder = new BookmarkNode();
            }

            // Editing always goes back to the bookmark target, and updateSelection makes the
            // buttons and folder row match it.
            selectedType = R.id.add_to_bookmark;
            if (typeSwitcher != null) {
                typeSwitcher.updateSelection();
            }

            // The folder id is taken from the node's getLastModified value, and the title shown is
            // read from the bookmark manager's item with that same id.
            selectedFolder.setId(selNode.getLastModified());
            String title = LeBookmarkManager.getInstance().getItemModelById(selNode.getLastModified()).getTitle();
            selectedFolder.setTitle(title);

            if (selectedFolder != null) {
                folderChooser.setSubtitle(selectedFolder.getTitle());
            }

            if (editPanel != null) {
                editPanel.fillFields();
            }

            if (titleBar != null) {
                titleBar.setTitleRes(R.string.edit_bookmark);
            }
        } else {
            // Null or top-level input clears title and URL and resets the target to the root
            // folder through resetFields.
            resetFields("", "");
            if (titleBar != null) {
                titleBar.setTitleRes(R.string.new_bookmark);
            }
        }
    }

    /**
     * Puts the page into new-bookmark mode with the given title and URL: no bookmark id, bookmark
     * target, root folder, and refilled edit fields.
     */
    public void resetFields(String title, String url) {
        bookmarkTitle = title;
        bookmarkUrl = url;
        bookmarkId = -1;
        isEditing = false;

        if (selectedFolder == null) {
            selectedFolder = new BookmarkNode();
        }

        selectedType = R.id.add_to_bookmark;
        if (typeSwitcher != null) {
            typeSwitcher.updateSelection();
        }

        // Resets the target to root every time, so a folder picked for the previous bookmark is
        // not carried over.
        selectedFolder.setId(0);
        selectedFolder.setTitle(getContext().getString(R.string.root_folder));

        if (selectedFolder != null) {
            folderChooser.setSubtitle(selectedFolder.getTitle());
        }

        if (editPanel != null) {
            // fillFields calls setText, which runs the text watchers, so bookmarkTitle and
            // bookmarkUrl are written again from the fields.
            editPanel.fillFields();
        }

        if (titleBar != null) {
            // The title reads add_bookmark when a URL was passed in and new_bookmark when the URL
            // is empty.
            int titleRes = R.string.add_bookmark;
            if (bookmarkUrl.isEmpty() && bookmarkUrl.isEmpty()) {
                titleRes = R.string.new_bookmark;
            }
            titleBar.setTitleRes(titleRes);
        }
    }

    /**
     * Handles back, the folder row and the save button; save checks the URL, performs the action
     * for selectedType and then leaves the page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_bookmark_back:
                LeControlCenter.getInstance().backFullScreenAndHideInput();
                break;
            case R.id.select_positon:
                boolean showBackbtn = true;
                // Opens the folder picker on top of this page with the current folder preselected,
                // a back button, and this view as the listener that receives onFolderSelected.
                BookmarkFolderChooserView fcv = new BookmarkFolderChooserView(getContext(), selectedFolder, this, showBackbtn);
                LeControlCenter.getInstance().showFullScreen(fcv, fcv.createPageAnimation());

                break;
            case R.id.add_bookmark_ok:
                // The folder id is copied here so saveBookmark, which may run later from
                // UrlTitleFetcher, uses the folder chosen at the moment of saving.
                folderId = selectedFolder.getId();
                Logger.debug("dev mBookmarkLink: " + bookmarkUrl);
                Logger.debug("dev mBookmarkTitle: " + bookmarkTitle);
                Logger.debug("dev mSelectPath: " + selectedType);

                // Each failed check shows a toast and uses break, which leaves the outer switch
                // and keeps the page open for correction.
                if (ChannelUtils.isEmpty(bookmarkUrl)) {
                    ChannelUtils.showToast(getContext(), R.string.homegrid_empty_url);
                    break;
                }

                if (!ChannelUtils.isUrl(bookmarkUrl)) {
                    ChannelUtils.showToast(getContext(), R.string.homegrid_wrong_url);
                    break;
                } else {
                    if (bookmarkUrl.startsWith("file://")) {
                        ChannelUtils.showToast(getContext(), R.string.homegrid_wrong_url);
                        break;
                    }
                }
                switch (selectedType) {
                    case R.id.add_to_bookmark:
                        // An empty title is fetched from the page itself; UrlTitleFetcher calls
                        // saveBookmark once a non-empty title arrives, which may be after this
                        // page has closed.
                        if (ChannelUtils.isEmpty(bookmarkTitle)) {
                            LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
                                @Override
                                public void runSafely() {
                                    new UrlTitleFetcher(getContext()).loadUrl(bookmarkUrl);
                                }
                            }, 0);
                        } else {
                            saveBookmark();
                        }
                        break;
                    case R.id.add_to_mainpage:
                        // check if has url existed
                        if (MainPageManager.getInstance().hasUrl(0, bookmarkUrl)) {
                            ChannelUtils.showToast(getContext(), R.string.homegrid_same_url_tip);
                            return;
                        }

                        // insert mainpage grid item
                        if (ChannelUtils.isEmpty(bookmarkTitle)) {
                            if (!LeMainPageManager.getInstance().onAddToMainpage(getContext(), bookmarkUrl, bookmarkUrl)) {
                                return;
                            }
                        } else {
                            if (!LeMainPageManager.getInstance().insertMainPageGridItem(bookmarkTitle, bookmarkUrl)) {
                                return;
                            }
                        }

                        // load icon
                        List<HomeItem> items = new ArrayList<HomeItem>();
                        HomeItem homeIcon = new HomeItem();
                        homeIcon.setFolderId(0);
                        homeIcon.setUrl(bookmarkUrl);
                        items.add(homeIcon);
                        String url = UrlConfig.getInstance().queryImageUrl();
                        (new HomeIconQueryTask(items, url)).request(null, true, null);

                        break;
                    case R.id.add_to_launcher:
                        // With a title known, the shortcut is created at once with the default
                        // icon and no wallpaper; without one, the title is fetched first and the
                        // icon query follows in UrlTitleFetcher.
                        if (!ChannelUtils.isEmpty(bookmarkTitle)) {
                            Bitmap defaultFavicon = ChannelUtils.decodeResource(getContext(), R.drawable.home_icon_default);
                            addToLauncher(defaultFavicon, null, false);
                        } else {
                            LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
                                @Override
                                public void runSafely() {
                                    new UrlTitleFetcher(getContext()).loadUrl(bookmarkUrl);
                                }
                            }, 0);
                        }
                        break;
                    default:
                        break;
                }

                // Bookmark manage mode is left first so that going back does not return to the
                // manage view.
                if (LeBookmarkManager.sInManage) {
                    LeBookmarkManager.getInstance().exitManageView();
                }
                // leave this view once the item is handled
                LeControlCenter.getInstance().backFullScreenAndHideInput();
                break;
            default:
                break;
        }
    }

    /**
     * Only acts when a launcher icon query is pending; the icon URL is read now and the shortcut
     * work is posted to LeThreadCore.
     */
    @Override
    public void onReceiveSuccess(byte[] imageData) {
        if (iconRequest != null) {
            String url = iconRequest.getIconUrl();
            Logger.debug("dev onReceiveSuccess mIconUrl: " + url);
            final String iconUrl = url;
            LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
                @Override
                public void runSafely() {
                    // No icon URL means the default icon is placed on a randomly coloured
                    // drawable, picked by randomColorIndex from 1..7.
                    if (iconUrl == null || iconUrl.isEmpty()) {
                        Bitmap defaultFavicon = ChannelUtils.decodeResource(getContext(), R.drawable.home_icon_default);
                        addToLauncher(defaultFavicon, LeMainPageManager.getInstance().getColorDrawable(randomColorIndex()), false);
                    } else {
                        HomeItem homeIcon = new HomeItem();
                        homeIcon.setUrl(bookmarkUrl);
                        homeIcon.setSrc(iconUrl);
                        // HomeIconLoader gets this view as its callback; the shortcut is made here
                        // only when a usable, non-recycled bitmap comes back.
                        Bitmap iconBitmap = HomeIconLoader.loadIcon(getContext(), homeIcon, BookmarkAddView.this);
                        if (iconBitmap != null && !iconBitmap.isRecycled()) {
                            addToLauncher(iconBitmap, null, false);
                        }
                    }
                }
            }, 0);
        }
    }

    @Override
    public void onReceiveHeadSuccess() {
        // do nothing
    }

    /**
     * A failed query still produces a shortcut, using the default icon on a random colour, so the
     * launcher action gives a result either way.
     */
    @Override
    public void onRequestFail() {
        Bitmap defaultFavicon = ChannelUtils.decodeResource(getContext(), R.drawable.home_icon_default);
        addToLauncher(defaultFavicon, LeMainPageManager.getInstance().getColorDrawable(randomColorIndex()), false);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    /**
     * The page title bar; it adds a right-aligned save button whose clicks go to the outer onClick
     * under the add_bookmark_ok id.
     */
    private class TitleBar extends StatusBarView {

        private Paint paint;
        private TextButton saveButton = null;

        public TitleBar(Context context) {
            // Starts with the add_bookmark title; setBookmark and resetFields change it later
            // through setTitleRes.
            super(context, context.getResources().getString(R.string.add_bookmark));

            setWillNotDraw(false);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(2);

            saveButton = new TextButton(getContext(), getContext().getString(R.string.common_save));
            saveButton.setTag("addbookmark_save");
            saveButton.setOnClickListener(BookmarkAddView.this);
            saveButton.setId(R.id.add_bookmark_ok);
            saveButton.setTextSize(ThemeDimens.getTextSize(2));
            addView(saveButton);

            // The outer applyTheme runs here as well, while addToLabel does not yet exist, which
            // is why that method checks it for null.
            BookmarkAddView.this.applyTheme();
            onThemeChanged();
        }

        public void setTitleRes(int id) {
            setTitle(getResources().getString(id));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);

            // The button's right edge meets the bar's right edge.
            int buttonL = getMeasuredWidth() - saveButton.getMeasuredWidth();
            // Centres the button between the top padding and the bottom; with padding 24, height
            // 80 and a 56 px button, the top is (24 + 80 - 56) / 2 = 24.
            int buttonT = (getPaddingTop() + getMeasuredHeight() - saveButton.getMeasuredHeight()) / 2;
            ViewUtils.layoutAt(saveButton, buttonL, buttonT);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // The button is 56 dp wide and as tall as the theme's title bar height.
            int h = ThemeDimens.getTitlebarHeight();
            ViewUtils.measureView(saveButton, ViewUtils.dpToPx(getContext(), 56), h);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();

            if (saveButton != null) {
                saveButton.setTextColor(LeTheme.getColor("BookmarkAddView_TitleBar_SaveButton_TextColor"));
                saveButton.setTextPressedColor(LeTheme.getColor("BookmarkAddView_TitleBar_SaveButton_TextColor_Pressed"));
                saveButton.setTextSize(ThemeDimens.getTextSize(2));
            }
        }
    }

    /**
     * The two-row editor for title and link; typing writes straight into the outer bookmarkTitle
     * and bookmarkUrl, so those fields are always the live text.
     */
    private class EditPanel extends BaseContainerView implements View.OnClickListener {

        private EditText titleEdit;
        private EditText linkEdit;

        private IconButton titleClearButton;
        private IconButton linkClearButton;

        /**
         * Height of each edit field, 32 dp, centred inside a row of the theme's item height.
         */
        private int height;

        private Drawable clearIcon;

        public EditPanel(Context context) {
            super(context);

            setWillNotDraw(false);

            initIcons();
            initViews();
            applyTheme();
        }

        private void initIcons() {
            clearIcon = getResources().getDrawable(R.drawable.edit_clear);
            height = ViewUtils.dpToPx(getContext(), 32);
        }

        private void initViews() {
            titleEdit = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.edittext, null);
            titleEdit.setTag("addbookmark_titleedittext");
            titleEdit.setHint(getContext().getString(R.string.bookmark_empty_title_tip));
            titleEdit.setSingleLine(true);
            // The right padding equals the clear button width, so typed text does not run under
            // the button.
            titleEdit.setPadding(horizontalPadding, 0, ThemeDimens.getSpacing(7), 0);
            titleEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            titleEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The field is the source of truth: every change, including setText from
                    // fillFields, rewrites bookmarkTitle.
                    bookmarkTitle = s.toString();
                    // The clear button shows only while the field has focus and holds text; an
                    // unfocused field hides it.
                    if (titleEdit == null || titleEdit.isFocused()) {
                        updateClearButton(titleClearButton, bookmarkTitle, true);
                    } else {
                        titleClearButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // On focus change the button follows updateClearButton with the new focus state, or is
            // hidden when the field lost focus.
            titleEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (titleEdit == null || titleEdit.isFocused()) {
                        updateClearButton(titleClearButton, bookmarkTitle, hasFocus);
                    } else {
                        titleClearButton.setVisibility(View.GONE);
                    }
                }
            });
            addView(titleEdit);

            titleClearButton = new IconButton(getContext());
            titleClearButton.setIcon(clearIcon);
            titleClearButton.setId(R.id.edit_title_clear_ib);
            titleClearButton.setOnClickListener(this);
            addView(titleClearButton);

            linkEdit = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.edittext, null);
            linkEdit.setTag("addbookmark_linkedittext");
            linkEdit.setHint(getContext().getString(R.string.bookmark_empty_url_tip));
            linkEdit.setSingleLine(true);
            linkEdit.setPadding(horizontalPadding, 0, ThemeDimens.getSpacing(7), 0);
            linkEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_URI);
            linkEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            linkEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing in the link rewrites bookmarkUrl, which onClick later validates.
                    bookmarkUrl = s.toString();
                    if (linkEdit == null || linkEdit.isFocused()) {
                        // The link clear button is only updated while the title clear button is
                        // not visible, so the two are not shown together from this path.
                        if (titleClearButton.getVisibility() != View.VISIBLE) {
                            updateClearButton(linkClearButton, bookmarkUrl, true);
                        }
                    } else {
                        linkClearButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // do nothing
                }

            });
            linkEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (linkEdit == null || linkEdit.isFocused()) {
                        updateClearButton(linkClearButton, bookmarkUrl, hasFocus);
                    } else {
                        linkClearButton.setVisibility(View.GONE);
                    }
                }
            });
            addView(linkEdit);

            linkClearButton = new IconButton(getContext());
            linkClearButton.setIcon(clearIcon);
            // Starts hidden; the title button starts visible and is corrected on the first text or
            // focus event.
            linkClearButton.setVisibility(View.GONE);
            linkClearButton.setId(R.id.edit_link_clear_ib);
            linkClearButton.setOnClickListener(this);
            addView(linkClearButton);
        }

        private void applyTheme() {
            if (titleEdit != null) {
                titleEdit.setTextColor(LeTheme.getColor("BookmarkAddView_EditPanel_Title_TextColor"));
                titleEdit.setHintTextColor(LeTheme.getColor("BookmarkAddView_EditPanel_Title_HintColor"));
            }
            if (linkEdit != null) {
                linkEdit.setTextColor(LeTheme.getColor("BookmarkAddView_EditPanel_Link_TextColor"));
                linkEdit.setHintTextColor(LeTheme.getColor("BookmarkAddView_EditPanel_Link_HintColor"));
            }

            // Dark theme tints the clear icon and puts the fields on black; other themes clear the
            // tint and use the common item background.
            if (LeThemeManager.getInstance().isDarkTheme()) {
                if (clearIcon != null) {
                    clearIcon.setColorFilter(ColorFilters.getNightColorFilter());
                }
                if (titleEdit != null) {
                    titleEdit.setBackgroundColor(getContext().getResources().getColor(R.color.black));
                }
                if (linkEdit != null) {
                    linkEdit.setBackgroundColor(getContext().getResources().getColor(R.color.black));
                }
            } else {
                if (clearIcon != null) {
                    clearIcon.clearColorFilter();
                }
                if (titleEdit != null) {
                    titleEdit.setBackgroundDrawable(LeTheme.getDrawable("common_item_bg"));
                }
                if (linkEdit != null) {
                    linkEdit.setBackgroundDrawable(LeTheme.getDrawable("common_item_bg"));
                }
            }
        }

        /**
         * Pushes the outer title and URL into the fields; call it after changing those fields so
         * the editor shows them.
         */
        public void fillFields() {
            if (titleEdit != null) {
                titleEdit.setText(bookmarkTitle);
            }

            if (linkEdit != null) {
                linkEdit.setText(bookmarkUrl);
            }
        }

        /**
         * Widths come from the outer cached width, not from the spec; the panel is two item
         * heights tall, one row per field.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = width;
            int clearBtnWidth = ThemeDimens.getSpacing(7);
            ViewUtils.measureView(titleEdit, w, height);
            ViewUtils.measureView(linkEdit, w, height);
            ViewUtils.measureView(titleClearButton, clearBtnWidth, height);
            ViewUtils.measureView(linkClearButton, clearBtnWidth, height);
            setMeasuredDimension(width, ThemeDimens.getItemHeight() * 2);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Each field sits in its own item-height row, the title in the first and the link in
            // the second.
            int cw = width;
            int h = ThemeDimens.getItemHeight();
            // The clear buttons start one item height from the right edge.
            int clearBtnL = cw - h;
            int titleT = (h - titleEdit.getMeasuredHeight()) / 2;
            ViewUtils.layoutAt(titleEdit, 0, titleT);
            ViewUtils.layoutAt(titleClearButton, clearBtnL, titleT);

            // The link row is the title's top plus one item height, so both fields share the same
            // inset within their rows.
            int linkT = titleT + h;

            ViewUtils.layoutAt(linkEdit, 0, linkT);
            ViewUtils.layoutAt(linkClearButton, clearBtnL, linkT);
        }

        /**
         * Shows the button only for non-empty content while focused; empty text or lost focus
         * hides it, and a null button is ignored.
         */
        public void updateClearButton(IconButton cbtn, String content, boolean hasFocus) {
            if (cbtn == null) {
                return;
            }

            if (ChannelUtils.isEmpty(content)) {
                cbtn.setVisibility(View.GONE);
            } else if (hasFocus) {
                cbtn.setVisibility(View.VISIBLE);
            } else {
                cbtn.setVisibility(View.GONE);
            }
        }

        void focusTitleField() {
            // Only when auto focus is enabled, the field exists and no title is set; a prefilled
            // title keeps the keyboard closed.
            if (ApkUtils.isAutoFocusEnabled() && titleEdit != null && (bookmarkTitle == null || bookmarkTitle.length() == 0)) {
                // A 10 ms delay gives the field time to take focus before the soft keyboard is
                // asked to show.
                LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        titleEdit.requestFocus();
                        InputMethodManager imm = (InputMethodManager) (getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                        imm.showSoftInput(titleEdit, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 10L);
            }
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();

        }

        /**
         * Each clear button empties its field and the matching outer field; the text watcher would
         * also clear it through setText.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_title_clear_ib:
                    if (titleEdit != null) {
                        titleEdit.setText("");
                        bookmarkTitle = "";
                    }
                    break;

                case R.id.edit_link_clear_ib:
                    if (linkEdit != null) {
                        linkEdit.setText("");
                        bookmarkUrl = "";
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * Paints the shared panel background and one divider at the bottom of the first row,
         * starting at the side padding and running to the right edge.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            backgroundDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            backgroundDrawable.draw(canvas);

            int baseY = ThemeDimens.getItemHeight();
            // The divider sits just above the row boundary: its top is the item height minus the
            // divider's own height.
            dividerDrawable.setBounds(horizontalPadding, baseY - dividerDrawable.getIntrinsicHeight(), getMeasuredWidth(), baseY);
            dividerDrawable.draw(canvas);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            applyTheme();
        }

    }

    /**
     * A single drawn row that shows the choose-folder label on the left and the selected folder
     * name next to a forward arrow on the right; clicks go to the outer onClick.
     */
    private class FolderChooser extends BaseContainer {

        private Paint backgroundPaint;
        private Paint titlePaint;
        private Paint subtitlePaint;

        /**
         * Reused on each draw for the pressed highlight instead of allocating a new rectangle.
         */
        private RectF buttonRect;

        private String title;
        private String subtitle;

        private Drawable icon;
        /**
         * Both paddings are 0 dp, so the pressed highlight covers the whole row.
         */
        private int paddingX;
        private int paddingY;
        private int iconPadding;
        private int contentWidth;
        private int arrowSize;

        private int pressedTitleColor;
        private int titleColor;

        public FolderChooser(Context context) {
            super(context);

            setWillNotDraw(false);

            initPaints();
            initSizes();
        }

        private void initPaints() {
            title = getContext().getString(R.string.choose_folder);
            subtitle = getContext().getString(R.string.bookmark);
            icon = getContext().getResources().getDrawable(R.drawable.setting_expand_forward);

            buttonRect = new RectF();

            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setStyle(Paint.Style.FILL);

            titlePaint = new Paint();
            titlePaint.setAntiAlias(true);

            subtitlePaint = new Paint();
            subtitlePaint.setAntiAlias(true);
        }

        private void initSizes() {
            paddingX = ViewUtils.dpToPx(getContext(), 0);
            paddingY = ViewUtils.dpToPx(getContext(), 0);

            iconPadding = ViewUtils.dpToPx(getContext(), 16);

            // Computed here from the outer width; onMeasure later sets contentWidth to the full
            // measured width.
            contentWidth = width - horizontalPadding * 2;
            arrowSize = ViewUtils.dpToPx(getContext(), 15);

            backgroundPaint.setColor(LeTheme.getColor("BookmarkAddView_PositionChooseButton_BackgroundColor"));

            titleColor = LeTheme.getColor("BookmarkAddView_PositionChooseButton_Title_TextColor");
            pressedTitleColor = LeTheme.getColor("BookmarkAddView_PositionChooseButton_Title_TextColor_Pressed");
            titlePaint.setTextSize(ThemeDimens.getTitleTextSize());

            subtitlePaint.setColor(LeTheme.getColor("BookmarkAddView_PositionChooseButton_SubTitle_TextColor"));
            subtitlePaint.setTextSize(ThemeDimens.getSubTextSize());
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;

            invalidate();
        }

        /**
         * Draws the background, a 1 px divider on top, the pressed highlight, the title, the arrow
         * and a right-aligned subtitle, in that order.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            backgroundDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            backgroundDrawable.draw(canvas);

            dividerDrawable.setBounds(horizontalPadding, 0, getMeasuredWidth(), 1);
            dividerDrawable.draw(canvas);

            int color = titleColor;
            // While pressed the row gets the highlight fill and the title switches to the pressed
            // colour.
            if (isPressed()) {
                buttonRect.set(paddingX, paddingX, getMeasuredWidth() - paddingX, getMeasuredHeight() - paddingY);
                canvas.drawRect(buttonRect, backgroundPaint);

                color = pressedTitleColor;
            }
            titlePaint.setColor(color);
            if (title != null && !title.isEmpty()) {
                int baseY = LeTextUtil.getTextBaseline(ThemeDimens.getItemHeight(), titlePaint);
                canvas.drawText(title, iconPadding, baseY, titlePaint);
            }

            int t = ThemeDimens.getItemHeight();
            // The arrow sits one side padding plus its own size in from the content's right edge,
            // centred vertically in the item height.
            int iconX = contentWidth - horizontalPadding - arrowSize;
            int iconY = (t - arrowSize) / 2;
            if (icon != null) {
                icon.setBounds(iconX, iconY, iconX + arrowSize, iconY + arrowSize);
                icon.draw(canvas);
            }

            if (subtitle != null && !subtitle.isEmpty()) {
                // Room for the subtitle is what remains after three icon paddings, the arrow and
                // the title text.
                int wid = (int) (contentWidth - iconPadding * 3 - arrowSize - titlePaint.measureText(title));
                int length = (int) subtitlePaint.measureText(subtitle);
                if (length > wid) {
                    // breakText returns how many characters fit in that room; for example 10
                    // fitting characters keep the first 8 and add "...".
                    length = subtitlePaint.breakText(subtitle, true, wid, null);
                    if (length > 3) {
                        // The shortened text replaces the stored subtitle, so later draws start
                        // from the shortened string until setSubtitle runs again.
                        subtitle = subtitle.substring(0, length - 2) + "...";
                    }
                }
                // The subtitle ends where the arrow begins, so it is right-aligned against the
                // arrow.
                int x = (int) (iconX - subtitlePaint.measureText(subtitle));
                int baseY = LeTextUtil.getTextBaseline(ThemeDimens.getItemHeight(), subtitlePaint);
                canvas.drawText(subtitle, x, baseY, subtitlePaint);
            }
        }

        /**
         * The row is the outer width and one item height tall, whatever the spec says.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = width;
            contentWidth = width;
            setMeasuredDimension(w, ThemeDimens.getItemHeight());
        }
    }

    /**
     * Two selectable buttons that choose between adding a bookmark and adding a launcher shortcut;
     * choosing writes selectedType and shows or hides the folder row.
     */
    private class TypeSwitcher extends BaseContainerView implements View.OnClickListener {

        /**
         * 154 dp is used as the switcher's height in onMeasure, with the buttons' height derived
         * from it.
         */
        private int switcherWidth;
        private int gap;

        private int measuredWidth;
        private int buttonWidth;
        private int buttonHeight;

        private TypeButton bookmarkButton;
        private TypeButton launcherButton;

        public TypeSwitcher(Context context) {
            super(context);

            setWillNotDraw(false);

            initSizes();
            initButtons();
            applyTheme();
        }

        private void initSizes() {
            switcherWidth = ViewUtils.dpToPx(getContext(), 154);
            gap = ViewUtils.dpToPx(getContext(), 5);
        }

        private void initButtons() {
            bookmarkButton = new TypeButton(getContext(), getContext().getString(R.string.bookmark));
            bookmarkButton.setId(R.id.add_to_bookmark);
            // The bookmark button starts selected, matching the initial selectedType.
            bookmarkButton.setSelected(true);
            bookmarkButton.setOnClickListener(this);

            launcherButton = new TypeButton(getContext(), getContext().getString(R.string.launcher));
            launcherButton.setId(R.id.add_to_launcher);
            launcherButton.setOnClickListener(this);

            addView(bookmarkButton);
            addView(launcherButton);
        }

        private void applyTheme() {
            Drawable icon;

            String imageName = "bookmark_add_to_bookmark";
            String colorSelectorName = "bookmark_type_icon";

            icon = LeTheme.getDrawableWithStateColor(imageName, colorSelectorName);
            bookmarkButton.setIcon(icon);

            imageName = "bookmark_add_to_launcher";
            colorSelectorName = "bookmark_type_icon";

            icon = LeTheme.getDrawableWithStateColor(imageName, colorSelectorName);
            launcherButton.setIcon(icon);
        }

        /**
         * Makes the buttons and folder row match selectedType without changing it; the main-page
         * id leaves everything as it is.
         */
        public void updateSelection() {
            switch (selectedType) {
                case R.id.add_to_bookmark:
                    bookmarkButton.setSelected(true);
                    launcherButton.setSelected(false);
                    if (folderChooser != null) {
                        folderChooser.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.add_to_launcher:
                    bookmarkButton.setSelected(false);
                    launcherButton.setSelected(true);
                    if (folderChooser != null) {
                        folderChooser.setVisibility(View.GONE);
                    }
                    break;

                case R.id.add_to_mainpage:
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // Guards against clicks arriving before both buttons exist.
            if (bookmarkButton == null || launcherButton == null) {
                return;
            }

            int id = v.getId();

            // The keyboard is hidden on each click so it does not cover the options.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            switch (id) {
                // The folder row only applies to bookmarks, so it is shown here and hidden for the
                // launcher target.
                case R.id.add_to_bookmark:
                    bookmarkButton.setSelected(true);
                    launcherButton.setSelected(false);
                    selectedType = R.id.add_to_bookmark;
                    if (folderChooser != null) {
                        folderChooser.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.add_to_launcher:
                    bookmarkButton.setSelected(false);
                    launcherButton.setSelected(true);
                    selectedType = R.id.add_to_launcher;
                    if (folderChooser != null) {
                        folderChooser.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            backgroundDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            backgroundDrawable.draw(canvas);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int count = getChildCount();

            // Buttons start inside the side padding plus the gap, at gap from the top.
            int x = horizontalPadding + gap;
            int y = gap;

            for (int i = 0; i < count; i++) {
                t = getChildAt(i).getMeasuredWidth();
                // x grows by t*i + t/3 for each child; with 300 px buttons the first starts 100 px
                // and the second 500 px past the start offset.
                x += t * i + t / 3;
                ViewUtils.layoutAt(getChildAt(i), x, y);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            measuredWidth = width;
            // Each button takes a third of the width left after the side paddings and two gaps.
            buttonWidth = (measuredWidth - horizontalPadding * 2 - gap * 2) / 3;
            // Button height is the switcher height less a gap above and below, 154 - 10 = 144 dp.
            buttonHeight = switcherWidth - gap * 2;

            for (int i = 0, count = getChildCount(); i < count; i++) {
                ViewUtils.measureView(getChildAt(i), buttonWidth, buttonHeight);
            }

            setMeasuredDimension(width, switcherWidth);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            applyTheme();
        }

        /**
         * One target option drawn by hand: a rounded pressed fill, a label in a bottom band and
         * the icon centred above it; sizes come from TypeSwitcher's buttonWidth and buttonHeight.
         */
        class TypeButton extends BaseContainer2 {

            private Paint textPaint;
            private Paint pressPaint;
            private RectF buttonRect;

            private String label;

            private Drawable icon;

            private int cornerRadius;
            private int iconRadius;
            private int textOffsetY;
            private int iconWidth;
            private int iconHeight;

            private int selectedTextColor;
            private int normalTextColor;

            public TypeButton(Context context, String label) {
                super(context);

                this.label = label;

                initPaints();
                initColors();

                setWillNotDraw(false);
            }

            private void initPaints() {
                buttonRect = new RectF();

                pressPaint = new Paint();
                pressPaint.setAntiAlias(true);
                pressPaint.setStyle(Paint.Style.FILL);

                textPaint = new Paint();
                textPaint.setAntiAlias(true);
            }

            private void initColors() {
                cornerRadius = ViewUtils.dpToPx(getContext(), 0);
                iconRadius = ViewUtils.dpToPx(getContext(), 3);
                // textOffsetY is the 30 dp band at the bottom reserved for the label; cornerRadius
                // of 0 dp leaves the icon the whole area above.
                textOffsetY = ViewUtils.dpToPx(getContext(), 30);

                normalTextColor = LeTheme.getColor("BookmarkAddView_AddToPanel_Button_TextColor");
                selectedTextColor = LeTheme.getColor("BookmarkAddView_AddToPanel_Button_TextColor_Selected");
            }

            public void setIcon(Drawable icon) {
                this.icon = icon;
            }

            @Override
            protected void onDraw(Canvas canvas) {
                // The pressed fill uses iconRadius, 3 dp, for its corners.
                if (isPressed()) {
                    buttonRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
                    pressPaint.setColor(LeThemeOldApi.getPressBgColor());
                    canvas.drawRoundRect(buttonRect, iconRadius, iconRadius, pressPaint);
                }

                if (isSelected()) {
                    textPaint.setTextSize(ThemeDimens.getTextSize(1));
                    textPaint.setColor(selectedTextColor);
                } else {
                    textPaint.setTextSize(ThemeDimens.getTextSize(1));
                    textPaint.setColor(normalTextColor);
                }

                // The baseline is computed inside a 30 dp band and then moved down to the band at
                // the bottom of the button.
                int baseY = LeTextUtil.getTextBaseline(textOffsetY, textPaint);
                float textLength = textPaint.measureText(label);
                // The label is centred horizontally within the button width set by TypeSwitcher.
                float leftpos = (buttonWidth - textLength) / 2;
                canvas.drawText(label, (int) leftpos, buttonHeight - textOffsetY + baseY, textPaint);

                if (icon != null) {
                    // While pressed the icon keeps its previous state instead of taking the
                    // current drawable state.
                    if (!isPressed()) {
                        icon.setState(getDrawableState());
                    }

                    int x = (buttonWidth - iconWidth) / 2;
                    // The icon is centred in the space above the label band.
                    int y = (buttonHeight - textOffsetY - iconHeight) / 2;

                    icon.setBounds(x, y, x + iconWidth, y + iconHeight);
                    icon.draw(canvas);
                }
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                // The icon fills the height above the label band; with a 144 dp button that is 144
                // - 30 - 0 = 114 dp.
                iconHeight = buttonHeight - textOffsetY - cornerRadius * 2;
                // The width keeps the icon's minimum-size aspect ratio, so setIcon must have run
                // before measuring.
                iconWidth = iconHeight * icon.getMinimumWidth() / icon.getMinimumHeight();
            }

            @Override
            public void onThemeChanged() {
                super.onThemeChanged();
                initColors();
            }
        }

    }

    /**
     * Loads the URL in a hidden web view to learn the page title and then finishes the pending
     * save or launcher action with it.
     */
    public class UrlTitleFetcher extends LeWebViewAndChromeClientAbstractListener {
        private LeWebView webView;
        private String url;
        /**
         * Set after the first non-empty title, so later title updates from the same page are
         * ignored.
         */
        private boolean titleHandled = false;

        public UrlTitleFetcher(Context context) {
            webView = new ListenerWebView(context).setSupportMultiWindow(false);
            webView.setTag("explore_view");
            webView.setListener(this);
        }

        /**
         * The URL is also kept in a field here, while saveBookmark and the icon query read the
         * outer bookmarkUrl instead.
         */
        public void loadUrl(String url) {
            webView.loadUrl(url);
            this.url = url;
        }

        @Override
        public void onReceivedTitle(LeWebView view, String title) {
            // Only the first non-empty title is used.
            if (titleHandled) {
                return;
            }
            // Dispatches on the target at the moment the title arrives; empty titles do nothing,
            // so the fetcher keeps waiting for a later one.
            switch (selectedType) {
                case R.id.add_to_bookmark:
                    if (!ChannelUtils.isEmpty(title)) {
                        bookmarkTitle = title;
                        saveBookmark();
                    }
                    break;

                case R.id.add_to_launcher:
                    if (!ChannelUtils.isEmpty(title)) {
                        bookmarkTitle = title;
                        // Starts the icon query with this page as callback, which then reaches
                        // onReceiveSuccess or onRequestFail to create the shortcut.
                        iconRequest = new BookmarkIconQueryTask(UrlConfig.getInstance().queryImageUrl(), bookmarkUrl, BookmarkAddView.this);
                        iconRequest.request(null, true, null);
                    }
                    break;

                default:
                    break;
            }
            // Only a non-empty title ends the fetch: it marks the title as handled and schedules
            // the web view's destruction.
            if (!ChannelUtils.isEmpty(title)) {
                titleHandled = true;
                // The web view is destroyed in a posted task instead of inside its own callback.
                LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        webView.destroy();
                    }
                }, 0);
            }
        }
    }
}
