package unnamed;

import android.view.View;

/**
 * The messaging page's title bar (back and clear) and the page's callbacks from it.
 */
public class MessagingTitleContract {

    public interface TitleBar {
        View getView();

        void setClearEnabled(boolean enable);

        void setMessagingView(TitleHost messagingView);
    }

    public interface TitleHost {
        void onBackClicked();

        void onClearClicked();
    }
}
