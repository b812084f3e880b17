package com.lenovo.lps.reaper.sdk;

/**
 * Counts a visit in the stored session when a session starts; events saved meanwhile wait for it
 * (EventDao.saveEvent).
 */
final class StartSessionTask implements Runnable {

    final TrackerCore tracker;

    StartSessionTask(TrackerCore tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.database.addSessionVisits();
    }
}
