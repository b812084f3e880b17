/*
 * A VideoCardView set in its constructor not to span the full width; its layout and measure
 * overrides only pass through to the parent.
 */
package unnamed;

import android.content.Context;

public class NarrowNewsCard extends VideoCardView {

    public NarrowNewsCard(Context context){
        super(context);
        setFullWidth(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    
}
