package unnamed;

import android.view.View;

import com.lenovo.browser.messaging.model.LeMessageListModel;
import com.lenovo.browser.messaging.model.LeMessageModel;
import com.lenovo.browser.messaging.view.SwipeToDeleteView;

/**
 * The comment list of the messaging page and the page's callbacks from it.
 */
public class MessagingListContract {

    public interface ListView {
        View getView();

        void setMessageList(LeMessageListModel set);

        void removeItems(int start, int count);

        void setMessagingView(MessagingView messaging);
    }

    public interface MessagingView {
        void onItemClick(int position, LeMessageModel item);

        void onItemSwipeOpened(SwipeToDeleteView view);

        void onItemRemove(int position, LeMessageModel item);
    }
}
