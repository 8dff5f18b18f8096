/*
 * Builds the screen that lists the levels of the selected level set as a grid of numbered buttons,
 * and routes a tap either to a dialog or to the host activity. onCreateView locks portrait
 * orientation, asks MainActivity to hide ads, offsets the top guideline and attaches a
 * LevelAdapter to the grid. The adapter and the click listener both look up the set through
 * LevelLoader.getLevelSets() and Settings.levelSetIndex on every call, so that index is shared
 * state that must stay valid while the screen is shown. Each button carries its zero-based level
 * index as its tag, and the listener copies it into Settings.levelIndex before acting.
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import org.telvivel.sokoban.ButtonClickListener;
import org.telvivel.sokoban.MainActivity;
import org.telvivel.sokoban.R;
import org.telvivel.sokoban.dialog.LevelSelectDialog;
import org.telvivel.sokoban.level.LevelLoader;
import org.telvivel.sokoban.app.Settings;
import org.telvivel.sokoban.view.GameButton;

/**
 * Grid of numbered level buttons for the level set chosen by Settings.levelSetIndex. Picking a level
 * stores its index in Settings.levelIndex.
 */
@SuppressWarnings("deprecation")
public class NewGameLevelFragment extends Fragment {
    
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parentView, Bundle savedInstanceState) {
        Activity activity = getActivity();

        // With no activity attached, orientation and ads are left alone but the view is still
        // built; when one is attached it is cast to MainActivity, so only that activity can host
        // this fragment.
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((MainActivity) activity).hideAds(true);
        }
        
        View layout = layoutInflater.inflate(R.layout.fragment_new_game_level, parentView, false);
        
        // Offset the top guideline by the reserved top area plus the ad view gap
        final Guideline guideline = layout.findViewById(R.id.guidelineNewGameLevelHT);
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        // For example a 150 px banner height plus a 20 px gap puts the guideline 170 px below the
        // top of the layout.
        params.guideBegin = Settings.getAdBannerHeight() + Settings.getDimensionPixelSize(R.dimen.guideline_adview_gap);
        guideline.setLayoutParams(params);
        
        Settings.applyBackground(layout, R.id.newGameLevelBackground);
        
        TextView textViewTitle = layout.findViewById(R.id.textViewNewGameLevelTitle);
        // The title is the selected set's name in upper case. Settings.levelSetIndex must be a valid
        // index into getLevelSets().
        textViewTitle.setText(LevelLoader.getLevelSets().get(Settings.levelSetIndex).getName().toUpperCase());

        GridView gridViewLevels = layout.findViewById(R.id.gridViewNewGameLevel);
        LevelAdapter levelAdapter = new LevelAdapter();
        gridViewLevels.setAdapter(levelAdapter);

        View buttonLevelBack = layout.findViewById(R.id.buttonNewGameLevelBack);
        buttonLevelBack.setOnClickListener(new LevelBackClickListener());

        return layout;
    }
    
    private class LevelAdapter extends BaseAdapter {
        
        /**
         * Cell size is read once when the adapter is built and reused for every button created in
         * getView.
         */
        private final int buttonWidth = Settings.getDimensionPixelSize(R.dimen.button_grid_width);
        private final int buttonHeight = Settings.getDimensionPixelSize(R.dimen.button_grid_height);
        
        @Override
        public int getCount() {
            // One cell per level in the selected set, so positions run from 0 to the level count
            // minus one.
            return LevelLoader.getLevelSets().get(Settings.levelSetIndex).getLevelCount();
        }
        
        @Override
        public Object getItem(int position) {
            // No item object is supplied; a cell is identified only by its position, which
            // getItemId returns unchanged.
            return null;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GameButton view;
            // A button is created only when the grid has no recycled view; size and muted click
            // sound are set then, while everything below is reapplied on each call because a
            // recycled button still holds the tag, text and background of its previous position.
            if (convertView == null) {
                view = new GameButton(Settings.getContext());
                view.setLayoutParams(new GridView.LayoutParams(buttonWidth, buttonHeight));
                view.setSoundEffectsEnabled(false);
            }
            else {
                view = (GameButton) convertView;
            }
            // The tag is the zero-based position that LevelClickListener reads back as the level
            // index.
            view.setTag(position);
            view.setBackgroundResource(R.drawable.button_selector_scroll);
            view.setTextAppearance(Settings.getContext(), R.style.AppStyleGridButton);
            view.setGravity(Gravity.CENTER);
            // Labels are one-based: position 0 shows "1" and position 9 shows "10".
            view.setText(String.valueOf(position + 1));
            // Both branches overwrite the background set above, choosing the completed look only
            // when this level is completed.
            if (LevelLoader.getLevelSets().get(Settings.levelSetIndex).getLevels().get(position).isCompleted()) {
                view.setBackgroundResource(R.drawable.button_selector_scroll_completed);
            }
            else {
                view.setBackgroundResource(R.drawable.button_selector_scroll);
            }

            // A fresh listener is attached on each bind; it needs no position of its own because
            // it reads the tag of the clicked view.
            view.setOnClickListener(new LevelClickListener());
            return view;
        }

    }

    private class LevelClickListener implements OnClickListener {
        
        @Override
        public void onClick(View v) {
            // A missing tag falls back to level 0. The index is stored first so the dialog or the
            // host activity can read it from Settings.
            Settings.levelIndex = (v.getTag() == null) ? 0 : (int)v.getTag();
            // A completed level opens LevelSelectDialog; any other level is reported to the host
            // as code 4, which requires the activity to implement ButtonClickListener.
            if (LevelLoader.getLevelSets().get(Settings.levelSetIndex).getLevels().get(Settings.levelIndex).isCompleted()) {
                new LevelSelectDialog().show(getFragmentManager(), "LevelSelect");
            }
            else {
                ((ButtonClickListener) getActivity()).onButtonClick(4, "LevelButtonClick");
            }
        }
        
    }
    
    private class LevelBackClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Back pops the top entry of the fragment back stack.
            getFragmentManager().popBackStack();
        }
        
    }
    
}
