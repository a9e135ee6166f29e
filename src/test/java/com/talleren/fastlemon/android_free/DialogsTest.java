/*
 * Exercises the app's dialogs under Robolectric. The diagnosis test starts from the main screen's
 * error dialog. A slow network keeps the check pending long enough to read its countdown;
 * releasing it yields the success dialog and a feedback report in the log, while a disconnected
 * network yields the failure dialog, whose retry opens another. The other tests host dialogs on an
 * About activity and check several rules: ErrorDialog's one-per-activity rule, MessageDialog's
 * progress and message layouts with its confirm hook, PremiumDialog's query callback, and
 * GuideDialog's decorated rows.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kmgAndroid.kmgActivity;
import com.talleren.fastlemon.android_free.View.ErrorDialog;
import com.talleren.fastlemon.android_free.View.GuideDialog;
import com.talleren.fastlemon.android_free.View.LineDecorationView;
import com.talleren.fastlemon.android_free.View.MessageDialog;
import com.talleren.fastlemon.android_free.View.PremiumDialog;
import com.vpnproxy.ipchanger.vpnunlimited.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /** A connected network whose check waits until opened, so the diagnosis stays pending. */
    static class SlowNet extends NetworkInfo {
        /**
         * Starts closed; the diagnosis test counts it down once it has read the countdown, which
         * lets isConnected return true.
         */
        final CountDownLatch open = new CountDownLatch(1);

        SlowNet() {
            // Built from a shadow NetworkInfo so its fields report a connected Wi-Fi network
            // without a device.
            super(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }

        @Override
        public boolean isConnected() {
            try {
                // Blocks the calling thread for up to five seconds, returning true if opened in
                // time and false on timeout, so a check that is never released reports no
                // connection after five seconds.
                return open.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Interruption is reported as no connection instead of being propagated.
                return false;
            }
        }
    }

    @Before
    public void setUp() {
        TestSupport.reset((String[]) null);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static int shown(Dialog d, int id) {
        return d.findViewById(id).getVisibility();
    }

    /**
     * Without InitActivityRun, AboutActivity jumps to the splash and sets no layout (see
     * MoreTest.aboutPage), so the init call comes first; the activity serves only as a host for
     * dialogs.
     */
    private static Activity about() {
        kmgActivity.InitActivityRun();
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    /** Diagnosis from the error dialog: countdown, success sends feedback; failure's retry builds a fresh dialog. */
    @Test
    public void networkDiagnosis() {
        // The network is marked down before the main screen opens, so the install tap fails and
        // shows the error dialog with its feedback and diagnose options.
        TestSupport.network(false);
        MainActivity main = TestSupport.openMain();
        main.findViewById(R.id.rl_install_profile).performClick();
        // The argument is the dialog shown before this one, and null here since none was shown.
        Dialog error = TestSupport.nextDialog(null);
        assertEquals(View.VISIBLE, shown(error, R.id.ll_feedback));
        assertEquals("Cancel", text(error, R.id.tv_dialog_cancel));

        SlowNet net = new SlowNet();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(net);
        // Tapping diagnose closes the error dialog and opens the diagnosis dialog, whose check now
        // waits on SlowNet.
        error.findViewById(R.id.xtv_diagnose_content).performClick();
        assertFalse(error.isShowing());
        Dialog ok = TestSupport.nextDialog(error);
        // The countdown starts near 60 seconds; the pattern accepts 58 or 59, so a second passing
        // before the first read does not fail it. The right button stays hidden while checking.
        TestSupport.idleUntil(() -> text(ok, R.id.xtv_content).matches("Checking Network, 5[89]s left"));
        assertEquals(View.GONE, shown(ok, R.id.rl_right));
        // Opening the latch lets isConnected return true, which turns the dialog into its success
        // state with only the right button and no divider.
        net.open.countDown();
        TestSupport.idleUntil(() -> text(ok, R.id.xtv_content).startsWith("Well done!"));
        assertEquals(View.GONE, shown(ok, R.id.rl_left));
        assertEquals(View.GONE, shown(ok, R.id.iv_split_line));
        assertEquals(View.VISIBLE, shown(ok, R.id.rl_right));
        // The success path also sends a feedback report, which is observable only through the
        // kmgLog tag.
        TestSupport.idleUntil(() -> ShadowLog.getLogsForTag("kmgLog").stream().anyMatch(
                l -> l.msg.equals("report feedback Network Diagnosis has been sent successfully")));
        ok.findViewById(R.id.rl_right).performClick();
        assertFalse(ok.isShowing());

        // The network is down again, so this diagnosis ends in the "Sorry~" failure state with
        // both buttons and the divider visible.
        TestSupport.network(false);
        main.findViewById(R.id.tv_conn_text).performClick();
        Dialog error2 = TestSupport.nextDialog(ok);
        error2.findViewById(R.id.xtv_diagnose_content).performClick();
        Dialog failed = TestSupport.nextDialog(error2);
        TestSupport.idleUntil(() -> text(failed, R.id.xtv_content).startsWith("Sorry~"));
        assertEquals("retry", text(failed, R.id.xtv_right));
        assertEquals(View.VISIBLE, shown(failed, R.id.rl_left));
        assertEquals(View.VISIBLE, shown(failed, R.id.iv_split_line));
        // Retry closes the failed dialog and opens a fresh one; nextDialog(failed) only requires
        // that a new dialog follows.
        failed.findViewById(R.id.rl_right).performClick();
        assertFalse(failed.isShowing());
        TestSupport.nextDialog(failed);
    }

    /** Rule: one error dialog at a time, tracked per activity; a finishing activity's stays and gets no new one. */
    @Test
    public void errorDialogStates() {
        Activity a = about();
        // The details variant shows the divider, and its diagnose text has no click handler, so
        // performClick returns false.
        ErrorDialog.showErrorMessage(a, "Please retry.", "permission denied");
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, shown(details, R.id.iv_dialog_split_line));
        assertFalse(details.findViewById(R.id.xtv_diagnose_content).performClick());
        assertTrue(ErrorDialog.isErrorShowing(a));
        // A second About activity reports no error, showing that the state is kept per activity.
        assertFalse(ErrorDialog.isErrorShowing(about()));

        // A new error dialog on the same activity closes the previous one.
        ErrorDialog.showSimpleError(a, "m", "l");
        assertFalse(details.isShowing());
        Dialog simple = ShadowDialog.getLatestDialog();
        // Once the activity is finishing, a further error request is ignored: the latest dialog is
        // still the simple one, and it stays showing until its cancel is tapped.
        a.finish();
        ErrorDialog.showErrorWithDiagnose(a, "x");
        assertSame(simple, ShadowDialog.getLatestDialog());
        assertTrue(simple.isShowing());
        simple.findViewById(R.id.ll_cancel).performClick();
        assertFalse(simple.isShowing());
    }

    /** MessageDialog's states and OK / onConfirm; PremiumDialog's query and Cancel; GuideDialog's decoration. */
    @Test
    public void parts() {
        Activity a = about();
        MessageDialog m = new MessageDialog(a);
        int[] ids = {R.id.title, R.id.content, R.id.button, R.id.progress};
        m.showProgress();
        assertTrue(m.isShowing());
        // Index 3 is the progress view: showProgress hides title, content and button and shows
        // only progress, and showMessage below reverses this.
        for (int i = 0; i < 4; i++) {
            assertEquals(i < 3 ? View.GONE : View.VISIBLE, shown(m, ids[i]));
        }
        m.showMessage("Restore", "Nothing to restore");
        assertEquals("Nothing to restore", text(m, R.id.content));
        for (int i = 0; i < 4; i++) {
            assertEquals(i < 3 ? View.VISIBLE : View.GONE, shown(m, ids[i]));
        }
        assertEquals("OK", text(m, R.id.button));
        m.findViewById(R.id.button).performClick();
        assertFalse(m.isShowing());
        // A one-element array lets the lambdas increment a counter they could not reassign as a
        // local.
        int[] runs = new int[1];
        m.onConfirm = () -> runs[0]++;
        m.showMessage("t", "c");
        // With onConfirm set, OK runs it once and leaves the dialog open, unlike the plain OK
        // above, which dismissed it.
        m.findViewById(R.id.button).performClick();
        assertEquals(1, runs[0]);
        assertTrue(m.isShowing());

        // The same counter reaches 2 on query, and the dialog stays open until Cancel.
        PremiumDialog p = new PremiumDialog(a, () -> runs[0]++);
        p.show();
        p.findViewById(R.id.dialog_premium_query).performClick();
        assertEquals(2, runs[0]);
        assertTrue(p.isShowing());
        p.findViewById(R.id.dialog_premium_cancel).performClick();
        assertFalse(p.isShowing());

        GuideDialog guide = new GuideDialog(a, 0);
        guide.show();
        ViewGroup rows = guide.findViewById(R.id.rl_text);
        // The rows container is filled after show, so it is waited for; a third child that is a
        // LineDecorationView shows the decoration was added.
        TestSupport.idleUntil(() -> rows.getChildCount() == 3);
        assertTrue(rows.getChildAt(2) instanceof LineDecorationView);
        guide.findViewById(R.id.v_close_btn).performClick();
        assertFalse(guide.isShowing());

        // Another activity's MessageDialog keeps its own OK, and each checks its own activity.
        MessageDialog other = new MessageDialog(about());
        other.showMessage("t", "c");
        other.findViewById(R.id.button).performClick();
        assertFalse(other.isShowing());
        m.dismiss();
        // After the host activity finishes, show() leaves the dialog hidden.
        a.finish();
        m.show();
        assertFalse(m.isShowing());
    }
}
