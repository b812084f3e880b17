package com.lenovo.browser.fireworks;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Runs once the fireworks closure (LeControlCenter, framework ui) is in the build. */
@RunWith(RobolectricTestRunner.class)
public class LeFireworksListViewLoaderTest {
    private static LeBasicCardData card(int id, String type) {
        LeFireworksModel model = new LeFireworksModel();
        model.mId = id;
        model.mType = type;
        model.mUrl = "https://fw.example/item/" + id;
        return new LeBasicCardData(model);
    }

    // Feed items as the manager shows them: news grouped by three into one row, a video alone;
    // each row's view type is its card kind, so rows are only recycled for the same kind of card.
    @Test
    public void rowsFollowTheGroupsAndTheirCardKind() {
        List cards = new ArrayList();
        cards.add(card(1, "news"));
        cards.add(card(2, "video"));
        cards.add(card(3, "news"));
        cards.add(card(4, "news"));
        LeCardDataModel model = new LeCardDataModel();
        model.addGroups(LeCardDataModel.groupCards(cards));
        LeFireworksListViewLoader loader = new LeFireworksListViewLoader(model);

        assertEquals(3, loader.getCount());
        assertEquals(LeFireworksUtils.CARD_NEWS, loader.getItemViewType(0));
        assertEquals(LeFireworksUtils.CARD_VIDEO, loader.getItemViewType(2));
        assertEquals(3, model.getGroup(0).size());
    }

    // Deleting one card of a group keeps the row with the others.
    @Test
    public void deletingOneCardOfAGroupKeepsTheRow() {
        List cards = new ArrayList();
        cards.add(card(1, "funny"));
        cards.add(card(2, "funny"));
        LeCardDataModel model = new LeCardDataModel();
        model.addGroups(LeCardDataModel.groupCards(cards));
        LeFireworksListViewLoader loader = new LeFireworksListViewLoader(model);

        loader.onChildRemoved(null, 0, 0);

        assertEquals(1, model.getGroupCount());
        assertEquals(2, ((LeBasicCardData) model.getGroup(0).get(0)).getId());
        assertEquals(LeFireworksUtils.CARD_JOKE, loader.getItemViewType(0));
    }
}
