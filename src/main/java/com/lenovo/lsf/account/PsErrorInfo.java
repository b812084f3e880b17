/*
 * Turns a numeric error code string into a localized message, looking up string resources by name
 * through PsLoginActivity.getIdentifier. Several codes share one message, and unknown codes get
 * the same text as "200".
 */
package com.lenovo.lsf.account;

import android.content.Context;
import android.content.res.Resources;

public class PsErrorInfo {

    /**
     * strErrorNumber must be non-null, because equalsIgnoreCase is called on it. Example: "103" →
     * psauthen_error3, the same message as "100" and "135". "999" → psauthen_text20.
     */
    public static String getErrorString(Context context, String strErrorNumber) {
        // Every branch, including the final else, overwrites this, so the empty string is never
        // returned.
        String strReturnString="";
        Resources res = context.getResources();
        
        if (strErrorNumber.equalsIgnoreCase("-1")) {
        	strReturnString = res.getString(PsLoginActivity.getIdentifier(context,
                    "string", "psauthen_error1"));
        } else if (strErrorNumber.equalsIgnoreCase("101")){
        	strReturnString = res.getString(PsLoginActivity.getIdentifier(context,
                    "string", "psauthen_error4"));
        } else if (strErrorNumber.equalsIgnoreCase("100")||
        		strErrorNumber.equalsIgnoreCase("103")||
        		strErrorNumber.equalsIgnoreCase("135")){
        	strReturnString = res.getString(PsLoginActivity.getIdentifier(context,
                    "string", "psauthen_error3"));
        } else if (strErrorNumber.equalsIgnoreCase("105")){
        	strReturnString = res.getString(PsLoginActivity.getIdentifier(context,
                    "string", "psauthen_error5"));
        } else if (strErrorNumber.equalsIgnoreCase("111")){
        	strReturnString = res.getString(PsLoginActivity.getIdentifier(context,
                    "string", "psauthen_error6"));
        } else if (strErrorNumber.equalsIgnoreCase("151")){
        	strReturnString = res.getString(PsLoginActivity.getIdentifier(context,
                    "string", "psauthen_error7"));
        } else if (strErrorNumber.equalsIgnoreCase("200")){
        	strReturnString = res.getString(PsLoginActivity.getIdentifier(context,
                    "string", "psauthen_error8"));
        } else if (strErrorNumber.equalsIgnoreCase("202")){
        	strReturnString = res.getString(PsLoginActivity.getIdentifier(context,
                    "string", "psauthen_error2"));
        } else if (strErrorNumber.equalsIgnoreCase("204")){
        	strReturnString = res.getString(PsLoginActivity.getIdentifier(context,
                    "string", "psauthen_error10"));
        } else if (strErrorNumber.equalsIgnoreCase("999")){
        	strReturnString = res.getString(PsLoginActivity.getIdentifier(context,
                    "string", "psauthen_text20"));
        } else if (strErrorNumber.equalsIgnoreCase("120")){
        	strReturnString = res.getString(PsLoginActivity.getIdentifier(context,
                    "string", "tgt_error"));
        } else if (strErrorNumber.equalsIgnoreCase("121")){
        	strReturnString = res.getString(PsLoginActivity.getIdentifier(context,
                    "string", "lenovouser_login_error13"));
        	
        } else {
        	// Any code not listed, such as "500", falls back to psauthen_error8.
        	strReturnString = res.getString(PsLoginActivity.getIdentifier(context,
                    "string", "psauthen_error8"));
        }
        return strReturnString;
    }
}
