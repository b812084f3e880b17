package com.lenovo.browser.explornic;

import android.view.View;

import com.lenovo.browser.framework.ui.PopupDialog;

class LeWebBridgerAndChrome$6
  implements View.OnClickListener
{
  final LeWebBridgerAndChrome chrome;
  final PopupDialog dialog;

  LeWebBridgerAndChrome$6(LeWebBridgerAndChrome chrome, PopupDialog dialog)
  {
    this.chrome = chrome;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    // Only closes the dialog. The alert result is not confirmed here.
    this.dialog.dismiss();
  }
}
