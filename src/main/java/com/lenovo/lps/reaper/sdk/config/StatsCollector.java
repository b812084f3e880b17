package com.lenovo.lps.reaper.sdk.config;

/**
 * The user the app reports events for (setUserId): the id and its type, which each new event
 * carries. Null while no user is set.
 */
final class StatsCollector {

    private String userId;
    private String userIdType;

    void init() {
        userId = null;
        userIdType = null;
    }

    synchronized void putSessionParam(String id, String type) {
        userId = id;
        userIdType = id == null ? null : type;
    }

    synchronized String getSessionId() {
        return userId;
    }

    synchronized String getSessionToken() {
        return userIdType;
    }
}
