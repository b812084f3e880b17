/*
 * Abstract host window for one view, with size, gravity-based position, show and hide.
 */
package unnamed;

import android.view.View;

abstract class Overlay {

    abstract void show();

    abstract void setSize(int width, int height);

    abstract void setPosition(int gravity, int x, int y);

    abstract void setView(View view);

    abstract void hide();

}
