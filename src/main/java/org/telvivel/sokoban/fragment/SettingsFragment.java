/*
 * Builds the portrait-locked settings menu, whose buttons report to the host activity, toggle the
 * control mode in place, open the sensitivity dialog or go back. The background and sound buttons
 * both send code 2 to the host's ButtonClickListener and differ only by their string, so the
 * activity must tell them apart by that string. The control toggle is the only setting changed
 * here directly: it flips the flag in Settings, relabels its button from the new value and saves
 * at once. Unlike the new-game screens, this one does not ask the activity to hide ads.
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
import android.widget.Button;

import org.telvivel.sokoban.ButtonClickListener;
import org.telvivel.sokoban.R;
import org.telvivel.sokoban.dialog.SensitivityDialog;
import org.telvivel.sokoban.app.Settings;

@SuppressWarnings("deprecation")
public class SettingsFragment extends Fragment {
    
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parentView, Bundle savedInstanceState) {
        Activity activity = getActivity();

        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        View layout = layoutInflater.inflate(R.layout.fragment_settings, parentView, false);
        
        // Offset the top guideline by the reserved top area plus the ad view gap
        final Guideline guideline = layout.findViewById(R.id.guidelineSettingsHT);
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        // For example a 150 px banner height plus a 20 px gap puts the guideline 170 px below the
        // top of the layout.
        params.guideBegin = Settings.getAdBannerHeight() + Settings.getDimensionPixelSize(R.dimen.guideline_adview_gap);
        guideline.setLayoutParams(params);
        
        Settings.applyBackground(layout, R.id.settingsBackground);

        View buttonBackground = layout.findViewById(R.id.buttonSettingsBackground);
        buttonBackground.setOnClickListener(new BackgroundClickListener());
        
        View buttonSound = layout.findViewById(R.id.buttonSettingsSound);
        buttonSound.setOnClickListener(new SettingsSoundClickListener());
        
        View buttonControl = layout.findViewById(R.id.buttonSettingsControl);
        buttonControl.setOnClickListener(new ControlClickListener());
        // The label is set once at creation so it matches the stored mode before any tap.
        updateControlLabel(buttonControl);
        
        View buttonSensitivity = layout.findViewById(R.id.buttonSettingsSensitivity);
        buttonSensitivity.setOnClickListener(new SensitivityClickListener());
        
        View buttonSettingsBack = layout.findViewById(R.id.buttonSettingsBack);
        buttonSettingsBack.setOnClickListener(new SettingsBackClickListener());

        return layout;
    }
    
    /**
     * Shows the swipe label while control is enabled and the gamepad label otherwise; the view
     * passed in must be a Button.
     */
    private void updateControlLabel(View view) {
        ((Button) view).setText(Settings.isControlEnabled() ? R.string.control_swipe : R.string.control_gamepad);
    }
    
    private class SettingsBackClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Back pops the top entry of the fragment back stack.
            getFragmentManager().popBackStack();
        }
        
    }
    
    /**
     * Sends code 2 with "BackgroundButtonClick"; the cast fails unless the host implements
     * ButtonClickListener.
     */
    private class BackgroundClickListener implements OnClickListener {
        
        @Override
        public void onClick(View v) {
            ((ButtonClickListener) getActivity()).onButtonClick(2, "BackgroundButtonClick");
        }
        
    }
    
    /**
     * Sends the same code 2 as the background button, told apart only by "SoundButtonClick".
     */
    private class SettingsSoundClickListener implements OnClickListener {
        
        @Override
        public void onClick(View v) {
            ((ButtonClickListener) getActivity()).onButtonClick(2, "SoundButtonClick");
        }
        
    }
    
    private class ControlClickListener implements OnClickListener {
        
        @Override
        public void onClick(View v) {
            // The label is read from the new value after the flip, and saving comes last so the
            // stored value matches what the button shows.
            Settings.setControlEnabled(!Settings.isControlEnabled());
            
            updateControlLabel(v);
            Settings.saveSettings();
        }
        
    }
    
    private class SensitivityClickListener implements OnClickListener {
        
        @Override
        public void onClick(View v) {
            // Opens SensitivityDialog on this fragment's manager under the tag "Sensitivity".
            new SensitivityDialog().show(getFragmentManager(), "Sensitivity");
        }
        
    }
    
}
