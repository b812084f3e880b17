/*
 * Holds the running weight and score totals for one profile key while LeUserProfileTranslater sums
 * them.
 */
package com.lenovo.browser.fireworks;

public class LeUserProfileTranslater$Pair {
	public double scoreSum;

	public double weightSum;

	public LeUserProfileTranslater$Pair(int weightSum, double scoreSum) {
		this.weightSum = weightSum;
		this.scoreSum = scoreSum;
	}
}
