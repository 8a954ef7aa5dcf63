/*
 * Shows a score board made of one child panel per player (one to eight), backed by the stored
 * player data in MyScoreSettings. loadPlayerScores copies each stored player's score, pending
 * diff, name and color into a OneScoreFragment and gives it a PlayerScoreCallback bound to that
 * player's index. Each callback writes the change to the settings first and then pushes the
 * resulting value into the panel. Taps add to a pending diff rather than to the score: apply adds
 * each diff into its score and clears it, and reset only clears the diffs. refreshFunctionButtons
 * recomputes which buttons show after every change, based on the stored diffs and edit mode. When
 * the settings screen returns, syncSettingStatus reloads the panels, or asks the listener to
 * rebuild when the stored player count no longer matches.
 */
package com.lanlelor.scoreboard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.lanlelor.scoreboard.data.MyCalculatorTemplate;
import com.lanlelor.scoreboard.data.MyColorTemplate;
import com.lanlelor.scoreboard.data.MyScoreSettings;
import com.lanlelor.scoreboard.data.PlayerScore;

public class CurrentScoreFragment extends NoStatusBarFragment
{
    /**
     * Container views in the inflated layout; slot i hosts player i's panel. The array length of 8
     * is the upper bound checked in setPlayerNumber and also sizes the players array.
     */
    final static int[] fragmentIds = {
            R.id.score_01,
            R.id.score_02,
            R.id.score_03,
            R.id.score_04,
            R.id.score_05,
            R.id.score_06,
            R.id.score_07,
            R.id.score_08
    };

    /**
     * Indexed by player count, so entry 0 is an unused placeholder and counts 1 to 8 map straight
     * to their layouts; for example, 3 players inflates layoutIds[3].
     */
    final static int[] layoutIds = {
            0, // should not reach here
            R.layout.fragment_current_score_1p, // 1 player
            R.layout.fragment_current_score_2p, // 2 players
            R.layout.fragment_current_score_3p, // 3 players
            R.layout.fragment_current_score_4p, // 4 players
            R.layout.fragment_current_score_5p, // 5 players
            R.layout.fragment_current_score_6p, // 6 players
            R.layout.fragment_current_score_7p, // 7 players
            R.layout.fragment_current_score_8p, // 8 players
    };

    /**
     * onCreateView fills only the first playersCount slots and leaves the rest null, so every loop
     * over panels is bounded by playersCount rather than the array length.
     */
    OneScoreFragment[] players = new OneScoreFragment[fragmentIds.length];

    /**
     * Stays at 4 when setPlayerNumber is never called or is given a count outside 1 to 8.
     */
    private int playersCount = 4;
    /**
     * Kept on the fragment rather than the view, so onCreateView can reapply it to freshly created
     * panels.
     */
    boolean isEditMode  = false;
    /**
     * syncSettingStatus calls this directly when the stored player count changes, so it must be
     * set before the settings screen can return.
     */
    CurrentScoreFragmentListener mListener;

    ImageButton settingsButton;
    ImageButton changeListButton;
    RelativeLayout changeListButtonLayout;
    TextView changeListButtonText;
    ImageButton resetButton;
    ImageButton applyButton;
    ImageButton editButton;
    ImageButton editReturnButton;

    /**
     * Set in onAttach, before onCreateView runs; every MyScoreSettings call and every dialog
     * builder here depends on it.
     */
    Context context;

    /**
     * Matched in onActivityResult to recognise the return from SettingsActivity.
     */
    final int ACTIVITY_REQUEST_SETTINGS = 0;


    public CurrentScoreFragment() {
        // Required empty public constructor
    }

    /**
     * Out-of-range values are ignored and the previous count is kept, so setPlayerNumber(9) leaves
     * the count at 4. Returns this so it can be chained with setListener.
     */
    public CurrentScoreFragment setPlayerNumber(int num)
    {
        if (num > 0 && num <= fragmentIds.length)
            playersCount = num;

        return this;
    }

    public CurrentScoreFragment setListener(CurrentScoreFragmentListener listener)
    {
        mListener = listener;
        return this;
    }

    /**
     * The order matters: panels are created, filled from storage and bound to callbacks, then
     * placed into their containers. Buttons are wired before setEditMode and
     * refreshFunctionButtons, because both of those touch the panels and the buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;

        // Fallback for a count with no matching layout: it resets to 4 and uses the generic
        // layout.
        if (playersCount <= 0 || playersCount > layoutIds.length)
        {
            playersCount = 4;
            view = inflater.inflate(R.layout.fragment_current_score, container, false);
        }
        else
        {
            view = inflater.inflate(layoutIds[playersCount], container, false);
        }

        // A new set of panels each time the view is built, replacing any left from a previous
        // view.
        for (int i = 0; i < playersCount; ++i)
        {
            players[i] = new OneScoreFragment();
        }

        // Must run after the panels exist, because it calls setters on every slot up to
        // playersCount.
        loadPlayerScores();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < playersCount; ++i)
        {
            // replace rather than add, so a container that already holds a panel ends up with only
            // the new one.
            transaction.replace(fragmentIds[i], players[i]);
        }
        transaction.commit();

        resetButton = view.findViewById(R.id.reset_button);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                resetDiff();
            }
        });
        applyButton = view.findViewById(R.id.apply_button);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // applyDiff already stores the new scores and refreshes the buttons; the centered
                // toast only confirms the commit.
                applyDiff();
                Toast toast = Toast.makeText(context, getString(R.string.score_already_set), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }
        });
        editReturnButton = view.findViewById(R.id.edit_return_button);
        editReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // setEditMode must come before refreshFunctionButtons, which reads isEditMode to
                // decide which buttons to show.
                setEditMode(false);
                refreshFunctionButtons();
                hideStatusBar();
            }
        });
        editButton = view.findViewById(R.id.edit_button);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setEditMode(true);
                refreshFunctionButtons();
            }
        });

        changeListButton = view.findViewById(R.id.change_list_button);
        changeListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Cycles through the boards with wrap-around; with a max of 3 and a current id of
                // 2, the next id is (2 + 1) % 3 = 0. syncSettingStatus then reloads the panels and
                // the label.
                int listNow = MyScoreSettings.sharedInstance().getBoardId(context);
                int listMax = MyScoreSettings.sharedInstance().getBoardIdMax(context);
                MyScoreSettings.sharedInstance().setBoardId(context, (listNow + 1) % listMax);
                syncSettingStatus();
            }
        });
        settingsButton = view.findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(context, SettingsActivity.class);
                // The result arrives in onActivityResult under ACTIVITY_REQUEST_SETTINGS.
                startActivityForResult(intent, ACTIVITY_REQUEST_SETTINGS);
            }
        });
        changeListButtonLayout = view.findViewById(R.id.change_list_button_layout);
        changeListButtonText = view.findViewById(R.id.change_list_button_text);

        // Reapplies the remembered edit mode to the newly created panels before the button
        // visibility is computed.
        setEditMode(isEditMode);
        refreshFunctionButtons();

        keepScreenOnCheck();

        return view;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Kept for the settings calls and dialogs, which run after attachment.
        this.context = context;
    }

    /**
     * Precedence: a pending diff shows only reset and apply; otherwise edit mode shows only the
     * return button; otherwise the normal function buttons show.
     */
    private void refreshFunctionButtons()
    {
        if (hasDiff())
        {
            // show diff management buttons
            //
            resetButton.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.VISIBLE);

            editButton.setVisibility(View.GONE);
            changeListButtonLayout.setVisibility(View.GONE);

            settingsButton.setVisibility(View.GONE);
        }
        else
        {
            // Hide diff management buttons
            //
            resetButton.setVisibility(View.GONE);
            applyButton.setVisibility(View.GONE);

            // Show common buttons
            //
            if (isEditMode)
            {
                // show Edit-return button only
                //
                editButton.setVisibility(View.GONE);
                changeListButtonLayout.setVisibility(View.GONE);

                settingsButton.setVisibility(View.GONE);
                editReturnButton.setVisibility(View.VISIBLE);
            }
            else
            {
                // Show other function buttons
                //
                editButton.setVisibility(View.VISIBLE);
                changeListButtonLayout.setVisibility(View.VISIBLE);

                settingsButton.setVisibility(View.VISIBLE);
                editReturnButton.setVisibility(View.GONE);
            }
        }

        // The board label is updated in every branch, even while its layout is hidden.
        changeListButtonText.setText(String.valueOf(MyScoreSettings.sharedInstance().getBoardId(context)));
    }

    /**
     * Checks the stored diffs rather than the panels' state, and stops at the first nonzero one.
     * Only the first playersCount players are checked.
     */
    private boolean hasDiff()
    {
        boolean found = false;
        for (int i = 0; i < playersCount; ++i)
        {
            if (MyScoreSettings.sharedInstance().getPlayer(context, i).diff != 0)
            {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Discards pending changes. Stored and displayed diffs go to 0 for each player that had one,
     * and scores are left as they were.
     */
    private void resetDiff()
    {
        for (int i = 0; i < playersCount; ++i)
        {
            if (MyScoreSettings.sharedInstance().getPlayer(context, i).diff != 0)
            {
                MyScoreSettings.sharedInstance().setDiff(context, i, 0);
                players[i].setDiff(0);
            }
        }

        refreshFunctionButtons();
    }

    /**
     * Commits pending changes. For example, score 10 with diff -3 stores 7 and then clears the
     * diff to 0. The score is written before the diff is cleared, and players with a zero diff are
     * skipped.
     */
    private void applyDiff()
    {
        for (int i = 0; i < playersCount; ++i)
        {
            PlayerScore score = MyScoreSettings.sharedInstance().getPlayer(context, i);
            if (score.diff != 0)
            {
                int new_score = score.score + score.diff;
                MyScoreSettings.sharedInstance().setScore(context, i, new_score);
                players[i].setScore(new_score);
                MyScoreSettings.sharedInstance().setDiff(context, i, 0);
                players[i].setDiff(0);
            }
        }

        refreshFunctionButtons();
    }

    /**
     * Requires the panels to exist, so it can only be used once onCreateView has filled players.
     */
    private void setEditMode(boolean isEdit)
    {
        isEditMode = isEdit;

        for (int i = 0; i < playersCount; ++i)
        {
            players[i].setEditMode(isEditMode);
        }
    }

    /**
     * Returns false when it used the press itself and true to let the caller handle it normally.
     * Pending diffs are checked first, so with both diffs and edit mode active one press only
     * resets the diffs and a second press leaves edit mode.
     */
    public boolean onBackPressed()
    {
        if (hasDiff())
        {
            resetButton.callOnClick();
            return false;
        }

        if (isEditMode)
        {
            editReturnButton.callOnClick();
            return false;
        }

        return true;
    }



    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Handles score, name and color edits of one player and stores them in the settings
     */
    private class PlayerScoreCallback implements OneScoreFragment.OnPlayerScoreChangeListener {
        /**
         * Index into both players and the stored player slots.
         */
        private int id;     // ID of player

        public PlayerScoreCallback(int _id) {
            super();
            id = _id;
        }


        /**
         * Input kinds passed to createInputDialog; each one selects a title, a hint and a handler.
         */
        int TypeName = 0;
        int TypeScore = 1;
        /**
         * Uses the stored click effect with its own sign. modifyDiff returns the resulting total
         * diff, and that total is what the panel shows.
         */
        @Override
        public void onScoreChange() {
            int diff = MyScoreSettings.sharedInstance().getClickEffect(context);
            diff = MyScoreSettings.sharedInstance().modifyDiff(context, id, diff);
            players[id].setDiff(diff);

            refreshFunctionButtons();
        }

        /**
         * Forces the effect positive; an effect of -5 adds +5.
         */
        @Override
        public void onScoreIncrease() {
            int diff = MyScoreSettings.sharedInstance().getClickEffect(context);
            if (diff < 0)
                diff = -diff;

            diff = MyScoreSettings.sharedInstance().modifyDiff(context, id, diff);
            players[id].setDiff(diff);

            refreshFunctionButtons();
        }

        /**
         * Forces the effect negative; an effect of 5 adds -5.
         */
        @Override
        public void onScoreDecrease() {
            int diff = MyScoreSettings.sharedInstance().getClickEffect(context);
            if (diff > 0)
                diff = -diff;

            diff = MyScoreSettings.sharedInstance().modifyDiff(context, id, diff);
            players[id].setDiff(diff);

            refreshFunctionButtons();
        }

        @Override
        public void onEditName() {
            createInputDialog(TypeName);
        }

        @Override
        public void onEditScore() {
            createInputDialog(TypeScore);
        }

        /**
         * An empty entry is ignored; text made only of spaces is not trimmed here, so it is
         * stored.
         */
        void onNameChanged(String newName)
        {
            if (newName.isEmpty())
                return;

            MyScoreSettings.sharedInstance().setName(context, id, newName);
            players[id].setName(newName);
        }

        /**
         * Trims before parsing, so "  42 " stores 42. Empty or non-numeric text throws, and the
         * catch leaves the stored and shown score unchanged.
         */
        void onScoreChanged(String newScore)
        {
            try {
                int val = Integer.parseInt(newScore.trim());
                MyScoreSettings.sharedInstance().setScore(context, id, val);
                players[id].setScore(val);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The field starts empty, with the current value only as a hint. Pressing OK without
         * typing therefore passes "" to the handler, and that changes neither the name nor the
         * score.
         */
        private void createInputDialog(final int input_type) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (input_type == TypeName)
                builder.setTitle(getString(R.string.set_name_to));
            else
            if(input_type == TypeScore)
                builder.setTitle(getString(R.string.set_score_to));

            FrameLayout container = new FrameLayout(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(25, 10, 25, 10);

            final EditText input = new EditText(context);
            input.setMaxLines(1);
            input.setLayoutParams(lp);

            // add hints
            //
            if (input_type == TypeName)
                input.setHint(MyScoreSettings.sharedInstance().getPlayer(context, id).name);
            else
            if(input_type == TypeScore)
                input.setHint(String.valueOf(MyScoreSettings.sharedInstance().getPlayer(context, id).score));

            container.addView(input);
            builder.setView(container);

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (input_type == TypeName)
                        onNameChanged(input.getText().toString());
                    else
                    if(input_type == TypeScore)
                        onScoreChanged(input.getText().toString());
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            // Runs for OK, cancel or tapping outside, so the status bar is hidden again however
            // the dialog closes.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideStatusBar();
                }
            });

            builder.show();
        }

        @Override
        public void onEditColor() {
            createColorDialog("TITLE");
        }

        private void onColorChanged(int new_color)
        {
            MyScoreSettings.sharedInstance().setColor(context, id, new_color);
            players[id].setColor(new_color);
        }

        /**
         * Replaces the view's background with a fill of the given color and a dark gray stroke
         * border_width pixels wide, which is how a chosen swatch or key is marked.
         */
        private void drawBorder(View v, int color, int border_width)   {

            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            shape.setStroke(border_width,Color.DKGRAY);

            // setBackground exists only from Jelly Bean, so older systems need the older call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                v.setBackgroundDrawable(shape);
            else
                v.setBackground(shape);
        }

        /**
         * Holds an index into MyColorTemplate.colors, not a color value. It is reset whenever the
         * color dialog opens.
         */
        int mSelectedColor = -1;    // -1: not selected

        /**
         * Swatches sit in four columns with colors.length / 4 + 1 rows; for example, 10 colors
         * give 3 rows. The stored color gets a border, but mSelectedColor stays -1 until a swatch
         * is tapped, so OK without a tap keeps the current color.
         */
        private void createColorDialog(final String default_value) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(" ");

            mSelectedColor = -1;

            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams container_lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            container_lp.gravity = Gravity.CENTER;

            GridLayout grid = new GridLayout(context);
            grid.setAlignmentMode(GridLayout.ALIGN_BOUNDS); // from: android:alignmentMode="alignBounds" in XML.
            grid.setColumnCount(4); // from: android:columnCount="4" in XML
            grid.setRowCount(MyColorTemplate.colors.length/4 + 1);

            int selected_color = MyScoreSettings.sharedInstance().getPlayer(context, id).color;

            final ImageButton[] color_buttons = new ImageButton[MyColorTemplate.colors.length];
            for(int i = 0; i < MyColorTemplate.colors.length; ++i) {
                color_buttons[i] = new ImageButton(context);
                color_buttons[i].setBackgroundColor(MyColorTemplate.colors[i]);

                if (MyColorTemplate.colors[i] == selected_color)
                    drawBorder(color_buttons[i], MyColorTemplate.colors[i], 10);

                GridLayout.LayoutParams gridParam = new GridLayout.LayoutParams();
                gridParam.height = 100;
                gridParam.width = 100;
                gridParam.rightMargin = 5;
                gridParam.topMargin = 5;
                gridParam.setGravity(Gravity.CENTER);
                // Fills the grid row by row; swatch 6 lands in row 1, column 2.
                gridParam.columnSpec = GridLayout.spec(i % 4);
                gridParam.rowSpec = GridLayout.spec(i / 4);
                color_buttons[i].setLayoutParams(gridParam);

                final int currentid = i;
                color_buttons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Redraws every swatch on each tap: the tapped one gets the border and the
                        // rest go back to a plain fill, which also clears the border on the stored
                        // color.
                        for (int k = 0; k < MyColorTemplate.colors.length; ++k) {
                            if (k == currentid) {
                                drawBorder(color_buttons[k], MyColorTemplate.colors[k], 10);
                                mSelectedColor = k;
                            }
                            else
                                color_buttons[k].setBackgroundColor(MyColorTemplate.colors[k]);
                        }
                    }
                });
                grid.addView(color_buttons[i]);
            }

            grid.setLayoutParams(container_lp);
            container.addView(grid);
            builder.setView(container);

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (mSelectedColor >= 0)
                        onColorChanged(MyColorTemplate.colors[mSelectedColor]);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideStatusBar();
                }
            });

            builder.show();
        }

        /**
         * Working value of the calculator dialog. createEditScoreDialog seeds it from the stored
         * diff, the keys change it, and OK writes it back.
         */
        int mScoreDiff = 0;
        @Override
        public void onEditScoreDiff() {
            createEditScoreDialog(getString(R.string.set_score_change_to));
        }

        /**
         * setDiff's return value is what the panel shows, rather than mScoreDiff itself.
         */
        @Override
        public void onScoreDiffChange() {
            int new_value = MyScoreSettings.sharedInstance().setDiff(context, id, mScoreDiff);
            players[id].setDiff(new_value);

            refreshFunctionButtons();
        }

        /**
         * Key labels come from MyCalculatorTemplate.text, and key i is filled with
         * MyColorTemplate.colors[i]. Cancel leaves the stored diff as it was, because only OK
         * calls onScoreDiffChange.
         */
        private void createEditScoreDialog(String title) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);

            mScoreDiff = MyScoreSettings.sharedInstance().getPlayer(context, id).diff;

            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams container_lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            container_lp.gravity = Gravity.CENTER;

            final TextView inputText = new TextView(context);
            inputText.setTextSize(30);

            // add a grid
            //
            GridLayout grid = new GridLayout(context);
            grid.setAlignmentMode(GridLayout.ALIGN_BOUNDS); // from: android:alignmentMode="alignBounds" in XML.
            grid.setColumnCount(4); // from: android:columnCount="4" in XML
            grid.setRowCount(MyCalculatorTemplate.text.length/4 + 1);

            final Button[] calc_buttons = new Button[MyColorTemplate.colors.length];
            for(int i = 0; i < MyCalculatorTemplate.text.length; ++i) {
                calc_buttons[i] = new Button(context);
                calc_buttons[i].setText(MyCalculatorTemplate.text[i]);
                calc_buttons[i].setTextSize(24.0f);
                calc_buttons[i].setPadding(0,0,0,0);
                calc_buttons[i].setBackgroundColor(MyColorTemplate.colors[i]);

                GridLayout.LayoutParams gridParam = new GridLayout.LayoutParams();
                gridParam.height = 120;
                gridParam.width = 120;
                gridParam.rightMargin = 5;
                gridParam.topMargin = 5;
                gridParam.setGravity(Gravity.CENTER);
                gridParam.columnSpec = GridLayout.spec(i % 4);
                gridParam.rowSpec = GridLayout.spec(i / 4);
                calc_buttons[i].setLayoutParams(gridParam);

                final int currentid = i;
                calc_buttons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Marks only the last pressed key, using the same border drawing as the
                        // color swatches.
                        for (int k = 0; k < MyCalculatorTemplate.text.length; ++k) {
                            if (k == currentid)
                                drawBorder(calc_buttons[k], MyColorTemplate.colors[k], 10);
                            else
                                calc_buttons[k].setBackgroundColor(MyColorTemplate.colors[k]);
                        }

                        // The key's label decides the action: "c" clears, "-" flips the sign, and
                        // anything else is parsed as a digit. For example, a stored diff of 5,
                        // then "-", then "2" gives -5 and then -52.
                        String number = calc_buttons[currentid].getText().toString();
                        if (number.equals("c"))
                        {
                            mScoreDiff = 0;
                        }
                        else
                        if (number.equals("-"))
                        {
                            mScoreDiff = -mScoreDiff;
                        }
                        else
                        {
                            // Appends a digit, e.g. 12 then "3" gives 123 and -12 gives -123.
                            // Plain int arithmetic, so long entries wrap on overflow.
                            mScoreDiff = mScoreDiff * 10 + (mScoreDiff < 0 ? -1 : 1) * Integer.parseInt(number);
                        }
                        // The display updates on each key press, while the stored diff changes
                        // only on OK.
                        inputText.setText(String.valueOf(mScoreDiff));
                    }
                });
                grid.addView(calc_buttons[i]);
            }

            grid.setLayoutParams(container_lp);

            // add text
            //
            LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textParam.gravity = Gravity.CENTER;
            textParam.width = 495;
            textParam.height = 120;
            textParam.rightMargin = 2;
            textParam.topMargin = 5;
            inputText.setLayoutParams(textParam);
            inputText.setGravity(Gravity.CENTER);
            container.addView(inputText);
            // The display is filled with the first color after those used by the keys.
            inputText.setBackgroundColor(MyColorTemplate.colors[MyCalculatorTemplate.text.length]);
            inputText.setText(String.valueOf(mScoreDiff));


            container.addView(grid);
            builder.setView(container);

            // Writes mScoreDiff as the player's new pending diff, replacing the old one rather
            // than adding to it, and then refreshes the buttons.
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onScoreDiffChange();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideStatusBar();
                }
            });

            builder.show();
        }
    }



    ////////////////////////////////////////////////////////////////////////////////////////////////
    private void loadPlayerScores()
    {
        // Copies each stored player into its panel and attaches a new callback bound to that
        // index. It is called again after settings or board changes, so the panels match the
        // current storage.
        for(int i = 0; i < playersCount; ++i)
        {
            PlayerScore score = MyScoreSettings.sharedInstance().getPlayer(context, i);
            players[i].setScore(score.score);
            players[i].setDiff(score.diff);
            players[i].setName(score.name);
            players[i].setColor(score.color);
            players[i].setListener(new PlayerScoreCallback(i));
        }
    }

    private void keepScreenOnCheck()
    {
        // Adds or clears the keep-screen-on flag on the host activity's window, so it needs an
        // attached activity.
        boolean keepScreenOn = MyScoreSettings.sharedInstance().getKeepScreenOn(context);
        if (keepScreenOn)
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Acts only on a settings return with RESULT_OK; any other request or result changes nothing
     * here before being passed to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case ACTIVITY_REQUEST_SETTINGS:
                if (resultCode == Activity.RESULT_OK)
                {
                    syncSettingStatus();
                }
                break;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The current layout is sized for playersCount panels, so a different stored count is handed
     * to the listener and nothing is reloaded. Otherwise it reapplies the screen flag, reloads the
     * panels and recomputes the buttons.
     */
    private void syncSettingStatus()
    {
        int settingPlayers = MyScoreSettings.sharedInstance().getPlayerCount(context);
        if (settingPlayers != playersCount)
        {
            mListener.onPlayerNumberChanged();
            return;
        }

        // check for keep screen on
        //
        keepScreenOnCheck();

        loadPlayerScores();

        refreshFunctionButtons();
    }

    /**
     * Implemented by the host to rebuild the board when the stored player count changes.
     */
    public interface CurrentScoreFragmentListener {
        void onPlayerNumberChanged();
    }
}
