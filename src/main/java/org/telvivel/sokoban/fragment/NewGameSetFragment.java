/*
 * Shows every loaded level set as a full-width button labelled with its name and completed/total
 * count, and hands the chosen set to the host activity. onCreateView prepares only the fixed
 * parts: portrait lock, hidden ads, guideline offset, background and back button. The set buttons
 * are rebuilt from LevelLoader.getLevelSets() in onResume, so each return to this screen shows
 * counts from the current progress. Each button's tag is its set index, which SetClickListener
 * reads back.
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

import org.telvivel.sokoban.ButtonClickListener;
import org.telvivel.sokoban.MainActivity;
import org.telvivel.sokoban.R;
import org.telvivel.sokoban.level.LevelLoader;
import org.telvivel.sokoban.level.LevelLoader.LevelSet;
import org.telvivel.sokoban.app.Settings;
import org.telvivel.sokoban.view.GameButton;

/**
 * Scrollable list of level sets with completed/total counts. A tap stores the set index in
 * Settings.levelSetIndex.
 */
@SuppressWarnings("deprecation")
public class NewGameSetFragment extends Fragment {
    
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parentView, Bundle savedInstanceState) {
        Activity activity = getActivity();

        // When an activity is attached it is cast to MainActivity, so only that activity can host
        // this fragment.
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((MainActivity) activity).hideAds(true);
        }
        
        View layout = layoutInflater.inflate(R.layout.fragment_new_game_set, parentView, false);
        
        // Offset the top guideline by the reserved top area plus the ad view gap
        final Guideline guideline = layout.findViewById(R.id.guidelineNewGameSetHT);
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        // For example a 150 px banner height plus a 20 px gap puts the guideline 170 px below the
        // top of the layout.
        params.guideBegin = Settings.getAdBannerHeight() + Settings.getDimensionPixelSize(R.dimen.guideline_adview_gap);
        guideline.setLayoutParams(params);
        
        Settings.applyBackground(layout, R.id.newGameSetBackground);
        
        View buttonSetBack = layout.findViewById(R.id.buttonNewGameSetBack);
        buttonSetBack.setOnClickListener(new SetBackClickListener());

        return layout;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        final View layout = getView();
        // getView() is the view returned by onCreateView; if it is null, no buttons are built.
        if (layout != null) {
            final LinearLayout linearLayoutSets = layout.findViewById(R.id.scrollViewLayoutNewGameSet);
            // Clearing first stops repeated resumes from stacking a second copy of every button.
            linearLayoutSets.removeAllViews();
            
            final int buttonGapV = Settings.getDimensionPixelSize(R.dimen.button_scroll_gap_v);
            final int buttonGapH = Settings.getDimensionPixelSize(R.dimen.button_scroll_gap_h);
            final int buttonHeight = Settings.getDimensionPixelSize(R.dimen.button_scroll_height);
            
            // One button per set in list order; the loop index becomes the tag, so tag i always
            // means getLevelSets().get(i).
            for (int i = 0; i < LevelLoader.getLevelSets().size(); i++) {
                LevelSet levelSet = LevelLoader.getLevelSets().get(i);
                
                Button button = new GameButton(Settings.getContext());
                button.setSoundEffectsEnabled(false);
                button.setTag(i);
                // The completed background needs every level done; an empty set, at 0 of 0, also
                // matches.
                if (levelSet.getCompletedCount() == levelSet.getLevels().size()) {
                    button.setBackgroundResource(R.drawable.button_selector_scroll_completed);
                }
                else {
                    button.setBackgroundResource(R.drawable.button_selector_scroll);
                }
                button.setTextAppearance(Settings.getContext(), R.style.AppStyleScrollButton);
                button.setGravity(Gravity.CENTER);
                // For example a set named Classic with 3 of 50 levels done reads "Classic 3/50".
                button.setText(String.format("%s %s/%s", levelSet.getName(), levelSet.getCompletedCount(), levelSet.getLevelCount()));

                button.setOnClickListener(new SetClickListener());

                // The button is added first so its LinearLayout params exist to take margins: the
                // horizontal gap on both sides and the vertical gap above, none below, so
                // neighbouring buttons sit one vertical gap apart.
                linearLayoutSets.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                layoutParams.setMargins(buttonGapH, buttonGapV, buttonGapH, 0);
            }
        }
    }
    
    private class SetClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // A missing tag falls back to set 0. The index is stored before code 3 is sent, so
            // NewGameLevelFragment and anything else reading Settings.levelSetIndex afterwards sees
            // the new set.
            Settings.levelSetIndex = (view.getTag() == null) ? 0 : (int)view.getTag();
            ((ButtonClickListener) getActivity()).onButtonClick(3, "SetButtonClick");
        }
        
    }
    
    private class SetBackClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Back pops the top entry of the fragment back stack.
            getFragmentManager().popBackStack();
        }
        
    }
    
}
