/*
 * Download-button handler for the media download dialog. It passes the URL, user agent, content
 * disposition, MIME type and size captured when the dialog was built to LeDownloadManager, then
 * closes the dialog.
 */
package com.lenovo.browser.explornic;

import android.view.View;

import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.framework.ui.PopupDialog;

class LeWebBridgerAndChrome$2
  implements View.OnClickListener
{
  final LeWebBridgerAndChrome chrome;
  final String url;
  final String userAgent;
  final String contentDisposition;
  final String mimetype;
  final long contentSize;
  final PopupDialog dialog;

  LeWebBridgerAndChrome$2(LeWebBridgerAndChrome chrome, String url, String userAgent, String contentDisposition, String mimetype, long contentSize, PopupDialog dialog)
  {
    this.chrome = chrome;
    this.url = url;
    this.userAgent = userAgent;
    this.contentDisposition = contentDisposition;
    this.mimetype = mimetype;
    this.contentSize = contentSize;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    // Uses the same arguments as the non-media path in onDownloadStart, so a media file chosen for
    // download is queued the same way.
    LeDownloadManager.getInstance().download(this.url, null, this.userAgent, this.contentDisposition, this.mimetype, this.contentSize, null, true);
    this.dialog.dismiss();
  }
}
