/*
 * Loads a user's alias, gender and avatar on a background thread and delivers a UkiInfo to an
 * OnUkiInfoListener. run gets an ST from UserAuthManager.getStData, asks
 * LenovoIdServerApi.getUkiUserInfo for the profile, then calls getImageInfo for the avatar URL,
 * and downloads the image with Utility.downloadBitmap. The ST is requested again with the boolean
 * argument true when the first request fails, or when the profile call answers USS-0540; that
 * second profile attempt is the last. Each path calls onResult exactly once, with either an error
 * code or the collected data.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.OnUkiInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.UkiInfo;
import com.lenovo.lsf.lenovoid.api.UserProfile;
import com.lenovo.lsf.lenovoid.api.AvatarResponse;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.Utility;

final class UserInfoTask extends Thread {
    final UserAuthManager manager;
	final Context context;
    final String account;
    final OnUkiInfoListener listener;
    
    UserInfoTask(UserAuthManager manager, Context context, String account, OnUkiInfoListener listener) {
        this.manager = manager;
        this.context = context;
        this.account = account;
        this.listener = listener;
    }

    public final void run() {
        UkiInfo uki = new UkiInfo();

        // There are two attempts: the first passes false and the second passes true. If both fail,
        // the result is USS-C1000.
        STInfo st = UserAuthManager.getStData(context, account,false,(OnSTInfoListener) null,(Bundle) null);
        if(!st.isStinfo()){
            st = UserAuthManager.getStData(context, account,true,(OnSTInfoListener) null,(Bundle) null);
        }
        if (!st.isStinfo()) {
        	uki.setErrorcode("USS-C1000");
        }
        else {
        	UserProfile accountInfo2 = LenovoIdServerApi.getUkiUserInfo(context,account,st.getSt());
        	String err = accountInfo2.getErrorCode();
        	if(!TextUtils.isEmpty(err)){
        		// USS-0540 is matched without regard to case. Only this code gets one more ST
        		// request and one more profile call; any other code is reported at once.
        		if("USS-0540".equalsIgnoreCase(err)){
        			st = UserAuthManager.getStData(context, account,true,(OnSTInfoListener) null,(Bundle) null);
        			if(st.isStinfo()){
						accountInfo2 = LenovoIdServerApi.getUkiUserInfo(context,account,st.getSt());
						err = accountInfo2.getErrorCode();
						if(!TextUtils.isEmpty(err)){
				            uki.setErrorcode(err);
		                    listener.onResult(uki);
		                    return;
						}
        			}else{
		                uki.setErrorcode("USS-C1000");
	                    listener.onResult(uki);
	                    return;
        			}
        		}else{
		            uki.setErrorcode(err);
                    listener.onResult(uki);
                    return;
        		}
        	}     		
    		
        	// The avatar lookup uses st, which at this point holds the refreshed ST if the
        	// USS-0540 path ran.
        	AvatarResponse avatarResponse = LenovoIdServerApi.getImageInfo(context, account, st.getSt());

    		String avaterErrorCode = avatarResponse.getErrorCode();
    		if (!TextUtils.isEmpty(avaterErrorCode)) {
		        uki.setErrorcode(avaterErrorCode);
		        listener.onResult(uki);
		        return;
    		}

		    uki.setAlias(accountInfo2.getAlias());
    		uki.setGender(accountInfo2.getGender());

    		String avatarUrl = avatarResponse.getUrl();
    		Bitmap bitmap = null;
    		// A missing URL or a failed download leaves the avatar unset, but alias and gender are
    		// still reported with no error code.
    		if (!TextUtils.isEmpty(avatarUrl)) {
    		    bitmap = Utility.downloadBitmap(avatarUrl);
    		}
    		if (bitmap != null) {
    		    uki.setAvatar(bitmap);
    		}
        }
        listener.onResult(uki);
    }
}
