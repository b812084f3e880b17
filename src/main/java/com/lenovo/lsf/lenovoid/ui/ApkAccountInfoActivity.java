/*
 * Builds an account screen whose list shows a header (account name, alias, portrait and, in SDK
 * mode, a QR button) followed by up to three sections: services and third-party apps found by
 * querying installed activities for fixed intent actions, then a fixed pair of account-settings
 * and about entries that is always present. onCreate only inflates the layout and attaches the
 * header. onResume does the real work on every return: it reads the current account, finishes if
 * there is none, starts each background task whose field is null, and rebuilds the adapter through
 * populateItems. Row clicks go through handleItemClick, which maps a row's section tag and index
 * back to either a fixed screen or the stored action and package of a discovered app.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.DataStore;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.ui.widget.BitmapIconDrawable;
import com.lenovo.lsf.lenovoid.ui.widget.SectionAdapter;
import com.lenovo.lsf.lenovoid.userauth.AccountStore;
import com.lenovo.lsf.lenovoid.userauth.LocalAccountAccess;
import com.lenovo.lsf.lenovoid.utility.DialogUtils;
import com.lenovo.lsf.lenovoid.utility.LogUtils;
import com.lenovo.lsf.lenovoid.utility.PrefsUtils;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkModeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApkAccountInfoActivity extends Activity implements View.OnClickListener {
    /**
     * Replaced on every populateItems call; handleItemClick asks it to turn a list position into
     * an index within that row's section.
     */
    SectionAdapter adapter;
    /**
     * Each item list holds HashMaps keyed "ItemImage" and "ItemText"; entries for discovered apps
     * also carry "action" and "package_name", which launchItemIntent needs.
     */
    private ArrayList accountItems;
    /**
     * Null whenever the last query found no third-party activities, and launchItemIntent treats
     * null as nothing to launch.
     */
    ArrayList thirdItems;
    ArrayList serviceItems;
    private CloseSdkReceiver closeSdkReceiver;
    String currentAccount;
    /**
     * When true, entry 0 of serviceItems is the sync entry, which has no action or package, so
     * handleItemClick must intercept it before launchItemIntent.
     */
    volatile boolean syncAvailable = false;
    private ListView containerList;
    private View headerView;
    /**
     * Set in onCreate and cleared the first time the password prompt is built, so the prompt
     * appears at most once per activity instance.
     */
    private boolean firstRun = false;
    PrefsUtils prefs;
    private TextView accountNameView;
    ImageView accountLogo;
    TextView aliasView;
    /**
     * When true, onResume skips registering the close receiver.
     */
    private boolean isUserCenter = false;

    /**
     * Renders the drawable at its intrinsic size, using ARGB_8888 unless it reports itself opaque,
     * then RGB_565. Returns null for a null drawable or when any step throws, for example when
     * createBitmap rejects a zero or negative intrinsic size.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        try {
            Bitmap bitmap =
                    Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set because draw paints only inside them; with empty bounds the
            // bitmap would stay blank.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sections are added in the order service, third-party, account, and list positions follow
     * that order, so handleItemClick depends on this sequence and on the section tag strings
     * passed to addSection.
     */
    private void populateItems() {
        HashMap map;
        adapter = new ItemAdapterFactory(this, this);

        String serviceName;
        String appName;
        String thirdAppsName;
        PackageManager packageManager;
        List list;

        serviceName =
                getString(ResourceUtil.getResourceIdDirect(this, "string", "com_lenovo_lsf_lenovo_service"));
        appName = getString(ResourceUtil.getResourceIdDirect(this, "string",
                "com_lenovo_lsf_lenovouser_app_name"));
        thirdAppsName =
                getString(ResourceUtil.getResourceIdDirect(this, "string", "com_lenovo_lsf_third_apps"));
        packageManager = getPackageManager();
        // True when at least one activity resolves the sync-settings action.
        syncAvailable = packageManager.queryIntentActivities(
                new Intent("com.lenovo.leos.cloud.sync.intent.action.SYNC_SETTING"), 32).size() != 0;
        serviceItems = new ArrayList();
        if (syncAvailable) {
            map = new HashMap();
            int iconRes = ResourceUtil.getResourceIdDirect(this, "drawable", "com_lenovo_lsf_my_account_cloud_icon");
            map.put("ItemImage", getResources().getDrawable(iconRes));
            map.put("ItemText",
                    getString(ResourceUtil.getResourceIdDirect(this, "string", "com_lenovo_lsf_service_syncit")));
            serviceItems.add(map);
        }

        // Each resolved activity becomes one entry. An activity whose icon cannot be turned into a
        // bitmap is skipped entirely, text included: if three activities resolve and one icon
        // fails, two entries are added.
        List res = packageManager.queryIntentActivities(
                new Intent("com.lenovo.service.action.LENOVO_SERVICE_START"), 32);
        if (res.size() > 0) {
            for (Iterator iter = res.iterator(); iter.hasNext();) {
                ResolveInfo resolveInfo = (ResolveInfo) iter.next();
                HashMap hashMap = new HashMap();
                Bitmap bitmap = drawableToBitmap(resolveInfo.activityInfo.applicationInfo.loadIcon(packageManager));
                if (bitmap != null) {
                    hashMap.put("ItemImage", new BitmapIconDrawable(bitmap,
                            SdkModeUtils.dpToPx(this, 32.0F)));
                    hashMap.put("ItemText", resolveInfo.activityInfo.applicationInfo
                            .loadLabel(packageManager));
                    hashMap.put("action", "com.lenovo.service.action.LENOVO_SERVICE_START");
                    hashMap.put("package_name", resolveInfo.activityInfo.applicationInfo.packageName);
                    serviceItems.add(hashMap);
                }
            }
        }
        // The section is added when either condition holds, so it can contain only the sync entry,
        // only discovered apps, or both.
        if (syncAvailable || res.size() > 0) {
            ItemListAdapter listAdapter = new ItemListAdapter(this, serviceItems);
            adapter.addSection(serviceName, listAdapter, "serviceItems");
        }

        // The old list is dropped before querying again, so apps removed since the last resume do
        // not linger; if nothing resolves now, the field stays null.
        if (thirdItems != null) {
            thirdItems.clear();
            thirdItems = null;
        }

        list = packageManager.queryIntentActivities(new Intent("com.lenovo.service.action.THIRD_SERVICE_START"), 32);
        if (list.size() > 0) {
            thirdItems = new ArrayList();
            for (Iterator iter = list.iterator(); iter.hasNext();) {
                ResolveInfo thirdResolveInfo = (ResolveInfo) iter.next();
                Map thirdMap = new HashMap();
                Bitmap bitmap2 = drawableToBitmap(thirdResolveInfo.activityInfo.applicationInfo.loadIcon(packageManager));
                if (bitmap2 != null) {
                    thirdMap.put(
                            "ItemImage",
                            new BitmapIconDrawable(bitmap2, SdkModeUtils.dpToPx(this,
                                    32.0F)));
                    thirdMap.put("ItemText", thirdResolveInfo.activityInfo.applicationInfo.loadLabel(packageManager));
                    thirdMap.put("action",
                            "com.lenovo.service.action.THIRD_SERVICE_START");
                    thirdMap.put("package_name", thirdResolveInfo.activityInfo.applicationInfo.packageName);
                    thirdItems.add(thirdMap);
                }
            }
            // This adapter is built only inside the non-empty branch, so no third-party section
            // exists when the query returns nothing.
            ItemListAdapter thirdAdapter = new ItemListAdapter(this,
                    thirdItems);
            adapter.addSection(thirdAppsName, thirdAdapter, "thirdItems");
        }
        // The account section always has exactly these two entries in this order; handleItemClick
        // maps index 0 to account info and index 1 to about.
        accountItems = new ArrayList();
        HashMap map1 = new HashMap();

        int res1 = ResourceUtil.getResourceIdDirect(this, "drawable", "com_lenovo_lsf_account_setting");
        map1.put("ItemImage", getResources().getDrawable(res1));
        map1.put("ItemText", getString(ResourceUtil.getResourceIdDirect(this, "string", "com_lenovo_lsf_account_settings")));
        accountItems.add(map1);

        HashMap map2 = new HashMap();
        int res2 = ResourceUtil.getResourceIdDirect(this, "drawable", "com_lenovo_lsf_my_account_about_icon");
        map2.put("ItemImage", getResources().getDrawable(res2));
        map2.put("ItemText", getString(ResourceUtil.getResourceIdDirect(this, "string", "com_lenovo_lsf_title_about")));
        accountItems.add(map2);

        ItemListAdapter item = new ItemListAdapter(this,
                accountItems);
        adapter.addSection(appName, item, "accountItems");
        // Setting a new adapter replaces the previous resume's rows. The header added in onCreate
        // stays at position 0.
        containerList.setAdapter(adapter);
        containerList.setOnItemClickListener(new ContainerItemClickListener(this));
    }

    /**
     * Reads the entry's stored action and package and starts an intent restricted to that package.
     * It returns without effect when the list is null or the entry lacks either value. Failures
     * from startActivity are swallowed, so a package uninstalled since the list was built just
     * does nothing.
     */
    final void launchItemIntent(int index, ArrayList items) {
        if (items == null) {
            return;
        }
        if (index > items.size()) {
            return;
        }
        String action = (String) ((HashMap) items.get(index)).get("action");
        String packageName = (String) ((HashMap) items.get(index)).get("package_name");
        if ((TextUtils.isEmpty(action)) || (TextUtils.isEmpty(packageName))) {
            return;
        }
        try {
            Intent intent = new Intent(action);
            intent.setPackage(packageName);
            this.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Uses an explicit intent to the login screen. Any exception is printed, not rethrown.
     */
    static void startLoginActivity(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, PsLoginActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Worked example: with sync available and two discovered services, a click on the row
     * returning index 2 in the "serviceItems" section calls launchItemIntent(2, serviceItems),
     * which starts the second discovered service because entry 0 is the sync entry.
     */
    static void handleItemClick(ApkAccountInfoActivity activity, int position, View view) {
        // position 0 is the list header
        int listPosition = position - 1;
        if (listPosition < 0) {
            return;
        }
        // The tag holds the section name passed as the third argument of addSection in
        // populateItems.
        String tag = (String) view.getTag(SectionAdapter.SECTION_TAG_KEY);
        int index = activity.adapter.getIndexInSection(listPosition);
        if (index < 0) {
            return;
        }
        ArrayList items;
        if ("serviceItems".equalsIgnoreCase(tag)) {
            if (activity.syncAvailable && index == 0) {
                activity.openSyncSettings();
                return;
            }
            items = activity.serviceItems;
        } else if ("thirdItems".equalsIgnoreCase(tag)) {
            items = activity.thirdItems;
        } else {
            if ("accountItems".equalsIgnoreCase(tag)) {
                if (index == 0) {
                    activity.openAccountInfo();
                    return;
                }
                if (index == 1) {
                    activity.openAbout();
                    return;
                }
            }
            // Any other tag, or an account index other than 0 or 1, is ignored.
            return;
        }
        activity.launchItemIntent(index, items);
    }

    /**
     * Each call starts a new, untracked thread, so onDestroy cannot cancel it, and calls in quick
     * succession run concurrently.
     */
    private void refreshPortrait() {
        new Thread(new PortraitLoader(this)).start();
    }

    /**
     * Not wrapped in try, so if no activity in that package handles the action, startActivity
     * throws.
     */
    final void openAbout() {
        Intent intent = new Intent("com.lenovo.lsf.lenovoid.action.SHOW_ABOUT");
        intent.setPackage("com.lenovo.lsf.user");
        startActivity(intent);
    }

    /**
     * The wizard variant is chosen until the "show_wizard" preference is set to false, since it
     * defaults to true. It reads prefs, which onResume creates, so it must run after onResume.
     */
    static void openQrCode(ApkAccountInfoActivity activity) {
        Intent intent;
        if (activity.prefs.getBoolean("show_wizard", true)) {
            intent = new Intent("com.lenovo.lsf.account.QRCODE_WIZARD");
        } else {
            intent = new Intent("com.lenovo.lsf.account.QRCODE");
        }
        intent.setPackage("com.lenovo.lsf.user");
        activity.startActivity(intent);
    }

    /**
     * No package is set, so any handler of the sync action may open; a missing handler is silently
     * ignored.
     */
    final void openSyncSettings() {
        try {
            startActivity(new Intent("com.lenovo.leos.cloud.sync.intent.action.SYNC_SETTING"));
        } catch (Exception e) {
        }
    }

    /**
     * Passes the account name read in onResume as the "current_account" extra.
     */
    final void openAccountInfo() {
        Intent intent = new Intent(this, AccountInfoActivity.class);
        intent.setFlags(536870912);
        intent.putExtra("current_account", this.currentAccount);
        startActivity(intent);
    }

    /**
     * Opened from both the portrait and the alias view through onClick.
     */
    private void openMyselfInfo() {
        Intent intent = new Intent(this, MyselfInformationActivity.class);
        intent.setFlags(536870912);
        intent.putExtra("current_account", this.currentAccount);
        this.startActivity(intent);
    }



    boolean pwdShown;

    Button showPwButton;

    EditText pwdEdit;

    RelativeLayout pwdLayout;

    private View pwdView;

    AccountInfoTask accountInfoTask;

    ServiceListTask serviceTask;

    CloseTask closeTask;

    String unusedText;

    /**
     * Filled by loadTgt from DataStore for the current account.
     */
    String tgt;

    TgtTask tgtTask;

    RealmTask realmTask;

    /**
     * Filled by loadRealm from the app's manifest meta-data.
     */
    String realm;

    /**
     * Shows pwdView inside a dialog, so pwdView must already have been inflated by onResume;
     * otherwise the dialog gets a null view.
     */
    final void showPasswordPrompt() {
        DialogUtils.showDialog(this, "pwd", -1, pwdView,
                ResourceUtil.getResourceId(this, "string", "change_string_confirm"), -1, false,
                new PasswordConfirmListener(this), true);
    }

    /**
     * Looks up the stored value under "TgtData" for the current account. An empty result is only
     * logged, and the task still starts. A new TgtTask starts only when none is pending.
     */
    static void loadTgt(ApkAccountInfoActivity activity) {
        DataStore.getInstance();
        activity.tgt = DataStore.getData(activity, "TgtData", activity.currentAccount);
        if (TextUtils.isEmpty(activity.tgt)) {
            LogUtils.log("ApkAccountInfoActivity", "tgt == null");
        }
        if (activity.tgtTask == null) {
            activity.tgtTask = new TgtTask(activity, (byte) 0);
            activity.tgtTask.execute(new Void[0]);
        }
    }

    /**
     * Like the other clear methods below, it resets one task field so the next trigger can create
     * a fresh task, and it always returns null.
     */
    static AccountInfoTask clearAccountInfoTask(ApkAccountInfoActivity activity) {
        activity.accountInfoTask = null;
        return null;
    }

    static TgtTask clearTgtTask(ApkAccountInfoActivity activity) {
        activity.tgtTask = null;
        return null;
    }

    /**
     * Reads the "lenovoid:realm" meta-data entry, then starts a RealmTask unless one is already
     * pending.
     */
    static void loadRealm(ApkAccountInfoActivity activity) {
        activity.realm = SdkModeUtils.getMetaData("lenovoid:realm", activity);
        if (activity.realmTask == null) {
            activity.realmTask = new RealmTask(activity, (byte) 0);
            activity.realmTask.execute(new Void[0]);
        }
    }

    static RealmTask clearRealmTask(ApkAccountInfoActivity activity) {
        activity.realmTask = null;
        return null;
    }

    static CloseTask clearCloseTask(ApkAccountInfoActivity activity) {
        activity.closeTask = null;
        return null;
    }

    static ServiceListTask clearServiceTask(ApkAccountInfoActivity activity) {
        activity.serviceTask = null;
        return null;
    }

    /**
     * Ids are resolved by name on every click. The portrait and alias both lead to the profile
     * screen, and unmatched ids are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtil.getResourceId(this, "id", "service_syncit")) {
            openSyncSettings();
            return;
        } else if (id == ResourceUtil.getResourceId(this, "id", "rl_account_setting_other")) {
            openAbout();
            return;
        } else if (id == ResourceUtil.getResourceId(this, "id", "my_account_setting")) {
            openAccountInfo();
            return;
        } else if (id == ResourceUtil.getResourceId(this, "id", "account_logo")) {
            openMyselfInfo();
            return;
        } else if (id == ResourceUtil.getResourceId(this, "id", "tv_alias")) {
            openMyselfInfo();
            return;
        }
    }

    /**
     * Only one-time setup happens here; data loading is left to onResume so it repeats on every
     * return to the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        this.requestWindowFeature(1);
        // Status-bar color APIs exist only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(67108864);
            window.getDecorView().setSystemUiVisibility(1280);
            window.addFlags(-2147483648);
            window.setStatusBarColor(Color.parseColor("#0f66ad"));
        }

        // The extra key is read with its spelling as is; callers must use the same key.
        this.isUserCenter = getIntent().getBooleanExtra("isuercenter", false);
        setContentView(ResourceUtil.getResourceIdDirect(this, "layout", "com_lenovo_lsf_activity_account_info_apk"));
        // Enables the one-time password prompt check in onResume.
        this.firstRun = true;

        this.containerList = (ListView) findViewById(ResourceUtil.getResourceId(this, "id", "containerList"));
        this.headerView =
                this.getLayoutInflater().inflate(ResourceUtil.getResourceIdDirect(this, "layout",
                        "com_lenovo_lsf_account_info_header"), null);
        // The header is added before populateItems sets an adapter; on older platform versions
        // addHeaderView after setAdapter throws. It occupies list position 0, which is why
        // handleItemClick subtracts one.
        this.containerList.addHeaderView(this.headerView);
    }

    @Override
    protected void onDestroy() {
        // Cancels the three tasks onResume starts and unregisters the close receiver. Exceptions
        // are swallowed so super.onDestroy always runs.
        try {
            if (accountInfoTask != null) {
                accountInfoTask.cancel(true);
                accountInfoTask = null;
            }
            if (closeTask != null) {
                closeTask.cancel(true);
                closeTask = null;
            }
            if (serviceTask != null) {
                serviceTask.cancel(true);
                serviceTask = null;
            }
            if (closeSdkReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(closeSdkReceiver);
            }
        } catch (Exception e2) {
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Login status comes from the local store in SDK mode and from AccountStore otherwise; a
        // value of 1 is treated as logged out, and the screen closes.
        int accountState = 0;

        if (SdkModeUtils.isSdkMode(this)) {
            accountState = LocalAccountAccess.getLoginStatus(this);
        } else {
            accountState = AccountStore.getLoginStatus(this);
        }

        if (1 == accountState) {
            LogUtils.log("ApkAccountInfoActivity", "not login, close the activity");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps the receiver registered only once across repeated resumes;
        // onDestroy unregisters it.
        if (this.closeSdkReceiver == null && (!this.isUserCenter)) {
            this.closeSdkReceiver = new CloseSdkReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            LocalBroadcastManager.getInstance(this).registerReceiver(this.closeSdkReceiver, filter);
        }
        // The account source follows the same SDK-mode split as onRestart.
        if (SdkModeUtils.isSdkMode(this)) {
            this.currentAccount = LocalAccountAccess.getAccountName(this);
        } else {
            this.currentAccount = AccountStore.getAccountName(this);
        }
        LogUtils.log("ApkAccountInfoActivity", "onResume curAccountName = " + this.currentAccount);
        // Finishing before any header view is touched avoids showing a screen with no account.
        if (this.currentAccount == null) {
            LogUtils.log("ApkAccountInfoActivity", "curAccountName == null");
            this.finish();
            return;
        }
        this.accountNameView = (TextView) this.headerView.findViewById(ResourceUtil.getResourceId(this, "id", "tv_account"));
        this.accountNameView.setText(this.currentAccount);
        final String password =
                this.getSharedPreferences("lenovoid_reg_pwd", Context.MODE_PRIVATE).getString("lenovoid_reg_pwd_key", "");
        // The prompt appears only on the first resume and only when the saved preference equals
        // the marker string.
        if (this.firstRun && "lenovoid_reg_pwd_value".equals(password)) {
            this.firstRun = false;
            this.pwdView = View.inflate(this, ResourceUtil.getResourceIdDirect(this, "layout", "com_lenovo_lsf_pwd_item"),
                    null);
            this.showPwButton = (Button) this.pwdView.findViewById(ResourceUtil.getResourceId(this, "id", "pw_showPW"));
            this.pwdEdit = (EditText) this.pwdView.findViewById(ResourceUtil.getResourceId(this, "id", "pw_password_edit"));
            this.pwdLayout = (RelativeLayout) this.pwdView.findViewById(ResourceUtil.getResourceId(this, "id", "pw_relative"));
            this.pwdEdit.setTypeface(Typeface.SANS_SERIF);
            this.showPwButton.setOnClickListener(new ShowPasswordClickListener(this));
            this.pwdEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
            this.showPasswordPrompt();
        }
        // The QR button is made visible and wired only in SDK mode; otherwise its layout default
        // applies.
        if (SdkModeUtils.isSdkMode(this)) {
            ImageButton imageButton = (ImageButton) this.headerView
                    .findViewById(ResourceUtil.getResourceId(this, "id", "base_title_qrcode"));
            imageButton.setVisibility(0);
            imageButton.setOnClickListener(new QrCodeClickListener(this));
        }

        this.accountLogo = (ImageView) this.headerView.findViewById(ResourceUtil.getResourceId(this, "id", "account_logo"));
        this.accountLogo.setOnClickListener(this);
        this.aliasView = (TextView) this.headerView.findViewById(ResourceUtil.getResourceId(this, "id", "tv_alias"));
        this.aliasView.setOnClickListener(this);
        // The portrait is refreshed on every resume, before prefs is created here.
        this.refreshPortrait();
        this.prefs = new PrefsUtils(this);
        // A cached nickname is shown only when the saved user id matches the current one, so a
        // previous account's nickname is not shown.
        String curUserId = AccountStore.getUserId(this);
        String savedUserId = this.prefs.getString("Userid", "");
        String savedNick = this.prefs.getString("nick_name", "");
        if (!TextUtils.isEmpty(savedNick) && !TextUtils.isEmpty(curUserId) && curUserId.equals(savedUserId)) {
            this.aliasView.setText(savedNick);
        }
        // Each task starts only while its field is null, so a resume during a pending task does
        // not start a duplicate.
        if (accountInfoTask == null) {
            accountInfoTask = new AccountInfoTask(this, (byte) 0);
            accountInfoTask.execute(new Void[0]);
        }
        if (closeTask == null) {
            closeTask = new CloseTask(this, (byte) 0);
            closeTask.execute(new Void[0]);
        }
        if (serviceTask == null) {
            serviceTask = new ServiceListTask(this, (byte) 0);
            serviceTask.execute(new Void[0]);
        }
        // Removing the flag before refreshing means each cache change triggers one extra refresh,
        // in addition to the one above.
        if (this.prefs.getBoolean("protrait_cache_changed", false)) {
            this.prefs.remove("protrait_cache_changed");
            this.refreshPortrait();
        }
        // Rebuilt on every resume, so apps installed or removed while the screen was hidden are
        // reflected.
        this.populateItems();
    }

}
