package com.lenovo.browser.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The home grid's drag to rearrange: a long-pressed item follows the finger and the others close up. */
@RunWith(RobolectricTestRunner.class)
public class DragGridLayoutTest {

    private DragGridLayout grid;
    private GridItem a, b, c;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        grid = new DragGridLayout(context);
        grid.itemWidth = 100;
        grid.itemHeight = 100;
        a = new GridItem(context);
        b = new GridItem(context);
        c = new GridItem(context);
        grid.addGridItem(a);
        grid.addGridItem(b);
        grid.addGridItem(c);
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 300, grid.getMeasuredHeight());
    }

    private boolean touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        boolean handled = grid.onInterceptTouchEvent(e);
        e.recycle();
        return handled;
    }

    private void relayout() {
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 300, grid.getMeasuredHeight());
    }

    @Test
    public void dragMovesItemToTheCellUnderTheFinger() {
        assertEquals(3, grid.columnCount);
        assertEquals(200, c.getLeft());

        touch(MotionEvent.ACTION_DOWN, 50, 50);
        grid.onLongClick(a);
        grid.startDrag(a);
        assertTrue(grid.isDragging());
        assertTrue(touch(MotionEvent.ACTION_MOVE, 250, 50));
        assertEquals(Arrays.asList(b, c, a), grid.gridItems);
        relayout();
        assertEquals(0, b.getLeft());
        assertEquals(100, c.getLeft());

        touch(MotionEvent.ACTION_UP, 250, 50);
        assertFalse(grid.isDragging());
        relayout();
        assertEquals(200, a.getLeft());
        assertEquals(a, grid.getSelectItem());
    }

    @Test
    public void touchesWithoutDragAreNotTaken() {
        grid.onLongClick(b);
        assertFalse(touch(MotionEvent.ACTION_DOWN, 150, 50));
        assertFalse(touch(MotionEvent.ACTION_MOVE, 10, 50));
        assertEquals(Arrays.asList(a, b, c), grid.gridItems);
    }
}
