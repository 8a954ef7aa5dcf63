/*
 * Builds the settings screen. Each button shows a value from MyScoreSettings and writes the
 * changed value back when clicked, and the return button calls onClose. Context is captured in
 * onAttach and used by every handler, and the fragment lifecycle attaches the fragment before it
 * builds the view. Player count and click effect cycle through fixed sequences, keep-screen-on
 * toggles, and reset writes one score to every player after a dialog. The remaining buttons open
 * HelpActivity or web pages.
 */
package com.lanlelor.scoreboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lanlelor.scoreboard.data.MyScoreSettings;

public class ScoreSettingsFragment extends NoStatusBarFragment {

    private ScoreSettingsFragmentListener mListener;
    /**
     * Set in onAttach. It is used by the dialog, the toasts, the reads and writes of settings, and
     * the help intent.
     */
    Context context;

    public ScoreSettingsFragment setListener(ScoreSettingsFragmentListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_score_settings,
                container,
                false);

        ImageButton returnButton = v.findViewById(R.id.return_button);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClose();
            }
        });

        Button resetAllScoreToButton = v.findViewById(R.id.reset_score);
        resetAllScoreToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The EditText is wrapped in a FrameLayout so that its 25/10 margins take effect
                // inside the dialog.
                FrameLayout container = new FrameLayout(context);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(25, 10, 25, 10);

                final EditText input = new EditText(context);
                input.setMaxLines(1);
                input.setLayoutParams(params);
                // The hint shows 0, which is the value used when the field is left empty.
                input.setHint("0");

                container.addView(input);

                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.reset_all_scores_to))
                        .setView(container)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Empty input resets scores to 0. Non-numeric or out-of-range text
                                // makes parseInt throw before any score is written, and the catch
                                // shows an error toast instead.
                                try {
                                    int value = 0;
                                    String inputString = input.getText().toString();

                                    if (!inputString.isEmpty()) {
                                        value = Integer.parseInt(inputString);
                                    }

                                    // Scores are written only for indices 0 to playerCount - 1, so
                                    // scores stored at higher indices are left as they are.
                                    int playerCount = MyScoreSettings.sharedInstance().getPlayerCount(context);

                                    for (int i = 0; i < playerCount; ++i) {
                                        MyScoreSettings.sharedInstance().setScore(context, i,
                                                value);
                                    }

                                    Toast toast = Toast.makeText(context,
                                            getString(R.string.reset_all_scores_to) + " " + value,
                                            Toast.LENGTH_SHORT);

                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } catch (Exception e) {
                                    Toast toast = Toast.makeText(context, getString(R.string.error_occurs), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Restores fullscreen after the dialog closes, whether by OK,
                                // Cancel or a touch outside it.
                                hideStatusBar();
                            }
                        });

                builder.show();
            }
        });

        Button clickEffectButton = v.findViewById(R.id.click_effect);
        clickEffectButton.setText(getClickEffectText(MyScoreSettings.sharedInstance().getClickEffect(context)));
        clickEffectButton.setOnClickListener(new View.OnClickListener() {

            // The steps each click moves through: 1, -1, 2, -2, 5, -5, 10, -10, then back to 1.
            int[] clickEffectList = {1, -1, 2, -2, 5, -5, 10, -10};

            // Returns 0 for a stored value that is not in the list, so the next click moves to -1.
            private int findIndex(int value) {
                for (int i = 0; i < clickEffectList.length; ++i) {
                    if (clickEffectList[i] == value) {
                        return i;
                    }
                }
                return 0;
            }

            @Override
            public void onClick(View v) {
                int currentEffect = MyScoreSettings.sharedInstance().getClickEffect(context);
                int newIndex = findIndex(currentEffect);
                // For example, a stored 5 is at index 4, so the click saves -5. From -10 at index
                // 7, the modulo wraps back to 1.
                newIndex = (newIndex + 1) % clickEffectList.length;
                MyScoreSettings.sharedInstance().setClickEffect(context, clickEffectList[newIndex]);
                clickEffectButton.setText(getClickEffectText(clickEffectList[newIndex]));
            }
        });

        final Button playerCountButton = v.findViewById(R.id.player_count);
        playerCountButton.setText(String.valueOf(MyScoreSettings.sharedInstance().getPlayerCount(context)));
        playerCountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles the count through 1 to 8. A count of 3 becomes 4, and 8 becomes 9 and
                // then 1. Because 7 + 1 leaves no remainder, it is kept as 8 rather than becoming
                // 0.
                int newCount = MyScoreSettings.sharedInstance().getPlayerCount(context) + 1;
                if (newCount % 8 != 0) {
                    newCount %= 8;
                } else {
                    newCount = 8;
                }
                MyScoreSettings.sharedInstance().setPlayerCount(context, newCount);
                playerCountButton.setText(String.valueOf(newCount));

            }
        });

        final Button keepScreenOnButton = v.findViewById(R.id.keep_screen_on);
        keepScreenOnButton.setText(getKeepScreenOnText(MyScoreSettings.sharedInstance().getKeepScreenOn(context)));
        keepScreenOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored flag on each click, flips it, saves it, and relabels the button
                // from the new value.
                boolean currentValue = MyScoreSettings.sharedInstance().getKeepScreenOn(context);
                currentValue = !currentValue;

                MyScoreSettings.sharedInstance().setKeepScreenOn(context, currentValue);
                keepScreenOnButton.setText(getKeepScreenOnText(currentValue));
            }
        });

        Button privacyLinkButton = v.findViewById(R.id.privacy_policy);
        privacyLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the privacy policy address to whichever app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://app-maker.example/2018/02/privacy-policy-for-scoreboard-for.html"));
                startActivity(intent);
            }
        });

        Button tutorialButton = v.findViewById(R.id.help);
        tutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HelpActivity.class);
                startActivity(intent);
            }
        });

        ImageView logo = v.findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://app-maker.example/"));
                startActivity(intent);
            }
        });

        return v;
    }

    /**
     * Puts "+" before positive values, so 5 gives "+5", -5 gives "-5" and 0 gives "0".
     */
    private String getClickEffectText(int clickEffect) {
        String result = "";

        if (clickEffect > 0) {
            result += "+";
        }

        result += String.valueOf(clickEffect);

        return result;
    }

    /**
     * Maps the flag to the localized yes or no string.
     */
    private String getKeepScreenOnText(boolean keepScreenOn) {
        if (keepScreenOn) {
            return getString(R.string.yes);
        }

        return getString(R.string.no);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    public interface ScoreSettingsFragmentListener {
        /**
         * Called when the return button is pressed.
         */
        void onClose();
    }
}
