/*
 * main runs only the show method through JUnitCore, because Robolectric needs its JUnit runner to
 * set up Android; it prints each failure's trace to stderr and exits with 0 on success and 1
 * otherwise. show builds and drains MainActivity as Screen.start does, then prints the board
 * number, one line per tile, the ids of the visible buttons and the activity opened on top.
 */
package com.lanlelor.scoreboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host: launches MainActivity under Robolectric, which only runs inside a
 * JUnit runner, and prints what the screen shows. Not a test: the README's start command runs its
 * main, and Surefire passes over it by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(StartApp.class, "show"));
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        CurrentScoreFragment board = (CurrentScoreFragment) activity.currentFragment;
        System.out.println("Board " + board.changeListButtonText.getText());
        // players holds a null after the last tile in use, so the loop stops there.
        for (OneScoreFragment tile : board.players) {
            if (tile == null) {
                break;
            }
            View v = tile.getView();
            TextView name = v.findViewById(R.id.name);
            // Name left-aligned 12 wide and score 6 wide; a hidden name prints blank, as the
            // screen shows it.
            System.out.printf("  %-12s score %-6s %s%n",
                    name.getVisibility() == View.VISIBLE ? name.getText() : "",
                    ((TextView) v.findViewById(R.id.score)).getText(),
                    ((TextView) v.findViewById(R.id.diff)).getText());
        }
        StringBuilder buttons = new StringBuilder("Buttons shown:");
        View[] views = {board.resetButton, board.applyButton, board.editButton, board.editReturnButton,
                board.changeListButtonLayout, board.settingsButton};
        for (View button : views) {
            if (button.getVisibility() == View.VISIBLE) {
                // Each listed view needs a resource id, or getResourceEntryName throws.
                buttons.append(' ').append(activity.getResources().getResourceEntryName(button.getId()));
            }
        }
        System.out.println(buttons);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            // On a first start this is the help screen; the short name is relative to the package,
            // such as .HelpActivity.
            System.out.println("Opened on top: " + next.getComponent().getShortClassName());
        }
    }
}
