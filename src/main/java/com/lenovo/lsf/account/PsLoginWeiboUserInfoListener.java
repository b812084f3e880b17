/*
 * Request listener for the Weibo user-info call that always goes on to the SSO login task, passing
 * along the user id, name and access token it was built with. A successful response is parsed into
 * a WeiboInfo object; an API error or an I/O error instead passes a new, empty WeiboInfo, so the
 * login continues without profile details.
 */
package com.lenovo.lsf.account;

import android.util.Log;

import com.lenovo.lsf.account.model.WeiboInfo;
import com.sina.weibo.sdk.RequestListener;

import java.io.IOException;

import com.sina.weibo.sdk.AccessToken;
import com.sina.weibo.sdk.WeiboError;

class PsLoginWeiboUserInfoListener implements RequestListener {

    PsLoginWeiboUserInfoListener(PsLoginActivity activity,String userid,String username,AccessToken accessToken){
		this.activity = activity;
		this.userid = userid;
		this.username = username;
		this.accessToken = accessToken;
	}
	final PsLoginActivity activity;
    final String userid;
    final String username;
    final AccessToken accessToken;
    
            @Override
            public void onComplete(String response) {
                    Log.i("devuser", "get weiboInfo ok");
                    // The raw response is parsed before logging, and both the raw text and the
                    // parsed object are logged afterwards.
                    WeiboInfo winfo = PsXmlDataToolkit.parseWeiboInfo(response);

                    Log.d("devuser", " userapi.show : userInfo raw== " + response);
                    Log.d("devuser", " userapi.show : winfo == " + winfo);
                    new PsLoginActivity$WeiboSsoLoginTask( activity,userid,username, accessToken, winfo).execute();

            }

            @Override
            public void onError(WeiboError e) {
            		Log.d("PsLoginActivity", " onError : " + e);
            		// An API error does not stop the login; the task runs with empty user info.
            		WeiboInfo winfo = new WeiboInfo();                	
            		new PsLoginActivity$WeiboSsoLoginTask( activity,userid,username, accessToken, winfo).execute();
            }

            public void onIOException(IOException e) {
            	Log.d("PsLoginActivity", " onIOException " + e);
            	// An I/O failure is handled like an API error: the login task still runs, with
            	// empty user info.
            	WeiboInfo winfo = new WeiboInfo();
            	new PsLoginActivity$WeiboSsoLoginTask( activity,userid,username, accessToken, winfo).execute();
            }
    }
