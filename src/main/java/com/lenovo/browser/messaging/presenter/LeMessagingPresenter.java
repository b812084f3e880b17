/*
 * Runs the message screen. It keeps the current user's message list, loads it from a Realm store,
 * fetches further messages over the network, writes changes back, and reports the unseen count to
 * listeners. refresh is the entry point: it rechecks the login state and reloads the stored list.
 * If no fetch is in flight, it then starts one whose success prepends the new messages, tells the
 * view, notifies listeners and persists the list. The view is optional and is checked before every
 * use. Removing, clearing and read marks update the list, then the view, then the store.
 */
package com.lenovo.browser.messaging.presenter;

import android.util.Log;

import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.left.newsdetails.NewsDetailView;
import com.lenovo.browser.messaging.contract.LeMessagingPresenterContract$MessagingListener;
import com.lenovo.browser.messaging.contract.LeMessagingPresenterContract$MessagingPresenter;
import com.lenovo.browser.messaging.contract.LeMessagingPresenterContract$MessagingView;
import com.lenovo.browser.messaging.httptask.LeMessagingHttpTask;
import com.lenovo.browser.messaging.httptask.LeMessagingHttpTask$RequestListener;
import com.lenovo.browser.messaging.model.LeMessageListModel;
import com.lenovo.browser.messaging.model.LeMessageModel;
import com.lenovo.browser.realm.LeRealmManager;
import com.lenovo.browser.realm.newsmessage.LeNewsMessageRealm;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.webkit.LeWebView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;
import unnamed.NewsListControl;

import java.util.ArrayList;

public class LeMessagingPresenter
        implements LeMessagingPresenterContract$MessagingPresenter {

    /**
     * Listeners are not deduplicated: adding the same one twice notifies it twice, and each
     * removeListener call drops one entry.
     */
    private ArrayList<LeMessagingPresenterContract$MessagingListener> listeners = new ArrayList<>();

    /**
     * True once the store has been read for the current user; refreshUserToken clears it to force
     * a reload.
     */
    private boolean loaded;

    /**
     * Optional; every use checks it for null, and detach clears it.
     */
    LeMessagingPresenterContract$MessagingView view;

    /**
     * Null until the first refresh; replaced with a fresh list on each store load and on logout.
     */
    LeMessageListModel messageList;

    /**
     * Stops a second fetch from starting while one is in flight; both request callbacks clear it.
     */
    boolean requesting;

    String userToken;

    /**
     * Appends the id as a fragment to a fixed base, so news id 42 gives a URL ending in #42.
     */
    private String buildNewsUrl(int newsId) {
        return "http://news.browser.example/#" + newsId;
    }

    /**
     * Stamps each fetched message with the token current when the response arrives, so later store
     * queries and clearAll by token include these messages.
     */
    private void applyUserToken(final ArrayList messages) {
        final String token = userToken;
        for (Object message : messages) {
            final LeMessageModel messageModel = (LeMessageModel) message;
            messageModel.setUserToken(token);
        }
    }

    @Override
    public void detach() {
        view = null;
    }

    /**
     * Only models already in the current list are changed and saved. The view is given the list
     * again so the changed row is shown.
     */
    @Override
    public void markAsRead(int position, LeMessageModel messageModel) {
        if (null != messageList && messageList.getMessages().contains(messageModel)) {
            messageModel.setRead2(true);// Read
            if (null != view) {
                view.showMessages(messageList);
            }
            // Saved after the view update; the row with the same comment id is overwritten.
            saveMessage(messageModel);
        }
    }

    /**
     * Writes the whole list in one transaction; rows whose comment id already exists are updated
     * rather than duplicated.
     */
    final void persistMessageList(final LeMessageListModel messages) {
        Realm realm = getRealm2();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(messages.getMessages());
            }
        });
        realm.close();
    }

    private void loadMessagesFromRealm() {

        // The list is replaced before the read, so a previous user's messages do not survive a
        // reload.
        messageList = new LeMessageListModel();


        Realm realm = getRealm2();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Sorting on the text field mTime puts the largest string first.
                RealmResults<LeMessageModel> messageArrayList = realm
                        .where(LeMessageModel.class)
                        .equalTo("mUserToken", userToken)
                        .findAll()
                        .sort("mTime", Sort.DESCENDING);
                // copyFromRealm gives detached objects, so they stay usable after close and can be
                // changed outside a transaction.
                messageList.getMessages().addAll(realm.copyFromRealm((Iterable) messageArrayList));
            }
        });

        realm.close();
    }

    /**
     * Reads the store only when loaded is clear, then shows the list if a view is attached.
     */
    private void loadMessagesOnce() {
        if (!loaded) {
            loaded = true;
            loadMessagesFromRealm();
            if (null != view) {
                view.showMessages(messageList);
            }
        }
    }

    /**
     * Each listener gets the unseen count, or 0 before any list exists; null entries are skipped.
     */
    final void notifyListeners() {
        for (LeMessagingPresenterContract$MessagingListener messagingListener : listeners) {
            if (null != messagingListener) {
                messagingListener.onUnreadCountChanged(
                        null != messageList ?
                                messageList.getUnseenCount() : 0);
            }
        }
    }

    /**
     * When logged in, it stores the new token and clears loaded whenever a token was already held,
     * so every refresh after the first rereads the store. When logged out, it clears the token and
     * loaded and empties the list. Returns whether the user is logged in.
     */
    private boolean refreshUserToken() {
        boolean loginOrNot = false;
        if (LeUserCenterManager.getInstance().isLogined()) {
            String newUserToken = LeUserCenterManager.getInstance().getUserInfoToken();
            if (null != userToken) {
                // Need reload
                loaded = false;
            }
            userToken = newUserToken;
            loginOrNot = true;
        } else {
            loaded = false;
            userToken = null;

            // Remove list
            messageList = new LeMessageListModel();
        }
        return loginOrNot;
    }


    /**
     * Each caller closes the instance it gets here once its transaction is done.
     */
    private Realm getRealm2() {
        return LeRealmManager.getInstance().getRealm(LeNewsMessageRealm.getConfiguration());
    }

    private void saveMessage(final LeMessageModel messageModel) {
        Realm realm = getRealm2();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(messageModel);
            }
        });
        realm.close();
    }

    private void saveMessageList(final LeMessageListModel messageList) {
        Realm realm = getRealm2();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(messageList.getMessages());
            }
        });
        realm.close();
    }

    @Override
    public void addListener(LeMessagingPresenterContract$MessagingListener listener) {
        listeners.add(listener);
    }

    @Override
    public void attachView(LeMessagingPresenterContract$MessagingView view) {
        this.view = view;
    }

    @Override
    public void setMessageList(LeMessageListModel messageList) {
        // The given list is not stored. Its messages are marked seen, and then listeners get the
        // unseen count of the presenter's own list.
        if (null != messageList) {
            messageList.markAllRead();
        }
        notifyListeners();
    }

    @Override
    public void refresh() {
        // A logged-out user skips both loading and fetching; the final notifyListeners then
        // reports 0 for the emptied list.
        if (refreshUserToken()) {
            loadMessagesOnce();

            if (!requesting) {
                requesting = true;
                // Sends the highest comment id held: stored ids 5 and 12 send latest_id=12, and an
                // empty list sends 0.
                new LeMessagingHttpTask(messageList.getMaxCommentId(),
                        new LeMessagingHttpTask$RequestListener() {
                            @Override
                            public void onRequestFailed(String detailedMessage) {
                                detailedMessage = null == detailedMessage ? "unknown" : detailedMessage;
                                Log.d("msgdebug", "LeMessagingHttpTask onFailure message = " + detailedMessage);
                                // Clearing the flag lets the next refresh start a new fetch.
                                requesting = false;
                            }

                            @Override
                            public void onRequestSucceeded(ArrayList messages) {
                                // Fetched messages go to the front, ahead of the newest-first
                                // stored list. The view is told that rows from 0 onward were
                                // inserted, so 3 new messages give notifyItemsInserted(list, 0,
                                // 3).
                                applyUserToken(messages);
                                // Notify first, and then save
                                messageList.getMessages().addAll(0, messages);
                                if (null != view) {
                                    view.notifyItemsInserted(messageList, 0, messages.size());
                                }
                                notifyListeners();

                                // The whole list is written, not only the new messages; existing
                                // comment ids are updated.
                                persistMessageList(messageList);
                                requesting = false;
                            }
                        })
                        .load();
            }
        }
        notifyListeners();
    }

    @Override
    public void onClickMessage(int position, LeMessageModel messageModel) {
        Log.d("msgdebug", "LeMessagingPresenter.onClickMessage(" + position + ")");
        // Without the home news bridge the click does nothing.
        NewsListControl.NewsListListener uiBridge = LeHomeManager.getInstance().getNewsListViewControlInterface();
        if (null == uiBridge) return;
        // Opens the news detail with the built URL, the news id, a fixed type string and 0. Once
        // the page has loaded, a fixed script is injected into it without a reload.
        uiBridge.openNewsDetail(
                buildNewsUrl(messageModel.getNewsId()),
                messageModel.getNewsId(),
                "news",
                0,
                new NewsDetailView.NewsDetailListener() {
                    @Override
                    public void onPageLoaded(LeWebView webView, String url) {
                        final String script = "window.gtb.goToComment()";
                        final boolean isReload = false;
                        LeJsInvoker.injectJsContent(webView, script, isReload);
                    }
                });
    }

    @Override
    public void removeListener(LeMessagingPresenterContract$MessagingListener listener) {
        listeners.remove(listener);
    }

    /**
     * Counts the seen flag, not the read flag. This is the same figure notifyListeners reports,
     * and it is 0 before any list exists.
     */
    @Override
    public int getUnreadCount() {
        return null != messageList ?
                messageList.getUnseenCount() : 0;
    }

    /**
     * Deletes one message from the list and the store.
     */
    @Override
    public void removeItem(int position, final LeMessageModel messageModel) {
        // remove returns false for a model not in the list, and then nothing else happens. The
        // position goes to the view as given; it is not looked up.
        if (null != messageList && messageList.getMessages().remove(messageModel)) {
            if (null != view) {
                view.notifyItemsRemoved(messageList, position, 1);
            }
            Realm realm = getRealm2();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The comment id is the primary key, so this deletes at most one row.
                    realm.where(LeMessageModel.class)
                            .equalTo("mCommentId", messageModel.getCommentId())
                            .findAll()
                            .deleteAllFromRealm();
                }
            });
            realm.close();
            notifyListeners();
        }
    }

    /**
     * Deletes every message of the current user from the list and the store.
     */
    @Override
    public void clearAll() {
        if (null != messageList) {
            // The size is taken before clear, so 7 messages give notifyItemsRemoved(list, 0, 7).
            int count = messageList.getMessages().size();
            messageList.getMessages().clear();
            if (null != view) {
                view.notifyItemsRemoved(messageList, 0, count);
            }
            Realm realm = getRealm2();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Deletes by the current token, so other users' stored rows remain.
                    realm.where(LeMessageModel.class)
                            .equalTo("mUserToken", userToken)
                            .findAll()
                            .deleteAllFromRealm();
                }
            });
            realm.close();
            notifyListeners();
        }
    }

    @Override
    public void markAllAsRead() {
        // Only the read flag changes and seen is untouched, so the count listeners receive stays
        // the same and they are not notified.
        if (null != messageList) {
            final int unreadCount = messageList.getUnreadCount();
            for (LeMessageModel messageModel : messageList.getMessages()) {
                if (!messageModel.isRead2()) {
                    messageModel.setRead2(true);
                }
            }
            if (null != view) {
                // The count is taken before the loop, since afterward every message is read. The
                // unread messages may be at any position, so the whole list is shown again.
                view.showMessages(messageList);
            }
            // One transaction saves every message in the list, whether or not it changed.
            saveMessageList(messageList);
        }
    }
}
