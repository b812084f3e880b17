package com.lenovo.browser.rewardpoint.model;

/**
 * A daily reward point task (1 sign in, 2 read, 3 comment, 4 share): its icons and how many of its
 * steps are done today; complete when every step is done.
 */
public class LeRewardPointTask {
    private final int type;
    private final String name;
    private final int iconId;
    private final int nightIconId;
    private int progress;
    private int steps;

    public LeRewardPointTask(int type, String name, int iconId, int nightIconId, int progress, int steps) {
        this.type = type;
        this.name = name;
        this.iconId = iconId;
        this.nightIconId = nightIconId;
        this.progress = progress;
        this.steps = steps;
    }

    public int getType() {
        return type;
    }

    public int getIconId() {
        return iconId;
    }

    public int getNightIconId() {
        return nightIconId;
    }

    public boolean isCompleted() {
        return steps > 0 && progress >= steps;
    }

    public void updateProgress(int progress, int steps) {
        this.progress = progress;
        this.steps = steps;
    }
}
