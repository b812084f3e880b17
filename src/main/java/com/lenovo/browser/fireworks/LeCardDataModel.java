/*
 * Holds the list of card groups, each group a List of LeBasicCardData, and builds those groups
 * from a flat card list. groupCards is marked for a worker thread and returns new lists; the
 * results are then added or inserted on the UI thread, where every accessor indexes first by group
 * and then by card. The lists are raw, so each element has to be a List of LeBasicCardData or the
 * casts fail.
 */
package com.lenovo.browser.fireworks;

import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.List;

public class LeCardDataModel {
	private List cards;

	public LeCardDataModel() {
		this.cards = new ArrayList();
	}

	// News and funny cards are grouped by three, every other card forms its own group.
	@WorkerThread
	static List groupCards(List cards) {

		List group = null;
		List funnyGroup = null;

		List shortcutContainer = null;
		List groups = null;
		List container = null;

		// Partial groups being filled; each is replaced by a fresh list once it reaches three
		// cards.
		group = new ArrayList(3);
		funnyGroup = new ArrayList(3);

		shortcutContainer = new ArrayList();
		groups = new ArrayList();
		container = new ArrayList();

		int regularCount = cards.size();

		for (int i = 0; i != regularCount; i++) {
			LeBasicCardData card = (LeBasicCardData) cards.get(i);
			// A null type throws here, since a String switch calls hashCode on it.
			switch (card.getType()) {
			case "news":
				group.add(card);
				if (group.size() == 3) {
					((LeBasicCardData) group.get(0)).markFirstInGroup();
					shortcutContainer.add(group);

					group = new ArrayList(3);
				}
				break;
			case "funny":
				funnyGroup.add(card);

				if (funnyGroup.size() == 3) {
					((LeBasicCardData) funnyGroup.get(0)).markFirstInGroup();
					groups.add(funnyGroup);

					funnyGroup = new ArrayList(3);
				}
				break;
			default:

				card.markFirstInGroup();
				List single = new ArrayList(1);
				single.add(card);
				container.add(single);
			}

		}

		// Leftover news or funny cards form one shorter last group; for example, seven news cards
		// give groups of 3, 3 and 1.
		if (!group.isEmpty()) {
			((LeBasicCardData) group.get(0)).markFirstInGroup();
			shortcutContainer.add(group);
		}
		if (!funnyGroup.isEmpty()) {
			((LeBasicCardData) funnyGroup.get(0)).markFirstInGroup();
			groups.add(funnyGroup);
		}
		// The result order is all news groups, then all funny groups, then single-card groups,
		// whatever the input order: [funny, news, video, news] gives [[news, news], [funny],
		// [video]].
		shortcutContainer.addAll(groups);
		shortcutContainer.addAll(container);
		groups.addAll(container);

		return shortcutContainer;
	}

	@UiThread
	public int getGroupCount() {
		return cards.size();
	}

	@UiThread
	public LeBasicCardData getCard(int gIndex, int cIndex) {
		// Throws IndexOutOfBoundsException when either index is out of range.
		return (LeBasicCardData) ((List) cards.get(gIndex)).get(cIndex);
	}

	@UiThread
	public List getGroup(int gIndex) {
		return (List) cards.get(gIndex);
	}

	@UiThread
	public void insertGroups(int index, List dataGroups) {
		// Inserts whole groups at a group index; an index equal to getGroupCount appends, and a
		// larger one throws.
		cards.addAll(index, dataGroups);
	}

	@UiThread
	public void addGroups(List groups) {
		cards.addAll(groups);
	}

	@UiThread
	public List removeGroup(int idx) {
		return (List) cards.remove(idx);
	}

	@UiThread
	public void clear() {
		cards.clear();
	}
}
