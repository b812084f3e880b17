/*
 * Runs the second identity-check page: it reads the account and related extras, shows a numeric
 * code field capped at six digits, and starts a SendCodeTimer on the resend view as soon as the
 * page is created. Code requests and code checks run through two task fields, each created by a
 * helper only while the field is null and reset to null by a matching static clear helper, so at
 * most one of each runs at a time. Text changes go to IdAuthSecondWatcher, the image-code dialog
 * reports to IdAuthSecondCallback, and the activity registers itself as the timer's finish
 * listener, supplying showVoiceHint through VoiceHintCallback. An OK result from the safe-question
 * page is passed up and closes this page.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.ColorClickableSpan;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.ImageCodeDialog;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.SendCodeTimer;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.lsf.lenovoid.utility.VoiceHintCallback;

public class IdAuthActivtySecond extends BaseActivity  implements View.OnClickListener, VoiceHintCallback {

    private TextView titleView;
    private TextView subtitleView;
    private ImageView backButton;
    /**
     *  重新发送
     */
    private TextView resendView;
    private Button confirmButton;
    String account;
    ImageCodeDialog loadingHelper;
    EditText codeInput;
    SendCodeTimer countDownHelper;

    /**
     * 语音服务电话
     */
    TextView voiceCodeView;

    String savedCode;
    String savedAccount;
    String currentAccount;

    /**
     * Time in milliseconds of the last accepted click; it starts at 0, so the first click is
     * always accepted because the current time is far more than a second past zero.
     */
    private long lastClickTime;

    /**
     * 二次认证发送验证码
     */
    IdAuthSecondCaptchaTask voiceCodeTask;
    /**
     * 二次认证验证
     */
    IdAuthVoiceCodeTask verifyCodeTask;
    String subUname;
    boolean isSubuser;


    /**
     * 跳转到安全问题验证页
     */
    static void startSafeQuestion(IdAuthActivtySecond activity, String verifyCode) {
        // Forwards the four values this page received plus the verify code under the same keys;
        // onActivityResult ignores request code 1 and reacts only to RESULT_OK.
        Intent intent = new Intent(activity, SafeQuestionActivity.class);
        intent.putExtra("current_account", activity.currentAccount);
        intent.putExtra("subUname", activity.subUname);
        intent.putExtra("account", activity.account);
        intent.putExtra("verifyCode", verifyCode);
        intent.putExtra("isSubuser", activity.isSubuser);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 开始二次认证验证
     */
    static void startVerifyTask(IdAuthActivtySecond activity, String code, String captcha) {
        // A non-null field means a verification is still running, so further calls are ignored
        // until clearVerifyCodeTask resets the field.
        if (activity.verifyCodeTask == null) {
            activity.verifyCodeTask = new IdAuthVoiceCodeTask(activity, (byte) 0);
            activity.verifyCodeTask.execute(new String[]{code, captcha});
        }
    }

    /**
     * 发送验证码到邮箱或手机
     */
    final void requestVoiceCode() {
        // Same one-at-a-time guard as startVerifyTask; the resend tap can only start a new request
        // once clearVoiceCodeTask has nulled the field.
        if(voiceCodeTask == null){
            voiceCodeTask = new IdAuthSecondCaptchaTask(this, (byte) 0);
            voiceCodeTask.execute(new String[0]);
        }
    }

    /**
     * 显示图形验证码
     */
    static void showImageCode(IdAuthActivtySecond activity) {
        // The dialog is dismissed before the new IdAuthSecondCallback is attached and it is shown
        // again, so each showing carries a listener bound to this activity.
        activity.loadingHelper.dismiss();
        activity.loadingHelper.setListener(new IdAuthSecondCallback(activity));
        activity.loadingHelper.show();
    }

    final boolean isRapidClick(){
        long currentClick = System.currentTimeMillis();
        // Clicks within 1000 ms of the last accepted one are rejected and do not move
        // lastClickTime; e.g. after an accepted click at 5000 ms, one at 5600 (gap 600) is dropped
        // and one at 6100 (gap 1100) is accepted. Math.abs also treats a clock that moved
        // backwards by under a second as rapid.
        boolean isRapidClick = (Math.abs(currentClick - lastClickTime) < 1000);
        if(!isRapidClick){
            lastClickTime = currentClick;
            return false;
        }else {
            return true;
        }
    }

    /**
     * 清除发送验证码任务
     */
    static IdAuthSecondCaptchaTask clearVoiceCodeTask(IdAuthActivtySecond activity) {
        // Returns null so a caller can clear the field and its own copy in one expression; the
        // reset is what lets requestVoiceCode start another task.
        activity.voiceCodeTask = null;
        return null;
    }

    /**
     * 清除验证任务
     */
    static IdAuthVoiceCodeTask clearVerifyCodeTask(IdAuthActivtySecond activity) {
        activity.verifyCodeTask = null;
        return null;
    }

    /**
     * 显示语音服务电话
     */
    @Override
    public final void showVoiceHint(){
        // The hint appears only for accounts without "@", outside oversea config, and when the
        // stored country code equals "+86"; in every other case the view keeps the visibility the
        // layout gives it.
        if(!account.contains("@") && !SdkConfig.isOversea(this) && Utility.getCountryCode().equals("+86")){
                voiceCodeView.setVisibility(View.VISIBLE);
                // LinkMovementMethod is needed for the clickable span below to receive taps.
                voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
                IdAuthSecondClickListener clickListener = new IdAuthSecondClickListener(this);
                String hintText = getString(getStringResource("no_getverifycode"));
                String linkText = getString(getStringResource("common_msg_voicecode"));
                SpannableString spannable = new SpannableString(hintText + linkText);
                // The span covers only the link text: with a 10-character hint and a 4-character
                // link it runs from 10 to 14, so taps on the hint part do nothing.
                spannable.setSpan(new ColorClickableSpan(clickListener, "#2196F3"), hintText.length(),
                        spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                voiceCodeView.setText(spannable);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK from the child page closes this one and reports OK to its own caller, so the
        // whole chain of pages unwinds.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The rapid-click gate comes first, so even a back tap within a second of another accepted
        // click is dropped.
        if(isRapidClick() || isFinishing()){
            return;
        }
        int viewId = v.getId();
        // View IDs are resolved by resource name on every click and compared against the tapped
        // view.
        int backId = getIdResource("iv_back");
        int resendId = getIdResource("tv_resend");
        if (viewId == backId) { // 点击返回buttion
            onBackPressed();
            return;
        } else if (viewId == resendId) { // 点击重新发送
            // With no network the request is never started and only the error dialog appears.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ErrorDialogs.showNetworkError(this);
                return;
            }
            requestVoiceCode();
            return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "common_layout"));
        currentAccount = getIntent().getStringExtra("current_account");
        // subUname is read from the "subUname" extra and forwarded to the next page under the same
        // key.
        subUname = getIntent().getStringExtra("subUname");
        account = getIntent().getStringExtra("account");
        isSubuser = getIntent().getBooleanExtra("isSubuser", false);
        LenovoLogger.logError("IdAuthActivtySecond", "account:" + account);
        // Without an account the subtitle and the email-or-phone choice cannot be made, so the
        // page closes; onDestroy still runs and finds both task fields null.
        if (account == null) {
            finish();
            return;
        }
        titleView = (TextView) findViewById(getIdResource("tv_title"));
        subtitleView = (TextView) findViewById(getIdResource("tv_subtitle"));
        backButton = (ImageView) findViewById(getIdResource("iv_back"));
        backButton.setOnClickListener(this);
        resendView = (TextView) findViewById(getIdResource("tv_resend"));
        resendView.setOnClickListener(this);
        /*
         *语音验证码提供中国大陆地区手机用户提供
         */
        voiceCodeView = (TextView) findViewById(getIdResource("tv_voice_code"));

        codeInput = (EditText) findViewById(getIdResource("et_common_input"));
        confirmButton = (Button) findViewById(getIdResource("bt_common_button"));
        // The confirm button is hidden; the only hook attached to code entry is the
        // IdAuthSecondWatcher added at the end of onCreate.
        confirmButton.setVisibility(View.GONE);
        titleView.setText(getStringResource("idauth_title"));
        // An "@" in the account selects the mail wording and otherwise the phone wording; the same
        // test also gates the voice hint.
        if (account.contains("@")) {
            subtitleView.setText(new StringBuilder().append(getString(
                    getStringResource("modify_verifycode_mail"))).append(account).toString());
        } else {
            subtitleView.setText(new StringBuilder().append(getString(
                    getStringResource("modify_verifycode_phone"))).append(account).toString());
        }
        codeInput.setHint(getStringResource("login_smscode_hint"));
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // LengthFilter(6) stops input at six characters, and the number input type limits the
        // keyboard to digits.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        resendView.setVisibility(View.VISIBLE);
        loadingHelper = new ImageCodeDialog(this);
        // The countdown starts on entry with no code request made here; requestVoiceCode runs only
        // from the resend tap.
        countDownHelper = new SendCodeTimer(resendView, this);
        countDownHelper.setFinishListener(this);
        countDownHelper.start();

        codeInput.addTextChangedListener(new IdAuthSecondWatcher(this));
    }

    protected void onDestroy() {
        super.onDestroy();
        // Running tasks are cancelled with interruption and the fields nulled, so nothing started
        // by this page keeps running after it is gone.
        if(verifyCodeTask != null){
            verifyCodeTask.cancel(true);
            verifyCodeTask = null;
        }
        if(voiceCodeTask!=null){
            voiceCodeTask.cancel(true);
            voiceCodeTask = null;
        }
    }
}
