package com.lenovo.browser.settinglite;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;

/**
 * The head of the about page: the application's icon, its name and its version.
 */
public class AboutSettingView extends LinearLayout {

    public AboutSettingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(0, ViewUtils.dpToPx(context, 60), 0, 0);

        ImageView logo = new ImageView(context);
        logo.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
        int size = ViewUtils.dpToPx(context, 72);
        addView(logo, new LayoutParams(size, size));

        TextView name = new TextView(context);
        name.setText(R.string.app_name);
        name.setTextSize(18);
        addView(name);

        TextView version = new TextView(context);
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the own package is always found
        }
        version.setText(context.getString(R.string.settings_about_version) + " " + versionName);
        version.setTextSize(12);
        addView(version);

        int color = LeTheme.getColor("Settings_AboutView_CopyRight_TextColor");
        name.setTextColor(color);
        version.setTextColor(color);
    }
}
