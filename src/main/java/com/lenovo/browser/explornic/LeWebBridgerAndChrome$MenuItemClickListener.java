/*
 * Handles picks from the long-press menus built by showLinkItemLongClickContextMenu and
 * showPicItemLongCilckContextMenu, acting on the URL they left in chrome.contextMenuUrl. Only the
 * item id is used; menuId is ignored.
 */
package com.lenovo.browser.explornic;

import android.text.ClipboardManager;

import com.lenovo.browser.core.ui.PopupMenuItems.MenuClickCallback;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.download.facade.LeDownloadManager;

class LeWebBridgerAndChrome$MenuItemClickListener
  implements PopupMenuItems.MenuClickCallback
{
  final LeWebBridgerAndChrome chrome;

  LeWebBridgerAndChrome$MenuItemClickListener(LeWebBridgerAndChrome chrome)
  {
    this.chrome = chrome;
  }

  @Override
  public void onMenuItemSelected(int menuId, int itemId)
  {
    // Ids 1, 2, 4, 5 and 6 match the id arrays passed to showContextMenu. Any other id does
    // nothing.
    switch (itemId)
    {
    default:
      return;
    // Cases 5 and 1 clear contextMenuUrl after opening it, so a repeated pick does nothing until a
    // new long press sets it again. Cases 2 and 4 leave it set.
    case 5:
      if (this.chrome.contextMenuUrl != null)
      {
        LeExploreManager.sWindowManager.openBackgroundExploreWindow(this.chrome.contextMenuUrl, true);
        this.chrome.contextMenuUrl = null;
      }
      return;
    case 1:
      if (this.chrome.contextMenuUrl != null)
      {
        LeExploreManager newManager = LeExploreManager.sWindowManager.openNewExploreWindow();
        if (newManager != null)
          newManager.loadUrl(this.chrome.contextMenuUrl);
        this.chrome.contextMenuUrl = null;
      }
      return;
    case 2:
      if (this.chrome.contextMenuUrl != null)
      {
        ((ClipboardManager)this.chrome.exploreManager.getWindow().getContext().getSystemService("clipboard")).setText(this.chrome.contextMenuUrl);
        ApkUtils.notifyTextCopied(this.chrome.contextMenuUrl);
      }
      return;
    case 4:
      // Passes the page the image was on, taken from the explore manager, alongside the image URL.
      LeDownloadManager.getInstance().downloadImage(this.chrome.contextMenuUrl, this.chrome.exploreManager.getCurrentUrl());
      return;
    case 6:
      if ((this.chrome.exploreManager != null) && (this.chrome.exploreManager.getExploreView() != null))
      {
        // Both the explore manager and its view are checked before starting the selection at the
        // last touch position.
        this.chrome.exploreManager.getExploreView().selectExpandOnLastTouchPos();
      }
      return;
    }
  }
}
