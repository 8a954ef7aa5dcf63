/*
 * Helpers that start MainActivity through Robolectric's full setup, run the main looper's queued
 * tasks, and reach into the latest dialog. Tests call idle after each action, so that posted work
 * has run before they assert.
 */
package com.lanlelor.scoreboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests share: the app started as its launcher starts it, and the views of its dialogs.
 */
class Screen {

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so a pending fragment change has taken effect; fails with a cast error if the
     * current fragment is not the board.
     */
    static CurrentScoreFragment board(MainActivity activity) {
        idle();
        return (CurrentScoreFragment) activity.currentFragment;
    }

    /**
     * Hidden or gone views read as the empty string, so callers cannot tell them apart from empty
     * text.
     */
    static String text(OneScoreFragment tile, int id) {
        TextView view = tile.getView().findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * button is a DialogInterface constant such as BUTTON_NEGATIVE; the idle lets the click's
     * effects land.
     */
    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    static void ok() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** The first view of the type in the latest dialog, or the first showing the text. */
    static <T extends View> T find(Class<T> type, String text) {
        return find(dialog().getWindow().getDecorView(), type, text);
    }

    /**
     * Searches depth first, parent before children, so a matching container wins over its
     * descendants; with non-null text the view is cast to TextView; gives null when nothing
     * matches.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view)
                && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); ++i) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
