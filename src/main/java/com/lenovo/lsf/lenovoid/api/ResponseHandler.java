package com.lenovo.lsf.lenovoid.api;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the account server's JSON answers: error codes, logins, account data and avatars.
 */
public final class ResponseHandler {
    private ResponseHandler() {
    }

    /** The "USS-xxxx" code of an error answer ({"code": ...}), or null when it holds none. */
    public static String parseErrorCode(HttpResponse response) {
        JSONObject json = toJson(response.getBody());
        if (json == null) {
            return null;
        }
        String code = json.optString("code", null);
        return TextUtils.isEmpty(code) ? null : code;
    }

    /** Fills result from a login answer: the tgt, its ttl, the user id and the account name. */
    public static LoginResult parseLoginResult(String body, LoginResult result) {
        JSONObject json = toJson(body);
        if (json == null) {
            return result;
        }
        result.setTgt(json.optString("tgt", null));
        result.setTgtTtl(json.optString("ttl", null));
        result.setUserId(json.optString("userid", null));
        result.setAccountName(json.optString("username", null));
        return result;
    }

    /** Fills info from an account answer; an answer that is not JSON sets "USS-C0200". */
    public static AccountInfoResponse parseUserInfo(HttpResponse response, AccountInfoResponse info) {
        JSONObject json = toJson(response.getBody());
        if (json == null) {
            info.setError("USS-C0200");
            return info;
        }
        info.userId = json.optString("userid", null);
        info.accountName = json.optString("username", null);
        info.phone = json.optString("phone", null);
        info.location = json.optString("reglocation", null);
        info.verified = json.optBoolean("verified");
        info.activated = json.optBoolean("activated");
        info.binding = parseBinding(json.optJSONObject("binding"));
        info.safeInfo = parseBinding(json.optJSONObject("safe"));
        info.subInfo = parseBinding(json.optJSONObject("sub"));
        return info;
    }

    /** Fills response from an avatar answer ({"url": ..., "version": ...}). */
    public static void parseAvatarResponse(HttpResponse httpResponse, AvatarResponse response) {
        JSONObject json = toJson(httpResponse.getBody());
        if (json == null) {
            response.setError("USS-C0200");
            return;
        }
        response.setUrl(json.optString("url", null));
        response.setVersion(json.optString("version", null));
    }

    private static AccountBinding parseBinding(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new AccountBinding(json.optString("value", null), json.optString("flag", null),
                json.optString("subUname", null));
    }

    static JSONObject toJson(String body) {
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
