/*
 * Routes bookmark clicks: nodes reported as top level become the current item and the bookmark
 * view reloads, other nodes leave full screen and load their URL; a blank click exits manage mode
 * or backs out of full screen.
 */
package com.lenovo.browser.favorite;

import com.lenovo.browser.center.LeControlCenter;

public class BookmarkManageListener implements BookmarkItemListener{

	@Override
	public void onItemClick(BookmarkNode node) {
		if(node.isTopLevel()){
			LeBookmarkManager.getInstance().setCurrentItemModel(node);
			LeBookmarkManager.getInstance().getBookmarkView().reload();
		}else{
			LeControlCenter.getInstance().exitFullScreen();
			LeControlCenter.getInstance().goUrl(node.getUrl());
		}
	}

	@Override
	public void onClickBlank() {
		if(LeBookmarkManager.sInManage){
			LeBookmarkManager.getInstance().exitManageView();
		}else{
			LeControlCenter.getInstance().backFullScreen();
		}
	}
}
