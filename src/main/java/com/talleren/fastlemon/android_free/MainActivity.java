/*
 * Runs the main VPN screen. It builds the map, the connect button and the install-profile panel,
 * registers callbacks with UiInterfaceAndroid on a separate thread, and turns each reported status
 * into view changes on the main thread. A "Connected" status zooms the world map toward the chosen
 * server's country and shows a location label. A "DisConnected" status zooms back out and, until
 * the "LoadProfile" key is stored in kmgKvdb, swaps the connect button for the install-profile
 * panel. Billing is set up in onCreate and owned items are sent to UiProcessApi for verification,
 * while clicks that open other screens share FastLemonApplication.lastClickTime as a 500 ms
 * debounce and their results trigger a reconnect.
 */
package com.talleren.fastlemon.android_free;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.vpnproxy.ipchanger.vpnunlimited.R;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.ads.NativeExpressAdView;
import com.kmgAndroid.kmgActivity;
import com.kmgAndroid.kmgAlert;
import com.kmgAndroid.kmgKvdb;
import com.kmgAndroid.kmgLog;
import com.kmgAndroid.kmgString;
import com.kmgAndroid.kmgThread;
import com.garnorio.booster.viewgroup.StartBanner;
import com.garnorio.booster.viewgroup.StartInterstitial;
import com.zallalin.Start;
import com.talleren.fastlemon.android_free.IabTool.IabHelper;
import com.talleren.fastlemon.android_free.IabTool.IabResult;
import com.talleren.fastlemon.android_free.IabTool.Inventory;
import com.talleren.fastlemon.android_free.IabTool.Purchase;
import com.talleren.fastlemon.android_free.Model.CountryName;
import com.talleren.fastlemon.android_free.Model.MapPoint;
import com.talleren.fastlemon.android_free.View.InstallButton;
import com.talleren.fastlemon.android_free.View.XCircleView;
import com.talleren.fastlemon.android_free.View.XLocationView;
import com.talleren.fastlemon.android_free.View.XProtocolBubbleView;
import com.talleren.fastlemon.android_free.View.XTextView;
import com.talleren.fastlemon.android_free.View.XVipImageView;
import com.talleren.fastlemon.android_free.View.ErrorDialog;
import com.talleren.fastlemon.android_free.View.WaitDialog;
import com.talleren.fastlemon.android_free.View.WhyInstallDialog;
import com.talleren.fastlemon.android_free.config.ScreenScale;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import github.com.bronze1man.kmg.kmgVpnV2.LayerVpnSyscall_android__Gen;
import github.com.bronze1man.kmg.kmgVpnV2.UiInterfaceAndroid;

import java.util.Iterator;
import java.util.List;

/**
 * Screen state shared between lifecycle callbacks, VPN callbacks and map animations; any view work
 * that starts from a VPN callback is posted to the main thread through kmgThread.
 */
public class MainActivity extends BaseActivity {

    /**
     * Map width in pixels; it starts as the display width and can shrink in setupLocationLayout so
     * the map fits the measured height of locationWrap.
     */
    private float screenWidth;

    /**
     * Map height in pixels, kept at the 612:1054 design ratio of screenWidth.
     */
    private float screenHeight;

    /**
     * Location label, inflated when the first zoom-in finishes and reused afterwards;
     * resetLocationAnimation hides it again.
     */
    private View locationView;

    /**
     * Set in onStop when isAppInBackground finds no foreground process for this package; cleared
     * at the end of onResume.
     */
    private boolean resumeFromBackground;

    /**
     * Dialog shown while a single pre-connect polls; onDestroy dismisses it if it is still
     * showing.
     */
    private WaitDialog waitDialog;

    /**
     * Last point picked by locateCountry or by onClick; a point at 0,0 means no known position.
     */
    private MapPoint location;

    private RelativeLayout locationWrap;

    /**
     * Map picture, added to mainWrap once during the first layout pass; the null check in the
     * layout listener prevents a second copy.
     */
    private ImageView mapImage;

    /**
     * Container that holds mapImage and receives the zoom animations; it is looked up in the
     * layout listener, or lazily in animateLocationTo if a zoom starts first.
     */
    private RelativeLayout mainWrap;

    private ErrorDialog errorDialog;

    /**
     * Set to true by onPreConnect and by a confirmed server choice in onActivityResult.
     */
    private boolean preConnecting;

    /**
     * Set when ChooseServerActivity returns RESULT_OK, next to the reconnect it triggers.
     */
    private boolean reconnectFromChooser;

    private WhyInstallDialog whyInstallDialog;

    /**
     * True from a reconnect started in onActivityResult until the next "DisConnected" status; it
     * is handed to XCircleView.setStatusClose and stopRotating, and toggleConnect clears it for
     * manual toggles.
     */
    private Boolean reconnecting;

    /**
     * Animated button inside the install-profile panel; showInstallProfile starts its animation
     * and hideInstallProfile stops it.
     */
    private InstallButton installButton;

    /**
     * Shown while the status is "Connecting" and hidden on other statuses and after most errors;
     * VPN callbacks use it, so initViews must assign it before initVpnInterface starts the VPN
     * thread.
     */
    private XProtocolBubbleView protocolBubble;

    /**
     * Billing helper; onDestroy sets it to null after dispose, and the setup callback, the
     * inventory callback and onActivityResult all check for null first.
     */
    private IabHelper iabHelper;

    /**
     * Ad overlay; its cancel button or a tap on the overlay hides it again.
     */
    private RelativeLayout adWrapLayout;

    private XTextView whyPremiumText;

    /**
     * Display label of the selected VPN protocol, refreshed before each connect or reconnect, or
     * taken from the More screen's result.
     */
    private String protocol;

    /**
     * Pixel size of the map artwork; MapPoint coordinates and the screenHeight ratio are expressed
     * in these design units.
     */
    private final float designWidth = 1054;

    private final float designHeight = 612;

    /**
     * Zoom level applied to mainWrap while a location is shown; resetLocationAnimation scales from
     * this value back to 1.
     */
    private final float scaleFactor = 2;

    /**
     * Height of the location label at a 750 px reference width; it is scaled by screenWidth / 750
     * when the label is created.
     */
    private float itemHeightBase = 220;

    /**
     * True while the map is zoomed in, so resetLocationAnimation runs only once per zoom-in.
     */
    private boolean animating = false;

    private final Object lock = new Object();

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int requestChooseServer = 1;

    private final int requestMore = 2;

    private final int requestPurchase = 3;

    private boolean firstShow = true;

    public MainActivity() {
        new Object() {
            public void onCountUpdate(int count) {
            }
        };
    }

    /**
     * Measures the display and redirects to the launcher when kmgActivity reports the app is not
     * initialised; otherwise it builds the screen. initViews runs before initVpnInterface because
     * VPN callbacks touch protocolBubble and installButton, which initViews assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Start.runNow(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        // Height follows the design ratio: a 1080 px wide display gives 1080 * 612 / 1054 ≈ 627.1.
        screenHeight = screenWidth * designHeight / designWidth;
        // Seeding the shared click time here means that debounced controls ignore clicks made in
        // the first 500 ms after creation.
        FastLemonApplication.lastClickTime = SystemClock.elapsedRealtime();

        // Returning before setContentView skips every view lookup below; onDestroy still runs, and
        // it null-checks the dialogs and iabHelper.
        if (kmgActivity.JumpToLancherActivityIfNotInit(this)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        StartBanner.startApp(this);
        StartInterstitial.showAdsStartApp(this);
        initPlaceholder();
        AdWordsConversionReporter.reportWithConversionId(this.getApplicationContext(),
                " ", "CONVERSION_LABEL", "0.80", false);

        resumeFromBackground = false;
        reconnecting = false;

        initViews();
        initVpnInterface();
        UiProcessApi.flsv5Add2("UiOpenPage", "MainPage");
        setupBilling();
        showNoticeDialog();
        setupAdViews();
        checkClientId();
    }

    /**
     * Fetches the client id on a worker thread, because the UiProcessApi call's name rules out the
     * main thread.
     */
    private void checkClientId() {
        kmgThread.RunOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                String clientId = UiProcessApi.FcGoApiGetClientId__NotAllowedInMainThread();
                if (kmgString.IsEmpty(clientId)) {
                    return;
                }
            }
        });
    }

    /**
     * Creates the billing helper with the key from UiProcessApi and starts its asynchronous setup;
     * on success the setup callback hands off to startBillingSetup to query owned items. An
     * exception while building the helper is printed and leaves iabHelper null, which also makes
     * onActivityResult return early.
     */
    private void setupBilling() {
        try {
            String base64EncodedPublicKey = UiProcessApi.GetAndroidRSABase64();
            iabHelper = new IabHelper(this, base64EncodedPublicKey);

            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        kmgLog.Log("info", "Problem setting up In-app Billing: " + result);
                        return;
                    }

                    // onDestroy sets iabHelper to null, so setup can finish after the activity is
                    // gone.
                    if (iabHelper == null) {
                        kmgLog.Log("info", "[onIabSetupFinished] get iabHelper null");
                        return;
                    }
                    startBillingSetup();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Refreshes the server icon from the chosen server name each time the screen returns, for
     * example after ChooseServerActivity, and clears the one-shot "EnterFeedback" extra.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // CountryName.GetByName maps the chosen server name to the entry whose flag icon is shown.
        CountryName country = CountryName.GetByName(UiProcessApi.goForOcChooseServerGetName());
        ImageView imageView = findViewById(R.id.chooseServerIcon);
        imageView.setImageDrawable(getResources().getDrawable(country.countryIcon()));

        if (resumeFromBackground)
        {
        }

        resumeFromBackground = false;

        if (BaseActivity.supportsTransitions()) {
            View barlogoView = findViewById(R.id.iv_bar_x_logo);
            barlogoView.setTransitionName("");
        }

        consumeFeedbackExtra();
        int count = 0;
        if (count > 0) {
            ImageView moreFun = findViewById(R.id.button_more);

            moreFun.setSelected(true);
        } else {
            ImageView moreFun = findViewById(R.id.button_more);
            moreFun.setSelected(false);
        }
    }

    /**
     * Turns off the window transition for this pause and stops the VIP button animation while the
     * screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);

        XVipImageView xviv_vip_button = ((XVipImageView) findViewById(R.id.xviv_vip_button));
        xviv_vip_button.stopAnimation();
    }

    /**
     * Dismisses any dialog still showing, because a dialog left open on a destroyed activity leaks
     * its window, and then disposes billing. The null checks in the setup callback, the inventory
     * callback and onActivityResult rely on iabHelper being null after dispose.
     */
    @Override
    protected void onDestroy() {
        setResult(9527);
        super.onDestroy();

        ErrorDialog.dismissError();

        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }

        if (whyInstallDialog != null && whyInstallDialog.isShowing()) {
            whyInstallDialog.dismiss();
        }

        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }

        if (iabHelper != null) {
            try {
                iabHelper.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        iabHelper = null;
    }

    /**
     * Records whether the whole app went to the background or whether this screen was only covered
     * by another activity of the app.
     */
    @Override
    protected void onStop() {
        setResult(9527);
        super.onStop();
        if (isAppInBackground(MainActivity.this)) {
            resumeFromBackground = true;
        } else {
            resumeFromBackground = false;
        }
    }

    /**
     * Suppresses the exit animation on every finish, including the one triggered by the ad
     * disconnect button.
     */
    @Override
    public void finish() {
        setResult(9527);
        overridePendingTransition(0, 0);
        super.finish();
    }

    /**
     * Wires the ad overlay: the cancel button and a tap on the overlay hide it, and the disconnect
     * button closes the activity. Each path makes the top bar clickable again.
     */
    private void setupAdViews() {
        findViewById(R.id.topBar).setClickable(true);
        adWrapLayout = findViewById(R.id.ad_wrap_parent);
        final NativeExpressAdView adView = findViewById(R.id.adView4);
        final RelativeLayout googleNativeLayout = findViewById(R.id.google_native_layout);

        findViewById(R.id.ad_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.topBar).setClickable(true);
                adWrapLayout.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.ad_disconnect_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.topBar).setClickable(true);
                finish();
            }
        });

        adWrapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.topBar).setClickable(true);
                adWrapLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Registers the connect callbacks with UiInterfaceAndroid from a new thread, so Init does not
     * run on the main thread. Status and pre-connect callbacks are forwarded unchanged. Errors are
     * classified on a worker thread, and only their view work is posted to the main thread.
     */
    private void initVpnInterface() {
        Thread vpnServiceThread = new Thread(new Runnable() {
            @Override
            public void run() {
                UiInterfaceAndroid.Init(new UiInterfaceAndroid.ConnectRequestInterface(){
                    @Override
                    public void OnError(final String error){
                        kmgThread.RunOnAsyncThread(new Runnable() {
                            @Override
                            public void run() {
                                // Gives this worker thread a Looper, which Android requires on any
                                // thread that creates a Handler.
                                Looper.prepare();
                                kmgThread.RunOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideInstallProfile();
                                    }
                                });
                                // Branches are tested in order and the first substring match wins.
                                // A lost network shows a translated alert and returns, which
                                // leaves the protocol bubble untouched.
                                if (error.contains("ENETUNREACH")) {
                                    final Context context = MainActivity.this;
                                    if (context != null) {
                                        kmgAlert.AlertOkSync(UiProcessApi.KmgTranslate("Connection lost. Please check your network and retry."), UiProcessApi.KmgTranslate("Confirm"), context);
                                    }
                                    return;
                                } else if (error.contains("parsing ")) {
                                    // Parse errors, HTML responses, syntax errors,
                                    // unreachable-network errors and lost-ping errors all open the
                                    // diagnosing dialog with the raw text.
                                    showErrorDialog(error);
                                } else if (error.contains("text/html")) {
                                    showErrorDialog(error);
                                } else if (error.contains("invalid syntax")) {
                                    showErrorDialog(error);
                                } else if (error.contains("network is unreachable")) {
                                    showErrorDialog(error);
                                } else if (error.contains("ctx.getInnerVpnDialRequest()[getInnerVpnDialRequest] ping lost-1.")) {
                                    showErrorDialog(error);
                                } else if (error.contains("\u60a8\u6ca1\u6709\u6d41\u91cf\u4e86")) {
                                } else if (error.contains("For policy reasons")) {
                                    // A policy refusal decides again between the install-profile
                                    // panel and the connect button from the stored "LoadProfile"
                                    // key. It then shows the raw error as a prompt and stops the
                                    // spinner without the reconnect flag.
                                    kmgThread.RunOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (kmgString.isNullOrEmpty(kmgKvdb.Get("LoadProfile", String.class))) {
                                                    showInstallProfile();
                                                } else {
                                                    hideInstallProfile();
                                                }
                                            } catch (Exception e) {

                                                e.printStackTrace();
                                            }
                                            kmgAlert.ShowAlertView(UiProcessApi.KmgTranslate( "Prompt"), error.toString(), MainActivity.this, new Runnable() {
                                                @Override
                                                public void run() {
                                                }
                                            });
                                            XCircleView xcv_circle_view = findViewById(R.id.xcv_circle_view);
                                            xcv_circle_view.stopRotating(false);
                                        }
                                    });
                                } else if (error.contains("vpn\u8fde\u63a5\u6743\u9650")) {
                                    // Permission refusals, matched by either of these two texts,
                                    // share one message that asks the user to accept the
                                    // connection request.
                                    showErrorWithDetails("Please retry and click OK of the connection request to Install Profile.", "permission denied");
                                } else if (error.contains("permission denied")) {
                                    showErrorWithDetails("Please retry and click OK of the connection request to Install Profile.", "permission denied");
                                } else if (error.contains("tunConn==null")) {
                                    // Tunnel setup failures (no tun connection, fwmark, address or
                                    // route errors) ask for a reboot and keep the raw error as the
                                    // detail.
                                    showErrorWithDetails("Please reboot your device and retry~If you still can't connect, please contact us", error);
                                } else if (error.contains("Failed to add fwmark")) {
                                    showErrorWithDetails("Please reboot your device and retry~If you still can't connect, please contact us", error);
                                } else if (error.contains("can't set address")) {
                                    showErrorWithDetails("Please reboot your device and retry~If you still can't connect, please contact us", error);
                                } else if (error.contains("Cannot set route")) {
                                    showErrorWithDetails("Please reboot your device and retry~If you still can't connect, please contact us", error);
                                } else {
                                    // An empty error shows nothing and returns before the bubble
                                    // is hidden; any other unmatched text gets the generic network
                                    // message.
                                    if (error.equals("")) {
                                        return;
                                    }
                                    showErrorWithDetails("Please make sure you have network before connecting. Then reboot X-VPN and retry. If you still can't connect, please contact us.", error);
                                }

                                // Every branch that did not return ends here, so the bubble is
                                // hidden after the dialogs have been posted.
                                kmgThread.RunOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        protocolBubble.hide();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void OnStatusChange(String appConnectStatus) {
                        onConnectionStatusChanged(appConnectStatus);
                    }

                    @Override
                    public void OnPreConnect(String status) {
                        onPreConnect(status);
                    }
                });
            }
        });
        vpnServiceThread.start();
    }

    /**
     * Maps a status string from the VPN layer to screen state on the main thread, so it can be
     * called from any thread. Only "Connected", "Connecting", "DisConnecting" and "DisConnected"
     * have their own handling, compared with kmgString.IsEqual; any other value just resets the
     * button text to "Connect". setupLocationLayout also calls it with the current status after
     * the first layout.
     */
    public void onConnectionStatusChanged(final String status) {

        kmgThread.RunOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (kmgString.IsEqual(status, "Connected")) {

                    // A named server other than the automatic "the Fastest" choice is located by
                    // its own name; otherwise the country is looked up from the IP of the last
                    // server used.
                    if (!UiProcessApi.NameContain(UiProcessApi.goForOcChooseServerGetName(), "the Fastest") && !kmgString.isNullOrEmpty(UiProcessApi.goForOcChooseServerGetName())) {
                        locateCountry(UiProcessApi.goForOcChooseServerGetName());
                    } else {
                        String countryName = UiProcessApi.ChooseServerGetCountryName(UiInterfaceAndroid.GetLastServerIpString());
                        locateCountry(countryName);
                    }

                    // locateCountry stored its result in location, which is passed on here;
                    // unmatched names give 0,0, which the zero check in animateLocationTo skips.
                    animateLocationTo(location);
                    XLocationView xlv_location = findViewById(R.id.xlv_location);
                    xlv_location.setStatus(UiInterfaceAndroid.GetCurrentStatus());
                    XCircleView xcv_circle_view = findViewById(R.id.xcv_circle_view);
                    xcv_circle_view.stopRotating(false);
                    xcv_circle_view.showConnected();
                    TextView tv_conn_text = findViewById(R.id.tv_conn_text);
                    tv_conn_text.setText(UiProcessApi.KmgTranslate("Disconnect"));

                    try {
                        // Storing "1" under "LoadProfile" after a successful connection makes
                        // later screens show the connect button instead of the install-profile
                        // panel, and stops onPreConnect from returning early.
                        kmgKvdb.Set("LoadProfile", "1");
                        hideInstallProfile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    protocolBubble.hide();

                    // While connected, a tap anywhere on the main page hides the bubble; the
                    // "Connecting" branch replaces this listener with one that does nothing.
                    findViewById(R.id.ll_main_page).setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            protocolBubble.hide();
                        }
                    });
                } else if (kmgString.IsEqual(status, "Connecting")) {
                    XCircleView xcv_circle_view = findViewById(R.id.xcv_circle_view);
                    xcv_circle_view.startRotating();
                    hideInstallProfile();
                    TextView tv_conn_text = findViewById(R.id.tv_conn_text);
                    tv_conn_text.setText(UiProcessApi.KmgTranslate("Connecting"));
                    protocolBubble.show();
                    findViewById(R.id.ll_main_page).setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    findViewById(R.id.rl_conn_btn).setClickable(true);
                } else if (kmgString.IsEqual(status, "DisConnecting")) {
                    XCircleView xcv_circle_view = findViewById(R.id.xcv_circle_view);
                    xcv_circle_view.setStatusClose(reconnecting);
                    TextView tv_conn_text = findViewById(R.id.tv_conn_text);
                    tv_conn_text.setText(UiProcessApi.KmgTranslate("Disconnecting"));
                    protocolBubble.hide();
                } else if (kmgString.IsEqual(status, "DisConnected")) {
                    resetLocationAnimation();
                    XLocationView xlv_location = findViewById(R.id.xlv_location);
                    xlv_location.setStatus(UiInterfaceAndroid.GetCurrentStatus());
                    XCircleView xcv_circle_view = findViewById(R.id.xcv_circle_view);
                    // The flag is passed to stopRotating before it is cleared, so a reconnect
                    // started in onActivityResult is seen by one disconnect only.
                    xcv_circle_view.stopRotating(reconnecting);
                    reconnecting = false;
                    xcv_circle_view.showDisconnected();
                    TextView tv_conn_text = findViewById(R.id.tv_conn_text);
                    tv_conn_text.setText(UiProcessApi.KmgTranslate("Connect"));

                    try {
                        // Until a first connection has stored "LoadProfile", a disconnected screen
                        // offers the install-profile panel instead of the connect button.
                        if (kmgString.isNullOrEmpty(kmgKvdb.Get("LoadProfile", String.class))) {
                            TextView install_profile_text = findViewById(R.id.install_text);
                            install_profile_text.setText(UiProcessApi.KmgTranslate("Install Profile to Start"));
                            showInstallProfile();
                        } else {
                            hideInstallProfile();
                        }
                        protocolBubble.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    TextView tv_conn_text = findViewById(R.id.tv_conn_text);
                    tv_conn_text.setText(UiProcessApi.KmgTranslate("Connect"));
                }
            }
        });
    }

    /**
     * Runs before a connect, reconnect or disconnect, with preConnectAs naming which. It fills in
     * the automatic server when none is chosen. For non-subscribers on a single connect, it shows
     * a wait dialog while polling for up to 5 seconds, and it blocks its caller through
     * RunOnMainThreadAndWaitFinish and kmgThread.Sleep while doing so.
     */
    public void onPreConnect(final String preConnectAs) {
        // An empty name and an empty type together mean that nothing was ever chosen, so the free
        // automatic server becomes the default.
        if (kmgString.IsEqual(UiProcessApi.goForOcChooseServerGetName(), "") && kmgString.IsEqual(UiProcessApi.goForOcChooseServerGetType(), "")) {
            UiProcessApi.goForOcChooseServerSetType("Free");
            UiProcessApi.goForOcChooseServerSetName("the Fastest");
        }

        preConnecting = true;

        // Before the first successful connection, no pre-connect screen work is done.
        if (kmgString.isNullOrEmpty(kmgKvdb.Get("LoadProfile", String.class))) {
            return;
        }

        if (kmgString.IsEqual(preConnectAs, "OnPreConnectInReconnect")) {
            // Subscribers skip the pre-connect steps in every mode.
            if (UiProcessApi.IsSubscribed()) {
                return;
            }

            kmgThread.RunOnMainThread(new Runnable() {
                @Override
                public void run() {
                }
            });
            return;
        }

        try {
            if (kmgString.IsEqual(preConnectAs, "OnPreConnectAsSingle")) {

                if (UiProcessApi.IsSubscribed()) {
                    return;
                }

                final boolean[] shown = new boolean[1];
                final boolean[] loaded = new boolean[1];

                kmgThread.RunOnMainThreadAndWaitFinish(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

                // The dialog is created and shown on the main thread, and this thread waits for
                // that to finish before polling starts.
                kmgThread.RunOnMainThreadAndWaitFinish(new Runnable() {
                    @Override
                    public void run() {
                        waitDialog = new WaitDialog(MainActivity.this, R.layout.view_wait_dialog);
                        waitDialog.show();
                    }
                });

                // Loops until 5000 ms of elapsed real time pass or loaded2 is set, sleeping with
                // kmgThread.Sleep(1.0) between checks; on success the dialog is dismissed and the
                // events are logged before the break.
                long startTime = SystemClock.elapsedRealtime();
                while (SystemClock.elapsedRealtime() - startTime < 5000L) {
                    final boolean[] loaded2 = new boolean[1];
                    kmgThread.RunOnMainThreadAndWaitFinish(new Runnable() {
                        @Override
                        public void run() {
                        }
                 });
                    if (loaded2[0]) {
                        kmgThread.RunOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                                UiProcessApi.flsv5Add1("AdLoadSuccessByCountDownView");
                            }
                        });
                        UiProcessApi.flsv5Add1("ShowCountdownView");
                        break;
                    }
                    kmgThread.Sleep(1.0);
                }

                // Reached after both a timeout and a break, so the wait dialog is dismissed in
                // either case if it is still showing.
                kmgThread.RunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (waitDialog.isShowing()) waitDialog.dismiss();
                    }
                });
                return;
            }
            if (kmgString.IsEqual(preConnectAs, "OnPreDisconnectAsSingle")) {

                if (UiProcessApi.IsSubscribed()) {
                    return;
                }

                kmgThread.RunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits for the first global layout of locationWrap to size the map; if the measured height is
     * smaller than screenHeight, the map shrinks to that height and keeps the design ratio.
     * mapImage is then added once to mainWrap at screenWidth wide, the current VPN status is
     * applied, and the listener removes itself so it runs once per registration.
     */
    private void setupLocationLayout() {
        locationWrap = findViewById(R.id.locationWrap);
        locationWrap.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (locationWrap.getMeasuredHeight() > 0) {
                    int newWidth = locationWrap.getMeasuredHeight();
                    // For a measured height of 500 against a screenHeight of 627.1, screenHeight
                    // becomes 500 and screenWidth becomes 500 * 1054 / 612 ≈ 861.1; a larger
                    // measure leaves both unchanged.
                    if (newWidth < screenHeight) {
                        screenHeight = newWidth;
                        screenWidth = newWidth * designWidth / designHeight;
                    }
                }
                mainWrap = findViewById(R.id.mainWrap);
                if (mapImage == null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round(screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mapImage = new ImageView(MainActivity.this);
                    mapImage.setAdjustViewBounds(true);
                    mapImage.setImageResource(R.drawable.image_map);
                    mainWrap.addView(mapImage, params);
                }

                // The status is applied here, after layout, so the zoom math in animateLocationTo
                // uses the final screenWidth and screenHeight.
                onConnectionStatusChanged(UiInterfaceAndroid.GetCurrentStatus());
                locationWrap.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Looks up and wires the main views. setupLocationLayout is registered first, and its listener
     * fires on the first layout after onCreate returns. The first choice between the install panel
     * and the connect button reads the "LoadProfile" key the same way the "DisConnected" status
     * does.
     */
    private void initViews() {

        setupLocationLayout();

        protocolBubble = findViewById(R.id.xpbv_choose_protocol);
        protocol = ProtocolLabels.displayName(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol());

        XLocationView xlv_location = findViewById(R.id.xlv_location);
        xlv_location.setStatus(UiInterfaceAndroid.GetCurrentStatus());

        installButton = findViewById(R.id.installButton);

        int count = 0;
        if (count > 0) {
            ImageView moreFun = findViewById(R.id.button_more);
            moreFun.setSelected(true);
        } else {
            ImageView moreFun = findViewById(R.id.button_more);
            moreFun.setSelected(false);
        }

        findViewById(R.id.button_more_wrap).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shared 500 ms debounce against FastLemonApplication.lastClickTime, so a double
                // tap opens MoreActivity only once.
                if (SystemClock.elapsedRealtime() - FastLemonApplication.lastClickTime < 500) {
                    return;
                }
                FastLemonApplication.lastClickTime = SystemClock.elapsedRealtime();

                Intent intent = new Intent(MainActivity.this, MoreActivity.class);
                MainActivity.this.startActivityForResult(intent, requestMore);
            }
        });


        findViewById(R.id.chooseServerIcon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openChooseServer();
            }
        });

        findViewById(R.id.iv_why_install_profile).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                whyInstallDialog = new WhyInstallDialog(MainActivity.this, R.layout.view_why_dialog);
                if (!isFinishing())
                whyInstallDialog.show();
            }
        });

        // Tapping the install-profile panel toggles the connection, the same as tapping the
        // connect text.
        findViewById(R.id.rl_install_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleConnect();
            }
        });

        findViewById(R.id.tv_conn_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleConnect();
            }
        });

        findViewById(R.id.xviv_vip_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        if (kmgString.isNullOrEmpty(kmgKvdb.Get("LoadProfile", String.class))) {
            showInstallProfile();
        } else {
            try {
                hideInstallProfile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        whyPremiumText = findViewById(R.id.why_premium_text);
        // Russian and Arabic always get 12 sp and tablets keep the layout size. Other devices get
        // the default typeface and 12 sp unless the text is still the unchanged English default.
        if (UiProcessApi.KmgLanguageIsRussian() || UiProcessApi.kmgLanguageIsArabic()) {
            whyPremiumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (getApplicationContext().getResources().getBoolean(R.bool.isTablet)) {
        } else {
            String text = whyPremiumText.getText().toString();
            if (text == null || kmgString.IsEqual("Please contact us with any issues you experienced!", text)) {
            } else {
                whyPremiumText.setTypeface(Typeface.DEFAULT);
                whyPremiumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        }
    }

    /**
     * Opens the server list with the same debounce as the More button. Where transitions are
     * supported, chooseServerIcon becomes the shared element under the name "onChoosedServerName".
     * The result comes back through onActivityResult with requestChooseServer.
     */
    private void openChooseServer() {
        if (SystemClock.elapsedRealtime() - FastLemonApplication.lastClickTime < 500) {
            return;
        }
        FastLemonApplication.lastClickTime = SystemClock.elapsedRealtime();
        Intent chooseServerIntent = new Intent(MainActivity.this, ChooseServerActivity.class);
        if (BaseActivity.supportsTransitions()) {
            startActivityForResult(chooseServerIntent, requestChooseServer, ActivityOptions.makeSceneTransitionAnimation(MainActivity.this, findViewById(R.id.chooseServerIcon), "onChoosedServerName").toBundle());
        } else {
            try {
                startActivityForResult(chooseServerIntent, requestChooseServer);
            } catch (Exception e) {
                startActivityForResult(chooseServerIntent, requestChooseServer);
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the install-profile panel in place of the connect button and starts the install button
     * animation; hideInstallProfile does the reverse. Both need installButton, which initViews
     * assigns.
     */
    private void showInstallProfile() {
        RelativeLayout rl_install_profile = findViewById(R.id.rl_install_profile);
        rl_install_profile.setVisibility(View.VISIBLE);

        RelativeLayout rl_conn_btn = findViewById(R.id.rl_conn_btn);
        rl_conn_btn.setVisibility(View.GONE);
        installButton.start();
    }

    private void hideInstallProfile() {
        RelativeLayout rl_install_profile = findViewById(R.id.rl_install_profile);
        rl_install_profile.setVisibility(View.GONE);

        RelativeLayout rl_conn_btn = findViewById(R.id.rl_conn_btn);
        rl_conn_btn.setVisibility(View.VISIBLE);
        installButton.stop();
    }

    /**
     * Layout click handler that only takes part in the shared debounce; by updating lastClickTime
     * it makes other debounced controls ignore a tap within the next 500 ms.
     */
    public void GotoWhyPremiumPage(View view) {
        if (SystemClock.elapsedRealtime() - FastLemonApplication.lastClickTime < 500) {
            return;
        }
        FastLemonApplication.lastClickTime = SystemClock.elapsedRealtime();

    }

    /**
     * Layout click handler for the connect control; it follows the same path as the install panel
     * and the connect text.
     */
    public void ConnectClick(View view) {
        toggleConnect();
    }

    /**
     * A manual toggle is never a reconnect, so the flag is cleared before UiInterfaceAndroid is
     * asked to toggle; the protocol label is refreshed first from the selected protocol.
     */
    private void toggleConnect() {
        protocol = ProtocolLabels.displayName(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol());
        reconnecting = false;
        UiInterfaceAndroid.ToggleConnect();
    }

    private void initPlaceholder() {
    }

    /**
     * Zooms to the fixed design point 840,250 on the map and replaces any located point.
     */
    public void onClick(View view) {
        location = new MapPoint(840, 250);

        animateLocationTo(location);
    }

    /**
     * Zooms mainWrap from scaleFactor back to 1 around the same pivot and slides it from the full
     * centring offset back to 0 over 500 ms, then hides the location label. Because of the
     * animating check, repeated "DisConnected" statuses after the first do nothing.
     */
    private void resetLocationAnimation() {
        if (!animating) {
            return;
        }
        animating = false;

        AnimationSet animationSet = new AnimationSet(true);
        Animation scaleAni = new ScaleAnimation(scaleFactor, 1f, scaleFactor, 1f,
                Animation.RELATIVE_TO_SELF, MapPoint.x / designWidth, Animation.RELATIVE_TO_SELF, MapPoint.y / designHeight);
        scaleAni.setDuration(500);
        scaleAni.setFillEnabled(false);
        scaleAni.setFillAfter(true);
        animationSet.addAnimation(scaleAni);
        // With screenWidth 1054 and MapPoint.x 780, the start x offset is 527 - 780 = -253 px;
        // with screenHeight 612 and MapPoint.y 265, the start y offset is 306 - 265 = 41 px.
        Animation translateAni = new TranslateAnimation((screenWidth / 2 - screenWidth * MapPoint.x / designWidth),
                0, (screenHeight / 2 - screenHeight * MapPoint.y / designHeight), 0);
        translateAni.setDuration(500);
        animationSet.addAnimation(translateAni);

        animationSet.setFillAfter(true);
        mainWrap.startAnimation(animationSet);

        if (locationView != null) {
            locationView.setVisibility(View.GONE);
        }
    }

    /**
     * Zooms mainWrap to scaleFactor over 700 ms, pivoting on MapPoint.x and MapPoint.y taken as
     * fractions of the design size, and slides it by half the offset that would bring that point
     * to the centre. When the zoom ends, the location label is created or reused, filled with the
     * translated server name and shown.
     */
    private void animateLocationTo(MapPoint cityLocation) {
        // A zero x and y means no known location, so nothing zooms and animating stays false,
        // which also turns the next reset into a no-op.
        if (MapPoint.x == 0 && MapPoint.y == 0) {
            return;
        }
        animating = true;

        AnimationSet animationSet = new AnimationSet(true);
        // For MapPoint.x 780 and y 265, the pivot sits at 780 / 1054 ≈ 0.74 of mainWrap's width
        // and 265 / 612 ≈ 0.43 of its height.
        Animation scaleAni = new ScaleAnimation(1, scaleFactor, 1, scaleFactor,
                Animation.RELATIVE_TO_SELF, MapPoint.x / designWidth, Animation.RELATIVE_TO_SELF, MapPoint.y / designHeight);
        scaleAni.setDuration(700);
        scaleAni.setFillEnabled(false);
        scaleAni.setFillBefore(true);
        scaleAni.setFillAfter(true);
        // With screenWidth 1054 and x 780 the slide is (527 - 780) / 2 = -126.5 px; with
        // screenHeight 612 and y 265 it is (306 - 265) / 2 = 20.5 px.
        Animation translateAni = new TranslateAnimation(0,
                ((screenWidth / 2 - screenWidth * MapPoint.x / designWidth) / 2), 0, ((screenHeight / 2 - screenHeight * MapPoint.y / designHeight) / 2));
        translateAni.setDuration(700);
        animationSet.addAnimation(translateAni);
        animationSet.addAnimation(scaleAni);
        // Fill-after keeps mainWrap zoomed at the end instead of snapping back to its original
        // size.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (locationView == null) {
                    // For a screenWidth of 1080, the label height is round(220 * 1080 / 750) =
                    // round(316.8) = 317 px.
                    int itemHeight = Math.round(itemHeightBase * screenWidth / 750);
                    locationView = getLayoutInflater().inflate(R.layout.item_location, null);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            (int)screenWidth, itemHeight);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    // Centres the label vertically on the map: with screenHeight 627.1 and
                    // itemHeight 317, topMargin is round(155.05) = 155.
                    params.topMargin = Math.round((screenHeight - itemHeight) / 2);
                    RelativeLayout wrap = findViewById(R.id.locationWrap);
                    wrap.addView(locationView, params);
                }
                // Right-to-left languages get the colon after a space and no trailing arrow.
                if (BaseActivity.isRtlLanguage()) {
                    TextView text = locationView.findViewById(R.id.location_text);
                    text.setText(UiProcessApi.KmgTranslate("Location") + " :" + UiProcessApi.KmgTranslate(displayLocationName(UiProcessApi.goForOcChooseServerGetName())));
                } else {
                    TextView text = locationView.findViewById(R.id.location_text);
                    text.setText(UiProcessApi.KmgTranslate("Location") + ": " + UiProcessApi.KmgTranslate(displayLocationName(UiProcessApi.goForOcChooseServerGetName())) + " >");
                }
                TextView textLayout = locationView.findViewById(R.id.location_text);
                // Tapping either the label text or its dot opens the server list, with the same
                // debounce.
                textLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openChooseServer();
                    }
                });
                locationView.findViewById(R.id.dot).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        openChooseServer();
                    }
                });

                locationView.setVisibility(View.VISIBLE);
            }
        });
        // mainWrap is normally set by the layout listener; if a zoom starts first, it is looked up
        // here and the layout listener is registered again.
        if (mainWrap == null) {
            mainWrap = findViewById(R.id.mainWrap);

            setupLocationLayout();
        }
        mainWrap.startAnimation(animationSet);
    }

    /**
     * Maps a server name to a point in design pixels of the 1054 by 612 map by running
     * UiProcessApi.NameContain checks in a fixed order; the first check that passes wins and its
     * point is also stored in location. The order matters: a name that passes both the "HongKong"
     * and "China" checks gets Hong Kong's point, and one that passes "the USA" before a city check
     * gets the general USA point. Names that pass no check give 0,0.
     */
    private MapPoint locateCountry(String serverName) {
        if (UiProcessApi.NameContain(serverName, "HongKong")) {
            location = new MapPoint(407.5f, 285);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "China")) {
            location = new MapPoint(407, 284);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "Germany")) {
            location = new MapPoint(90, 175);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "Israel")) {
            location = new MapPoint(170, 257);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "Belgium")) {
            location = new MapPoint(80, 185);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "The United Arab Emirates")) {
            location = new MapPoint(224, 285);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "the UK")) {
            location = new MapPoint(59, 174);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "the USA")) {
            location = new MapPoint(780f, 265f);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "Japan")) {
            location = new MapPoint(480f, 240f);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "Singapore")) {
            location = new MapPoint(372.0f, 361.0f);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "Canada")) {
            location = new MapPoint(920f, 220f);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "Netherlands")) {
            location = new MapPoint(76f, 176f);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "France")) {
            location = new MapPoint(65f, 188f);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "India")) {
            location = new MapPoint(295f, 285f);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "Atlanta")) {
            location = new MapPoint(885f, 270f);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "Los Angeles")) {
            location = new MapPoint(790f, 275f);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "San Francisco")) {
            location = new MapPoint(775f, 265f);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "Silicon Valley")) {
            location = new MapPoint(775f, 260f);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "San Jose")) {
            location = new MapPoint(775f, 260f);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "Seattle")) {
            location = new MapPoint(780f, 220f);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "Miami")) {
            location = new MapPoint(900f, 300f);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "Chicago")) {
            location = new MapPoint(880f, 235f);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "Dallas")) {
            location = new MapPoint(850f, 270f);
            return location;
        }
        if (UiProcessApi.NameContain(serverName, "New York")) {
            location = new MapPoint(925f, 245f);
            return location;
        }

        location = new MapPoint(0, 0);
        return location;
    }

    /**
     * The automatic "the Fastest" choice is labelled "Optimal" before translation; all other names
     * pass through unchanged.
     */
    private String displayLocationName(String name) {
        if (kmgString.Contains(name, "the Fastest")) {
            return "Optimal";
        }
        return name;
    }

    /**
     * Reads the "EnterFeedback" extra and writes false back into the activity's intent, so the
     * flag is seen on one resume only.
     */
    private boolean consumeFeedbackExtra() {
        Intent intent = getIntent();
        Boolean enterFeedback = intent.getBooleanExtra("EnterFeedback", false);
        intent.putExtra("EnterFeedback", false);
        if (enterFeedback) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * Lets the billing helper handle its own result first and passes anything it does not handle
     * to the superclass; the request-code checks run in both cases. A null iabHelper returns at
     * once, so server and More results are dropped as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iabHelper == null) return;
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == requestChooseServer) {
            if (resultCode == RESULT_OK) {
                // A confirmed server choice reconnects with the newly selected protocol;
                // reconnecting is set after Reconnect is called and stays true until the next
                // "DisConnected" status.
                preConnecting = true;
                reconnectFromChooser = true;
                protocol = ProtocolLabels.displayName(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol());
                UiInterfaceAndroid.Reconnect();
                reconnecting = true;
            }
        }
        if (requestCode == requestMore) {
            if (resultCode == RESULT_OK) {
                // The More screen returns its protocol label in the "UserChooseProtocol" extra.
                protocol = data.getStringExtra("UserChooseProtocol");
                UiInterfaceAndroid.Reconnect();
                reconnecting = true;
            }
        }
    }

    /**
     * Looks for this package's process among the running processes and returns false only when
     * that process has foreground importance; a null list or no matching process counts as
     * background.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo process = iterator.next();
                if (process.processName.equals(context.getPackageName())) {
                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Receives owned items after startBillingSetup. The two subscription SKUs and the one-time SKU
     * from ScreenScale are each checked, and every item found is sent to
     * UiProcessApi.AndroidVerifyPurchaseV3 in its own RunOnAsyncThread task, with its token, SKU,
     * purchase time, an empty title and its signature. The helper is checked for null first,
     * because onDestroy can run before the query finishes.
     */
    IabHelper.QueryInventoryListener queryInventoryListener = new IabHelper.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(final IabResult result, final Inventory inventory) {
            if (iabHelper == null) {
                kmgLog.Log("info", "onQueryInventoryFinished", "MainPage", "iabHelper == null");
                return;
            }

            if (result.isFailure()) {
                kmgLog.Log("info", "onQueryInventoryFinished", "MainPage", "result = fail");
                return;
            }

            final Purchase subscription = inventory.getPurchase(ScreenScale.SKU_SUBSCRIPTION);
            final Purchase subscriptionAlt = inventory.getPurchase(ScreenScale.SKU_SUBSCRIPTION_ALT);
            final Purchase purchase = inventory.getPurchase(ScreenScale.SKU_PURCHASE);

            if (purchase != null) {
                kmgThread.RunOnAsyncThread(new Runnable() {
                    @Override
                    public void run() {
                        String sku = purchase.getSku();
                        String purchaseTime = String.valueOf(purchase.getPurchaseTime());
                        String productTitle = "";
                        String signature = purchase.getSignature();
                        UiProcessApi.AndroidVerifyPurchaseV3(purchase.getToken(), sku, purchaseTime, productTitle, signature);
                    }
                });
            }

            if (subscription != null) {
                kmgThread.RunOnAsyncThread(new Runnable() {
                    @Override
                    public void run() {
                        String sku = subscription.getSku();
                        String purchaseTime = String.valueOf(subscription.getPurchaseTime());
                        String productTitle = "";
                        String signature = subscription.getSignature();
                        kmgLog.Log("==========subscribe token:", subscription.getToken());
                        UiProcessApi.AndroidVerifyPurchaseV3(subscription.getToken(), sku, purchaseTime, productTitle, signature);
                    }
                });
            }

            if (subscriptionAlt != null) {
                kmgThread.RunOnAsyncThread(new Runnable() {
                    @Override
                    public void run() {
                        String sku = subscriptionAlt.getSku();
                        String purchaseTime = String.valueOf(subscriptionAlt.getPurchaseTime());
                        String productTitle = "";
                        String signature = subscriptionAlt.getSignature();
                        UiProcessApi.AndroidVerifyPurchaseV3(subscriptionAlt.getToken(), sku, purchaseTime, productTitle, signature);
                    }
                });
            }
        }
    };

    /**
     * Starts the asynchronous inventory query, whose results arrive in queryInventoryListener; an
     * exception is printed and the query is not retried.
     */
    private void startBillingSetup() {

        try {
            if (iabHelper != null) {
                iabHelper.queryInventoryAsync(queryInventoryListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a notice on a worker thread and shows it on the main thread only if
     * UiProcessApi.TellUserInfo returns at least three non-empty entries. Entry 0 is the message,
     * entry 1 is the link that OK opens, and entry 2 is a fallback link used when no app can open
     * the first; fewer entries or empty ones show nothing.
     */
    private void showNoticeDialog() {
        kmgThread.RunOnAsyncThread(new Runnable() {
            @Override
            public void run() {

                final String[] userInfo = UiProcessApi.TellUserInfo();

                if (userInfo != null) {
                    kmgThread.RunOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (userInfo != null) {
                                if (userInfo.length >= 3 && !kmgString.IsEqual(userInfo[0], "") && !kmgString.IsEqual(userInfo[1], "") && !kmgString.IsEqual(userInfo[2], "")) {
                                    AlertDialog.Builder builder;
                                    builder = new AlertDialog.Builder(MainActivity.this);
                                    builder.setTitle("Notice(уведомление)");
                                    builder.setMessage(userInfo[0])
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                                    browserIntent.setData(Uri.parse(userInfo[1]));
                                                    // A null from resolveActivity means no installed app
                                                    // handles the link, so the second link is tried
                                                    // next, and failing that a translated message is
                                                    // shown.
                                                    if (browserIntent.resolveActivity(getPackageManager()) != null) {
                                                        startActivity(browserIntent);
                                                    } else {
                                                        browserIntent.setData(Uri.parse(userInfo[2]));
                                                        if (browserIntent.resolveActivity(getPackageManager()) != null) {
                                                            startActivity(browserIntent);
                                                        } else {
                                                            SVProgressHUD.showInfoWithStatus(MainActivity.this, UiProcessApi.KmgTranslate("Sorry, you don't have Google Play."));
                                                        }
                                                    }
                                                }
                                            })
                                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                    final AlertDialog dialog = builder.create();
                                    // Showing is skipped while the activity is finishing, since
                                    // the dialog needs a live window.
                                    if (!isFinishing())
                                    dialog.show();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the diagnosing error dialog with the raw error and stops the spinner, always on the
     * main thread because VPN errors are handled on worker threads.
     */
    private void showErrorDialog(final String message) {
        kmgThread.RunOnMainThread(new Runnable() {
            @Override
            public void run() {
                ErrorDialog.showErrorWithDiagnose(MainActivity.this, message);
                XCircleView xcv_circle_view = findViewById(R.id.xcv_circle_view);
                xcv_circle_view.stopRotating(false);
            }
        });
    }

    /**
     * Works like showErrorDialog but shows a fixed user message together with the raw detail.
     */
    private void showErrorWithDetails(final String message, final String errorDetail) {
        kmgThread.RunOnMainThread(new Runnable() {
            @Override
            public void run() {
                ErrorDialog.showErrorMessage(MainActivity.this, message, errorDetail);
                XCircleView xcv_circle_view = findViewById(R.id.xcv_circle_view);
                xcv_circle_view.stopRotating(false);
            }
        });
    }

}
