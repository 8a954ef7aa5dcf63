/*
 * Drives the board of a fresh MainActivity with hand-built touch events and dialog clicks, then
 * checks tile text and stored values. touch sends one MotionEvent to a tile's view, and gesture
 * chains a press, moves and a release into one stroke. tap, click and Screen's dialog helpers idle
 * the main looper, so queued work has run before an assert. board is read again after a board
 * switch that changes the player count.
 */
package com.lanlelor.scoreboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;

import com.lanlelor.scoreboard.data.MyColorTemplate;
import com.lanlelor.scoreboard.data.MyScoreSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    /**
     * Built per test instance, so each test gets its own activity that is already past its first
     * start.
     */
    private final MainActivity activity = Screen.start();
    private CurrentScoreFragment board = Screen.board(activity);

    /**
     * Down and event times are separate arguments so that all events of one stroke share its press
     * time; obtain draws from a pool, hence the recycle.
     */
    private void touch(int tile, long down, int action, long at, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        board.players[tile].getView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** A press at (100, 100), moved through each point in turn, 10 ms apart, then let go. */
    private void gesture(int tile, long down, float... points) {
        // Example: gesture(1, t, 200, 100, 300, 100) presses at (100, 100) at t, moves at t+10 and
        // t+20, and lets go at (300, 100) at t+30; with no points it is a tap released 10 ms later
        // in place. Points come in x, y pairs.
        touch(tile, down, MotionEvent.ACTION_DOWN, down, 100, 100);
        long at = down;
        for (int i = 0; i < points.length; i += 2) {
            at += 10;
            touch(tile, down, MotionEvent.ACTION_MOVE, at, points[i], points[i + 1]);
        }
        touch(tile, down, MotionEvent.ACTION_UP, at + 10, points.length > 0 ? points[points.length - 2] : 100,
                points.length > 0 ? points[points.length - 1] : 100);
    }

    /**
     * Idles afterwards so the tile's handlers have run before the caller reads it.
     */
    private void tap(int tile) {
        gesture(tile, SystemClock.uptimeMillis());
        Screen.idle();
    }

    /**
     * Empty means no pending change, since a hidden view reads as empty.
     */
    private String diff(int tile) {
        return Screen.text(board.players[tile], R.id.diff);
    }

    private void click(View view) {
        view.performClick();
        Screen.idle();
    }

    @Test
    public void tapsSwipesAndDragsCountPoints() {
        tap(0);
        assertEquals("(+1)", diff(0));
        // The name is hidden while a diff is pending and shows again after apply.
        assertEquals("", Screen.text(board.players[0], R.id.name));

        long now = SystemClock.uptimeMillis();
        gesture(1, now, 200, 100, 300, 100);   // right
        gesture(1, now, 100, 0, 100, -100);    // up
        gesture(1, now, 0, 100, -100, 100);    // left
        assertEquals("(+1)", diff(1));
        gesture(2, now, 100, 200, 100, 300);   // down
        assertEquals("(-1)", diff(2));

        // A long drag counts at its 8th and 16th scroll event, and the fling that ends it nothing.
        gesture(3, now, 160, 100, 161, 100, 162, 100, 163, 100, 164, 100, 165, 100, 166, 100, 167, 100,
                168, 100, 169, 100, 170, 100, 171, 100, 172, 100, 173, 100, 174, 100, 175, 100);
        assertEquals("(+2)", diff(3));

        // A double tap: the second press comes 110 ms after the first is let go.
        gesture(1, now);
        // The first press was let go at now+10 and this one starts at now+120; together they take
        // tile 1 from (+1) to (+3).
        gesture(1, now + 120);
        assertEquals("(+3)", diff(1));
        // None of the strokes above idled, so the looper runs before the apply button is read.
        Screen.idle();
        assertEquals(View.VISIBLE, board.applyButton.getVisibility());
    }

    @Test
    public void clickEffectSignIsForcedBySwipeDirection() {
        // Set after the activity started and used by the next tap, so the board reads the effect
        // per gesture.
        MyScoreSettings.sharedInstance().setClickEffect(activity, -5);
        tap(0);
        assertEquals("(-5)", diff(0));
        long now = SystemClock.uptimeMillis();
        gesture(1, now, 200, 100, 300, 100);   // right adds |-5|
        assertEquals("(+5)", diff(1));
        MyScoreSettings.sharedInstance().setClickEffect(activity, 5);
        gesture(2, now, 0, 100, -100, 100);    // left takes 5 away
        assertEquals("(-5)", diff(2));
    }

    /**
     * One second of shadow clock runs between press and release, past the long press timeout, so
     * the keypad is open before the release.
     */
    private void longPress(int tile) {
        touch(tile, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(tile, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), 100, 100);
    }

    /**
     * Clicks the first Button in the latest dialog with this text; a missing label ends in a null
     * pointer.
     */
    private void key(String label) {
        Screen.find(Button.class, label).performClick();
    }

    @Test
    public void keypadSetsThePendingDiff() {
        // 1 and 2 make 12, - flips it to -12, and OK writes both the tile and the store.
        longPress(0);
        key("1");
        key("2");
        key("-");
        Screen.ok();
        assertEquals("(-12)", diff(0));
        assertEquals(-12, MyScoreSettings.sharedInstance().getPlayer(activity, 0).diff);

        longPress(0);
        key("3");                              // a digit grows a negative value's magnitude
        Screen.ok();
        assertEquals("(-123)", diff(0));

        longPress(0);
        key("c");
        key("5");
        // The negative button throws away the keypad value, even after c and 5.
        Screen.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("(-123)", diff(0));

        longPress(0);
        key("c");
        // Confirming a cleared keypad removes the pending diff, which also hides apply.
        Screen.ok();
        assertEquals("", diff(0));
        assertEquals(View.GONE, board.applyButton.getVisibility());
    }

    @Test
    public void applyResetAndBack() {
        tap(0);
        tap(0);
        tap(1);
        assertEquals(View.VISIBLE, board.resetButton.getVisibility());
        assertEquals(View.GONE, board.editButton.getVisibility());
        assertEquals(View.GONE, board.settingsButton.getVisibility());
        // Apply adds each diff to its score, stores the result and clears the diffs.
        click(board.applyButton);
        assertEquals("2", Screen.text(board.players[0], R.id.score));
        assertEquals("1", Screen.text(board.players[1], R.id.score));
        assertEquals("", diff(0));
        assertEquals("Player 1", Screen.text(board.players[0], R.id.name));
        assertEquals(2, MyScoreSettings.sharedInstance().getPlayer(activity, 0).score);
        assertEquals("Score already set", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, board.editButton.getVisibility());

        tap(0);
        click(board.resetButton);
        assertEquals("", diff(0));
        assertEquals("2", Screen.text(board.players[0], R.id.score));

        tap(0);
        // Back first drops a pending diff, then leaves edit mode, and only on a plain board
        // finishes the activity.
        activity.onBackPressed();
        assertEquals("", diff(0));
        assertFalse(activity.isFinishing());
        click(board.editButton);
        activity.onBackPressed();
        assertFalse(board.isEditMode);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * The click opens a dialog with one text field, which gets the input before OK.
     */
    private void enter(View view, String input) {
        click(view);
        Screen.find(EditText.class, null).setText(input);
        Screen.ok();
    }

    @Test
    public void editModeRenamesSetsScoreAndColor() {
        click(board.editButton);
        View tile = board.players[0].getView();
        View name = tile.findViewById(R.id.name);
        View score = tile.findViewById(R.id.score);
        // Edit mode gives the name a GradientDrawable background; the tile itself keeps a
        // ColorDrawable.
        assertTrue(name.getBackground() instanceof GradientDrawable);
        assertEquals(View.VISIBLE, board.editReturnButton.getVisibility());

        enter(name, "Ann");
        assertEquals("Ann", Screen.text(board.players[0], R.id.name));
        enter(name, "");
        assertEquals("Ann", MyScoreSettings.sharedInstance().getPlayer(activity, 0).name);

        // Input is trimmed; empty or non-numeric input leaves the stored value alone.
        enter(score, " 42 ");
        assertEquals("42", Screen.text(board.players[0], R.id.score));
        enter(score, "abc");
        assertEquals(42, MyScoreSettings.sharedInstance().getPlayer(activity, 0).score);

        // A tile click in edit mode opens the color grid; child 2 picks colors[2], and OK with no
        // pick keeps the current color.
        click(tile);
        GridLayout grid = Screen.find(GridLayout.class, null);
        grid.getChildAt(2).performClick();
        Screen.ok();
        assertEquals(MyColorTemplate.colors[2], MyScoreSettings.sharedInstance().getPlayer(activity, 0).color);
        click(tile);
        Screen.ok();
        assertEquals(MyColorTemplate.colors[2], MyScoreSettings.sharedInstance().getPlayer(activity, 0).color);

        click(board.editReturnButton);
        assertFalse(board.isEditMode);
        assertEquals(MyColorTemplate.colors[2], ((ColorDrawable) tile.getBackground()).getColor());
        assertEquals(View.VISIBLE, board.editButton.getVisibility());
        tap(0);
        assertEquals("(+1)", diff(0));
    }

    @Test
    public void boardsKeepTheirOwnPlayersAndCount() {
        // Written straight to the store: each setter acts on the current board id, so board 2 gets
        // two players and board 0 a name.
        MyScoreSettings settings = MyScoreSettings.sharedInstance();
        settings.setBoardId(activity, 2);
        settings.setPlayerCount(activity, 2);
        settings.setBoardId(activity, 0);
        settings.setName(activity, 0, "Ann");

        // Each click steps to the next board, 0 to 3 and then back to 0; board 1 still has the
        // default names.
        click(board.changeListButton);
        assertEquals("1", board.changeListButtonText.getText().toString());
        assertEquals("Player 1", Screen.text(board.players[0], R.id.name));
        settings.setClickEffect(activity, 10);

        click(board.changeListButton);
        // A new player count means board must be read again; the tile ids that exist show the
        // two-player layout.
        board = Screen.board(activity);
        assertEquals("2", board.changeListButtonText.getText().toString());
        assertNull(board.players[2]);
        assertNotNull(activity.findViewById(R.id.score_02));
        assertNull(activity.findViewById(R.id.score_03));

        click(board.changeListButton);
        board = Screen.board(activity);
        assertEquals("3", board.changeListButtonText.getText().toString());
        assertEquals("Player 4", Screen.text(board.players[3], R.id.name));

        // Board 0 shows the name set earlier and the default effect 1, while board 1 kept its 10.
        click(board.changeListButton);
        assertEquals("0", board.changeListButtonText.getText().toString());
        assertEquals("Ann", Screen.text(board.players[0], R.id.name));
        assertEquals(1, settings.getClickEffect(activity));
        settings.setBoardId(activity, 1);
        assertEquals(10, settings.getClickEffect(activity));
    }

    @Test
    public void settingsKeysFollowTheBoard() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("MySettings", 0);
        MyScoreSettings settings = MyScoreSettings.sharedInstance();
        settings.setBoardId(context, 3);
        settings.setScore(context, 2, 7);
        settings.setPlayerCount(context, 6);
        // Board 3 keys carry the player index and a board suffix; setting a score also wrote that
        // player's default name.
        assertEquals(7, prefs.getInt("playerscore2board3", 0));
        assertEquals("Player 3", prefs.getString("playername2board3", null));
        assertEquals(6, prefs.getInt("playercount3", 0));
        assertEquals("John", settings.getPlayer(context, 9).name);
        assertEquals(-1, settings.getPlayer(context, 9).color);
        settings.setBoardId(context, 0);
        assertEquals(0, settings.getPlayer(context, 2).score);
        assertEquals(4, settings.getPlayerCount(context));
    }
}
