package com.lenovo.browser.home.game.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melsaro.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The signed-in portal user's recent games, fetched from the local stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LeGameBizTest {

    @Test
    public void recentGamesOfTheSignedInUser() throws Exception {
        localserver.LocalServer.start();
        CookieManager.getInstance().setCookie("portal.example", "uid=demo");
        final AtomicReference<List<LeGameBean>> games = new AtomicReference<>();
        LeGameBiz.INIT.getGemeList(new LeGameListCallBack() {
            @Override
            public void onSuccess(List<LeGameBean> list) {
                games.set(list);
            }
        });
        for (int i = 0; i < 100 && games.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(games.get());
        assertEquals(3, games.get().size());
        assertEquals("Tower Stack", games.get().get(0).name);
        assertEquals(103, games.get().get(1).gameId);
    }
}
