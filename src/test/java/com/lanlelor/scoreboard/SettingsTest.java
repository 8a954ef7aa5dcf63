/*
 * Opens SettingsActivity from the intent the board's settings button started, works its buttons
 * and its reset dialog, then checks the board. Robolectric does not carry a result between built
 * activities on its own, so close hands RESULT_OK back to MainActivity with the settingsIntent
 * that openSettings kept.
 */
package com.lanlelor.scoreboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlelor.scoreboard.data.MyScoreSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final MainActivity main = Screen.start();
    private Intent settingsIntent;

    private SettingsActivity openSettings() {
        shadowOf(main).getNextStartedActivity();   // the first start's help screen
        Screen.board(main).settingsButton.performClick();
        settingsIntent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        Screen.idle();
        return settings;
    }

    /**
     * Returns the starting label and then the label after each click, separated by spaces; six
     * clicks on player count from 4 give 4 5 6 7 8 1 2, wrapping after 8.
     */
    private String clickTimes(Activity activity, int id, int times) {
        Button button = activity.findViewById(id);
        StringBuilder labels = new StringBuilder(button.getText());
        for (int i = 0; i < times; ++i) {
            button.performClick();
            labels.append(' ').append(button.getText());
        }
        return labels.toString();
    }

    /**
     * Input x is rejected with an error toast and keeps the scores; empty input sets them all to
     * 0.
     */
    private void resetAllTo(Activity settings, String input) {
        settings.findViewById(R.id.reset_score).performClick();
        Screen.find(EditText.class, null).setText(input);
        Screen.ok();
    }

    private void close(SettingsActivity settings) {
        settings.findViewById(R.id.return_button).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // receiveResult finds the request code the board used for this intent and delivers the
        // result to its onActivityResult.
        shadowOf(main).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), null);
        Screen.idle();
    }

    private int keepScreenOn() {
        // The keep-screen-on bit of main's window flags, or 0 when it is clear.
        return main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }

    @Test
    public void settingsChangeTheBoard() {
        SettingsActivity settings = openSettings();
        // Eight clicks bring the effect back to +1, six leave two players, and one turns
        // keep-screen-on to Yes, so after close tile 2 is gone and the flag is set.
        assertEquals("+1 -1 +2 -2 +5 -5 +10 -10 +1", clickTimes(settings, R.id.click_effect, 8));
        assertEquals("4 5 6 7 8 1 2", clickTimes(settings, R.id.player_count, 6));
        assertEquals("No Yes", clickTimes(settings, R.id.keep_screen_on, 1));
        resetAllTo(settings, "7");
        assertEquals(7, MyScoreSettings.sharedInstance().getPlayer(settings, 1).score);
        resetAllTo(settings, "x");
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
        assertEquals(7, MyScoreSettings.sharedInstance().getPlayer(settings, 1).score);
        close(settings);

        CurrentScoreFragment board = Screen.board(main);
        assertNull(board.players[2]);
        assertEquals("7", Screen.text(board.players[1], R.id.score));
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, keepScreenOn());

        // Same player count: the board stays and re-reads scores and keep-screen-on.
        settings = openSettings();
        // Yes goes back to No, and empty input then resets every score to 0.
        clickTimes(settings, R.id.keep_screen_on, 1);
        resetAllTo(settings, "");
        close(settings);
        assertEquals(board, Screen.board(main));
        assertEquals("0", Screen.text(board.players[1], R.id.score));
        assertEquals(0, keepScreenOn());
    }

    @Test
    public void linksAndHelp() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.privacy_policy).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://app-maker.example/2018/02/privacy-policy-for-scoreboard-for.html",
                intent.getDataString());
        settings.findViewById(R.id.logo).performClick();
        intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://app-maker.example/", intent.getDataString());

        settings.findViewById(R.id.help).performClick();
        intent = shadowOf(settings).getNextStartedActivity();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        ViewGroup content = help.findViewById(android.R.id.content);
        // Assumes activity_help holds one container whose first child is the help text.
        View text = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(help.getString(R.string.help_text), ((TextView) text).getText().toString());
        // Back goes to the default handler, which finishes the help screen.
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }
}
