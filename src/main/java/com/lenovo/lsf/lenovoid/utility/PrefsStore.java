/*
 * Stores string values encrypted in the private "pay_default" preferences, using AesCipher with
 * the app package name as its second argument. Constructing with a Context wipes "pay_default"
 * once, while its ENCRYPT flag is not yet set. Every such construction also clears the "userdata"
 * and "userid" preferences.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class PrefsStore {
        
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    
	/**
	 * Leaves prefs and editor null, so putEncrypted, remove and getDecrypted need an instance
	 * built with a Context.
	 */
	public PrefsStore() {
		
	}
    
    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences("pay_default", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // ENCRYPT marks the file as already wiped, so later constructions keep the stored values.
        if (!prefs.getBoolean("ENCRYPT", false)) {
            editor.clear();
            editor.commit();
            editor.putBoolean("ENCRYPT", true);
            editor.commit();
        }
        try {
			SharedPreferences.Editor editorUserData = context.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit();
			editorUserData.clear();
			editorUserData.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
        try {
			SharedPreferences.Editor editorUserInfo = context.getSharedPreferences("userid", Context.MODE_PRIVATE).edit();
			editorUserInfo.clear();
			editorUserInfo.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public final void putEncrypted(Context context, String key, String value) {
        try {
            // If encryption or the write throws, the trace is printed and nothing is stored for
            // the key.
            editor.putString(key, AesCipher.encrypt(value, context.getPackageName()));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void remove(String key) {
        editor.remove(key);
        editor.commit();
    }
    
    public final String getDecrypted(Context context, String key, String defValue) {
        // A missing key yields defValue, which then goes through decrypt itself; an empty result
        // or any exception returns defValue.
        String encrypted = prefs.getString(key, defValue);
        String ret;
        try {
            ret = TextUtils.isEmpty(encrypted) ? "" : AesCipher.decrypt(encrypted, context.getPackageName());
            if (TextUtils.isEmpty(ret)) {
                ret = defValue;
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }
}
