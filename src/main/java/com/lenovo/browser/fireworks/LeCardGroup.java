/*
 * Vertical container that shows one group of cards, all of one type chosen from the cid at
 * construction. setCards reuses existing card views, creates more when the new list is longer,
 * binds each card to its data, and hides surplus cards by setting their wrappers to GONE instead
 * of removing them. Each card sits inside a LeCardGroup$WrapperView, and the click and dismiss
 * callbacks report a card's index among the visible wrappers through indexOfView. The same
 * itemListener and itemClickListener instances are handed to every card added.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class LeCardGroup extends LinearLayout {

	private View.OnClickListener itemClickListener;
	private LeBasicCard$ItemOperationListener itemListener;

	/**
	 * Chosen once from the cid: 0 joke, 1 news, 2 images, 3 video; createCard and bindCard both
	 * switch on it.
	 */
	private int cardType;

	private List cards;

	private LeCardTagView tagView;

	LeCardGroup$OnCardClickListener clickListener;
	LeCardGroup$OnCardDeleteListener deleteListener;

	public LeCardGroup(Context context, String cid) {
		super(context);
		initListeners();
		setup(context, cid);
	}

	private void initListeners() {
		this.itemListener = new LeCardGroupItemListener(this);

		this.itemClickListener = new LeCardGroupClickListener(this);
	}

	private void setup(Context context, String cid) {
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

		this.tagView = new LeCardTagView(context, cid);
		this.cards = new ArrayList(3);
		this.cardType = LeFireworksUtils.getCardType(cid);

		setBackgroundColor(Color.TRANSPARENT);
	}

	private void addCard(LeBasicCard card) {
		card.setItemOperationListener(this.itemListener);
		card.setOnClickListener(this.itemClickListener);

		LeCardGroup$WrapperView wrapper = new LeCardGroup$WrapperView(
				card.getContext(), card);
		addView(wrapper);
		this.cards.add(card);
	}

	/**
	 * Relies on addCard having put each card inside a wrapper, so the card's parent is its
	 * wrapper.
	 */
	private LeCardGroup$WrapperView getWrapper(int idx) {
		return (LeCardGroup$WrapperView) ((LeBasicCard) this.cards
				.get(idx)).getParent();
	}

	// Position of the card among the visible cards, or -1 if it is not in this group.
	private int indexOfView(View v) {
		int result = 0;
		int indexWithoutMissingViews = -1;
		int i = 0;
		// Counts the visible wrappers before the match: with cards A, B and C where B's wrapper is
		// GONE, C gives 1 and A gives 0; the match's own visibility is not checked.
		for (int n = this.cards.size(); i != n; i++) {
			View cv = (View) this.cards.get(i);
			if (v == cv) {
				indexWithoutMissingViews = result;
				break;
			}
			LeCardGroup$WrapperView wrapper = (LeCardGroup$WrapperView) cv
					.getParent();
			if (wrapper.getVisibility() == View.VISIBLE) {
				result++;
			}
		}

		return indexWithoutMissingViews;
	}

	/**
	 * Static bridge that lets the listener classes reach the private indexOfView.
	 */
	static int visibleIndexOf(LeCardGroup group, View view) {
		return group.indexOfView(view);
	}

	private void bindCard(LeBasicCard card, LeBasicCardData data, int position) {

		// Video cards showing full screen are left bound to their current data here; setModel
		// below runs for the other types.
		switch (this.cardType) {
		// Rebinding resets the card first and attaches a new controller built from the new data,
		// so each bind replaces the previous controller.
		case 3: // video
			LeVideoCard videoCard = (LeVideoCard) card;
			if (!videoCard.getFullScreenState()) {
				videoCard.reset();
				videoCard.setModel(data);
				videoCard.setPosition(position);

				LeVideoMagicCardController controller = new LeVideoMagicCardController(
						data, videoCard);
				videoCard.getContentView().setController(controller);
			}
			return;
		}

		card.setModel(data);
	}

	private LeBasicCard createCard() {
		LeBasicCard card = null;
		switch (this.cardType) {
		case 1:
			card = new LeNewsCard(getContext());
			break;
		case 2:
			card = new LeImagesCard(getContext());
			break;
		case 3:
			card = new LeVideoCard(getContext());
			break;
		case 0:
			card = new LeJokeCard(getContext());
			break;
		}
		return card;

	}

	/**
	 * position goes to every card in the group, but only video cards use it here.
	 */
	public void setCards(List dataList, int position) {
		int newSize = dataList.size();

		int oldSize = this.cards.size();

		// Growing: new cards take the data from index oldSize on and are appended, then the
		// existing cards are rebound to the first oldSize items; for example, 2 old cards and 3
		// items create one card for item 2, then rebind items 0 and 1.
		if (oldSize < newSize) {
			for (int i = 0, n = newSize - oldSize; i != n; i++) {
				LeBasicCard card = createCard();
				bindCard(card, (LeBasicCardData) dataList.get(i + oldSize),
						position);
				addCard(card);
			}

			for (int i = 0; i != oldSize; i++)
				bindCard((LeBasicCard) this.cards.get(i),
						(LeBasicCardData) dataList.get(i), position);
		} else {
			// Shrinking or same size: the first newSize cards are rebound and the rest cleared, so
			// their bitmaps are released while the views stay attached.
			for (int i = 0; i != newSize; i++)
				bindCard((LeBasicCard) this.cards.get(i),
						(LeBasicCardData) dataList.get(i), position);
			for (int i = newSize; i < oldSize; i++) {
				((LeBasicCard) this.cards.get(i)).clearModel();
			}
		}
		// Visibility is set again for every bound card because an earlier call may have hidden it;
		// cards past newSize are hidden but kept for reuse.
		for (int i = 0; i != newSize; i++) {
			getWrapper(i).setVisibility(View.VISIBLE);
		}

		for (int i = newSize; i < oldSize; i++)
			getWrapper(i).setVisibility(View.GONE);
	}

	public void setOnCardClickListener(LeCardGroup$OnCardClickListener l) {
		this.clickListener = l;
	}

	public void setOnCardDeleteListener(LeCardGroup$OnCardDeleteListener l) {
		this.deleteListener = l;
	}
}
