package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.core.CoreContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** The filter rules file (kernel.dat) loaded at start, and the requests it blocks. */
@RunWith(RobolectricTestRunner.class)
public class AdBlockerTest {

    private static final int SCRIPT = 3;

    @Test
    public void theRulesFileBlocksThirdPartyAdRequestsExceptOnWhitelistedPages() throws Exception {
        writeRules("[Adblock Plus 2.0]\n"
                + "! comment line\n"
                + "||adserver.example^$third-party\n"
                + "@@||adserver.example^$domain=partner.example\n");

        // What the start does (LeMainActivity -> LeExploreManager.onJustStarted).
        AdBlocker.getInstance().init(RuntimeEnvironment.getApplication());
        assertTrue("rule never loaded", blockedOnceLoaded("http://adserver.example/banner.js"));
        assertFalse("first-party requests pass",
                AdBlocker.getInstance().shouldBlockRequest("http://adserver.example/banner.js", "news.example", SCRIPT, false));
        assertFalse("the whitelisted page's requests pass",
                AdBlocker.getInstance().shouldBlockRequest("http://adserver.example/banner.js", "partner.example", SCRIPT, true));
        assertFalse("other hosts pass",
                AdBlocker.getInstance().shouldBlockRequest("http://cdn.example/app.js", "news.example", SCRIPT, true));
    }

    @Test
    public void anEmptyRulesFileLeavesTheBuiltInRulesBlocking() throws Exception {
        writeRules("");

        AdBlocker.getInstance().init(RuntimeEnvironment.getApplication());
        assertTrue("the built-in rules never loaded", blockedOnceLoaded("http://ads.example/banner.js"));
    }

    /** Writes the downloaded rules file (kernel.dat) where the browser's storage paths put it. */
    private static void writeRules(String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreContext.sContext = app;
        StoragePaths.init(app);
        File rules = new File(AdBlocker.kernelFilePath);
        rules.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(rules)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Asks for up to 5 s, as the rules load in the background. */
    private static boolean blockedOnceLoaded(String url) throws InterruptedException {
        boolean blocked = false;
        for (int i = 0; i < 200 && !blocked; i++) {
            Thread.sleep(25);
            blocked = AdBlocker.getInstance().shouldBlockRequest(url, "news.example", SCRIPT, true);
        }
        return blocked;
    }
}
