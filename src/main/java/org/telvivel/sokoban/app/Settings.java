/*
 * Holds the app's settings in static fields that loadSettings and saveSettings copy to and from
 * the "settings" preferences file, together with the level set and level chosen for this session.
 * The context that SokobanApplication hands in also serves the pixel, background and ad-banner
 * helpers the screens use to lay themselves out. Setters change only memory; nothing is stored
 * until saveSettings runs.
 */
package org.telvivel.sokoban.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

import org.telvivel.sokoban.BackgroundSet;
import org.telvivel.sokoban.R;

/**
 * The app's settings, kept in SharedPreferences, and the choices of the running session.
 */
public final class Settings {

    /**
     * Index of the chosen level set in LevelLoader.getLevelSets().
     */
    public static int levelSetIndex;
    /**
     * Index of the chosen level within that set.
     */
    public static int levelIndex;

    /**
     * Image of each BackgroundSet, indexed by its id.
     */
    private static final int[] BACKGROUNDS = {R.drawable.background_0, R.drawable.background_1,
            R.drawable.background_2, R.drawable.background_3, R.drawable.background_4,
            R.drawable.background_5};
    /**
     * Height of a standard ad banner.
     */
    private static final float AD_BANNER_HEIGHT_DP = 50f;

    /**
     * Set by SokobanApplication.onCreate; getPreferences, getDimensionPixelSize and
     * getAdBannerHeight dereference it, so they need that call first.
     */
    private static Context context;
    /**
     * These initial values match the defaults in loadSettings, so the session behaves the same
     * whether or not it has loaded settings yet.
     */
    private static boolean soundEnabled = true;
    private static boolean musicEnabled = false;
    private static float soundVolume = 1f;
    private static float musicVolume = 0.5f;
    private static boolean controlEnabled = true;
    private static int controlSensitivity = 1;
    private static BackgroundSet background = BackgroundSet.DEFAULT;

    private Settings() {
    }

    public static Context getContext() {
        return context;
    }

    static void setContext(Context context) {
        Settings.context = context;
    }

    private static SharedPreferences getPreferences() {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Each key that was never saved falls back to the same default as its field, so a first run
     * without stored values yields the initial values.
     */
    public static void loadSettings() {
        SharedPreferences preferences = getPreferences();
        soundEnabled = preferences.getBoolean("soundEnabled", true);
        musicEnabled = preferences.getBoolean("musicEnabled", false);
        soundVolume = preferences.getFloat("soundVolume", 1f);
        musicVolume = preferences.getFloat("musicVolume", 0.5f);
        controlEnabled = preferences.getBoolean("controlEnabled", true);
        controlSensitivity = preferences.getInt("controlSensitivity", 1);
        // The background is stored by its id, not its name, and turned back into a BackgroundSet
        // here.
        background = BackgroundSet.fromId(preferences.getInt("background", BackgroundSet.DEFAULT.getId()));
    }

    /**
     * apply updates the in-memory preferences at once and writes them to disk in the background,
     * so callers on the UI thread do not wait.
     */
    public static void saveSettings() {
        getPreferences().edit()
                .putBoolean("soundEnabled", soundEnabled)
                .putBoolean("musicEnabled", musicEnabled)
                .putFloat("soundVolume", soundVolume)
                .putFloat("musicVolume", musicVolume)
                .putBoolean("controlEnabled", controlEnabled)
                .putInt("controlSensitivity", controlSensitivity)
                .putInt("background", background.getId())
                .apply();
    }

    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static void setSoundEnabled(boolean soundEnabled) {
        Settings.soundEnabled = soundEnabled;
    }

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }

    public static void setMusicEnabled(boolean musicEnabled) {
        Settings.musicEnabled = musicEnabled;
    }

    public static float getSoundVolume() {
        return soundVolume;
    }

    public static void setSoundVolume(float soundVolume) {
        Settings.soundVolume = soundVolume;
    }

    public static float getMusicVolume() {
        return musicVolume;
    }

    public static void setMusicVolume(float musicVolume) {
        Settings.musicVolume = musicVolume;
    }

    /**
     * True for swipe control, false for the on-screen gamepad.
     */
    public static boolean isControlEnabled() {
        return controlEnabled;
    }

    public static void setControlEnabled(boolean controlEnabled) {
        Settings.controlEnabled = controlEnabled;
    }

    /**
     * 0 to 3, the keys of Game.moveDurations.
     */
    public static int getControlSensitivity() {
        return controlSensitivity;
    }

    public static void setControlSensitivity(int controlSensitivity) {
        Settings.controlSensitivity = controlSensitivity;
    }

    public static BackgroundSet getBackground() {
        return background;
    }

    public static void setBackground(BackgroundSet background) {
        Settings.background = background;
    }

    public static int getBackgroundDrawable(BackgroundSet backgroundSet) {
        // The id indexes BACKGROUNDS directly, so the ids must run from 0 to 5 in step with that
        // array; any other id throws ArrayIndexOutOfBoundsException.
        return BACKGROUNDS[backgroundSet.getId()];
    }

    public static int getDimensionPixelSize(int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    /**
     * Height in pixels of the top area kept free for the ad banner.
     */
    public static int getAdBannerHeight() {
        // Converts density-independent pixels to pixels, and the cast drops any fraction: at a
        // density of 2.0 the 50 dp give 100 pixels, and at 1.5 they give 75.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AD_BANNER_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
    }

    public static void applyBackground(View layout, int viewId) {
        // Always uses the background currently held in memory, so a screen that calls this after
        // setBackground shows the new choice.
        layout.findViewById(viewId).setBackgroundResource(getBackgroundDrawable(background));
    }

    /**
     * Seconds as a zero-padded, fixed-width "hh:mm:ss", so that times compare as strings.
     */
    public static String formatTime(int seconds) {
        // For example, 3725 seconds gives 3725 / 3600 = 1 hour, 3725 / 60 % 60 = 2 minutes and
        // 3725 % 60 = 5 seconds, that is "01:02:05".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
