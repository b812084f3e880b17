/*
 * Shows two switches whose values are read from AppSettings at start-up and written back on every
 * toggle, plus an entry that opens a local HTML declaration page in WifiHtmlActivity. Back, from
 * either the toolbar button or the hardware key, finishes with RESULT_OK.
 */
package com.evtatra.wifi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtatra.wifi.R;
import com.evtatra.wifi.utils.AppSettings;
import com.evtatra.wifi.utils.WifiUtil;
import com.evtatra.wifi.widget.switchButton.SwitchButton;

public class WifiSettingActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private ImageView backButton;

    private RelativeLayout declareLayout;

    private SwitchButton showSwitch;

    private boolean showEnabled;

    private SwitchButton shareSwitch;

    private boolean shareEnabled;
    public int statusBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 19 statusBarHeight stays 0, so the root gets no extra top padding.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarHeight = WifiUtil.getStatusHeight(this);
        }
        getWindow().setBackgroundDrawableResource(R.color.wifi_actionbar_background);
        setContentView(R.layout.wifi_activity_setting);
        findViewById(R.id.rootView).setPadding(0, statusBarHeight, 0, 0);
        initViews();
        loadSettings();
    }

    private void initViews() {

        backButton = (ImageView) findViewById(R.id.iv_back);

        showSwitch = (SwitchButton) findViewById(R.id.switch_show);

        shareSwitch = (SwitchButton) findViewById(R.id.switch_share);

        //绑定事件
        backButton.setOnClickListener(this);

        // Listeners are attached before loadSettings, so any change callback raised by setChecked
        // writes the loaded value back unchanged.
        showSwitch.setOnCheckedChangeListener(this);

        shareSwitch.setOnCheckedChangeListener(this);

        declareLayout = (RelativeLayout) findViewById(R.id.rl_declare);
        declareLayout.setOnClickListener(this);
    }

    private void loadSettings() {
        // When nothing is stored, the show switch defaults to on and the share switch to off.
        showEnabled = AppSettings.getInstance().isShowEnabled(true);
        showSwitch.setChecked(showEnabled);
        shareEnabled = AppSettings.getInstance().isShareEnabled(false);
        shareSwitch.setChecked(shareEnabled);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.rl_declare) {
            // Opens the bundled declaration page from the app's assets, with the declaration
            // string as its title.
            openHtmlPage("file:///android_asset/wifi_declare_greentea.html", getString(R.string.wifi_declare));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // The back key is handled on key-up so the caller receives RESULT_OK; all other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            consumed = true;
        } else {
            consumed = super.onKeyUp(keyCode, event);
        }
        return consumed;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        int id = button.getId();
        if (id == R.id.switch_show) {
            // Each toggle is saved at once, so no save step is needed when leaving the screen.
            AppSettings.getInstance().setShowEnabled(checked);
        } else if (id == R.id.switch_share) {
            AppSettings.getInstance().setShareEnabled(checked);
        }
    }

    private void openHtmlPage(String url, String title) {
        Intent intent = new Intent(this, WifiHtmlActivity.class);
        intent.putExtra("web_title", title);
        intent.putExtra("web_url", url);
        startActivity(intent);
    }

}
