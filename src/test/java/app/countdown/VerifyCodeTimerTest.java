/*
 * Drives VerifyCodeTimer on Robolectric's paused main looper, moving time forward by hand. It
 * checks the button's label and enabled state, the finish callback and the time left, both partway
 * through and after the 60-second count.
 */
package app.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SMS code button's countdown: disabled while it counts, enabled again with a new label at the end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a widget rule: no need to start the app
public class VerifyCodeTimerTest {
    @Test
    public void countsDownThenEnablesTheButtonAgain() {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        final boolean[] finished = {false};
        VerifyCodeTimer timer = new VerifyCodeTimer(60_000, button);
        timer.setCallBack(() -> finished[0] = true);
        // The button is already disabled after construction, before start() is called.
        assertFalse(button.isEnabled());

        timer.start();
        // After 1.2 s the label counts 59 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_200));
        assertEquals("59秒后重新获取", button.getText().toString());
        assertFalse(button.isEnabled());

        // This brings the total to 61.2 s, past the 60 000 ms, so the end of the count has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重获验证码", button.getText().toString());
        assertTrue(button.isEnabled());
        assertTrue(finished[0]);
        assertEquals(0, timer.getTimeLeft());
    }
}
