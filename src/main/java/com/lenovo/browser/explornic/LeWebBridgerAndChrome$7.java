/*
 * Maps the JavaScript confirm dialog onto the page's confirm result. The positive button confirms,
 * while the negative button and cancelling both report cancel, so every way of leaving the dialog
 * settles the result.
 */
package com.lenovo.browser.explornic;

import com.lenovo.browser.framework.ui.LeSimpleDialog$OnClickListener;
import com.lenovo.webkit.LeJsConfirmResult;

class LeWebBridgerAndChrome$7 extends LeSimpleDialog$OnClickListener
{
  final LeWebBridgerAndChrome chrome;
  final LeJsConfirmResult confirmResult;

  LeWebBridgerAndChrome$7(LeWebBridgerAndChrome chrome, LeJsConfirmResult confirmResult)
  {
    this.chrome = chrome;
    this.confirmResult = confirmResult;
  }

  @Override
  public void onCancel()
  {
    this.confirmResult.cancel();
  }

  @Override
  public void onNegativeClick()
  {
    this.confirmResult.cancel();
  }

  @Override
  public void onPositiveClick()
  {
    this.confirmResult.confirm();
  }
}
