/*
 * Play-button handler for the media download dialog: it opens the download URL in an external
 * viewer and then closes the dialog.
 */
package com.lenovo.browser.explornic;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lenovo.browser.framework.ui.PopupDialog;

class LeWebBridgerAndChrome$1
  implements View.OnClickListener
{
  final LeWebBridgerAndChrome chrome;
  final String mimetype;
  final String downloadUrl;
  final PopupDialog dialog;

  LeWebBridgerAndChrome$1(LeWebBridgerAndChrome chrome, String mimetype, String downloadUrl, PopupDialog dialog)
  {
    this.chrome = chrome;
    this.mimetype = mimetype;
    this.downloadUrl = downloadUrl;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent("android.intent.action.VIEW");
    String mime;
    if (this.mimetype.toLowerCase().startsWith("video"))
      mime = "video/*";
    else
      mime = "audio/*";
    intent.setDataAndType(Uri.parse(this.downloadUrl), mime);
    // Any launch failure, such as no app for the type, is ignored, so the dialog below still
    // closes.
    try
    {
      this.chrome.context.startActivity(intent);
    }
    catch (Exception e)
    {
    }
    this.dialog.dismiss();
  }
}
