package com.lenovo.browser.login;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.usercenter.LeUserCenterManager;

import org.json.JSONObject;

/**
 * The form of LeLoginView, the SMS-code sign-in: the phone number with its button that asks the
 * server to send a code (LeUserLoginNet.requestAuthCode), the code the SMS brings, and the sign-in
 * button (LeUserLoginNet.login with the phone as uid). The user the server answers with becomes
 * the browser user (LeUserCenterManager) and the page closes.
 */
public class LeLoginContentView extends LinearLayout implements LeUserLoginListener {
    private final LeUserLoginNet loginNet = new LeUserLoginNet(this);
    private final EditText phoneInput;
    private final EditText codeInput;
    private final TextButton sendCodeButton;
    private final TextButton loginButton;

    public LeLoginContentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = ThemeDimens.getPadding();
        setPadding(padding, padding, padding, padding);

        phoneInput = addInput(R.string.login_phone_hint, InputType.TYPE_CLASS_PHONE);
        sendCodeButton = addButton(R.string.login_get_code, new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginNet.requestAuthCode(phoneInput.getText().toString().trim());
            }
        });
        codeInput = addInput(R.string.login_code_hint, InputType.TYPE_CLASS_NUMBER);
        loginButton = addButton(R.string.login_sign_in, new OnClickListener() {
            @Override
            public void onClick(View v) {
                LeUserInfoModel model = new LeUserInfoModel();
                model.setUid(phoneInput.getText().toString().trim());
                model.setCode(codeInput.getText().toString().trim());
                loginNet.login(model, false);
            }
        });
        onThemeChanged();
    }

    private EditText addInput(int hintRes, int inputType) {
        EditText input = new EditText(getContext());
        input.setHint(hintRes);
        input.setInputType(inputType);
        input.setSingleLine(true);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return input;
    }

    private TextButton addButton(int textRes, OnClickListener listener) {
        TextButton button = new TextButton(getContext(), textRes);
        button.setOnClickListener(listener);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, ThemeDimens.getButtonHeight()));
        return button;
    }

    /** A fresh form: the code of an earlier attempt is cleared. */
    public void refresh() {
        codeInput.setText("");
    }

    /** The phone number takes the input when the page is shown. */
    public void onShow() {
        phoneInput.requestFocus();
    }

    public void onThemeChanged() {
        int textColor = LeTheme.getColor("HistoryListItem_Title_TextColor");
        phoneInput.setTextColor(textColor);
        codeInput.setTextColor(textColor);
        sendCodeButton.setTextColor(textColor);
        loginButton.setTextColor(textColor);
    }

    @Override
    public void onLoginStart(boolean dofresh) {
    }

    @Override
    public void onLoginFailed(boolean dofresh) {
        LeControlCenter.getInstance().toast(R.string.login_failed);
    }

    @Override
    public void onLoginSuccess(final JSONObject jsonObject, boolean dofresh) {
        post(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeUserCenterManager.getInstance().setUserInfo(jsonObject);
                LeControlCenter.getInstance().backFullScreenAndHideInput();
            }
        });
    }

    @Override
    public void onFinished(boolean isSuccess, String data) {
    }
}
