package com.lenovo.lsf.account;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.account.model.BindAccountInfo;
import com.lenovo.lsf.account.model.LoginResultInfo;
import com.lenovo.lsf.account.model.ThirdPartyInfo;
import com.lenovo.lsf.account.model.UserInfo;
import com.lenovo.lsf.account.model.WeiboInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads the account server's answers for the older SDK generation (the same answers as
 * lenovoid/api reads): a ticket answer {tgt, ttl, userid, username}, a service ticket {st, ttl},
 * a refusal {"code": "USS-0xxx"}, the account's data, a third party's app key.
 */
final class PsXmlDataToolkit {
	private PsXmlDataToolkit() {
	}

	/** The "USS-xxxx" code of a refusal, or null when the answer holds none. */
	static String parseFault(Context context, Reader reader) {
		JSONObject json = read(reader);
		return json == null ? null : json.optString("code", null);
	}

	/** A ticket answer as "tgt:ttl:userid:username"; null when it holds no ticket. */
	static String parseTgtData(Reader reader) {
		JSONObject json = read(reader);
		if (json == null || TextUtils.isEmpty(json.optString("tgt"))) {
			return null;
		}
		return json.optString("tgt") + ":" + json.optString("ttl") + ":" + json.optString("userid") + ":"
				+ json.optString("username");
	}

	/** A service ticket as "st:ttl"; the refusal code "USS-0200" when the answer holds none. */
	static String parseSTData(Reader reader) {
		JSONObject json = read(reader);
		if (json == null || TextUtils.isEmpty(json.optString("st"))) {
			return "USS-0200";
		}
		return json.optString("st") + ":" + json.optString("ttl");
	}

	/** A third-party login's ticket answer. */
	static LoginResultInfo parseSsoThirdLoginTgtData(Reader reader) {
		LoginResultInfo info = new LoginResultInfo();
		JSONObject json = read(reader);
		if (json != null) {
			info.setTgtData(json.optString("tgt", null));
			info.setTtl(json.optString("ttl", null));
			info.setUserId(json.optString("userid", null));
			info.setUsername(json.optString("username", null));
		}
		return info;
	}

	/** A refused third-party login: its code as the result. */
	static LoginResultInfo parseSsoThirdLoginFault(Context context, Reader reader) {
		LoginResultInfo info = new LoginResultInfo();
		info.setResultData(parseFault(context, reader));
		return info;
	}

	/** The account's data; null when the answer is not an account. */
	static UserInfo parseUserInfo(String body) {
		JSONObject json = parse(body);
		if (json == null) {
			return null;
		}
		UserInfo info = new UserInfo();
		info.setUserId(json.optString("userid", null));
		info.setLocation(json.optString("reglocation", null));
		info.setVerified(json.optBoolean("verified"));
		JSONObject safe = json.optJSONObject("safe");
		if (safe != null) {
			BindAccountInfo bind = new BindAccountInfo();
			bind.setBindName(safe.optString("value", null));
			bind.setStatus(safe.optString("flag", null));
			info.setBindAccount(bind);
		}
		return info;
	}

	/** A third party's app key and sign-in callback address. */
	static ThirdPartyInfo parseAppKey(Reader reader) {
		ThirdPartyInfo info = new ThirdPartyInfo();
		JSONObject json = read(reader);
		if (json != null) {
			info.setAppkey(json.optString("appkey", null));
			info.setCallbackurl(json.optString("callbackurl", null));
		}
		return info;
	}

	/** The verification state of an account ("1" verified); null when the answer holds none. */
	static String parseVerificationData(Reader reader) {
		JSONObject json = read(reader);
		return json == null ? null : json.optString("verified", null);
	}

	/** The Weibo user's profile (id, screen name, picture) from the Weibo users API. */
	static WeiboInfo parseWeiboInfo(String response) {
		WeiboInfo info = new WeiboInfo();
		JSONObject json = parse(response);
		if (json != null) {
			info.setId(json.optString("id", null));
			info.setScrrenName(json.optString("screen_name", null));
			info.setProfileImageUrl(json.optString("profile_image_url", null));
		}
		return info;
	}

	private static JSONObject read(Reader reader) {
		if (reader == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[1024];
		try {
			int n;
			while ((n = reader.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
		} catch (IOException e) {
			return null;
		}
		return parse(sb.toString());
	}

	private static JSONObject parse(String body) {
		if (TextUtils.isEmpty(body)) {
			return null;
		}
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			return null;
		}
	}
}
