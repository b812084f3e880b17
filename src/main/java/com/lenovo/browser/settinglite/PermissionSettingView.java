/*
 * Shows a full-screen settings page listing app permissions. Location, camera, storage, microphone
 * and, below Android 10, phone state each get a row showing whether the permission is granted,
 * followed by a row that opens a usage description; then come an account-deletion row and any rows
 * LeCustomManager supplies. PermissionList builds all rows into one SettingGroupView held in the
 * outer itemLayout field and appends each row to the list the caller passed in. Grant status is
 * read once per build, so it only changes when event 98 arrives while the view is attached and the
 * listener tears down and rebuilds the rows.
 */
package com.lenovo.browser.settinglite;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.ui.BaseContainerView;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.List;

import unnamed.ControlCenterPanel;

public class PermissionSettingView extends LeFrameViewGroup {

    private List<SettingItem> settingItems;
    LeEventCenter.EventListener eventObserver;
    private PermissionList permissionList;
    private BaseContainerView scrollContainer;
    private SettingGroupView itemLayout;

    /**
     * The items list passed in is filled by this view rather than read: every row built here is
     * appended to it, and it is cleared on rebuild, so the caller's list tracks the current rows.
     */
    public PermissionSettingView(Context context, List<SettingItem> items) {
        super(context);

        // Lets this ViewGroup run its own draw pass, which ViewGroups skip by default.
        setWillNotDraw(false);

        // Must be assigned before initViews, because building PermissionList runs initItems at
        // once and every addItem appends to settingItems.
        settingItems = items;

        initViews();
        applyBackground();
    }

    private void applyBackground() {
        // Night theme gets a solid black resource; otherwise the feature wallpaper is applied.
        // onThemeChanged calls this again, so switching themes repaints the page.
        if(LeThemeManager.getInstance().isNightTheme()){
            setBackgroundResource(R.color.black);
        }else{
            LeTheme.setFeatureWallpaper(this);
        }
    }

    @Override
    public void onThemeChanged() {
      applyBackground();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration lasts only while the view is attached and is undone in onDetachedFromWindow
        // with the same event id, so the rebuild listener fires only for an attached page.
        if (eventObserver != null) {
            LeEventCenter.getInstance().registerObserver(eventObserver, 98);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (eventObserver != null) {
            LeEventCenter.getInstance().unregisterObserver(eventObserver, 98);
        }
    }

    private void initViews() {
        // The page has a single child container holding the permission column; onMeasure and
        // onLayout size and place only this child.
        scrollContainer = new BaseContainerView(getContext());
        scrollContainer.setPadding(0,0,0,0);
        addView(scrollContainer);

        // PermissionList builds all rows in its constructor, so the list is complete as soon as it
        // is added here.
        permissionList = new PermissionList(getContext());
        scrollContainer.addView(permissionList);

        // event 98 triggers a rebuild of the permission list
        eventObserver = new LeEventCenter.EventListener() {
            @Override
            public void onEventRecieved(int eventId, Object object) {
                // Rebuild order matters: the column drops its old group view, the old group view
                // is emptied and released, and the shared list is cleared before initItems creates
                // a fresh itemLayout. Without the clear, every row would sit in settingItems twice
                // after a rebuild.
                if (eventId == 98) {
                    if (permissionList != null) {
                        permissionList.removeAllViews();
                        itemLayout.removeAllViews();
                        itemLayout = null;
                        settingItems.clear();
                        // Creates a new itemLayout, re-reads every grant status and re-adds the
                        // extra rows from LeCustomManager.
                        permissionList.initItems();
                    }
                }
            }
        };
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int _left, _top;

        // The container is measured to the full size of this view, so placing it at the origin
        // covers the whole page.
        _left = 0;
        _top = 0;
        ViewUtils.layoutAt(scrollContainer, _left, _top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The spec mode is ignored: the view always takes the size it is offered, for example 1080
        // by 1920 for an AT_MOST spec of that size, and gives the same box to the container.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        ViewUtils.measureView(scrollContainer, width, height);
    }


    /**
     * A vertical column that builds the rows; it writes the outer class's itemLayout and
     * settingItems fields, and as a non-static inner class it can only exist inside a
     * PermissionSettingView.
     */
    public class PermissionList extends SettingsColumn implements ThemeListener {
        public PermissionList(Context context) {
            super(context);
            // 所有Item竖向排列
            setOrientation(LinearLayout.VERTICAL);
            setWillNotDraw(false);

            // Rows are built during construction, so the column is populated before the outer
            // constructor applies the background.
            initItems();
        }


        private void initItems() {
            // One ItemLayoutParams supplies the position argument for every row. Rows are created
            // in display order, because addItem appends each view to itemLayout as soon as it is
            // built.
            SettingItem.ItemLayoutParams p = new SettingItem.ItemLayoutParams(-1,-1);
            itemLayout = new SettingGroupView(getContext());
            addItem(createLocationItem(p.nextRow()));
            addItem(createLocationInfoItem(p.nextRow()));

            addItem(createCameraItem(p.nextRow()));
            addItem(createCameraInfoItem(p.nextRow()));

            addItem(createStorageItem(p.nextRow()));
            addItem(createStorageInfoItem(p.nextRow()));

            addItem(createMicItem(p.nextRow()));
            addItem(createMicInfoItem(p.nextRow()));

            // The phone-state pair is shown only on API levels below 29 (Android 10); on newer
            // systems the list goes straight from microphone to account deletion.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                addItem(createPhoneStateItem(p.nextRow()));
                addItem(createPhoneStateInfoItem(p.nextRow()));
            }

            //delete account
            addItem(createAccountItem(p.nextRow()));

            // Extra rows from LeCustomManager go after the account row; a null list adds nothing.
            addItems(p.nextColumn());

            // itemLayout is attached only once all rows are in it, and focus goes to its first row
            // so directional navigation starts at the top of the list.
            addView(itemLayout);
            if (itemLayout.getChildCount() > 0) {
                itemLayout.getChildAt(0).requestFocus();
            }
        }

        /**
         * Builds the description by plain concatenation of the permission-specific text and two
         * shared strings, with no separator, then shows it full screen in a PermissionDetailView
         * titled with permissionName. For example, texts "A", "B" and "C" give "ABC". The panel
         * adapter reports itself dismissible.
         */
        private void showPermissionDetail(int permissionName, int permissionDetail){
            String permissionUseF = getContext().getString(permissionDetail);
            String permissionUseS1 = getContext().getString(R.string.setting_permission_use_common1);
            String permissionUseS2 = getContext().getString(R.string.setting_permission_use_common2);
            PermissionDetailView mAboutView = new PermissionDetailView(getContext(),permissionName);
            mAboutView.setDetailString(permissionUseF + permissionUseS1 + permissionUseS2);
            LeControlCenter.getInstance().showFullScreen(mAboutView,
                    new ControlCenterPanel.PlaybackControlsAdapter() {
                        @Override
                        public boolean isDismissible() {
                            return true;
                        }
                    });
        }

        /**
         * index is handed to LeCustomManager as the position for the supplied rows; whatever items
         * it returns are added in list order.
         */
        private void addItems(SettingItem.ItemLayoutParams index) {
            List<SettingItem> items = LeCustomManager.getInstance().getSettingItemList(index);

            if (items != null) {
                for (SettingItem item : items) {
                    addItem(item);
                }
            }
        }

        /**
         * Each row's own state.count goes up by one, the row is recorded in the caller's list and
         * its view is appended to itemLayout. itemLayout must already exist, which initItems
         * ensures by creating it first.
         */
        private void addItem(SettingItem item) {
            item.state.count++;
            settingItems.add(item);
            itemLayout.addView(item.createView(getContext()));
        }

        private void openAppSettings(){
            //打开系统中本应用的详情设置页
            Uri packageURI = Uri.parse("package:" + getContext().getPackageName());
            // The URI names this app's own package, so the system opens this app's details page,
            // where permissions can be changed.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            // NEW_TASK is required when starting an activity from a context that is not an
            // Activity, and this view's context is not checked.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try{
                // Any failure to start the settings screen, such as no activity handling the
                // action, is swallowed and the tap has no visible effect.
                getContext().startActivity(intent);
            }catch (Exception ex){

            }
        }

        //location
        private SettingItem createLocationItem(SettingItem.ItemLayoutParams index) {

            // Permission rows show a status text instead of a toggle: the settings_notify_open
            // string when granted, otherwise permission_go_setting. Only the coarse location
            // permission is checked, so fine location state does not change the text.
            String title = getContext().getString(R.string.setting_permission_show_location_item);
            String summary = null;
            int permissionState = ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            String goSetting=  getContext().getResources().getString(R.string.permission_go_setting);
            String status=permissionState== PackageManager.PERMISSION_GRANTED ? getContext().getResources().getString(R.string.settings_notify_open):goSetting;
            SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
            SettingValue.CheckValue checkSetting = null;
            // Of the listener callbacks only onAction does anything; tapping the row opens the
            // system app details page.
            SettingItem.ItemActionListener listener = new SettingItem.ItemActionListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onValueSet(SettingValue value) {

                }

                @Override
                public void onValueLoaded(SettingValue value) {

                }

                @Override
                public void onValueSaved(SettingValue value) {

                }

                @Override
                public void onAction() {
                    openAppSettings();
                }
            };

            // Permission rows pass 0 to 4 as the first constructor argument and their description
            // rows pass the same value plus 10; the last argument is a distinct key string per
            // row.
            return new SettingItem(0, title, summary,
                    status, type,  checkSetting, index, listener, "setting_permission_item_location");
        }

        private SettingItem createLocationInfoItem(SettingItem.ItemLayoutParams index) {

            // Description rows carry an empty status and open a detail page instead of system
            // settings; the row title doubles as the detail page title.
            String title = getContext().getString(R.string.setting_permission_show_location_detail);
            String summary = null;
            String status = "";
            SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
            SettingValue.CheckValue checkSetting = null;
            SettingItem.ItemActionListener listener = new SettingItem.ItemActionListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onValueSet(SettingValue value) {

                }

                @Override
                public void onValueLoaded(SettingValue value) {

                }

                @Override
                public void onValueSaved(SettingValue value) {

                }

                @Override
                public void onAction() {
                    showPermissionDetail(R.string.setting_permission_show_location_detail,R.string.setting_permission_location_use);
                }
            };

            return new SettingItem(10, title, summary,
                    status, type,  checkSetting, index, listener, "setting_permission_item_locationinfo");
        }

        //camera
        private SettingItem createCameraItem(SettingItem.ItemLayoutParams index) {

            // Status is computed once when the row is built; granting camera access in system
            // settings is not shown until event 98 rebuilds the list.
            String title = getContext().getString(R.string.setting_permission_show_camera_item);
            String summary = null;
            int permissionState = ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.CAMERA);
            String goSetting=  getContext().getResources().getString(R.string.permission_go_setting);
            String status=permissionState== PackageManager.PERMISSION_GRANTED ? getContext().getResources().getString(R.string.settings_notify_open):goSetting;
            SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
            SettingValue.CheckValue checkSetting = null;
            SettingItem.ItemActionListener listener = new SettingItem.ItemActionListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onValueSet(SettingValue value) {

                }

                @Override
                public void onValueLoaded(SettingValue value) {

                }

                @Override
                public void onValueSaved(SettingValue value) {

                }

                @Override
                public void onAction() {
                    openAppSettings();
                }
            };

            return new SettingItem(1, title, summary,
                    status, type,  checkSetting, index, listener, "setting_permission_item_camera");
        }

        private SettingItem createCameraInfoItem(SettingItem.ItemLayoutParams index) {

            // Tapping shows the camera usage text followed by the two shared strings.
            String title = getContext().getString(R.string.setting_permission_show_camera_detail);
            String summary = null;
            String status = "";
            SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
            SettingValue.CheckValue checkSetting = null;
            SettingItem.ItemActionListener listener = new SettingItem.ItemActionListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onValueSet(SettingValue value) {

                }

                @Override
                public void onValueLoaded(SettingValue value) {

                }

                @Override
                public void onValueSaved(SettingValue value) {

                }

                @Override
                public void onAction() {
                    showPermissionDetail(R.string.setting_permission_show_camera_detail,R.string.setting_permission_camera_use);
                }
            };

            return new SettingItem(11, title, summary,
                    status, type,  checkSetting, index, listener, "setting_permission_item_camerainfo");
        }

        //storage
        private SettingItem createStorageItem(SettingItem.ItemLayoutParams index) {

            // Only READ_EXTERNAL_STORAGE is checked for this row; its grant state alone decides
            // between the open and go-to-settings texts.
            String title = getContext().getString(R.string.setting_permission_show_storage_item);
            String summary = null;
            int permissionState = ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            String goSetting=  getContext().getResources().getString(R.string.permission_go_setting);
            String status=permissionState== PackageManager.PERMISSION_GRANTED ? getContext().getResources().getString(R.string.settings_notify_open):goSetting;
            SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
            SettingValue.CheckValue checkSetting = null;
            SettingItem.ItemActionListener listener = new SettingItem.ItemActionListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onValueSet(SettingValue value) {

                }

                @Override
                public void onValueLoaded(SettingValue value) {

                }

                @Override
                public void onValueSaved(SettingValue value) {

                }

                @Override
                public void onAction() {
                    openAppSettings();
                }
            };

            return new SettingItem(2, title, summary,
                    status, type,  checkSetting, index, listener, "setting_permission_item_storage");
        }

        private SettingItem createStorageInfoItem(SettingItem.ItemLayoutParams index) {

            // Same shape as the other description rows; only the title and usage string resources
            // differ.
            String title = getContext().getString(R.string.setting_permission_show_storage_detail);
            String summary = null;
            String status = "";
            SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
            SettingValue.CheckValue checkSetting = null;
            SettingItem.ItemActionListener listener = new SettingItem.ItemActionListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onValueSet(SettingValue value) {

                }

                @Override
                public void onValueLoaded(SettingValue value) {

                }

                @Override
                public void onValueSaved(SettingValue value) {

                }

                @Override
                public void onAction() {
                    showPermissionDetail(R.string.setting_permission_show_storage_detail,R.string.setting_permission_storage_use);
                }
            };

            return new SettingItem(12, title, summary,
                    status, type,  checkSetting, index, listener, "setting_permission_item_storageinfo");
        }

        //micphone
        private SettingItem createMicItem(SettingItem.ItemLayoutParams index) {

            // RECORD_AUDIO decides the status text; a denied and a never-requested permission both
            // show the go-to-settings text, since anything other than PERMISSION_GRANTED takes
            // that branch.
            String title = getContext().getString(R.string.setting_permission_show_micphone_item);
            String summary = null;
            int permissionState = ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.RECORD_AUDIO);
            String goSetting=  getContext().getResources().getString(R.string.permission_go_setting);
            String status=permissionState== PackageManager.PERMISSION_GRANTED ? getContext().getResources().getString(R.string.settings_notify_open):goSetting;
            SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
            SettingValue.CheckValue checkSetting = null;
            SettingItem.ItemActionListener listener = new SettingItem.ItemActionListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onValueSet(SettingValue value) {

                }

                @Override
                public void onValueLoaded(SettingValue value) {

                }

                @Override
                public void onValueSaved(SettingValue value) {

                }

                @Override
                public void onAction() {
                    openAppSettings();
                }
            };

            return new SettingItem(3, title, summary,
                    status, type,  checkSetting, index, listener, "setting_permission_item_micphone");
        }

        private SettingItem createMicInfoItem(SettingItem.ItemLayoutParams index) {

            String title = getContext().getString(R.string.setting_permission_show_micphone_detail);
            String summary = null;
            String status = "";
            SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
            SettingValue.CheckValue checkSetting = null;
            SettingItem.ItemActionListener listener = new SettingItem.ItemActionListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onValueSet(SettingValue value) {

                }

                @Override
                public void onValueLoaded(SettingValue value) {

                }

                @Override
                public void onValueSaved(SettingValue value) {

                }

                @Override
                public void onAction() {
                    showPermissionDetail(R.string.setting_permission_show_micphone_detail,
                            R.string.setting_permission_micphone_use);
                }
            };

            return new SettingItem(13, title, summary,
                    status, type,  checkSetting, index, listener, "setting_permission_item_micphoneinfo");
        }
        
        //phone state
        private SettingItem createPhoneStateItem(SettingItem.ItemLayoutParams index) {

            // Called only on pre-Android 10 devices, so on newer systems no row with first
            // argument 4 exists.
            String title = getContext().getString(R.string.setting_permission_show_phonestate_item);
            String summary = null;
            int permissionState = ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.READ_PHONE_STATE);
            String goSetting=  getContext().getResources().getString(R.string.permission_go_setting);
            String status=permissionState== PackageManager.PERMISSION_GRANTED ? getContext().getResources().getString(R.string.settings_notify_open):goSetting;
            SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
            SettingValue.CheckValue checkSetting = null;
            SettingItem.ItemActionListener listener = new SettingItem.ItemActionListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onValueSet(SettingValue value) {

                }

                @Override
                public void onValueLoaded(SettingValue value) {

                }

                @Override
                public void onValueSaved(SettingValue value) {

                }

                @Override
                public void onAction() {
                    openAppSettings();
                }
            };

            return new SettingItem(4, title, summary,
                    status, type,  checkSetting, index, listener, "setting_permission_item_phonestate");
        }

        private SettingItem createPhoneStateInfoItem(SettingItem.ItemLayoutParams index) {

            // Guarded by the same API check as its permission row, so the pair is always added or
            // skipped together.
            String title = getContext().getString(R.string.setting_permission_show_phonestate_detail);
            String summary = null;
            String status = "";
            SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
            SettingValue.CheckValue checkSetting = null;
            SettingItem.ItemActionListener listener = new SettingItem.ItemActionListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onValueSet(SettingValue value) {

                }

                @Override
                public void onValueLoaded(SettingValue value) {

                }

                @Override
                public void onValueSaved(SettingValue value) {

                }

                @Override
                public void onAction() {
                    showPermissionDetail(R.string.setting_permission_show_phonestate_detail,R.string.setting_permission_phonestate_use);
                }
            };

            return new SettingItem(14, title, summary,
                    status, type,  checkSetting, index, listener, "setting_permission_item_phonestateinfo");
        }

        //账号删除
        private SettingItem createAccountItem(SettingItem.ItemLayoutParams index) {
            // Unlike the permission rows, no permission is checked and the status is empty;
            // tapping opens a detail page through showDetail rather than system settings.
            String title = getContext().getString(R.string.setting_delete_account_item);
            String summary = null;
            SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
            SettingValue.CheckValue checkSetting = null;
            SettingItem.ItemActionListener listener = new SettingItem.ItemActionListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onValueSet(SettingValue value) {

                }

                @Override
                public void onValueLoaded(SettingValue value) {

                }

                @Override
                public void onValueSaved(SettingValue value) {

                }

                @Override
                public void onAction() {
                    showDetail(R.string.setting_delete_account_item,R.string.setting_delete_account_desc);
                }
            };

            // The account row passes 5 as the first argument, one past the last permission row's
            // 4.
            return new SettingItem(5, title, summary,
                    "", type,  checkSetting, index, listener, "setting_permission_item_account");
        }

        /**
         * Same as showPermissionDetail except the description is the given text alone, with no
         * shared strings appended; used for the account-deletion row.
         */
        private void showDetail(int permissionName, int permissionDetail){
            String permissionUseF = getContext().getString(permissionDetail);
            PermissionDetailView mAboutView = new PermissionDetailView(getContext(),permissionName);
            mAboutView.setDetailString(permissionUseF);
            LeControlCenter.getInstance().showFullScreen(mAboutView,
                    new ControlCenterPanel.PlaybackControlsAdapter() {
                        @Override
                        public boolean isDismissible() {
                            return true;
                        }
                    });
        }
    }
}
