/*
 * Hosts the menu screens in one container and routes their button events. onCreate first sets
 * immersive full-screen mode and restores the chosen set and level from saved state. It then loads
 * settings, sounds and music, and loads the levels. If level loading fails, it shows a blocking
 * error dialog and stops before any layout is set. Screens and dialogs call onButtonClick with a
 * numeric id and a tag. Each known pair replaces the container's screen and records the step on
 * the back stack, so Back returns to the previous screen. The lifecycle callbacks pause, resume
 * and release the music and the ad view.
 */
package org.telvivel.sokoban;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.telvivel.sokoban.app.MusicPlayer;
import org.telvivel.sokoban.app.Settings;
import org.telvivel.sokoban.app.SoundEffects;
import org.telvivel.sokoban.dialog.ErrorDialog;
import org.telvivel.sokoban.fragment.BackgroundFragment;
import org.telvivel.sokoban.fragment.LevelListFragment;
import org.telvivel.sokoban.fragment.MainMenuFragment;
import org.telvivel.sokoban.fragment.NewGameLevelFragment;
import org.telvivel.sokoban.fragment.NewGameSetFragment;
import org.telvivel.sokoban.fragment.RecordsFragment;
import org.telvivel.sokoban.fragment.SettingsFragment;
import org.telvivel.sokoban.fragment.SettingsTuneFragment;
import org.telvivel.sokoban.level.LevelLoader;

public class MainActivity extends AppCompatActivity implements ButtonClickListener {

    /**
     * These flags hide the status and navigation bars. IMMERSIVE_STICKY lets a swipe show the bars
     * briefly without clearing the flags. The LAYOUT flags keep content laid out as if the bars
     * were hidden, so it does not jump when they appear.
     */
    private final int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Set after the setup block in onCreate and cleared again in onDestroy.
     */
    private boolean initialized = false;
    /**
     * Stays null when level loading fails, because onCreate returns before the layout is set. The
     * lifecycle methods and hideAds check for null for this reason.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(uiFlags);
        decorView.setOnSystemUiVisibilityChangeListener((visibility) -> {
            // Re-enter immersive mode once the system bars become visible again
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(uiFlags);
            }
        });

        // A recreated activity takes back the set and level indices stored by onSaveInstanceState.
        // A missing key reads as 0.
        if (savedInstanceState != null) {
            Settings.levelSetIndex = savedInstanceState.getInt("currentSet", 0);
            Settings.levelIndex = savedInstanceState.getInt("currentLevel", 0);
        }

        if (!initialized) {
            Settings.loadSettings();
            SoundEffects.load();
            
            if (Settings.isMusicEnabled()) {
                MusicPlayer.start();
            }

            initialized = true;
        }

        // Levels are loaded only if none are held yet. On failure the error dialog is shown and
        // the method returns before setContentView, so adView stays null.
        if (!LevelLoader.hasLevels() && !LevelLoader.loadLevels()) {
            new ErrorDialog().show(getFragmentManager(), "AppError");
            return;
        }

        setContentView(R.layout.activity_main);
        
        adView = findViewById(R.id.adView);
        // Ads start hidden; hideAds switches them on or off.
        adView.setVisibility(View.GONE);
        
        // Only on a fresh start: a recreated activity gets its screens, the menu included, back
        // from the fragment manager, so the menu is not added on top of them.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.frameLayoutMain, new MainMenuFragment()).commit();
        }
    }
    
    @Override
    protected void onSaveInstanceState (Bundle outState) {
        // The keys must match the ones read back in onCreate.
        outState.putInt("currentSet", Settings.levelSetIndex);
        outState.putInt("currentLevel", Settings.levelIndex);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onPause() {
        // The music follows the activity: it is paused here and started again in onResume.
        MusicPlayer.pause();
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Starts the music that onPause paused.
        MusicPlayer.start();
        if (adView != null) {
            adView.resume();
        }
        super.onResume(); 
    }
    
    @Override
    protected void onDestroy() {
        // Frees the sounds and stops the music, and clears initialized so that the next onCreate
        // loads them again.
        SoundEffects.release();
        MusicPlayer.stop();
        initialized = false;
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back after dialogs close or the user switches apps, and either can show the
        // system bars. Reapplying the flags hides the bars again.
        if (hasFocus) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(uiFlags);
        }
    }

    @Override
    public void onButtonClick(int fragmentId, String buttonTag) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction;

        switch (fragmentId) {
        case 1:
            if ("NewGameButtonClick".equals(buttonTag)) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayoutMain, new NewGameSetFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else if ("SettingsButtonClick".equals(buttonTag)) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayoutMain, new SettingsFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else if ("RecordsButtonClick".equals(buttonTag)) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayoutMain, new RecordsFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else if ("LoadGameDialogClick".equals(buttonTag)) {
                // Unlike case 4, this level list receives a LoadGame argument set to true.
                Bundle args = new Bundle();
                args.putBoolean("LoadGame", true);
                LevelListFragment levelListFragment = new LevelListFragment();
                levelListFragment.setArguments(args);

                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayoutMain, levelListFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
            break;
        case 2:
            if ("BackgroundButtonClick".equals(buttonTag)) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayoutMain, new BackgroundFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else if ("SoundButtonClick".equals(buttonTag)) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayoutMain, new SettingsTuneFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
            break;
        case 3:
            if ("SetButtonClick".equals(buttonTag)) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayoutMain, new NewGameLevelFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
            break;
        case 4:
            // Both the level button and the OK button of LevelSelectDialog open the same level
            // list.
            if ("LevelButtonClick".equals(buttonTag)
              || "LevelSelectDialogClick".equals(buttonTag)) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayoutMain, new LevelListFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
            break;  
        }
    }

    /**
     * Does nothing while adView is null, which is the case when level loading failed.
     */
    public void hideAds(boolean hide) {
        if (adView != null) {
            adView.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }
}
