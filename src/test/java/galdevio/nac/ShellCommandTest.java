package galdevio.nac;

import static org.junit.Assert.assertNull;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShellCommandTest {
    @Test
    public void noRootShellOnAnUnrootedDevice() {
        assertNull(ShellCommand.open(RuntimeEnvironment.getApplication()));
    }
}
