/*
 * Builds a screen that shows the current background behind a vertical list with one button per
 * BackgroundSet. Each button is filled with its set's image and labelled with its id + 1. A tap
 * saves the chosen set to Settings and redraws this screen's own background at once. The back
 * button pops the fragment back stack.
 */
package org.telvivel.sokoban.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.telvivel.sokoban.BackgroundSet;
import org.telvivel.sokoban.R;
import org.telvivel.sokoban.app.Settings;
import org.telvivel.sokoban.view.GameButton;

/**
 * One button per BackgroundSet, each showing its image. A tap stores and shows the choice.
 */
@SuppressWarnings("deprecation")
public class BackgroundFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parentView, Bundle savedInstanceState) {
        Activity activity = getActivity();

        if (activity != null) {
            // Every screen locks itself to portrait when it creates its view.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        View layout = layoutInflater.inflate(R.layout.fragment_background, parentView, false);

        // Offset the top guideline by the reserved top area plus the ad view gap
        final Guideline guideline = layout.findViewById(R.id.guidelineBackgroundHT);
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        // Moves the guideline below the ad area; at a density of 2.0 a 100-pixel banner plus a
        // 16-pixel gap gives a guideBegin of 116 pixels.
        params.guideBegin = Settings.getAdBannerHeight() + Settings.getDimensionPixelSize(R.dimen.guideline_adview_gap);
        guideline.setLayoutParams(params);

        Settings.applyBackground(layout, R.id.backgroundBackground);

        final LinearLayout linearLayoutBackgrounds = layout.findViewById(R.id.scrollViewLayoutBackground);
        final int buttonGapV = Settings.getDimensionPixelSize(R.dimen.button_scroll_gap_v);
        final int buttonGapH = Settings.getDimensionPixelSize(R.dimen.button_scroll_gap_h);
        final int buttonHeight = Settings.getDimensionPixelSize(R.dimen.button_scroll_height);

        for (BackgroundSet backgroundSet : BackgroundSet.values()) {
            Button button = new GameButton(Settings.getContext());
            // Turns off the system click sound for these buttons.
            button.setSoundEffectsEnabled(false);
            // The tag carries the set, so one listener class can serve every button.
            button.setTag(backgroundSet);
            button.setBackgroundResource(Settings.getBackgroundDrawable(backgroundSet));
            button.setTextAppearance(Settings.getContext(), R.style.AppStyleScrollButton);
            button.setGravity(Gravity.CENTER);
            // The label counts from 1, so the set with id 0 reads "1".
            button.setText(String.valueOf(backgroundSet.getId() + 1));
            button.setOnClickListener(new BackgroundClickListener());

            // Full width with a fixed height; only left, right and top margins, so there is a gap
            // above each button and none below the last.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
            layoutParams.setMargins(buttonGapH, buttonGapV, buttonGapH, 0);
            linearLayoutBackgrounds.addView(button, layoutParams);
        }

        layout.findViewById(R.id.buttonBackgroundBack).setOnClickListener(new BackgroundBackClickListener());

        return layout;
    }

    private class BackgroundClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The order matters: the choice is stored before applyBackground reads it back from
            // Settings.
            Settings.setBackground((BackgroundSet) v.getTag());
            Settings.saveSettings();
            // getView() is the layout that onCreateView returned, which is still attached while
            // its buttons can be tapped.
            Settings.applyBackground(getView(), R.id.backgroundBackground);
        }

    }

    private class BackgroundBackClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            getFragmentManager().popBackStack();
        }

    }

}
