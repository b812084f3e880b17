/*
 * Lets the user pick which kinds of browsing data to wipe, using six check rows, and then wipes
 * the picked kinds on request. Building the view runs the constructor, then initContainer, which
 * creates ClearItemListView, then buildItems. Each create*Item method stores its PrefValue in a
 * field, and hasAnyChecked and applyClearing read those fields later. Saving any check row
 * recomputes hasAnyChecked and enables or disables the clear action on LeSettingManager's
 * mSettingView. applyClearing turns the enabled prefs into keys in checkedItems and posts a
 * runnable that runs the matching clear call for each key.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ScrollContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.favorite.LeHistoryManager;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.settinglite.SettingItem.ItemActionListener;
import com.lenovo.browser.settinglite.SettingItem.ItemLayoutParams;
import com.lenovo.browser.settinglite.SettingItem.ItemType;
import com.lenovo.browser.settinglite.SettingValue.CheckValue;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.titlebar.LeSuggestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppDatabase;
import unnamed.PrefValue;

public class ClearDataView extends BaseContainerView {
	private ClearItemListView itemListView;
	private ScrollContainer scrollContainer;

	private List<SettingItem> items;
	/**
	 * Holds one key per kind of data the user picked. applyClearing rebuilds it, and the posted
	 * runnable reads it when the runnable runs, not when it is posted.
	 */
	private Map<String,Boolean> checkedItems = new HashMap<String,Boolean>();

	private ItemContainer itemLayout;
	/**
	 * Each pref field is assigned only inside its create*Item method, so all six are non-null only
	 * after buildItems has run.
	 */
	private PrefValue clearHistoryPref;
	private PrefValue clearCookiePref;
	private PrefValue clearCachePref;
	private PrefValue clearPasswordPref;
	private PrefValue clearInputHistoryPref;
	private PrefValue clearRecentPref;

	public ClearDataView(Context context, List<SettingItem> settingItems) {
		super(context);
		setWillNotDraw(false);
		items = new ArrayList<SettingItem>();
		// The caller's list replaces the fresh one, so each item that addItem creates also ends up
		// in the list the caller passed in.
		this.items = settingItems;
		// This has to run before applyTheme, because the ClearItemListView built here assigns
		// itemLayout, and applyTheme dereferences itemLayout.
		initContainer();
		applyTheme();
	}
	/**
	 * Declared on the outer class but called from ClearItemListView.buildItems, where it gets the
	 * first row. It assigns clearInputHistoryPref as a side effect.
	 */
	private SettingItem createInputHistoryItem(ItemLayoutParams ilp){
        String name = getContext().getString(R.string.settings_clear_input_history);
	    ItemType type = ItemType.CHECK;

	    clearInputHistoryPref = new PrefValue(LePrimitiveType.BOOLEAN, "setting_clear_input_history", true);
        CheckValue value = new CheckValue(clearInputHistoryPref);
        ItemActionListener listener = new ItemActionListener() {
            @Override
            public void onStart(){}
            @Override
            public void onValueSet(SettingValue setting) {}

            @Override
            public void onAction() {
            }

            @Override
            public void onValueLoaded(SettingValue setting) {}

            @Override
            public void onValueSaved(SettingValue setting) {
                // Any save re-evaluates all six prefs, so unchecking the last checked row disables
                // the clear action, and checking any row enables it again.
                LeSettingManager.getInstance().mSettingView.setClearActionEnabled(hasAnyChecked());
            }
        };
        return new SettingItem(
                4,
                name,
                null,
                null,
                type,
                value,
                ilp,
                listener,
        "setting_cleardata_inputhistory");
    }
	private void initContainer() {
		scrollContainer = new ScrollContainer(getContext());
		// Only bottom padding is added, one theme line spacing, so the last row does not sit flush
		// against the bottom edge when scrolled.
		scrollContainer.setPadding(0, 0, 0, ThemeDimens.getLineSpacing());
		addView(scrollContainer);
		itemListView = new ClearItemListView(getContext());
		scrollContainer.addView(itemListView);
    }

	/**
	 * Called both at construction and from onThemeChanged. A night theme gets a plain black
	 * background, and any other theme gets the feature wallpaper.
	 */
	private void applyTheme() {
		if (LeThemeManager.getInstance().isNightTheme())
			setBackgroundResource(R.color.black);
		else
			LeTheme.setFeatureWallpaper(ClearDataView.this);
		int dividerLineHeight = LeTheme.getDrawable("divide_line").getIntrinsicHeight();
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is the negative of the divider drawable's intrinsic height, so the item
        // group is pulled up by one line. For example, a 2px divider gives a margin of -2.
        containerLayoutParams.setMargins(0, -dividerLineHeight, 0, 0);
        itemLayout.setLayoutParams(containerLayoutParams);
        itemLayout.setBackgroundDrawable(LeTheme.getDrawable("unit_bg"));
		
	}
	
		/**
		 * Fills the shared fields itemLayout and items and the six pref fields of the enclosing
		 * ClearDataView, so it is only usable as an inner instance of that view.
		 */
		public class ClearItemListView extends FrameLayout {
			public ClearItemListView(Context context) {
	            super(context);
	            setWillNotDraw(false);
	            initItems();
	        }

			private void initItems() {
	            // itemLayout must exist before buildItems, because each addItem call appends to
	            // it. It is attached to this frame only after all rows are in.
	            itemLayout = new ItemContainer(getContext());
	            buildItems();
	            addView(itemLayout);
	        }

	        private SettingItem createHistoryItem(ItemLayoutParams ilp){
	            String name = getContext().getString(R.string.settings_clear_history);
	            ItemType type = ItemType.CHECK;

	            clearHistoryPref = new PrefValue(LePrimitiveType.BOOLEAN, "setting_clear_history", true);
	            CheckValue value = new CheckValue(clearHistoryPref);
	            ItemActionListener listener = new ItemActionListener() {
	                @Override
	                public void onStart(){}
	                @Override
	                public void onValueSet(SettingValue setting) {}

	                @Override
	                public void onAction() {
	                }

	                @Override
	                public void onValueLoaded(SettingValue setting) {}

	                @Override
	                public void onValueSaved(SettingValue setting) {
	                    LeSettingManager.getInstance().mSettingView.setClearActionEnabled(hasAnyChecked());
	                }
	            };
	            return new SettingItem(
	                    0,
	                    name,
	                    null,
	                    null,
	                    type,
	                    value,
	                    ilp,
	                    listener,
	            "setting_cleardata_history");
	        }

	        /**
	         * Appends in call order, so the child index in itemLayout matches the order of calls
	         * in buildItems.
	         */
	        private void addItem(SettingItem item) {
	            items.add(item);
	            itemLayout.addView(item.createView(getContext()));
	        }

	        /**
	         * Row order matters: input history takes the next row and the rest take successive
	         * columns, and the loop below relies on every child being a SettingItemStateView.
	         */
	        private void buildItems(){
				ItemLayoutParams ilp = new ItemLayoutParams(-1, -1);

				addItem(createInputHistoryItem(ilp.nextRow()));
	            addItem(createHistoryItem(ilp.nextColumn()));
				addItem(createCacheItem(ilp.nextColumn()));
				addItem(createRecentItem(ilp.nextColumn()));
	            addItem(createPasswordItem(ilp.nextColumn()));
	            addItem(createCookieItem(ilp.nextColumn()));
				// Called only after all six create calls, because hasAnyChecked dereferences every
				// pref field. This sets the clear action's initial state from the stored prefs.
				LeSettingManager.getInstance().mSettingView.setClearActionEnabled(hasAnyChecked());
                int count = itemLayout.getChildCount();
                // give each row its position within the group
                for(int i=0; i<count; ++i) {
                    // With six rows, the loop gives indexes 0 to 5 and count 6 to each row's data.
                    SettingItemStateView view = (SettingItemStateView) itemLayout.getChildAt(i);
                    view.data.index = i;
                    view.data.count = count;
                    // Re-applies styling now that each row knows its index and the group size.
                    // Until this point, rows were styled without that position.
                    view.onThemeChanged();
                }
                // Gives initial focus to the first row, the input history row, if any row was
                // added.
                if(itemLayout.getChildCount() > 0)
                    itemLayout.getChildAt(0).requestFocus();

	        }
			
			
		    private SettingItem createCookieItem(ItemLayoutParams ilp){
	            String name = getContext().getString(R.string.settings_clear_cookie);
	            ItemType type = ItemType.CHECK;

	            clearCookiePref = new PrefValue(LePrimitiveType.BOOLEAN, "setting_clear_cookie",
			            false);
	            CheckValue value = new CheckValue(clearCookiePref);
	            ItemActionListener listener = new ItemActionListener() {
	                @Override
	                public void onStart(){}
	                @Override
	                public void onValueSet(SettingValue setting) {}

	                @Override
	                public void onAction() {
	                }

	                @Override
	                public void onValueLoaded(SettingValue setting) {}

	                @Override
	                public void onValueSaved(SettingValue setting) {
                        LeSettingManager.getInstance().mSettingView.setClearActionEnabled(hasAnyChecked());
	                }
	            };
	            return new SettingItem(
	                    1,
	                    name,
	                    null,
	                    null,
	                    type,
	                    value,
	                    ilp,
	                    listener,
						"setting_cleardata_cookie");
	        }

			private SettingItem createRecentItem(ItemLayoutParams ilp){
				String name = getContext().getString(R.string.settings_clear_recent_visited);
		        ItemType type = ItemType.CHECK;

		        clearRecentPref = new PrefValue(LePrimitiveType.BOOLEAN, "setting_clear_recent_visited", false);
		        CheckValue value = new CheckValue(clearRecentPref);
		        ItemActionListener listener = new ItemActionListener() {
		            @Override
		            public void onStart(){}
		            @Override
		            public void onValueSet(SettingValue setting) {}

		            @Override
		            public void onAction() {
		            }

		            @Override
		            public void onValueLoaded(SettingValue setting) {}

		            @Override
		            public void onValueSaved(SettingValue setting) {
	            		 LeSettingManager.getInstance().mSettingView.setClearActionEnabled(hasAnyChecked());
		            }
		        };
		        return new SettingItem(
		        		5,
		                name,
		                null,
		                null,
		                type,
		                value,
		                ilp,
		                listener,
		        		"setting_cleardata_recent_visited");
			}

			private SettingItem createCacheItem(ItemLayoutParams ilp){
		        String name = getContext().getString(R.string.settings_clear_cache);
		        ItemType type = ItemType.CHECK;

		        clearCachePref = new PrefValue(LePrimitiveType.BOOLEAN, "setting_clear_cache", true);
		        CheckValue value = new CheckValue(clearCachePref);
		        ItemActionListener listener = new ItemActionListener() {
		            @Override
		            public void onStart(){}
		            @Override
		            public void onValueSet(SettingValue setting) {
		            }

		            @Override
		            public void onAction() {
		            }

		            @Override
		            public void onValueLoaded(SettingValue setting) {}

		            @Override
		            public void onValueSaved(SettingValue setting) {
		            	LeSettingManager.getInstance().mSettingView.setClearActionEnabled(hasAnyChecked());
		            }
		        };
		        return new SettingItem(
		        		3,
		                name,
		                null,
		                null,
		                type,
		                value,
		                ilp,
		                listener,
						"setting_cleardata_cache");
		    }

			private SettingItem createPasswordItem(ItemLayoutParams ilp){
		        String name = getContext().getString(R.string.settings_clear_form_password);
		        // Only the password row passes a detail string as its third argument. The other
		        // five rows pass null.
		        String info = getContext().getString(R.string.settings_clear_form_password_detail);
		        ItemType type = ItemType.CHECK;

		        clearPasswordPref = new PrefValue(LePrimitiveType.BOOLEAN, "setting_clear_password", false);
		        CheckValue value = new CheckValue(clearPasswordPref);
		        ItemActionListener listener = new ItemActionListener() {
		            @Override
		            public void onStart(){}
		            @Override
		            public void onValueSet(SettingValue setting) {}

		            @Override
		            public void onAction() {
		            }

		            @Override
		            public void onValueLoaded(SettingValue setting) {}

		            @Override
		            public void onValueSaved(SettingValue setting) {
                        LeSettingManager.getInstance().mSettingView.setClearActionEnabled(hasAnyChecked());
		            }
		        };
		        return new SettingItem(
		                2,
		                name,
		                info,
		                null,
		                type,
		                value,
		                ilp,
		                listener,
						"setting_cleardata_form");
		    }
			
		}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only the scroll container is placed, at the top-left corner. Its measured size sets how
		// far it extends.
		ViewUtils.layoutAt(scrollContainer, 0, 0);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// The parent's specs go to the scroll container unchanged, while this view takes the spec
		// sizes as its own size whatever the child measured.
		scrollContainer.measure(widthMeasureSpec, heightMeasureSpec);

		setMeasuredDimension(width, height);
	}
	
	@Override
	public void onThemeChanged() {
		applyTheme();
	}
	
	/**
	 * Run when the user confirms clearing. The actual wiping is deferred to a posted runnable, so
	 * this method returns before any data is removed.
	 */
	public void applyClearing() {
	    // Starts from an empty map so that choices from a previous call do not carry over. For
	    // example, if cookie was checked earlier and is now unchecked, its key is dropped.
	    if(checkedItems.size()!=0){
            checkedItems.clear();
        }
		// A key is added only when its pref is enabled, so each stored value is true and only the
		// presence of the key matters.
		if(clearPasswordPref.isEnabled()) {
			String passwordCheck = "password_ischeck";
			checkedItems.put(passwordCheck,clearPasswordPref.isEnabled());

		}
		if(clearHistoryPref.isEnabled()){
			String historyCheck = "history_ischeck";
			checkedItems.put(historyCheck,clearHistoryPref.isEnabled());

		}
		if(clearCachePref.isEnabled()){
			String cacheCheck = "cache_ischeck";
			checkedItems.put(cacheCheck,clearCachePref.isEnabled());

		}
		if(clearCookiePref.isEnabled()){
			String cookieCheck = "cookie_ischeck";
			checkedItems.put(cookieCheck,clearCookiePref.isEnabled());

		}
		if(clearInputHistoryPref.isEnabled()){
			String inputCheck = "input_history_ischeck";
			checkedItems.put(inputCheck,clearInputHistoryPref.isEnabled());

		}
		if(clearRecentPref.isEnabled()){
			String recentCheck = "recent_visited_ischeck";
			checkedItems.put(recentCheck,clearRecentPref.isEnabled());
		}



        // new Handler() binds to the calling thread's Looper, so the clearing runs later on that
        // same thread rather than inside this call.
        new Handler().post(new SafeRunnable() {
			@Override
			public void runSafely() {
				// HashMap key order is unspecified, so the six clear operations can run in any
				// order. Each key triggers at most one branch. For example, picking only cache and
				// cookie runs clearCacheSafely, the ad-list reset and clearCookie.
				for(String key: checkedItems.keySet()){
					if(key.equals("password_ischeck")){
						LeExploreManager.clearPasswordsSafely();
					}
					if(key.equals("history_ischeck")) {
						LeHistoryManager.getInstance().clearHistory();
					}
					if(key.equals("cache_ischeck")) {
						LeExploreManager.clearCacheSafely();
                        // Clearing the cache also resets the stored "shield_ad_list" string to
                        // empty, through a PrefValue built just for this write.
                        PrefValue adPage = new PrefValue(
                                LePrimitiveType.STRING,
                                "shield_ad_list",
                                "");
                        adPage.setValue("");
					}
					if(key.equals("cookie_ischeck")) {
						LeExploreManager.clearCookie(getContext());
					}
					if(key.equals("input_history_ischeck")) {
						LeSuggestManager.getInstance().clearInputHistory();
					}
					if(key.equals("recent_visited_ischeck")) {
						// The delete call on "most_visited" passes no selection arguments, so no
						// rows are filtered out.
						AppDatabase.getWritableDatabaseWhenReady().delete("most_visited", null, null);
					}
				}
			}
		});
	}

	//  获取所有先是否有选中的，如果有就返回true
	public boolean hasAnyChecked(){
        // Valid only after buildItems, because it dereferences all six pref fields.
        return clearPasswordPref.isEnabled() || clearCachePref.isEnabled() || 
                clearCookiePref.isEnabled() || clearHistoryPref.isEnabled() || clearInputHistoryPref.isEnabled()
                || clearRecentPref.isEnabled();
    }
}
