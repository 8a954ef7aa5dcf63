/*
 * Checks the first launch: a fullscreen window with no action bar, and board 0 with four default
 * tiles whose names are written back to storage. The help screen opens once. A second start in the
 * same test reads the same stored first-start flag, so it opens nothing.
 */
package com.lanlelor.scoreboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.lanlelor.scoreboard.data.MyColorTemplate;
import com.lanlelor.scoreboard.data.MyScoreSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsDefaultBoardAndHelpOnce() {
        MainActivity activity = Screen.start();
        CurrentScoreFragment board = Screen.board(activity);

        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN,
                activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertEquals("0", board.changeListButtonText.getText().toString());
        // The default tile colors, given by palette index in tile order.
        int[] colors = {MyColorTemplate.colors[7], MyColorTemplate.colors[5], MyColorTemplate.colors[9],
                MyColorTemplate.colors[11]};
        for (int i = 0; i < 4; ++i) {
            OneScoreFragment tile = board.players[i];
            assertEquals("Player " + (i + 1), Screen.text(tile, R.id.name));
            assertEquals("0", Screen.text(tile, R.id.score));
            assertEquals(colors[i], ((ColorDrawable) tile.getView().getBackground()).getColor());
            // The defaults were written back.
            assertEquals("Player " + (i + 1), activity.getSharedPreferences("MySettings", 0)
                    .getString("playername" + i, null));
        }
        // The default player count is four, so slot 4 stays empty.
        assertNull(board.players[4]);
        assertEquals(HelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MyScoreSettings.sharedInstance().getFirstTimeStart(activity));

        // Same stored settings, and the first-start flag is already false, so no help is queued.
        MainActivity again = Screen.start();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
