/*
 * Holds a profile value and its weight, and fixes score at construction as their product, for
 * example 0.5 × 2 = 1.0.
 */
package com.lenovo.browser.fireworks;

public class LeUserDicData$UserProfile {
	public double score;
	public double value;
	public double weight;

	public LeUserDicData$UserProfile(double value, double weight) {
		this.value = value;
		this.weight = weight;
		this.score = (this.value * this.weight);
	}
}
