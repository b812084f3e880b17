package com.lenovo.lsf.lenovoid.api;

import org.json.JSONObject;

/**
 * Reads the answers that carry a ticket: a login's tgt, a bind's, a service token, a registration
 * code.
 */
public final class ResponseParser {
    private ResponseParser() {
    }

    /**
     * A login or bind answer as "tgt:accountname:ttl:userid", the form the login helper stores;
     * null when the answer holds no tgt.
     */
    public static String parseTgtData(HttpResponse response) {
        JSONObject json = ResponseHandler.toJson(response.getBody());
        if (json == null || json.optString("tgt", "").length() == 0) {
            return null;
        }
        return json.optString("tgt") + ":" + json.optString("username") + ":" + json.optString("ttl")
                + ":" + json.optString("userid");
    }

    /** The service token as "st:ttl", or null. */
    public static String parseStCredential(HttpResponse response) {
        JSONObject json = ResponseHandler.toJson(response.getBody());
        if (json == null || json.optString("st", "").length() == 0) {
            return null;
        }
        return json.optString("st") + ":" + json.optString("ttl");
    }

    /** The code of a registration answer: the server's result or its error code. */
    public static String parseRegistCode(HttpResponse response) {
        JSONObject json = ResponseHandler.toJson(response.getBody());
        if (json == null) {
            return null;
        }
        return json.optString("code", null);
    }

    /** A failed third-party login: the error code as the result. */
    public static LoginResult parseThirdLoginError(HttpResponse response) {
        LoginResult result = new LoginResult();
        result.setResult(ResponseHandler.parseErrorCode(response));
        return result;
    }
}
