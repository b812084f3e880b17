package unnamed;

/**
 * A container that tells its views when they are shown, hidden or lose the input focus.
 */
public interface LifecycleHost {

    interface LifecycleListener {
        /**
         * The focused input changed while the view is shown.
         */
        void onPause();

        void onResume();

        /**
         * The view was hidden.
         */
        void onDestroy();
    }
}
