/*
 * Shows activity_help as its only content; built on AppCompatActivity, not NoStatusBarActivity, it
 * leaves the status bar showing.
 */
package com.lanlelor.scoreboard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells how the board is used. Back closes it.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
