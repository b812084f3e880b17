/*
 * Fetches a user's first and last name on a background thread and hands the outcome to an
 * OnUkiInfoListener. run first obtains an ST from UserAuthManager.getStData, calls it again with
 * the boolean argument true when the first answer succeeds but carries an empty ST, and then
 * passes the ST to LenovoIdServerApi.getUserKeyInfo. Every path ends in exactly one onResult call
 * on this worker thread, carrying either the names or an error code.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.OnUkiInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.UkiInfo;
import com.lenovo.lsf.lenovoid.api.UserProfile;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;

final class NameInfoTask extends Thread {
    final UserAuthManager manager;
	final Context context;
    final String account;
    final OnUkiInfoListener listener;
    
    NameInfoTask(UserAuthManager manager, Context context, String account, OnUkiInfoListener listener) {
        this.manager = manager;
        this.context = context;
        this.account = account;
        this.listener = listener;
    }

    public final void run() {
        UkiInfo userInfo = new UkiInfo();
	    // The first ST result decides the branch: a failure copies its error code, and a success
	    // with an empty ST triggers one repeat call with true.
	    STInfo inf = UserAuthManager.getStData(context, account,false,(OnSTInfoListener) null,(Bundle) null);
		if(inf.isStinfo()){
        	if(TextUtils.isEmpty(inf.getSt())){
        		inf = UserAuthManager.getStData(context, account,true,(OnSTInfoListener) null,(Bundle) null);
        	}
        }else{
            String error = inf.getErrorCode();
            userInfo.setErrorcode(error);
        }
		if(!inf.isStinfo()){
            String error = inf.getErrorCode();
            userInfo.setErrorcode(error);
		}else{
        	// Reaching this point means even the repeated call gave an empty ST, which is reported
        	// as USS-C0208 without contacting the server.
        	if(TextUtils.isEmpty(inf.getSt())){
                userInfo.setErrorcode("USS-C0208");
        	}else{
        	    UserProfile accountInfo = LenovoIdServerApi.getUserKeyInfo(context, account,inf.getSt());
                String err = accountInfo.getErrorCode();
                // A server error code returns early, so the names are never copied from a failed
                // profile.
                if (!TextUtils.isEmpty(err)) {
                    userInfo.setErrorcode(err);
                    listener.onResult(userInfo);
                    return;
                }
                userInfo.setFirstName(accountInfo.getFirstName());
                userInfo.setLastName(accountInfo.getLastName());        		
        	}
		}
        listener.onResult(userInfo);
    }
}
