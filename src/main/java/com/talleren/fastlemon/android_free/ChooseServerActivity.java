/*
 * Lists VPN server locations and lets the user pick one. loadServers fetches the name list and the
 * unlocked areas from UiProcessApi on a worker thread, buildServers turns each name into a
 * ServerItem with a flag icon, selected and unlocked marks and a click action, then setupViews
 * installs a new adapter on the main thread. A tap stores the server type and name through
 * UiProcessApi, sets RESULT_OK and closes the screen. The list reloads after a successful return
 * from the subscription screen, after any return for request code 4, and on either segment tap.
 */
package com.talleren.fastlemon.android_free;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vpnproxy.ipchanger.vpnunlimited.R;
import com.kmgAndroid.kmgLog;
import com.kmgAndroid.kmgString;
import com.kmgAndroid.kmgThread;
import com.talleren.fastlemon.android_free.Adapter.ChooseServerAdapter;
import com.talleren.fastlemon.android_free.Model.CountryName;
import com.talleren.fastlemon.android_free.Model.ServerItem;
import com.talleren.fastlemon.android_free.View.XSegmentedView;
import com.talleren.fastlemon.android_free.View.ViewUtils;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooseServerActivity extends BaseActivity implements XSegmentedView.SegmentedClickListener {

    private RecyclerView serverList;
    private List<ServerItem> servers;
    private long openedAt;
    /**
     * Written on the worker thread in loadServers before buildServers runs on that same thread,
     * which reads it for each row's unlocked mark.
     */
    String[] unlockAreas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_server);

        loadServers();

        //log
        UiProcessApi.flsv5Add2("UiOpenPage", "ChooseServerPage");
        openedAt = SystemClock.elapsedRealtime();

        RelativeLayout rl_button = findViewById(R.id.rl_button_access);

        rl_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Reports the entry before opening the subscription page; request code 3 ties its
                // result back to onActivityResult.
                UiProcessApi.EnterSubscriptionPageByChooseServerButtom();

                Intent intent = new Intent(ChooseServerActivity.this, SubscriptionActivity.class);
                startActivityForResult(intent, 3);
            }
        });

        XSegmentedView segmentView = findViewById(R.id.xsv_segmented_controller);
        segmentView.setOnSegmentedClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 3 reloads only on RESULT_OK; code 4 reloads whatever the result.
        if (requestCode == 3 && resultCode == RESULT_OK) {
                loadServers();
        }

        if (requestCode == 4) {
            loadServers();
        }

    }

    private void setupViews(){
        TextView tv = findViewById(R.id.navigation_title);
        tv.setText(UiProcessApi.KmgTranslate("Choose Location"));

        if (BaseActivity.shouldClearLeftText() && !getResources().getBoolean(R.bool.isTablet)){
            ((TextView) findViewById(R.id.xtv_left_text)).setText("  ");
        }


        tv.setVisibility(View.VISIBLE);

        findViewById(R.id.navigation_logo).setVisibility(View.GONE);

        serverList = findViewById(R.id.listView);

        if(BaseActivity.isLollipopOrLater()){
            serverList.setElevation(ViewUtils.dpToPx(this, 1.0F));
        }

        serverList.setLayoutManager(new LinearLayoutManager(this));
        serverList.setAdapter(new ChooseServerAdapter(this, servers));
    }

    private void loadServers() {
        // On a failed fetch the stack trace is printed and no setupViews call follows, so the
        // adapter keeps its previous list.
        servers = new ArrayList<ServerItem>();

        kmgThread.RunOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //get name list
                    UiProcessApi.NameListResult nameList = UiProcessApi.goForOcChooseServerGetNameList();

                    // A non-empty errorMessage is turned into an exception so the single catch
                    // below handles it like any other failure.
                    if (!kmgString.isNullOrEmpty(nameList.errorMessage)) {
                        throw new Exception(nameList.errorMessage);
                    }
                    // Fetched before buildServers because each row's unlocked mark is looked up in
                    // this array.
                    unlockAreas = UiProcessApi.GetUnlockAreaList();


                    buildServers(nameList.names);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void buildServers(String[] items) {
        servers = new ArrayList<ServerItem>();

        for (final String serverName : items) {
            // CountryName.GetByName maps the server name to a country entry; for the Other entry
            // the raw server name is stored on it.
            CountryName countryName = CountryName.GetByName(serverName);
            if(countryName.toString() == CountryName.Other.toString()){
                countryName.SetCountryName(serverName);
            }

            String countryNameCode = countryName.CountryCode();

            if(countryName.CountryCode() == "the USA") {
                countryNameCode = serverName;
            } else {
                countryNameCode = countryName.CountryCode();
            }

            // Selected when the name equals the server UiProcessApi currently reports; unlocked
            // when the name appears in unlockAreas.
            servers.add(new ServerItem(countryNameCode, getResources().getDrawable(countryName.countryIcon()), kmgString.IsEqual(serverName, UiProcessApi.goForOcChooseServerGetName()), Arrays.asList(unlockAreas).contains(serverName),new Runnable() {
                @Override
                public void run() {
                    // ignore clicks within 500 ms of the previous one
                    if (SystemClock.elapsedRealtime() - FastLemonApplication.lastClickTime < 500) {
                        return;
                    }
                    FastLemonApplication.lastClickTime = SystemClock.elapsedRealtime();
                    // The type follows the user's chosen tier: ChoosedPremium sends Premium, any
                    // other value sends Free.
                    if (kmgString.IsEqual(UiProcessApi.GetUserChoosedServerType(), "ChoosedPremium")) {
                        UiProcessApi.goForOcChooseServerSetType("Premium");

                    } else {
                        UiProcessApi.goForOcChooseServerSetType("Free");
                    }

                    // The type is set before the name, and the name sent is the raw server name,
                    // not the shown label.
                    UiProcessApi.goForOcChooseServerSetName(serverName);

                    // No data intent is attached; the caller learns only that a choice was made.
                    ChooseServerActivity.this.setResult(RESULT_OK);
                    finish();

                }
            }));
        }

        // buildServers runs on the worker thread, so the view setup is posted to the main thread.
        kmgThread.RunOnMainThread(new Runnable() {
            @Override
            public void run() {
                setupViews();
            }
        });
    }

    public void Back(View v) {
       onBackPressed();
    }

    @Override
    public void onSegmentedClick(int id) {
        // Both segments only log and reload; the tapped id is not passed on to loadServers.
        switch (id) {
            case R.id.rl_free:
                kmgLog.Log("do choose free");
                loadServers();
                break;
            case R.id.rl_premium:
                kmgLog.Log("do choose premium");
                loadServers();
                break;
        }
    }
}
