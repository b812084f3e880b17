package com.lenovo.browser.pickimage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The crop frame the user moves and stretches over the picture stays inside it and keeps its aspect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CropHighlightViewTest {
    private CropHighlightView frame;

    @Before
    public void setUp() {
        frame = new CropHighlightView(new View(RuntimeEnvironment.getApplication()), 0xFF00AAFF);
        // The image (1000 x 800) shown at its own size; a 400 x 400 frame in the middle.
        frame.setup(new Matrix(), new Rect(0, 0, 1000, 800), new RectF(300, 200, 700, 600), false, true);
    }

    @Test
    public void touchesTakeTheFrameByItsInsideOrEdges() {
        assertEquals(CropHighlightView.MOVE, frame.hitEdge(500, 400));
        assertEquals(CropHighlightView.GROW_RIGHT_EDGE, frame.hitEdge(700, 400) & ~CropHighlightView.GROW_NONE);
        assertEquals(CropHighlightView.GROW_NONE, frame.hitEdge(50, 50));
    }

    @Test
    public void movedFrameStopsAtThePicturesEdge() {
        frame.handleMotion(CropHighlightView.MOVE, 1000, -1000);
        assertEquals(new Rect(600, 0, 1000, 400), frame.getCropRect());
    }

    @Test
    public void stretchedFrameKeepsItsAspectAndStaysInside() {
        frame.handleMotion(CropHighlightView.GROW_RIGHT_EDGE, 100, 0);
        Rect grown = frame.getCropRect();
        assertEquals(grown.width(), grown.height());
        assertEquals(600, grown.width());

        frame.handleMotion(CropHighlightView.GROW_RIGHT_EDGE, 2000, 0);
        Rect max = frame.getCropRect();
        assertEquals(max.width(), max.height());
        assertEquals(800, max.height());
    }
}
