/*
 * Launches the app the way the platform does, under Robolectric. It checks the application
 * object's type, resolves the package's launch intent to the splash activity, and follows the
 * intent the splash starts to the main activity. It then waits until the main screen shows its
 * install prompt. The splash must be finishing before the main activity is built from the
 * forwarded intent, so the run mirrors the real hand-off. The visible text and the server names
 * are printed to the test log.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vpnproxy.ipchanger.vpnunlimited.R;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: the app starts as Android starts it, from its application class
 * and the manifest's launcher, and the main screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        // The cast selects the String-array overload of reset. Null passes no server names,
        // whereas the other tests pass a list.
        TestSupport.reset((String[]) null);
    }

    @Test
    public void launcherOpensMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FastLemonApplication);
        // A null launch intent would fail at getComponent on the next line, so this also checks
        // that the manifest declares a launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PageSplash.class.getName(), launch.getComponent().getClassName());

        PageSplash splash = Robolectric.buildActivity(PageSplash.class, launch).setup().get();
        Intent next = TestSupport.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main activity is only built after the splash is finishing, so the two screens never
        // run side by side.
        TestSupport.idleUntil(splash::isFinishing);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The label is polled until it reads the prompt text; reading it once, right after setup,
        // could see it before it is filled.
        TestSupport.idleUntil(() -> "Install Profile to Start".contentEquals(
                ((TextView) main.findViewById(R.id.install_text)).getText()));
        boolean prompt = main.findViewById(R.id.rl_install_profile).getVisibility() == View.VISIBLE;
        System.out.println("Main screen: " + (prompt
                ? ((TextView) main.findViewById(R.id.install_text)).getText()
                : ((TextView) main.findViewById(R.id.tv_conn_text)).getText())
                + " | server: \"" + UiProcessApi.goForOcChooseServerGetName() + "\""
                + " | servers served: " + String.join(", ", UiProcessApi.goForOcChooseServerGetNameList().names));
        // This is asserted after the print, so the log line is still written when the prompt is
        // missing; the connect button stays hidden while the prompt shows.
        assertTrue(prompt);
        assertEquals(View.GONE, main.findViewById(R.id.rl_conn_btn).getVisibility());
    }
}
