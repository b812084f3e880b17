package com.lenovo.browser.home.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.lenovo.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** LeGameActivity shows the game centre: its fragment's page is in the activity's container. */
@RunWith(RobolectricTestRunner.class)
public class LeGameActivityTest {

    @Test
    public void gameCentreShowsItsPage() {
        LeGameActivity activity = Robolectric.buildActivity(LeGameActivity.class).setup().get();
        ViewGroup container = activity.findViewById(R.id.fl_game_home);
        assertNotNull(container);
        assertTrue(container.getChildCount() > 0);
        assertNotNull(container.findViewById(R.id.fl_game_load_parent));
    }
}
