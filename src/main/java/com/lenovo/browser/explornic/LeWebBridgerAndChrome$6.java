/*
 * OK-button handler of the JavaScript alert dialog: it closes the dialog, then confirms the alert
 * result, which onJsAlert settles nowhere else.
 */
package com.lenovo.browser.explornic;

import android.view.View;

import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.webkit.LeJsResult;

class LeWebBridgerAndChrome$6
  implements View.OnClickListener
{
  final LeWebBridgerAndChrome chrome;
  final PopupDialog dialog;
  final LeJsResult result;

  LeWebBridgerAndChrome$6(LeWebBridgerAndChrome chrome, PopupDialog dialog, LeJsResult result)
  {
    this.chrome = chrome;
    this.dialog = dialog;
    this.result = result;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.dismiss();
    this.result.confirm();
  }
}
