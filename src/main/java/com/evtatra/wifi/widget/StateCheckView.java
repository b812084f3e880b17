/*
 * Check row that shows a progress spinner or a colored dot next to a status text, driven by the
 * show methods. The hint from the sc_hint attribute is kept in hintText and doubles as the label.
 * Loading and success copy the current hint into the text, and idle clears the text so the hint
 * shows again. The error states change only the dot and keep whatever text was last set.
 */
package com.evtatra.wifi.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtatra.wifi.R;

public class StateCheckView extends LinearLayout {
    private Context context;
    private ProgressBar progressBar;
    private TextView stateText;
    private View dotView;
    private ObjectAnimator animator;
    private String hintText;

    public StateCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.wifi_view_state_check, this);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_id);
        stateText = (TextView) view.findViewById(R.id.tv_state);
        dotView = view.findViewById(R.id.view_dot);
        if (attrs != null) {
            // Without the attribute, tip is null; hintText then stays null, and showIdle later
            // clears the hint instead of restoring one.
            String tip = context.obtainStyledAttributes(attrs, R.styleable.StateCheck).getString(R.styleable.StateCheck_sc_hint);
            hintText = tip;
            if (!TextUtils.isEmpty(tip)) {
                stateText.setHint(tip);
            }
        }
    }

    public void showIdle() {
        stopAnimator();
        progressBar.setVisibility(View.GONE);
        dotView.setVisibility(VISIBLE);
        dotView.setBackgroundResource(R.drawable.wifi_circle_bg_grey);
        stateText.setText("");
        // Restores the original hint even if an error text replaced the visible label.
        stateText.setHint(hintText);
    }

    public void showLoading() {
        dotView.setVisibility(View.GONE);
        progressBar.setVisibility(VISIBLE);
        startAnimator();
        // Copies the hint into the real text so the label stays visible while loading; with no
        // hint set, the text becomes empty.
        stateText.setText(stateText.getHint());
    }

    public void showSuccess() {
        progressBar.setVisibility(View.GONE);
        stopAnimator();
        dotView.setVisibility(View.VISIBLE);
        dotView.setBackgroundResource(R.drawable.wifi_check_gou);
        stateText.setText(stateText.getHint());
    }

    public void showSuccessWithText(String text) {
        showSuccess();
        // An empty or null text keeps the hint label that showSuccess just set.
        if (!TextUtils.isEmpty(text)) {
            stateText.setText(text);
        }
    }

    public void showError() {
        progressBar.setVisibility(View.GONE);
        stopAnimator();
        dotView.setVisibility(View.VISIBLE);
        dotView.setBackgroundResource(R.drawable.wifi_circle_bg_red);
    }

    public void showErrorWithText(String text) {
        showError();
        if (!TextUtils.isEmpty(text)) {
            stateText.setText(text);
        }
    }

    private void startAnimator() {
    }

    public void stopAnimator() {
    }
}
