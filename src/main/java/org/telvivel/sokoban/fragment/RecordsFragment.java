/*
 * Lists, for each level set from LevelLoader, its name as a heading and then one line per
 * completed level with that level's time, moves and pushes, or a single "none" line when the set
 * has no completed level. The list is built in onResume rather than in onCreateView, so results
 * finished elsewhere show when the user comes back. onCreateView only lays out the screen and
 * wires the back button.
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telvivel.sokoban.R;
import org.telvivel.sokoban.level.LevelLoader;
import org.telvivel.sokoban.level.LevelLoader.Level;
import org.telvivel.sokoban.level.LevelLoader.LevelSet;
import org.telvivel.sokoban.app.Settings;

/**
 * For each level set, the stored time, moves and pushes of its completed levels.
 */
@SuppressWarnings("deprecation")
public class RecordsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parentView, Bundle savedInstanceState) {
        Activity activity = getActivity();

        if (activity != null) {
            // Every screen locks itself to portrait when it creates its view.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        View layout = layoutInflater.inflate(R.layout.fragment_records, parentView, false);

        // Offset the top guideline by the reserved top area plus the ad view gap
        final Guideline guideline = layout.findViewById(R.id.guidelineRecordsHT);
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        // The guideline sits below the ad area: a 100-pixel banner at a density of 2.0 plus a
        // 16-pixel gap gives 116 pixels.
        params.guideBegin = Settings.getAdBannerHeight() + Settings.getDimensionPixelSize(R.dimen.guideline_adview_gap);
        guideline.setLayoutParams(params);

        Settings.applyBackground(layout, R.id.recordsBackground);

        // Goes back to the screen that opened this one.
        layout.findViewById(R.id.buttonRecordsBack).setOnClickListener(v -> getFragmentManager().popBackStack());

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on every resume, like the set list, so new results show.
        final View layout = getView();
        // getView() is null if onCreateView returned no layout; then there is nothing to fill.
        if (layout != null) {
            final LinearLayout linearLayoutRecords = layout.findViewById(R.id.scrollViewLayoutRecords);
            // Cleared first because onResume runs again on every return; without this the rows
            // would pile up twice over.
            linearLayoutRecords.removeAllViews();

            for (LevelSet levelSet : LevelLoader.getLevelSets()) {
                // The set name is styled like a scroll button so it reads as a heading.
                addText(linearLayoutRecords, levelSet.getName(), R.style.AppStyleScrollButton);
                if (levelSet.getCompletedCount() == 0) {
                    addText(linearLayoutRecords, getString(R.string.records_none), R.style.AppStyleRecord);
                }
                // Levels are numbered by list position, i + 1, so index 0 shows as level 1, and
                // levels not yet completed leave gaps in the numbers.
                for (int i = 0; i < levelSet.getLevels().size(); i++) {
                    Level level = levelSet.getLevels().get(i);
                    if (level.isCompleted()) {
                        addText(linearLayoutRecords, getString(R.string.records_level, i + 1,
                                getString(R.string.game_time, level.getTime()),
                                getString(R.string.game_moves, level.getMoves()),
                                getString(R.string.game_pushes, level.getPushes())), R.style.AppStyleRecord);
                    }
                }
            }
        }
    }

    private void addText(LinearLayout linearLayout, String text, int style) {
        // Built with the application context, with the style applied through the two-argument
        // setTextAppearance.
        TextView textView = new TextView(Settings.getContext());
        textView.setTextAppearance(Settings.getContext(), style);
        textView.setText(text);
        linearLayout.addView(textView);
    }

}
