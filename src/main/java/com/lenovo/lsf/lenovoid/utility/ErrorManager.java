/*
 * Process-wide holder of the last error code and message, which turns server error codes into
 * localized text. resolveErrorMessage maps a code through ResourceUtil and returns the text.
 * updateErrorFromCode maps a code by a partly different path and only stores the result, and
 * setError stores a pair given directly. All methods synchronize on the one instance, so readers
 * of getErrorCode and getErrorMessage see a code and message written together.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.content.res.Resources;

public final class ErrorManager {
	private static ErrorManager instance = null;
	private String errorCode;
	private String errorMessage;

	private ErrorManager() {
	}

	/**
	 * Created lazily on the first call; synchronizing on the class makes concurrent first calls
	 * share one instance.
	 */
	public static synchronized ErrorManager getInstance() {
		if (instance == null) {
			instance = new ErrorManager();
		}
		return instance;
	}

	/**
	 * Codes are compared as strings, so "0101" does not match "101"; a null code throws
	 * NullPointerException from equalsIgnoreCase.
	 */
	public final synchronized String resolveErrorMessage(final Context context,
			final String lenovoIdError) {
		Resources res = context.getResources();
		int strId;

		if (lenovoIdError.equalsIgnoreCase("-1")) {
			strId = ResourceUtil.getResourceId(context, "string",
					"psauthen_error1");
		} else if (lenovoIdError.equalsIgnoreCase("101")) {
			strId = ResourceUtil.getResourceId(context, "string",
					"psauthen_error4");
		} else if (lenovoIdError.equalsIgnoreCase("100")
				|| lenovoIdError.equalsIgnoreCase("103")
				|| lenovoIdError.equalsIgnoreCase("135")) {
			// Three codes share one message: for example "103" resolves to psauthen_error3, just
			// as "100" and "135" do.
			strId = ResourceUtil.getResourceId(context, "string",
					"psauthen_error3");
		} else if (lenovoIdError.equalsIgnoreCase("105")) {
			strId = ResourceUtil.getResourceId(context, "string",
					"psauthen_error5");
		} else if (lenovoIdError.equalsIgnoreCase("111")) {
			strId = ResourceUtil.getResourceId(context, "string",
					"psauthen_error6");
		} else if (lenovoIdError.equalsIgnoreCase("151")) {
			strId = ResourceUtil.getResourceId(context, "string",
					"psauthen_error7");
		} else if (lenovoIdError.equalsIgnoreCase("200")) {
			strId = ResourceUtil.getResourceId(context, "string",
					"psauthen_error8");
		} else if (lenovoIdError.equalsIgnoreCase("202")) {
			strId = ResourceUtil.getResourceId(context, "string",
					"psauthen_error2");
		} else if (lenovoIdError.equalsIgnoreCase("204")) {
			strId = ResourceUtil.getResourceId(context, "string",
					"psauthen_error10");
		} else if (lenovoIdError.equalsIgnoreCase("999")) {
			strId = ResourceUtil.getResourceId(context, "string",
					"psauthen_text20");
		}else if(lenovoIdError.equalsIgnoreCase("120")){
		    strId = ResourceUtil.getResourceId(context,"string",
		    		"tgt_error");
		}else if(lenovoIdError.equalsIgnoreCase("121")){
		    strId = ResourceUtil.getResourceId(context,"string",
		    		"lenovouser_login_error13");
		}else if(lenovoIdError.equalsIgnoreCase("195")){
            strId = ResourceUtil.getResourceId(context, "string",
                 "psauthen_error9");
        }else if(lenovoIdError.equalsIgnoreCase("903")){
            strId = ResourceUtil.getResourceId(context, "string",
                 "avatartoo_often");
        }else if(lenovoIdError.equalsIgnoreCase("1002")) {
            strId = ResourceUtil.getResourceId(context, "string",
                "alias_used");
        }else {
			// Any code not listed above, including an empty string, gets the same text as "200".
			strId = ResourceUtil.getResourceId(context, "string",
					"psauthen_error8");
		}

		// If getString throws for the resolved id, neither field changes, because both are
		// assigned only after this call succeeds.
		errorMessage = res.getString(strId);
		this.errorCode = lenovoIdError;

		return errorMessage;
	}

	/**
	 * Unlike resolveErrorMessage, this returns nothing and handles fewer codes: "121", "195",
	 * "903" and "1002" fall to the default branch here. Most codes are looked up by a prefixed
	 * name through getIdentifier, while "204", "999" and "120" go through ResourceUtil as above.
	 */
	public final synchronized void updateErrorFromCode(final String code,
			final Context context) {
		String packageName;
		Resources resources;
		// If the context cannot supply its package name or resources, the stack trace is printed
		// and the stored error is left as it was.
		try {
			packageName = context.getPackageName();
			resources = context.getResources();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		String uniqueRandomId = null;
		int resourceId = -1;
		// The code is stored before the lookup, so it changes even when the message ends up as the
		// fallback text.
		this.errorCode = code;
		if (code.equalsIgnoreCase("-1")) {
			uniqueRandomId = "com_lenovo_lsf_psauthen_error1";
		} else if (code.equalsIgnoreCase("101")) {
			uniqueRandomId = "com_lenovo_lsf_psauthen_error4";
		} else if (code.equalsIgnoreCase("100") || code.equalsIgnoreCase("103")
				|| code.equalsIgnoreCase("135")) {
			uniqueRandomId = "com_lenovo_lsf_psauthen_error3";
		} else if (code.equalsIgnoreCase("105")) {
			uniqueRandomId = "com_lenovo_lsf_psauthen_error5";
		} else if (code.equalsIgnoreCase("111")) {
			uniqueRandomId = "com_lenovo_lsf_psauthen_error6";
		} else if (code.equalsIgnoreCase("151")) {
			uniqueRandomId = "com_lenovo_lsf_psauthen_error7";
		} else if (code.equalsIgnoreCase("200")) {
			uniqueRandomId = "com_lenovo_lsf_psauthen_error8";
		} else if (code.equalsIgnoreCase("202")) {
			uniqueRandomId = "com_lenovo_lsf_psauthen_error2";
		} else if (code.equalsIgnoreCase("204")) {
			resourceId = ResourceUtil.getResourceId(context, "string",
					"psauthen_error10");
		} else if (code.equalsIgnoreCase("999")) {
			resourceId = ResourceUtil.getResourceId(context, "string",
					"psauthen_text20");
		} else if(code.equalsIgnoreCase("120")){
		    resourceId = ResourceUtil.getResourceId(context,"string",
	    			"tgt_error");
		}else {
			uniqueRandomId = "com_lenovo_lsf_psauthen_error8";
		}

		if (uniqueRandomId != null) {
			resourceId = resources.getIdentifier(uniqueRandomId, "string",
					packageName);
		}

		// The fixed English text is used only when resourceId is still -1 after the lookups above.
		if (resourceId != -1) {
			this.errorMessage = resources.getString(resourceId);
		} else {
			this.errorMessage = "unknown error";
		}
	}

	/**
	 * The call is always logged, but a null code or message leaves the stored pair unchanged, so
	 * the code and message are never split.
	 */
	public final synchronized void setError(final String code, final String message) {
		LenovoLogger.logDebug("ErrorManager", "Error code = " + code
				+ ";Error message = " + message);
		if (code != null && message != null) {
			this.errorCode = code;
			this.errorMessage = message;
		}
	}

	public final synchronized String getErrorCode() {
		return errorCode;
	}

	public final synchronized String getErrorMessage() {
		return errorMessage;
	}
}
