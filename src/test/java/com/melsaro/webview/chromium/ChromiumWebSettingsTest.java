package com.melsaro.webview.chromium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.melsaro.webkit.WebSettings;

import org.chromium.mercury_webview.AwSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChromiumWebSettingsTest {

    @Test
    public void blockingImagesTurnsEngineImagesOff() {
        AwSettings aw = new AwSettings();
        ChromiumWebSettings settings = new ChromiumWebSettings(aw, null);
        settings.setBlockNetworkImage(true);
        assertFalse(aw.getImagesEnabled());
        assertTrue(settings.getBlockNetworkImage());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownForceDarkIsRefused() {
        new ChromiumWebSettings(new AwSettings(), null).setForceDark(7);
    }

    @Test
    public void overrideColorsSetTheRenderBackgroundAndTellTheCallback() {
        final int[] told = {-1};
        ChromiumWebSettings settings = new ChromiumWebSettings(new AwSettings(), new WebSettings.SettingsCallback() {
            @Override
            public void onEnableSelectionDelegate(boolean enabled) {
            }

            @Override
            public void onRenderTargetBackgroundColor(int color) {
                told[0] = color;
            }
        });
        WebSettings.OverrideColors colors = new WebSettings.OverrideColors();
        colors.baseBackgroundColor = Color.BLACK;
        settings.setOverrideWebContentsColorsEnabled(true, colors);
        assertTrue(settings.getNightModeEnabled());
        assertEquals(Color.BLACK, settings.getRenderTargetBackgroundColor());
        assertEquals(Color.BLACK, told[0]);

        settings.setOverrideWebContentsColorsEnabled(false, colors);
        assertFalse(settings.getNightModeEnabled());
        assertEquals(Color.WHITE, settings.getRenderTargetBackgroundColor());
    }

    @Test
    public void userAgentIsDefaultUntilChanged() {
        ChromiumWebSettings settings = new ChromiumWebSettings(new AwSettings(), null);
        assertEquals(0, settings.getUserAgent());
        settings.setUserAgentString("Custom/1.0");
        assertEquals(-1, settings.getUserAgent());
    }
}
