/*
 * Builds the first screen: the current background, the top guideline shifted below the ad area,
 * and four buttons. New game, records and settings pass their tag string to the hosting activity's
 * onButtonClick, which chooses the next screen; load game opens LoadGameDialog here without going
 * through the activity.
 */
package org.telvivel.sokoban.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import org.telvivel.sokoban.ButtonClickListener;
import org.telvivel.sokoban.R;
import org.telvivel.sokoban.dialog.LoadGameDialog;
import org.telvivel.sokoban.app.Settings;

/**
 * The first screen. New game, records and settings go through the activity with id 1.
 */
@SuppressWarnings("deprecation")
public class MainMenuFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parentView, Bundle savedInstanceState) {
        Activity activity = getActivity();

        if (activity != null) {
            // Portrait is requested each time the view is created, so returning from any screen
            // restores it.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        View layout = layoutInflater.inflate(R.layout.fragment_main_menu, parentView, false);

        // Offset the top guideline by the reserved top area plus the ad view gap
        final Guideline guideline = layout.findViewById(R.id.guidelineMainMenuHT);
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        // Banner height plus gap: at a density of 2.0 with a 16-pixel gap, the guideline sits 116
        // pixels down.
        params.guideBegin = Settings.getAdBannerHeight() + Settings.getDimensionPixelSize(R.dimen.guideline_adview_gap);
        guideline.setLayoutParams(params);

        Settings.applyBackground(layout, R.id.mainMenuBackground);

        // One listener class serves all three buttons and differs only in the tag it passes on.
        layout.findViewById(R.id.buttonMainMenuNewGame).setOnClickListener(new MenuClickListener("NewGameButtonClick"));
        layout.findViewById(R.id.buttonMainMenuRecords).setOnClickListener(new MenuClickListener("RecordsButtonClick"));
        layout.findViewById(R.id.buttonMainMenuSettings).setOnClickListener(new MenuClickListener("SettingsButtonClick"));
        layout.findViewById(R.id.buttonMainMenuLoadGame).setOnClickListener(new LoadGameClickListener());

        return layout;
    }

    private class MenuClickListener implements OnClickListener {

        /**
         * The string handed to the activity, which tells it which button was pressed.
         */
        private final String buttonTag;

        MenuClickListener(String buttonTag) {
            this.buttonTag = buttonTag;
        }

        /**
         * Casts the host activity to ButtonClickListener, so any activity hosting this fragment
         * must implement it; the call passes 1 and the tag.
         */
        @Override
        public void onClick(View v) {
            ((ButtonClickListener) getActivity()).onButtonClick(1, buttonTag);
        }

    }

    private class LoadGameClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The dialog is shown directly from this fragment.
            new LoadGameDialog().show(getFragmentManager(), "LoadGame");
        }

    }

}
