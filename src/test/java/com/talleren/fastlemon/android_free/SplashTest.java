/*
 * Robolectric tests of the splash screen: its retry loop when init fails, the worker thread held
 * in its private splashThread field, how a feedback intent is routed, and orientation and
 * start/stop reporting. Tests toggle the shadow network and wait for dialogs and started
 * activities through TestSupport helpers. worker reads the thread by reflection, and reports
 * counts kmgLog entries so lifecycle can check how often each report was logged.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vpnproxy.ipchanger.vpnunlimited.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        TestSupport.reset((String[]) null);
    }

    /** With no network the simple error shows the reason, init retries every 3 s, then main opens. */
    @Test
    public void initFailureRetries() {
        // With no active network, init fails and an error dialog appears.
        TestSupport.network(false);
        PageSplash splash = Robolectric.buildActivity(PageSplash.class).setup().get();
        Dialog first = TestSupport.nextDialog(null);
        assertEquals("[EnsureInitForJava] fail network is unreachable",
                ((TextView) first.findViewById(R.id.tv_error_log)).getText().toString());
        // The simple error form hides the feedback row and the split line, leaving a single OK
        // button.
        assertEquals(View.GONE, first.findViewById(R.id.ll_feedback).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.iv_dialog_split_line).getVisibility());
        assertEquals("OK", ((TextView) first.findViewById(R.id.tv_dialog_cancel)).getText().toString());

        first.findViewById(R.id.ll_cancel).performClick();
        assertFalse(first.isShowing());
        // Each retry shows a new dialog, so nextDialog waits for a showing dialog other than the
        // one just dismissed.
        Dialog second = TestSupport.nextDialog(first);
        long shown = System.currentTimeMillis();
        second.findViewById(R.id.ll_cancel).performClick();
        TestSupport.nextDialog(second);
        // At least 2000 ms of wall-clock time passed between the second dialog and the third, and
        // no activity has started yet.
        assertTrue(System.currentTimeMillis() - shown >= 2000);
        assertNull(shadowOf(splash).getNextStartedActivity());

        TestSupport.network(true);
        // Once the network is back, a retry succeeds: the splash starts MainActivity and then
        // finishes.
        Intent next = TestSupport.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        TestSupport.idleUntil(splash::isFinishing);
    }

    /** The splash worker: a second resume starts no other, destroying ends it, and a quick destroy starts none. */
    @Test
    public void workerEndsWithSplash() throws Exception {
        TestSupport.network(false);
        ActivityController<PageSplash> c = Robolectric.buildActivity(PageSplash.class).setup();
        TestSupport.nextDialog(null);
        Thread worker = worker(c.get());
        // A second resume must reuse the running worker, so the field still holds the same thread.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertSame(worker, worker(c.get()));
        c.pause().stop().destroy();
        // The join is capped at 2 s so the test cannot hang while it checks that destroying ends
        // the worker.
        worker.join(2000);
        assertFalse(worker.isAlive());

        // When the splash is destroyed right after setup and the looper then idles for 600 ms, the
        // field stays null, so no worker starts late.
        PageSplash quick = Robolectric.buildActivity(PageSplash.class).setup().pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(worker(quick));
    }

    private static Thread worker(PageSplash splash) throws ReflectiveOperationException {
        Field field = PageSplash.class.getDeclaredField("splashThread");
        field.setAccessible(true);
        return (Thread) field.get(splash);
    }

    /** A feedback intent reopens MainActivity with the flag as task root, else just closes. */
    @Test
    public void feedbackIntent() {
        Intent feedback = new Intent(RuntimeEnvironment.getApplication(), PageSplash.class)
                .putExtra("EnterFeedback", true);
        PageSplash root = Robolectric.buildActivity(PageSplash.class, feedback).setup().get();
        Intent next = TestSupport.nextStarted(root);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("EnterFeedback", false));
        TestSupport.idleUntil(root::isFinishing);

        PageSplash inner = Robolectric.buildActivity(PageSplash.class, feedback).setup().get();
        // When the splash is not the task root it only finishes; the extra idle gives any late
        // start a chance to show before the null check.
        shadowOf(inner).setIsTaskRoot(false);
        TestSupport.idleUntil(inner::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(inner).getNextStartedActivity());
    }

    /** Phones locked to portrait, tablets free; OpenApp / active on first start, inactive on last stop. */
    @Test
    public void lifecycle() {
        ActivityController<PageSplash> a = Robolectric.buildActivity(PageSplash.class).create();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.get().getRequestedOrientation());
        // The sw600dp qualifier makes the next activity count as a tablet, so orientation stays
        // unspecified.
        RuntimeEnvironment.setQualifiers("+sw600dp");
        ActivityController<PageSplash> b = Robolectric.buildActivity(PageSplash.class).create();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, b.get().getRequestedOrientation());

        a.start();
        b.start();
        // The counts are OpenApp, becoming active and becoming inactive. Two starts report once in
        // all, inactive comes only when the last one stops, and a restart reports open and active
        // again.
        assertEquals("1 1 0", reports());
        a.stop();
        assertEquals("1 1 0", reports());
        b.stop();
        assertEquals("1 1 1", reports());
        a.start();
        assertEquals("2 2 1", reports());
    }

    private static String reports() {
        String counts = "";
        for (String name : new String[] {"OpenApp", "goForOcBecomeActivity", "goForOcBecomeInactivity"}) {
            // Only exact matches of "report " plus the name count; longer messages that begin with
            // it are not counted.
            counts += " " + ShadowLog.getLogsForTag("kmgLog").stream().filter(l -> l.msg.equals("report " + name)).count();
        }
        return counts.trim();
    }
}
