package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.lenovo.webkit.utils.SecurityState;
import com.melsaro.webkit.WebView;

/**
 * Hooks the embedding layer supplies for popups, error pages, security state and long-press menus.
 */
public interface AWebViewPopupListener {
	
	interface ErrorPageClickListener {
		/**
		 * Status values passed to onClick to say which error-page action was chosen.
		 */
		static final int CLICK_RFERSH = 1;
		static final int CLICK_BACK = 2;

		void onClick(int status);
	}

	/**
	 * 网络安全状态变化回调
	 * 
	 * @param state
	 */
	void onSecurityStateChange(SecurityState state);

	/**
	 * 显示错误页面
	 * 
	 * @param context
	 * @param listener
	 * @param errorCode
	 * @return
	 */
	View onGetErrorPage(Context context, ErrorPageClickListener listener, int errorCode);

	/**
	 * 控制空白处长按事件的菜单队列
	 * 
	 * @return true 表示已处理，false 使用其他层的处理
	 */
	boolean showBlankLongClickContextMenu();

	/**
	 * 控制图片长按事件的菜单队列
	 * 
	 * @param imgUrl
	 * @param point
	 * @param webView
	 *            点击空白处回调过来的webview可能为空
	 * @return true 表示已处理，false 使用其他层的处理
	 */
	boolean showPicItemLongCilckContextMenu(String imgUrl, Point point, WebView webView);

	/**
	 * 控制链接item长按事件的菜单队列
	 * 
	 * @param linkUrl
	 * @param point
	 * @return true 表示已处理，false 使用其他层的处理
	 */
	boolean showLinkItemLongClickContextMenu(String linkUrl, Point point);
}
