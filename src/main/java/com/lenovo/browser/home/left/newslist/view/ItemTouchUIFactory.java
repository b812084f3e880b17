/*
 * Picks, once per process and by API level, how dragged or swiped list items are drawn, and hands
 * that single shared instance to callers such as BoundCallback. The canvas variant hides the real
 * view on selection and draws a translated copy in its place. The translation variant moves the
 * view itself. The elevation variant also lifts the active view above its siblings and restores it
 * on clearView. Both drawing paths clamp the offset so the item never leaves the list's padded
 * area.
 */
package com.lenovo.browser.home.left.newslist.view;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.WeakHashMap;

public class ItemTouchUIFactory {
    /**
     * Set once in the static initializer and never changed, so every caller shares one instance
     * and, for the elevation variant, one map of saved elevations.
     */
    private static ItemTouchUIUtil uiUtil;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            uiUtil = new ElevationTouchUIUtil();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            uiUtil = new TranslationTouchUIUtil();
        } else {
            uiUtil = new DefaultTouchUIUtil();
        }
    }

    public static ItemTouchUIUtil getUiUtil() {
        return uiUtil;
    }


    private static class DefaultTouchUIUtil implements ItemTouchUIUtil {
        DefaultTouchUIUtil() {
        }

        private void drawClamped(Canvas c, RecyclerView recyclerView, View view, float dX, float dY) {
            c.save();
            // Clamps the offset to the padded bounds. With paddingLeft 0, view left 100, width
            // 1080, paddingRight 0 and view right 980, dX may range from -100 to 100, so a dX of
            // 300 draws at 100.
            dX = Math.min(Math.max(dX, recyclerView.getPaddingLeft() - view.getLeft()), (recyclerView.getWidth() - recyclerView.getPaddingRight()) - view.getRight());
            dY = Math.min(Math.max(dY, recyclerView.getPaddingTop() - view.getTop()), (recyclerView.getHeight() - recyclerView.getPaddingBottom()) - view.getBottom());
            c.translate(dX, dY);
            recyclerView.drawChild(c, view, 0);
            c.restore();
        }

        @Override
        public void clearView(View view) {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // When actionState is 2, the copy is drawn in onDrawOver, above the other children;
            // every other state draws it here.
            if (actionState != 2) {
                drawClamped(c, recyclerView, view, dX, dY);
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == 2) {
                drawClamped(c, recyclerView, view, dX, dY);
            }
        }

        @Override
        public void onSelected(View view) {
            // Hides the real view because drawClamped paints a copy in its place; clearView makes
            // it visible again.
            view.setVisibility(View.INVISIBLE);
        }
    }

    private static class TranslationTouchUIUtil implements ItemTouchUIUtil {
        TranslationTouchUIUtil() {
        }

        @Override
        public void clearView(View view) {
            ViewCompat.setTranslationX(view, 0.0f);
            ViewCompat.setTranslationY(view, 0.0f);
        }

        @Override
        public void onSelected(View view) {
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Same clamp as drawClamped, applied as a view translation instead of a canvas offset.
            ViewCompat.setTranslationX(view, Math.min(Math.max(dX, recyclerView.getPaddingLeft() - view.getLeft()), (recyclerView.getWidth() - recyclerView.getPaddingRight()) - view.getRight()));
            ViewCompat.setTranslationY(view, Math.min(Math.max(dY, recyclerView.getPaddingTop() - view.getTop()), (recyclerView.getHeight() - recyclerView.getPaddingBottom()) - view.getBottom()));
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }
    }

    private static class ElevationTouchUIUtil extends TranslationTouchUIUtil {
        /**
         * Weak keys let discarded views drop their entry; an entry exists only while its view is
         * lifted.
         */
        private final Map<View, Float> originalElevations = new WeakHashMap<View, Float>();

        private ElevationTouchUIUtil() {
        }

        /**
         * Returns the highest elevation among the other attached children, or 0 when there are
         * none.
         */
        private float findMaxElevation(RecyclerView recyclerView, View itemView) {
            int childCount = recyclerView.getChildCount();
            float max = 0.0f;
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (child != itemView) {
                    float elevation = ViewCompat.getElevation(child);
                    if (elevation > max) {
                        max = elevation;
                    }
                }
            }
            return max;
        }

        @Override
        public void clearView(View view) {
            // Only a lifted view has an entry, so other views keep their elevation; removing the
            // entry lets the next drag lift the view again.
            Float original = originalElevations.remove(view);
            if (original != null) {
                ViewCompat.setElevation(view, original);
            }
            super.clearView(view);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Lifts the active item 1 above every sibling so it draws on top. clearView restores
            // the original elevation after release.
            if (isCurrentlyActive && !originalElevations.containsKey(view)) {
                originalElevations.put(view, ViewCompat.getElevation(view));
                ViewCompat.setElevation(view, findMaxElevation(recyclerView, view) + 1.0f);
            }
            super.onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }
    }

}
