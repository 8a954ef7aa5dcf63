/*
 * Sets the fullscreen flag in onResume rather than once at creation, so the status bar hides again
 * each time another screen leaves.
 */
package com.lanlelor.scoreboard;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the full screen activities. The status bar is hidden again each time the activity comes
 * back, as NoStatusBarFragment does for its dialogs.
 */
public class NoStatusBarActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Hide status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
