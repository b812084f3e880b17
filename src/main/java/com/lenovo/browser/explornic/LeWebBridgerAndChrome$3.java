/*
 * Task started by saveInputUrl once a page reached from a typed URL gets a title: it fills in the
 * title of the first stored LeInputUrl entry when that entry has none.
 */
package com.lenovo.browser.explornic;

import android.text.TextUtils;

import com.lenovo.browser.core.LeSafeTask;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.titlebar.LeInputUrl;

import java.util.List;

class LeWebBridgerAndChrome$3 extends LeSafeTask<String, Integer, String>
{
  final LeWebBridgerAndChrome chrome;
  final String title;

  LeWebBridgerAndChrome$3(LeWebBridgerAndChrome chrome, String title)
  {
    this.chrome = chrome;
    this.title = title;
  }

  @Override
  protected void onBeforeRun()
  {
  }

  @Override
  protected void onProgressReceived(Integer... progress)
  {
  }

  @Override
  protected void onResultReceived(String result)
  {
  }

  @Override
  protected String computeResult(String... params)
  {
    List list = LeInputUrl.queryAll();
    // An empty list leaves storage untouched. Only an empty title is replaced, so an entry that
    // already has a title keeps it.
    if (!ChannelUtils.isEmpty(list))
    {
      LeInputUrl inputUrl = (LeInputUrl)list.get(0);
      if (TextUtils.isEmpty(inputUrl.urlTitle))
      {
        inputUrl.urlTitle = this.title;
        LeInputUrl.update(inputUrl);
      }
    }
    return null;
  }
}
