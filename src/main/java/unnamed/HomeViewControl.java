/*
 * Declares an interface for stepping, pausing, resuming and stopping automatic scrolling, with int
 * state and scroll-time accessors; PushIntentHandler.clearHomeScreen calls its setViewState.
 */
package unnamed;

public class HomeViewControl {

    public interface ViewControl {
        void scrollToNext();

        void scrollToPrevious();

        void setViewState(int state);

        int getCurrentState();

        void setAutoScrollTime(int second);

        int getAutoScrollTime();

        void resumeScroll();

        void pauseScroll();

        void stopScroll();

        boolean isAutoScrolling();
    }

}
