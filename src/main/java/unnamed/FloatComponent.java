/*
 * Abstract floating component that can be shown, hidden and asked whether it is showing.
 */
package unnamed;

public abstract class FloatComponent {
    public abstract void show();

    public abstract boolean isShowing();

    public abstract void hide();
}
