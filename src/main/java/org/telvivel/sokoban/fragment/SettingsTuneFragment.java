/*
 * Builds the portrait-locked audio settings screen with a sound toggle, a sound volume button and
 * a back button; the music toggle and music volume button are wired up but removed from view with
 * GONE. Each toggle flips its flag in Settings, applies the audio change, relabels its button from
 * the new value and then saves. The volume buttons only open SoundVolumeDialog or
 * MusicVolumeDialog. Each label is set from the stored value when the view is created, so it is
 * right before any tap.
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

import org.telvivel.sokoban.R;
import org.telvivel.sokoban.dialog.MusicVolumeDialog;
import org.telvivel.sokoban.dialog.SoundVolumeDialog;
import org.telvivel.sokoban.app.MusicPlayer;
import org.telvivel.sokoban.app.Settings;
import org.telvivel.sokoban.app.SoundEffects;

@SuppressWarnings("deprecation")
public class SettingsTuneFragment extends Fragment {
    
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parentView, Bundle savedInstanceState) {
        Activity activity = getActivity();

        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        View layout = layoutInflater.inflate(R.layout.fragment_settings_tune, parentView, false);
        
        // Offset the top guideline by the reserved top area plus the ad view gap
        final Guideline guideline = layout.findViewById(R.id.guidelineSettingsTuneHT);
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        // For example a 150 px banner height plus a 20 px gap puts the guideline 170 px below the
        // top of the layout.
        params.guideBegin = Settings.getAdBannerHeight() + Settings.getDimensionPixelSize(R.dimen.guideline_adview_gap);
        guideline.setLayoutParams(params);

        Settings.applyBackground(layout, R.id.settingsTuneBackground);

        View buttonSound = layout.findViewById(R.id.buttonSettingsTuneSound);
        buttonSound.setOnClickListener(new TuneSoundClickListener());
        updateSoundLabel(buttonSound);
        
        // Music controls are set up but kept hidden
        View buttonMusic = layout.findViewById(R.id.buttonSettingsTuneMusic);
        buttonMusic.setOnClickListener(new TuneMusicClickListener());
        updateMusicLabel(buttonMusic);
        // GONE removes the button from layout as well as sight, leaving no empty slot, while its
        // label and listener stay in place.
        buttonMusic.setVisibility(View.GONE);

        View buttonSoundVol = layout.findViewById(R.id.buttonSettingsTuneSoundVolume);
        buttonSoundVol.setOnClickListener(new SoundVolumeClickListener());

        View buttonMusicVol = layout.findViewById(R.id.buttonSettingsTuneMusicVolume);
        buttonMusicVol.setOnClickListener(new MusicVolumeClickListener());
        buttonMusicVol.setVisibility(View.GONE);

        View buttonSettingsTuneBack = layout.findViewById(R.id.buttonSettingsTuneBack);
        buttonSettingsTuneBack.setOnClickListener(new TuneBackClickListener());

        return layout;
    }
    
    /**
     * Shows the on label while sound is enabled and the off label otherwise; the view passed in
     * must be a Button.
     */
    private void updateSoundLabel(View view) {
        ((Button) view).setText(Settings.isSoundEnabled() ? R.string.sound_on : R.string.sound_off);
    }
    
    private void updateMusicLabel(View view) {
        ((Button) view).setText(Settings.isMusicEnabled() ? R.string.music_on : R.string.music_off);
    }
    
    private class TuneBackClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Back pops the top entry of the fragment back stack.
            getFragmentManager().popBackStack();
        }
        
    }
    
    private class SoundVolumeClickListener implements OnClickListener {
        
        @Override
        public void onClick(View v) {
            // Opens SoundVolumeDialog under the tag "SoundVolume"; MusicVolumeDialog below works
            // the same way under "MusicVolume".
            new SoundVolumeDialog().show(getFragmentManager(), "SoundVolume");
        }
        
    }
    
    private class MusicVolumeClickListener implements OnClickListener {
        
        @Override
        public void onClick(View v) {
            new MusicVolumeDialog().show(getFragmentManager(), "MusicVolume");
        }
        
    }
    
    private class TuneSoundClickListener implements OnClickListener {
        
        @Override
        public void onClick(View v) {
            Settings.setSoundEnabled(!Settings.isSoundEnabled());
            // Turning sound off stops every playing effect at once; turning it on starts nothing
            // here, so effects return only when next triggered.
            if (!Settings.isSoundEnabled()) {
                SoundEffects.stopAll();
            }
            updateSoundLabel(v);
            Settings.saveSettings();
        }
        
    }
    
    private class TuneMusicClickListener implements OnClickListener {
        
        @Override
        public void onClick(View v) {
            Settings.setMusicEnabled(!Settings.isMusicEnabled());
            // Music is stopped on every tap and restarted only if it is now enabled, so turning it
            // off needs no branch of its own and turning it on begins from a stopped player.
            MusicPlayer.stop();
            if (Settings.isMusicEnabled()) {
                MusicPlayer.start();
            }
            updateMusicLabel(v);
            // Saving comes after relabelling so the stored flag matches what the button shows.
            Settings.saveSettings();
        }
        
    }
    
}
