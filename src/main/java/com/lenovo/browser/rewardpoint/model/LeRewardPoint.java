/*
 * Holds a point balance and a running total; addPoints moves both by the same delta, so the gap
 * between them stays as the constructor set it.
 */
package com.lenovo.browser.rewardpoint.model;

public class LeRewardPoint {
    private int totalPoints;
    private int points;

    public LeRewardPoint(int totalPoints, int points) {
        this.totalPoints = totalPoints;
        this.points = points;
    }

    public int getPoints() {
        return points;
    }

    public void addPoints(int delta) {
        this.points += delta;
        this.totalPoints += delta;
    }

    public int getTotalPoints() {
        return totalPoints;
    }
}
