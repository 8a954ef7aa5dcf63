/*
 * Shows one player's score, diff and name on a colored panel and turns touches on it into listener
 * callbacks. The setters store values in fields and push them to the views only once they exist.
 * onCreateView then applies whatever was stored, so callers may configure the fragment before or
 * after it is shown. In normal mode, touches on the panel go to a GestureDetectorCompat that feeds
 * MyGestureListener, which maps taps, flings, scrolls and long presses to score callbacks. In edit
 * mode the gestures are removed, and clicks on the panel, name or score ask the listener to edit
 * color, name or score.
 */
package com.lanlelor.scoreboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;

public class OneScoreFragment extends Fragment {
    /**
     * These views stay null until onCreateView, which is why the setters and update methods check
     * them first.
     */
    private TextView scoreView = null;
    private TextView diffView = null;
    private TextView nameView = null;
    private int score = 0;
    private int diff = 0;
    private String name = "";
    private int color = 0;
    /**
     * Created in onAttach, before onCreateView installs the touch listener that uses it.
     */
    private GestureDetectorCompat mDetector;
    View v;
    /**
     * Shared with MyGestureListener. onDown sets it to true for each new gesture, and onScroll
     * clears it once a scroll has changed the score, so the fling that ends the same gesture adds
     * nothing.
     */
    private boolean useFling = true;

    private OnPlayerScoreChangeListener mListener = null;

    public OneScoreFragment setListener(OnPlayerScoreChangeListener listener) {
        mListener = listener;
        return this;
    }

   /**
    * Kept as a field so that updateTouchListeners can reinstall the same gesture forwarding when
    * edit mode ends.
    */
   View.OnTouchListener viewOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return mDetector.onTouchEvent(event);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_one_score,
                container,
                false);
        v.setOnTouchListener(viewOnTouchListener);

        scoreView = v.findViewById(R.id.score);
        scoreView.setText(String.valueOf(score));

        diffView = v.findViewById(R.id.diff);

        nameView = v.findViewById(R.id.name);
        nameView.setText(name);

        // updateNameView uses nameView without a null check, so it must run after the lookup
        // above.
        updateDiffView();
        updateNameView();

        v.setBackgroundColor(color);

        // Applies an edit mode that was set before the view existed.
        updateEditView();
        updateTouchListeners();

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mDetector = new GestureDetectorCompat(context, new MyGestureListener());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mDetector = new GestureDetectorCompat(activity, new MyGestureListener());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Returns "(+3)" for 3, "(-2)" for -2, and an empty string for 0.
     */
    private String getDiffText(int diff) {
        if (diff == 0) {
            return "";
        }
        String d = String.valueOf(diff);
        if (diff > 0) {
            d = "+" + d;
        }
        return "(" + d + ")";
    }

    public void setScore(int s) {
        score = s;

        if (scoreView != null) {
            scoreView.setText(String.valueOf(s));
        }
    }

    /**
     * The name view is updated too, because its visibility depends on the diff.
     */
    public void setDiff(int d) {
        diff = d;

        if (diffView != null) {
            updateDiffView();
        }

        if (nameView != null) {
            updateNameView();
        }
    }

    public void setName(String n) {
        name = n;

        if (nameView != null) {
            nameView.setText(n);
            updateNameView();
        }

    }

    public void setColor(int col) {
        color = col;

        if (v != null) {
            v.setBackgroundColor(color);
            updateEditView();
        }
    }

    /**
     * Lowers one color channel by 40 and clamps it at 0, so 200 becomes 160 and 30 becomes 0.
     */
    private int makeSingleDarker(int scolor){
        int value = 40;
        scolor -= value;

        if (scolor < 0) {
            scolor = 0;
        }

        return scolor;
    }

    /**
     * Color.rgb builds a fully opaque color, so any alpha in the input is dropped.
     */
    private int makeDarker(int totalColor){
        int red = makeSingleDarker(Color.red(totalColor));
        int green = makeSingleDarker(Color.green(totalColor));
        int blue = makeSingleDarker(Color.blue(totalColor));

        return Color.rgb(red, green, blue);
    }

    /**
     * Fills the view with bgColor and adds a 2-pixel dark gray outline. setBackgroundDrawable
     * covers API levels below 16, where setBackground does not exist.
     */
    private void drawBorder(View view, int bgColor){
        int borderWidth = 2;
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(bgColor); // Single fill color with a dark gray border
        gd.setStroke(borderWidth, Color.DKGRAY);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(gd);
        } else{
            view.setBackground(gd);
        }
    }

    boolean isEditMode = false;
    public void setEditMode(boolean mode) {
        isEditMode = mode;

        updateEditView();
        updateTouchListeners();
    }

    /**
     * In edit mode the score and name get an outlined, darker fill with 20 pixels of padding, and
     * the panel gets an outline in its own color. Otherwise all three go back to plain backgrounds
     * with no padding.
     */
    private void updateEditView(){
        int padding = 20;

        if (scoreView != null) {
            if (isEditMode) {
                drawBorder(scoreView, makeDarker(color));
                scoreView.setPadding(padding, padding, padding, padding);
            } else {
                scoreView.setBackgroundColor(Color.TRANSPARENT);
                scoreView.setPadding(0, 0, 0, 0);
            }
        }

        if (nameView != null) {
            if (isEditMode) {
                drawBorder(nameView, makeDarker(color));
                nameView.setPadding(padding, padding, padding, padding);
            } else {
                nameView.setBackgroundColor(Color.TRANSPARENT);
                nameView.setPadding(0, 0, 0, 0);
            }
        }

        if (v != null) {
            if (isEditMode) {
                drawBorder(v, color);
            } else {
                v.setBackgroundColor(color);
            }
        }
    }

    /**
     * Keeps the two modes apart. Edit mode removes the panel's gesture forwarding so touches
     * become clicks, and normal mode puts it back and removes the click handlers.
     */
    private void updateTouchListeners() {
        if (isEditMode) {
            if (v != null) {
                v.setOnTouchListener(null);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onEditColor();
                    }
                });
            }
            if (nameView != null) {
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onEditName();
                    }
                });
            }
            if (scoreView != null) {
                scoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onEditScore();
                    }
                });
            }
        } else {
            if (v != null) {
                v.setOnTouchListener(viewOnTouchListener);
                v.setOnClickListener(null);
            }
            if (nameView != null) {
                nameView.setOnClickListener(null);
                // Passing null to setOnClickListener still leaves the view clickable. A clickable
                // child would take touches before they reach the panel's gesture detector, so
                // clickable is turned off explicitly.
                nameView.setClickable(false);
            }
            if (scoreView != null) {
                scoreView.setOnClickListener(null);
                scoreView.setClickable(false);
            }
        }
    }

    private void updateDiffView() {
        if (diffView != null) {
            diffView.setText(getDiffText(diff));

            if (diff == 0) {
                diffView.setVisibility(View.GONE);
            } else {
                diffView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dereferences nameView without a check, so every caller first makes sure it exists.
     */
    private void updateNameView() {
        // The text color is first reset to the normal name color. It switches to the highlight
        // color only when the name exactly matches one of the two names in this array.
        final String[] highlightNames = {"小美", "小明"};

        nameView.setTextColor(this.getResources().getColor(R.color.name_color));
        for (int i = 0; i < highlightNames.length; ++i) {
            if (name.equals(highlightNames[i])) {
                nameView.setTextColor(this.getResources().getColor(R.color.name_highlight_color));
                break;
            }
        }

        // The name is hidden while a non-zero diff is shown.
        if (diff == 0) {
            nameView.setVisibility(View.VISIBLE);
        } else {
            nameView.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks fired by gestures in normal mode and by clicks in edit mode. The fragment only
     * reports these events; its score and diff change only through the setters.
     */
    public interface OnPlayerScoreChangeListener {
        void onScoreIncrease();
        void onScoreDecrease();
        void onScoreChange();
        void onScoreDiffChange();
        void onEditScoreDiff();
        void onEditName();
        void onEditColor();
        void onEditScore();
    }

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final String DEBUG_TAG = "Gestures";

        /**
         * Counts scroll events beyond the 50-pixel threshold in the current gesture, wrapping at
         * scrollStep.
         */
        private int scrollCount = 0;
        private final int scrollStep = 8;

        @Override
        public boolean onDown(MotionEvent event) {
            useFling = true;
            scrollCount = 0;
            // Returning true from onDown lets the detector go on to report scrolls and flings for
            // this gesture.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {
            if (!useFling) {
                return true;
            }

            float dx = event2.getX() - event1.getX();
            float dy = event2.getY() - event1.getY();
            double l = Math.sqrt(dx * dx + dy * dy);
            // A fling shorter than 50 pixels counts like a tap. Otherwise the larger axis decides:
            // right or up increases the score, left or down decreases it. For example, dx = 80 and
            // dy = -30 give a length of about 85; horizontal wins, so the score increases.
            if (l < 50) {
                mListener.onScoreChange();
            } else if (Math.abs(dx) > Math.abs(dy)) {
                if (dx > 0) {
                    mListener.onScoreIncrease();
                } else {
                    mListener.onScoreDecrease();
                }
            } else {
                if (dy < 0) {
                    mListener.onScoreIncrease();
                } else {
                    mListener.onScoreDecrease();
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2,
                                float distanceX, float distanceY) {
            float dx = event2.getX() - event1.getX();
            float dy = event2.getY() - event1.getY();
            double l = Math.sqrt(dx * dx + dy * dy);
            // Short movements are ignored, probably just a shaky fling
            if (!(l < 50)) {
                if (((scrollCount + 1) % scrollStep) == 0) {
                    if (Math.abs(dx) > Math.abs(dy)) {
                        if (dx > 0) {
                            mListener.onScoreIncrease();
                        } else {
                            mListener.onScoreDecrease();
                        }
                    } else {
                        if (dy < 0) {
                            mListener.onScoreIncrease();
                        } else {
                            mListener.onScoreDecrease();
                        }
                    }

                    // Stops the fling at the end of this gesture from changing the score a second
                    // time.
                    useFling = false;
                }

                scrollCount = (scrollCount + 1) % scrollStep;
            }

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap reports a plain score change, the same as a very short fling.
            mListener.onScoreChange();
            return true;
        }


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mListener.onScoreChange();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);

            // A long press asks the listener to edit the diff.
            mListener.onEditScoreDiff();
        }
    }

}
