package com.lenovo.browser.messaging.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.database.StoreTestSupport;
import com.lenovo.browser.messaging.LeMessagingManager;
import com.lenovo.browser.messaging.view.MessagingPageView;
import com.lenovo.browser.messaging.view.SwipeToDeleteView;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.browser.messaging.contract.LeMessagingPresenterContract$MessagingView;
import com.lenovo.browser.messaging.model.LeMessageListModel;
import com.lenovo.browser.messaging.model.LeMessageModel;
import com.lenovo.browser.usercenter.LeUserCenterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LeMessagingPresenterTest {

    /** The list the presenter last showed. */
    private LeMessageListModel shown;

    private final LeMessagingPresenterContract$MessagingView view = new LeMessagingPresenterContract$MessagingView() {
        @Override
        public void showMessages(LeMessageListModel messageList) {
            shown = messageList;
        }

        @Override
        public void notifyItemsInserted(LeMessageListModel messageList, int positionStart, int itemCount) {
            shown = messageList;
        }

        @Override
        public void notifyItemsRemoved(LeMessageListModel messageList, int positionStart, int itemCount) {
            shown = messageList;
        }
    };

    private ActivityController<LeMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        StoreTestSupport.start();
    }

    @After
    public void close() {
        LeUserCenterManager.getInstance().setUserInfoToken(null);
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private LeMessagingPresenter refreshed() throws InterruptedException {
        LeMessagingPresenter presenter = new LeMessagingPresenter();
        presenter.attachView(view);
        presenter.refresh();
        StoreTestSupport.await(() -> !presenter.requesting);
        return presenter;
    }

    @Test
    public void repliesAreFetchedStoredMarkedDeletedAndReloaded() throws Exception {
        LeUserCenterManager.getInstance().setUserInfoToken("token-of-demo");
        LeMessagingPresenter presenter = refreshed();
        List<LeMessageModel> messages = shown.getMessages();
        assertEquals(3, messages.size());
        assertEquals(3, presenter.getUnreadCount());

        LeMessageModel read = messages.get(0);
        presenter.markAsRead(0, read);
        assertTrue(read.isRead2());
        LeMessageModel gone = messages.get(1);
        presenter.removeItem(1, gone);
        assertEquals(2, shown.getMessages().size());

        // A new presenter reads the store (newest first) and asks only for newer replies.
        presenter = refreshed();
        messages = shown.getMessages();
        assertEquals(2, messages.size());
        assertTrue(messages.get(0).getTime().compareTo(messages.get(1).getTime()) > 0);
        for (LeMessageModel message : messages) {
            assertTrue(message.getCommentId() != gone.getCommentId());
            assertEquals(message.getCommentId() == read.getCommentId(), message.isRead2());
        }

        presenter.clearAll();
        assertEquals(0, shown.getMessages().size());
        assertEquals(0, presenter.getUnreadCount());
        // The store is empty again, so the next refresh asks for every reply.
        presenter = refreshed();
        assertEquals(3, shown.getMessages().size());

        // Logged out: the list is dropped and nothing is counted.
        LeUserCenterManager.getInstance().setUserInfoToken(null);
        presenter.refresh();
        assertEquals(0, presenter.getUnreadCount());
    }

    /**
     * The inbox page as the manager shows it on the started browser (nothing in this version calls
     * showMessagingView): replies refreshed from the server, one deleted, the rest cleared.
     */
    @Test
    public void theInboxPageShowsRepliesThenDeletesAndClearsThem() throws Exception {
        controller = BrowserProcess.launch();
        LeUserCenterManager.getInstance().setUserInfoToken("token-of-demo");
        LeMessagingManager.getInstance().showMessagingView();
        LeMessagingPresenter presenter = (LeMessagingPresenter) LeMessagingManager.getInstance().getMessagingPresenter();
        StoreTestSupport.await(() -> !presenter.requesting);
        BrowserProcess.settle();
        View page = LeControlCenter.getInstance().getCurrentFeatureView();
        assertTrue(page instanceof MessagingPageView);
        assertEquals(3, rows(page).size());
        assertEquals(3, presenter.getUnreadCount());

        rows(page).get(1).getRemoveButton().performClick();
        BrowserProcess.settle();
        assertEquals(2, rows(page).size());
        assertEquals(2, presenter.getUnreadCount());

        // The title bar (the page's first child) has its clear area last: it empties the page and the store.
        ((ViewGroup) ((ViewGroup) page).getChildAt(0)).getChildAt(4).performClick();
        BrowserProcess.settle();
        assertEquals(0, rows(page).size());
        assertEquals(0, presenter.getUnreadCount());
    }

    private static List<SwipeToDeleteView> rows(View view) {
        List<SwipeToDeleteView> rows = new ArrayList<>();
        if (view instanceof SwipeToDeleteView && view.getVisibility() == View.VISIBLE) {
            rows.add((SwipeToDeleteView) view);
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows.addAll(rows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return rows;
    }
}
