/*
 * Runs an identity check before a password step. It shows the account and an optional sub-username
 * in a phone row and a mail row, placed by whether the account contains '@'. Tapping a row stores
 * the row's text as selectedContact and starts IdAuthCaptchaTask with the main account or with
 * subUname, recording the choice in isSubuser. openSecondStep passes these values to
 * IdAuthActivtySecond under request 1, and a RESULT_OK from it is relayed before closing. Without
 * a current_account extra the screen finishes at once.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.ImageCodeDialog;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public class IdAuthActivty extends BaseActivity
  implements View.OnClickListener
{
  /**
   * True when verification targets subUname rather than the main account; set on each accepted row
   * tap.
   */
  boolean isSubuser;
  private ImageView backView;
  private RelativeLayout safePhoneLayout;
  private RelativeLayout safeMailLayout;
  private TextView safePhoneTitle;
  private TextView safeMailTitle;
  ImageCodeDialog utilityHelper;
  String accountName;
  String subUname;
  /**
   * The trimmed text of the tapped row, passed on as the "account" extra.
   */
  String selectedContact;
  String pendingSubUname;
  String pendingAccount;

  IdAuthCaptchaTask safeVerifyTask;
  private long lastClickTime;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtil.getResourceIdDirect(this, "layout", "com_lenovo_lsf_activity_idauth"));
    Intent intent = getIntent();
    this.accountName = intent.getStringExtra("current_account");
    this.subUname = intent.getStringExtra("subUname");
    // Returning here avoids touching any view. The later onDestroy still runs, with safeVerifyTask
    // null.
    if (this.accountName == null) {
      finish();
      return;
    }
    this.safePhoneLayout = ((RelativeLayout)findViewById(getIdResource("rl_info_safephone")));
    this.safeMailLayout = ((RelativeLayout)findViewById(getIdResource("rl_info_safemail")));
    this.safePhoneLayout.setOnClickListener(this);
    this.safeMailLayout.setOnClickListener(this);
    this.safePhoneTitle = ((TextView)findViewById(getIdResource("tv_safephone_title")));
    this.safeMailTitle = ((TextView)findViewById(getIdResource("tv_safemail_title")));
    this.backView = ((ImageView)findViewById(getIdResource("iv_back")));
    this.backView.setOnClickListener(this);
    this.utilityHelper = new ImageCodeDialog(this);

    // An '@' account goes in the mail row and subUname, when present, in the phone row; otherwise
    // the phone row is hidden. A non-email account takes the phone row, with subUname in the mail
    // row or the mail row hidden.
    if (this.accountName.contains("@")) {
      if (this.subUname != null) {
        this.safeMailTitle.setText(this.accountName);
        this.safePhoneTitle.setText(this.subUname);
      } else {
        this.safeMailTitle.setText(this.accountName);
        this.safePhoneLayout.setVisibility(View.GONE);
      }
    } else {
      if (this.subUname != null) {
        this.safePhoneTitle.setText(this.accountName);
        this.safeMailTitle.setText(this.subUname);
      } else {
        this.safePhoneTitle.setText(this.accountName);
        this.safeMailLayout.setVisibility(View.GONE);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The image code dialog is dismissed only when a verify task existed.
    if (this.safeVerifyTask != null) {
      this.safeVerifyTask.cancel(true);
      this.safeVerifyTask = null;
      this.utilityHelper.dismiss();
    }
  }

  final void startSafeVerify(String phone) {
    // Starts only if no verify task is held; later taps do nothing while it exists.
    if (this.safeVerifyTask == null) {
      this.safeVerifyTask = new IdAuthCaptchaTask(this, (byte) 0);
      this.safeVerifyTask.execute(new String[] { phone });
    }
  }

  static void openSecondStep(IdAuthActivty activity) {
    Intent intent = new Intent(activity, IdAuthActivtySecond.class);
    intent.putExtra("current_account", activity.accountName);
    intent.putExtra("subUname", activity.subUname);
    intent.putExtra("isSubuser", activity.isSubuser);
    intent.putExtra("account", activity.selectedContact);
    activity.startActivityForResult(intent, 1);
  }

  @Override
  public void onClick(View v) {
    long currentTimeStamp = System.currentTimeMillis();
    // This screen uses a 500 ms window, so taps at 1000 and 1400 count as one while 1000 and 1600
    // are both accepted.
    boolean isDouble = Math.abs(currentTimeStamp - this.lastClickTime) < 500L;
    if (!isDouble) {
      this.lastClickTime = currentTimeStamp;
    }
    else
      return;
    // Taps that arrive while the activity is finishing are ignored.
    if (!isFinishing()) {
      int id = v.getId();
      if (id == getIdResource("iv_back")) {
        finish();
        return;
      }

      if (id == getIdResource("rl_info_safephone")) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
          ErrorDialogs.showNetworkError(this);
          return;
        }
        this.selectedContact = this.safePhoneTitle.getText().toString().trim();
        if (!this.accountName.contains("@")) {
          this.isSubuser = false;
          startSafeVerify(this.accountName);
          return;
        }
      } else if (id == getIdResource("rl_info_safemail")) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
          ErrorDialogs.showNetworkError(this);
          return;
        }
        this.selectedContact = this.safeMailTitle.getText().toString().trim();
        if (this.accountName.contains("@")) {
          this.isSubuser = false;
          startSafeVerify(this.accountName);
          return;
        }
      } else {
        // Other views return here, before the sub-user branch can run.
        return;
      }
      this.isSubuser = true;
      startSafeVerify(this.subUname);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any other result leaves this screen open for another attempt.
    if (resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    }
  }
}
