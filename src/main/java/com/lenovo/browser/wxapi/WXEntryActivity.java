/*
 * Receives WeChat SDK callbacks for the browser's share feature. onCreate builds the API client
 * with an app id chosen by the host package name, registers it and hands the launching intent back
 * to this activity; later intents go through onNewIntent, which depends on the client that
 * onCreate set up. onResp turns the share result into a call to the page's gtb.onShareFinish,
 * shows a toast for some failures and closes the activity.
 */
package com.lenovo.browser.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.browser.PackageHolder;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.webkit.LeWebView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	
	private void setupApi() {
		String appId = "YOUR_WECHAT_APP_ID";
		if(PackageHolder.packageName.equals("com.zui.browser")){
			appId = "YOUR_ALT_WECHAT_APP_ID";
		}
		// Created, registered and handed the intent in that order, so the dispatch to onReq or
		// onResp runs with the app id already registered.
		api = WXAPIFactory.createWXAPI(this, appId, false);
		api.registerApp(appId);
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupApi();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest launch, and the activity closes right
		// after dispatching it.
		setIntent(intent);
		api.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		Log.i("CM", "WXEntryActivity | onReq" + req.getType());
	}

	@Override
	public void onResp(BaseResp resp) {
		String toastMsg = "";
		LeWebView webView = null;
		
		// Only ERR_OK reports true to the page. User cancel reports false without a toast, auth
		// denied reports false with a refusal toast, and every other code reports false with a
		// failure toast. The page is told nothing when no web view is showing.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			webView = LeControlCenter.getCurrentShowingWebView();
			if(webView != null) {
				LeJsInvoker.injectJsContent(webView, "gtb.onShareFinish(true);", false);
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			webView = LeControlCenter.getCurrentShowingWebView();
			if(webView != null) {
				LeJsInvoker.injectJsContent(webView, "gtb.onShareFinish(false);", false);	
			}  
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:			
            toastMsg = "拒绝分享";
		    webView = LeControlCenter.getCurrentShowingWebView();
			if(webView != null) {
				LeJsInvoker.injectJsContent(webView, "gtb.onShareFinish(false);", false);	
			}  
			break;
		default:
		    toastMsg = "分享失败";
            webView = LeControlCenter.getCurrentShowingWebView();
			if(webView != null) {
				LeJsInvoker.injectJsContent(webView, "gtb.onShareFinish(false);", false);
			}
			break;
		}
		
		// The message stays empty for ERR_OK and ERR_USER_CANCEL, so those two show no toast.
		if (!TextUtils.isEmpty(toastMsg)) {
			Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
		}
		finish();
	}

}
