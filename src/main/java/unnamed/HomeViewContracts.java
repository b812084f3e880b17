/*
 * Holds the StateListener interface, called with an int state when a transition starts and when it
 * ends.
 */
package unnamed;

public class HomeViewContracts {

    public interface StateListener {

        void onTransitionStart(int state);

        void onTransitionEnd(int state);

    }

}
