/*
 * Scores how well a keyword matches a suggestion entry's name and display name. matchEntry
 * searches each string case-sensitively, scores a hit by its position, and keeps the higher score
 * as bestScore. When neither string matches, applyFuzzyMatch retries in lower case and then by
 * domain labels; a fuzzy hit gets bestScore 0 and fuzzyMatch true. SuggestUrlManager uses hasMatch
 * and fuzzyMatch to split results into exact and fallback lists.
 */
package unnamed;

import android.text.TextUtils;

import com.lenovo.browser.core.Logger;

public class UrlSuggestMatcher {

	public static class MatchResult {
		/**
		 * -1 means not found; scores range from 0 to 10 once found.
		 */
		public int displayScore = -1;
		public int nameScore = -1;

		public int displayIndex = -1;
		public int nameIndex = -1;

		public int bestScore = -1;

		public boolean fuzzyMatch = false;

		public boolean hasMatch() {
			return bestScore >= 0;
		}

		/**
		 * Takes the larger of the two scores, so one field matching is enough.
		 */
		public void computeBestScore() {
			int bestScore = displayScore;
			if (nameScore > bestScore) {
				bestScore = nameScore;
			}
			this.bestScore = bestScore;
		}
	}

	public static MatchResult matchEntry(String keyword, SuggestUrlRecord entry) {
		MatchResult result = new MatchResult();

		if (TextUtils.isEmpty(keyword)) {

			return result;
		}

		if (entry.suggestName != null) {
			int index = entry.suggestName.indexOf(keyword);
			result.nameIndex = index;
			if (index >= 0) {
				// Worked example: "news" in "mynews" has index 2 and length 6, so the score is 10
				// - 20/6 = 10 - 3 = 7; with integer division a hit at index 0 scores 10.
				int length = entry.suggestName.length();
				if (length > 0) {
					// the earlier the keyword appears, the higher the score (0..10)
					int score = 10 - 10 * index / length;
					result.nameScore = score;
				}
				if (result.nameScore < 0) {
					result.nameScore = 0;
				}
			}
		}

		if (entry.displayName != null) {
			int index = entry.displayName.indexOf(keyword);
			result.displayIndex = index;
			if (index >= 0) {
				int length = entry.displayName.length();
				if (length > 0) {
					int score = 10 - 10 * index / length;
					result.displayScore = score;
				}
				if (result.displayScore < 0) {
					result.displayScore = 0;
				}
			}
		}

		result.computeBestScore();

		applyFuzzyMatch(result, keyword, entry);

		return result;
	}

	// Without a direct match, retries case-insensitively and then by comparing domain labels.
	private static void applyFuzzyMatch(MatchResult result, String keyword,
			SuggestUrlRecord entry) {
		// Runs only when neither direct search matched, and only if both name and display name are
		// present.
		if (result.bestScore < 0) {
			try {
				if (entry.suggestName != null && entry.displayName != null) {
					keyword = keyword.toLowerCase();
					String suggestName = entry.suggestName.toLowerCase();
					String displayName = entry.displayName.toLowerCase();

					if (suggestName.indexOf(keyword) < 0
							&& displayName.indexOf(keyword) < 0) {
						String originalKeyLabel = extractSecondLabel(keyword);

						String displayNameLabel = extractHostLabel(displayName);

						if (!TextUtils.isEmpty(originalKeyLabel)) {
							if (suggestName.indexOf(originalKeyLabel) >= 0) {
								result.bestScore = 0;
								result.fuzzyMatch = true;
							} else if (!TextUtils.isEmpty(displayNameLabel)
									&& displayNameLabel
											.indexOf(originalKeyLabel) >= 0) {
								result.bestScore = 0;
								result.fuzzyMatch = true;
							}
						}
					} else {
						// A case-only match, such as "News" against "news", counts as fuzzy with
						// score 0.
						result.bestScore = 0;
						result.fuzzyMatch = true;
					}
				}
			} catch (Exception e) {
				Logger.debug("jdx find suggestUrl exception");
			}
		}
	}

	/**
	 * Returns the segment after the first dot. For example, "a.b.c" gives "b"; "abc." gives null
	 * because its dot is last, and "a..b" gives null because that segment is empty.
	 */
	public static String extractSecondLabel(String hostname) {
		if (TextUtils.isEmpty(hostname)) {
			return null;
		}

		int index = hostname.indexOf(".");
		if (index < 0 || index >= hostname.length() - 1) {

			return null;
		}

		String[] segments = hostname.split("\\.");
		if (segments == null || segments.length <= 1) {

			return null;
		}

		if (TextUtils.isEmpty(segments[1])) {
			return null;
		}

		return segments[1];
	}

	public static String extractHostLabel(String hostname) {
		if (TextUtils.isEmpty(hostname)) {
			return null;
		}

		int index = hostname.indexOf(".");
		if (index < 0 || index >= hostname.length() - 1) {

			return null;
		}

		String[] segments = hostname.split("\\.");
		if (segments == null) {
			return null;
		}

		int len = segments.length;
		int pos = 0;
		if (len > 2) {
			pos = 1;
		}

		if (TextUtils.isEmpty(segments[pos])) {
			return null;
		}

		return segments[pos];
	}
}
