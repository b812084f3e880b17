package com.lenovo.browser.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashSet;
import java.util.Set;

/**
 * The fireworks card feed, opened as the older home's firework:// tile opens it (LeFireworksManager.showForHome;
 * nothing in the running version routes to it): with nothing stored the cards come from the feed server (the local
 * server's data/browser/fireworks.txt) and are stored; news, jokes, pictures and a video show as their cards; a tap
 * opens the item's page with its toolbar, whose praise is kept; a deleted card leaves the list and the store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class FireworksFeedTest extends RunningBrowserTest {

    /** The first card of the feed's list whose data has the id. */
    private LeBasicCard card(int id) {
        for (LeBasicCard card : find(LeBasicCard.class)) {
            if (card.model != null && card.model.getId() == id) {
                return card;
            }
        }
        return null;
    }

    @Test
    public void cardsComeFromTheServerAndOpenLikeAndDelete() {
        LeFireworksManager.getInstance().showForHome();
        BrowserProcess.settle(5000);

        LeFireworksView view = find(LeFireworksView.class).get(0);
        LeFireworksListViewLoader loader = (LeFireworksListViewLoader) ((HeaderViewListAdapter) view.listView.getAdapter()).getWrappedAdapter();
        Set<Integer> kinds = new HashSet<>();
        for (int i = 0; i < loader.getCount(); i++) {
            kinds.add(loader.getItemViewType(i));
        }
        assertEquals(Set.of(LeFireworksUtils.CARD_NEWS, LeFireworksUtils.CARD_JOKE, LeFireworksUtils.CARD_IMAGE,
                LeFireworksUtils.CARD_VIDEO), kinds);
        assertNotNull(LeFireworksModel.queryById(106));
        assertTrue(find(LeNewsCard.class).size() > 0);

        // A tap on the news card opens its page, with the toolbar below; praise it.
        card(112).performClick();
        BrowserProcess.settle(2000);
        assertEquals("http://news.browser.example/fw/112.html",
                find(LeFireworksDisplayView.class).get(0).getWebView().getCurrUrl());
        LeFireworksToolBar toolBar = find(LeFireworksToolBar.class).get(0);
        toolBar.praiseButton.performClick();
        BrowserProcess.settle(1000);
        assertTrue(LeFireworksPraiseModel.isPraised(112));
        assertEquals(13, ((LeBasicCardData) loader.dataModel.getGroup(0).get(0)).getPraise());
        toolBar.backButton.performClick();
        BrowserProcess.settle(1000);
        assertTrue(find(LeFireworksDisplayView.class).isEmpty());

        // The picture card, alone in its row, is deleted as the row's dismiss reports it.
        for (int i = 0; i < loader.getCount(); i++) {
            if (loader.getItemViewType(i) == LeFireworksUtils.CARD_IMAGE) {
                view.listView.setSelection(i + view.listView.getHeaderViewsCount());
                break;
            }
        }
        BrowserProcess.settle(1000);
        LeBasicCard pictures = card(110);
        LeCardGroup row = (LeCardGroup) pictures.getParent().getParent();
        row.deleteListener.onCardDelete(pictures, 0);
        BrowserProcess.settle(2000);
        assertNull(LeFireworksModel.queryById(110));
        for (int i = 0; i < loader.getCount(); i++) {
            assertFalse(loader.getItemViewType(i) == LeFireworksUtils.CARD_IMAGE);
        }
    }

    // The video card's play with its surface gone while the video prepares: it starts once the surface is back.
    @Test
    public void aPreparedVideoStartsOnlyOnItsSurface() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://video.example/stream/v102.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        LeFireworksManager.getInstance().showForHome();
        BrowserProcess.settle(5000);
        LeFireworksView view = find(LeFireworksView.class).get(0);
        LeFireworksListViewLoader loader = (LeFireworksListViewLoader) ((HeaderViewListAdapter) view.listView.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < loader.getCount(); i++) {
            if (loader.getItemViewType(i) == LeFireworksUtils.CARD_VIDEO) {
                view.listView.setSelection(i + view.listView.getHeaderViewsCount());
                break;
            }
        }
        BrowserProcess.settle(1000);

        LeVideoMagicCardController controller = find(LeVideoMagicCardContent.class).get(0).controller;
        controller.surfaceDestroyed(null);
        controller.prepare();
        BrowserProcess.settle(1000);
        assertTrue(controller.isPrepared());
        assertFalse(controller.progressHandler.hasMessages(2000));
        controller.surfaceCreated(null);
        controller.surfaceChanged(null, 0, 640, 360);
        assertTrue(controller.progressHandler.hasMessages(2000));
    }
}
