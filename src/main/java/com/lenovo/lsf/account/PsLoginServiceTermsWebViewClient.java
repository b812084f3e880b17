/*
 * WebView client that handles every link itself: links containing the service-terms path load in
 * the same WebView, and any other URL goes to an ACTION_VIEW intent.
 */
package com.lenovo.lsf.account;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class PsLoginServiceTermsWebViewClient extends WebViewClient {
	
		PsLoginServiceTermsWebViewClient(PsLoginActivity activity){
			this.activity = activity;
		}
		final PsLoginActivity activity;
		
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("PsLoginActivity", "HHHHHHHHHHH shouldOverrideUrlLoading : url = "+url);
                // service terms stay in the web view, other links open in the browser
                if(url!=null && url.contains("wauthen/serviceterms/")) {
                        view.loadUrl(url);
                }else {
                    // Any exception from parsing the URL or starting the intent, for example
                    // ActivityNotFoundException when no app can view it, only shows a long toast.
                    try {
                        Uri weburi = Uri.parse(url);
                        Intent web_action = new Intent(Intent.ACTION_VIEW, weburi);
                        activity.startActivity(web_action);
                    } catch (Exception e) {
                        Toast.makeText(activity, PsLoginActivity.getIdentifier(activity, "string", "open_browser_error"), Toast.LENGTH_LONG).show();
                    }
                    
                }
                
                // Always true, so the WebView never loads the URL by itself; the branches above
                // already loaded or handed it off.
                return true;
        }
        
    }
