/*
 * Footer banner that inflates its layout into itself and listens for clicks on both the close icon
 * and the whole footer. Tapping the icon hides the footer; any other tap opens the advert address
 * stored in AppSettings with an ACTION_VIEW intent.
 */
package com.evtatra.wifi.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtatra.wifi.R;
import com.evtatra.wifi.utils.AppSettings;

public class AdvertFooter extends RelativeLayout implements View.OnClickListener {
    private Context context;

    public AdvertFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private ImageView closeButton;

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.wifi_layout_conn2_footer, this);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        // Inflating with this as root returns this layout, so the whole footer becomes the click
        // target for everything except the close icon, which has its own listener.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            this.setVisibility(GONE);
        } else {
            openAdvertUrl();
        }
    }

    private void openAdvertUrl() {
        String advertUrl = AppSettings.getInstance().getAdvertUrl();
        // With no URL stored, the tap does nothing.
        if (!TextUtils.isEmpty(advertUrl)) {
            Uri uri = Uri.parse(advertUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }
}
