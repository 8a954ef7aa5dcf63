/*
 * Gives subclasses hideStatusBar, which makes the host activity's window fullscreen; it needs the
 * fragment to be attached to an activity.
 */
package com.lanlelor.scoreboard;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

public class NoStatusBarFragment extends Fragment {

    void hideStatusBar() {
        // Below API 16 this sets the window fullscreen flag; on later versions it sets the decor
        // view's system UI flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else{
            // Hide status bar
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
