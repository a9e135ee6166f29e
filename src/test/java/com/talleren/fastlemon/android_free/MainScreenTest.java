/*
 * Covers the main activity's behaviour against the VPN core's test doubles. Most tests open the
 * main screen, tap a view, and then watch one of two things: the connect label's text changes,
 * recorded together with the circle colour and protocol bubble, or the dialogs shown. Private
 * fields are read by reflection where no view exposes the state. Status and error callbacks are
 * also fired directly through the core's stored callbacks object, so error texts can be routed to
 * their dialogs without a real failure. Results from the chooser and More pages are delivered by
 * hand, and each leads to a full disconnect-and-reconnect sequence.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.kmgAndroid.kmgKvdb;
import com.talleren.fastlemon.android_free.Model.MapPoint;
import com.talleren.fastlemon.android_free.View.ErrorDialog;
import com.talleren.fastlemon.android_free.View.WaitDialog;
import com.talleren.fastlemon.android_free.View.InstallButton;
import com.talleren.fastlemon.android_free.View.WhyInstallDialog;
import com.talleren.fastlemon.android_free.View.XCircleView;
import com.talleren.fastlemon.android_free.config.ScreenScale;
import com.vpnproxy.ipchanger.vpnunlimited.R;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import github.com.bronze1man.kmg.kmgVpnV2.UiInterfaceAndroid;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: first run, connect, pre-connect, errors, billing check, notice, onClick targets, and the results that reconnect. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        // Every test starts with one server, Germany 1.
        TestSupport.reset("Germany 1");
    }

    /**
     * Reads a declared field, which is static when obj is null; a reflection failure becomes an
     * AssertionError, so the test fails instead of needing checked-exception handling.
     */
    private static Object get(Class<?> cls, Object obj, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(obj);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static boolean shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
    }

    private static String circle(MainActivity main) {
        // Masking with 0xFFFFFF drops the alpha byte so colours compare as hex digits; for
        // example, 0xFFFFB300 gives "ffb300". Leading zeros would be dropped by toHexString.
        return Integer.toHexString((Integer) get(XCircleView.class, main.findViewById(R.id.xcv_circle_view), "color") & 0xFFFFFF);
    }

    /** Each text the status callbacks give the connect label, with the circle colour and bubble at that moment. */
    private static List<String> record(MainActivity main) {
        // A copy-on-write list can be read and cleared safely while another thread appends to it.
        List<String> seen = new CopyOnWriteArrayList<>();
        ((TextView) main.findViewById(R.id.tv_conn_text)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void afterTextChanged(Editable s) {
                // Each entry is the label, the circle colour, and " bubble" if the protocol bubble
                // is visible at that instant, for example "Disconnect 4caf50 bubble".
                seen.add(s + " " + circle(main) + (shown(main, R.id.xpbv_choose_protocol) ? " bubble" : ""));
            }
        });
        return seen;
    }

    private static void await(List<String> seen, String... expected) {
        // Waits for at least as many entries as expected, then requires an exact match, so an
        // extra entry that arrives in time fails the assert; clearing readies the list for the
        // next step.
        TestSupport.idleUntil(() -> seen.size() >= expected.length);
        assertEquals(Arrays.asList(expected), seen);
        seen.clear();
    }

    private static UiInterfaceAndroid.ConnectRequestInterface vpn() {
        // The core keeps its callbacks in a static field, hence the null target object.
        return (UiInterfaceAndroid.ConnectRequestInterface) get(UiInterfaceAndroid.class, null, "callbacks");
    }

    private static Dialog latest(Class<?> type) {
        // Polls until the newest dialog is of the given type and showing, since dialogs appear
        // only after posted work runs.
        TestSupport.idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** First run shows the rippling install prompt and its why dialog; a connect stores LoadProfile for good. */
    @Test
    public void firstRunInstallPrompt() {
        MainActivity main = TestSupport.openMain();
        assertTrue(shown(main, R.id.rl_install_profile));
        assertFalse(shown(main, R.id.rl_conn_btn));
        // The install button's running flag is true while the first-run prompt ripples and false
        // after the first connect.
        assertEquals(true, get(InstallButton.class, main.findViewById(R.id.installButton), "running"));
        tap(main, R.id.iv_why_install_profile);
        latest(WhyInstallDialog.class).dismiss();

        tap(main, R.id.rl_install_profile);
        // The install tap connects; once the label reads Disconnect, LoadProfile has been stored
        // as "1".
        TestSupport.idleUntil(() -> "Disconnect".equals(text(main.findViewById(R.id.tv_conn_text))));
        assertEquals("1", kmgKvdb.Get("LoadProfile", String.class));
        // After this disconnect the prompt does not return, the connect button takes its place,
        // and the ripple stops.
        tap(main, R.id.tv_conn_text);
        TestSupport.idleUntil(() -> "Connect".equals(text(main.findViewById(R.id.tv_conn_text))));
        assertFalse(shown(main, R.id.rl_install_profile));
        assertTrue(shown(main, R.id.rl_conn_btn));
        assertEquals(false, get(InstallButton.class, main.findViewById(R.id.installButton), "running"));
    }

    /** Connect / disconnect and the chooser's result: taps toggle; statuses drive label, circle, bubble, map zoom and location label. */
    @Test
    public void connectAndDisconnect() {
        // These presets skip the install prompt and supply a subscriber with a chosen free server,
        // so no wait dialog appears (compare preConnectDefaultAndWait).
        kmgKvdb.Set("LoadProfile", "1");
        UiProcessApi.setSubscribed(true);
        UiProcessApi.goForOcChooseServerSetType("Free");
        UiProcessApi.goForOcChooseServerSetName("Germany 1");
        MainActivity main = TestSupport.openMain();
        List<String> seen = record(main);
        tap(main, R.id.tv_conn_text);
        // Connecting keeps ffb300; on connect the label becomes Disconnect with 4caf50 and the
        // bubble shown, and the next assert sees the bubble hidden again.
        await(seen, "Connecting ffb300", "Disconnect 4caf50 bubble");
        assertFalse(shown(main, R.id.xpbv_choose_protocol));
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(main.findViewById(R.id.mainWrap).getAnimation());
        // After connecting, the map zoom leaves MapPoint.x at 90; layoutClickTargets reads 840
        // without a connection.
        assertEquals(90f, MapPoint.x, 0);
        // The location label is not present at once, so it is waited for before being looked up.
        TestSupport.idleUntil(() -> main.findViewById(R.id.location_text) != null);
        View label = main.findViewById(R.id.location_text);
        assertEquals("Location: Germany 1 >", text(label));

        label.performClick();
        Intent chooser = TestSupport.nextStarted(main);
        assertEquals(ChooseServerActivity.class.getName(), chooser.getComponent().getClassName());
        // A chooser result while connected produces the full cycle: Disconnecting, Connect,
        // Connecting, then Disconnect again.
        shadowOf(main).receiveResult(chooser, MainActivity.RESULT_OK, new Intent());
        await(seen, "Disconnecting ffb300", "Connect ffb300", "Connecting ffb300", "Disconnect 4caf50 bubble");

        tap(main, R.id.tv_conn_text);
        // A user disconnect shows e56a6b while disconnecting and 9e9e9e once idle, and the
        // location label's parent is hidden.
        await(seen, "Disconnecting e56a6b", "Connect 9e9e9e");
        assertEquals(View.GONE, ((View) label.getParent()).getVisibility());
    }

    /** With nothing chosen the free "the Fastest" is set; a non-subscriber waits 5 s in the wait dialog, which then closes. */
    @Test
    public void preConnectDefaultAndWait() {
        // LoadProfile is set but no server or subscription is, so both the default server and the
        // non-subscriber wait apply.
        kmgKvdb.Set("LoadProfile", "1");
        MainActivity main = TestSupport.openMain();
        tap(main, R.id.tv_conn_text);
        Dialog wait = latest(WaitDialog.class);
        long shownAt = SystemClock.elapsedRealtime();
        assertEquals("the Fastest", UiProcessApi.goForOcChooseServerGetName());
        assertEquals("Free", UiProcessApi.goForOcChooseServerGetType());
        TestSupport.idleUntil(() -> !wait.isShowing());
        // 4900 rather than 5000 leaves slack, since the start time was read only after the dialog
        // was already showing.
        assertTrue(SystemClock.elapsedRealtime() - shownAt >= 4900);
        TestSupport.idleUntil(() -> "Connected".equals(UiInterfaceAndroid.GetCurrentStatus()));
    }

    /** OnError texts go to the diagnose or details dialog, the Connection lost alert or the policy prompt; the circle stops. */
    @Test
    public void errorsSorted() {
        MainActivity main = TestSupport.openMain();
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the install tap fails with the unreachable error, and the
        // diagnose text gets a click handler.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(main, R.id.rl_install_profile);
        Dialog error = latest(ErrorDialog.class);
        View root = error.getWindow().getDecorView();
        assertEquals("dial tcp: connect: network is unreachable", text(root.findViewById(R.id.tv_error_log)));
        assertTrue(root.findViewById(R.id.xtv_diagnose_content).hasOnClickListeners());
        assertFalse(shown(main, R.id.rl_install_profile));

        // Callbacks are fired directly on the core's stored interface; Connecting starts the
        // circle's rotator, which the following error must clear.
        vpn().OnStatusChange("Connecting");
        TestSupport.idleUntil(() -> get(XCircleView.class, main.findViewById(R.id.xcv_circle_view), "rotator") != null);
        // A permission error gets the details dialog with the install hint and no diagnose click;
        // the bubble then hides and the rotator becomes null.
        vpn().OnError("open tun: permission denied");
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != error);
        root = latest(ErrorDialog.class).getWindow().getDecorView();
        assertEquals("permission denied", text(root.findViewById(R.id.tv_error_log)));
        assertEquals("Please retry and click OK of the connection request to Install Profile.", text(root.findViewById(R.id.xtv_diagnose_content)));
        assertFalse(root.findViewById(R.id.xtv_diagnose_content).hasOnClickListeners());
        TestSupport.idleUntil(() -> !shown(main, R.id.xpbv_choose_protocol));
        assertNull(get(XCircleView.class, main.findViewById(R.id.xcv_circle_view), "rotator"));

        // This text is routed to the "Connection lost" alert instead of an ErrorDialog.
        vpn().OnError("write: ENETUNREACH");
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog lost = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connection lost. Please check your network and retry.", shadowOf(lost).getMessage().toString());
        lost.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Any other text goes to a "Prompt" alert with the raw message, and the install prompt is
        // shown again.
        vpn().OnError("For policy reasons this is refused");
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != lost);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Prompt", shadowOf(prompt).getTitle().toString());
        assertEquals("For policy reasons this is refused", shadowOf(prompt).getMessage().toString());
        assertTrue(shown(main, R.id.rl_install_profile));
    }

    /** An owned ad-block item is sent to the core for verification at start. */
    @Test
    public void ownedItemVerified() {
        // Registers an owned purchase of the ad-block item with purchase time 7, token "tok" and
        // signature "sig".
        InAppBillingService.addOwnedPurchaseForTest("{\"productId\":\"" + ScreenScale.SKU_PURCHASE
                + "\",\"purchaseTime\":7,\"purchaseToken\":\"tok\"}", "sig");
        TestSupport.openMain();
        // The core receives token, item id, time and signature in this order; the two spaces
        // before "sig" are part of the expected line.
        String sent = "verify tok " + ScreenScale.SKU_PURCHASE + " 7  sig";
        TestSupport.idleUntil(() -> ShadowLog.getLogsForTag("kmgLog").stream().anyMatch(l -> l.msg.equals(sent)));
    }

    /** The core's notice; OK opens the link, else the fallback, else says there is no store. */
    @Test
    public void noticeOpensLinkOrFallback() {
        // Registers one activity that handles market links, so only market URLs resolve to an
        // activity.
        ComponentName store = new ComponentName("store", "store.Open");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, filter);
        // Each case pairs a notice link with its fallback: the first resolves, only the second
        // resolves, or neither does, giving the link, the fallback, or the no-store toast.
        String[][] cases = {{"market://a", "none://b"}, {"none://a", "market://b"}, {"none://a", "none://b"}};
        List<String> opened = new ArrayList<>();
        for (String[] links : cases) {
            UiProcessApi.setTellUserInfo("News", links[0], links[1]);
            // The previous alert is noted so the wait can tell when this run's main screen has
            // shown its new notice.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            MainActivity main = TestSupport.openMain();
            TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("News", shadowOf(notice).getMessage().toString());
            // Cleared so that only the activity started by OK is read below.
            shadowOf(main).clearNextStartedActivities();
            notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestSupport.idleUntil(() -> !notice.isShowing());
            Intent next = shadowOf(main).getNextStartedActivity();
            opened.add(next == null ? ShadowToast.getTextOfLatestToast() : next.getDataString());
        }
        assertEquals(Arrays.asList("market://a", "market://b", "Sorry, you don't have Google Play."), opened);
    }

    /** ConnectClick, GotoWhyPremiumPage and onClick are reached from the layout. */
    @Test
    public void layoutClickTargets() {
        MainActivity main = TestSupport.openMain();
        tap(main, R.id.mainWrap);
        assertNotNull(main.findViewById(R.id.mainWrap).getAnimation());
        // The wrapper click starts an animation and, with no connection, leaves MapPoint.x at 840.
        assertEquals(840f, MapPoint.x, 0);
        tap(main, R.id.why_premium_text);
        // The why-premium click stores the current clock in lastClickTime; Robolectric's clock
        // does not advance here, so the two values are equal.
        assertEquals(SystemClock.elapsedRealtime(), FastLemonApplication.lastClickTime);
        tap(main, R.id.xcv_circle_view);
        // Tapping the circle view is enough to reach a connected state.
        TestSupport.idleUntil(() -> "Connected".equals(UiInterfaceAndroid.GetCurrentStatus()));
    }

    /** More's result (request 2) with "UserChooseProtocol" reconnects with that protocol. */
    @Test
    public void moreResultReconnects() {
        MainActivity main = TestSupport.openMain();
        List<String> seen = record(main);
        tap(main, R.id.button_more_wrap);
        Intent more = TestSupport.nextStarted(main);
        assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
        // A result for request 2 with a UserChooseProtocol extra stores the value in the protocol
        // field and reconnects.
        shadowOf(main).receiveResult(more, MainActivity.RESULT_OK, new Intent().putExtra("UserChooseProtocol", "TCP"));
        await(seen, "Disconnecting ffb300", "Connect ffb300", "Connecting ffb300", "Disconnect 4caf50 bubble");
        assertEquals("TCP", get(MainActivity.class, main, "protocol"));
    }
}
