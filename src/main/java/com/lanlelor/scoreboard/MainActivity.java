/*
 * Runs the main scoreboard screen. On creation it hides the action bar and puts a
 * CurrentScoreFragment, sized to the saved player count, into R.id.frame. On the first launch it
 * also opens HelpActivity, and last it starts the Mobile Ads SDK and loads the banner. The
 * fragment reports player-count changes back through CurrentScoreFragmentListener, which rebuilds
 * it. Back presses go to the fragment before the activity acts on them.
 */
package com.lanlelor.scoreboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.lanlelor.scoreboard.data.MyScoreSettings;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends NoStatusBarActivity implements CurrentScoreFragment.CurrentScoreFragmentListener {

    private AdView mAdView;

    /**
     * Holds the fragment now in R.id.frame. switchCurrentScoreFragment replaces it, and
     * onBackPressed checks it.
     */
    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().hide();

        switchCurrentScoreFragment();

        // The first-start flag is cleared right after HelpActivity is launched, so the help screen
        // opens only once.
        if (MyScoreSettings.sharedInstance().getFirstTimeStart(this)) {
            startActivity(new Intent(this, HelpActivity.class));

            MyScoreSettings.sharedInstance().setFirstTimeStart(this, false);
        }

        MobileAds.initialize(this);
        createSmartBanner();
    }

    /**
     * Registers the test device IDs in the global request configuration before loadAd, so those
     * devices get test ads. It then loads one banner into R.id.adView, and its listener only logs
     * load, open and close events.
     */
    void createSmartBanner() {
        mAdView = findViewById(R.id.adView);

        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("B61600D6C4CEAA403461194B75F0A425");
        testDeviceIds.add("781CBD06347C478AFD9F0A4E4F85D40F");
        testDeviceIds.add("158BB7574300032A3218F381390215F0");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("ADs", "Loaded");
            }

            @Override
            public void onAdOpened() {
                Log.d("ADs", "Opened");
            }

            @Override
            public void onAdClosed() {
                Log.d("ADs", "Closed");
            }
        });
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Starts as true so that when no CurrentScoreFragment is shown, the normal back behavior
        // runs.
        boolean doSuperBackPressed = true;
        if (currentFragment != null && currentFragment instanceof CurrentScoreFragment) {
            CurrentScoreFragment fragment = (CurrentScoreFragment) currentFragment;
            // The fragment decides: if it returns false, it has handled back itself and the
            // activity does nothing.
            doSuperBackPressed = fragment.onBackPressed();
        }
        if (doSuperBackPressed) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPlayerNumberChanged() {
        switchCurrentScoreFragment();
    }

    /**
     * Each call builds a new fragment from the saved player count, so a changed count takes effect
     * by replacing the old fragment.
     */
    private void switchCurrentScoreFragment() {
        currentFragment = (new CurrentScoreFragment())
                .setPlayerNumber(MyScoreSettings.sharedInstance().getPlayerCount(this))
                .setListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).commit();
    }
}
