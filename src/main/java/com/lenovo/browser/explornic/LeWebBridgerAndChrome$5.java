/*
 * Receives the file explorer's result for a page's file-input request and passes it on to the
 * engine callback as a file Uri.
 */
package com.lenovo.browser.explornic;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.browser.fileexplorer.LeFileExplorerManager;
import com.lenovo.webkit.LeUpdateFileValueCallback;

import java.io.File;

class LeWebBridgerAndChrome$5
  implements LeFileExplorerManager.ResultCallback
{
  final LeWebBridgerAndChrome chrome;
  final LeUpdateFileValueCallback callback;

  LeWebBridgerAndChrome$5(LeWebBridgerAndChrome chrome, LeUpdateFileValueCallback callback)
  {
    this.chrome = chrome;
    this.callback = callback;
  }

  @Override
  public void onResult(Bundle bundle)
  {
    String filePath = bundle.getString("RESULT_FILE");
    // A missing or empty RESULT_FILE entry still calls back, with null, so each result answers the
    // pending selection exactly once.
    if (!TextUtils.isEmpty(filePath))
    {
      Uri fileUri = Uri.fromFile(new File(filePath));
      this.callback.onFileSelected(fileUri);
      return;
    }
    this.callback.onFileSelected(null);
  }
}
