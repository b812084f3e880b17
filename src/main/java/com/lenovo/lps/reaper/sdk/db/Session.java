/*
 * Holds one visit-tracking record: a row ID, a session ID, the times of the first, previous and
 * current view, and a visit count. EventDao's addSessionVisits creates or advances this record,
 * and saveEvent copies its values onto each event. The class has no logic beyond its fields,
 * constructors, getters and setters.
 */
package com.lenovo.lps.reaper.sdk.db;

import java.io.Serializable;

public class Session implements Serializable{
    private long Id;
    private int sessionId;
    private long firstView;
    private long previousView;
    private long currentView;
    /**
     * Defaults to 1, so a Session made with the no-argument constructor reports one visit while
     * its other fields are 0.
     */
    private int visits = 1;

    public Session() {

    }

    public Session(int sessionId, long firstView,
            long previousView, long currentView, int visits) {
        super();
        // This constructor takes the row ID from the current clock in milliseconds instead of a
        // parameter; the six-argument form lets the caller supply it.
        this.Id = System.currentTimeMillis();
        this.sessionId = sessionId;
        this.firstView = firstView;
        this.previousView = previousView;
        this.currentView = currentView;
        this.visits = visits;
    }

    /**
     * Sets only the row ID; visits stays at 1 and every other field stays 0.
     */
    public Session(long id) {
        this.Id = id;
    }

    public Session(long id, int sessionId, long firstView,
            long previousView, long currentView, int visits) {
        super();
        this.Id = id;
        this.sessionId = sessionId;
        this.firstView = firstView;
        this.previousView = previousView;
        this.currentView = currentView;
        this.visits = visits;
    }

    public long getId() {
        return this.Id;
    }

    public int getSessionId() {
        return sessionId;
    }

    public long getFirstView() {
        return firstView;
    }

    public long getCurrentView() {
        return currentView;
    }

    public int getVisits() {
        return visits;
    }

    public long getPreviousView() {
        return previousView;
    }

    public void setId(long id) {
        this.Id = id;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setFirstView(long firstView) {
        this.firstView = firstView;
    }

    public void setPreviousView(long previousView) {
        this.previousView = previousView;
    }

    public void setCurrentView(long currentView) {
        this.currentView = currentView;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }
}
