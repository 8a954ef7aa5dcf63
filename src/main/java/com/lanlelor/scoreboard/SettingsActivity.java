/*
 * Fills the window with a ScoreSettingsFragment whose listener is this activity, and ends with
 * RESULT_OK once the fragment calls onClose.
 */
package com.lanlelor.scoreboard;

import android.os.Bundle;

/**
 * Hosts the ScoreSettingsFragment. Closing it reports RESULT_OK, so the board re-reads the
 * settings.
 */
public class SettingsActivity extends NoStatusBarActivity implements ScoreSettingsFragment.ScoreSettingsFragmentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hidden before the fragment goes in, so the settings fill the screen with no title bar.
        getSupportActionBar().hide();

        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new ScoreSettingsFragment().setListener(this)).commit();
    }

    @Override
    public void onClose() {
        setResult(RESULT_OK);
        finish();
    }
}
