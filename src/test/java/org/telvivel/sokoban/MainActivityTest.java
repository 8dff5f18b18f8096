/*
 * Robolectric tests that drive MainActivity through its menus with the Screens helpers, checking
 * which fragment fills the main frame, the labels shown, and that settings choices reach Settings.
 * Each test begins with start(), because Game, LevelLoader and Settings keep static values from
 * earlier tests. Persistence is proved by changing a value in memory only and then building a
 * fresh MainActivity, whose startup must read the stored value back.
 */
package org.telvivel.sokoban;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.telvivel.sokoban.Screens.*;

import android.app.Fragment;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.telvivel.sokoban.app.Settings;
import org.telvivel.sokoban.dialog.LoadGameDialog;
import org.telvivel.sokoban.fragment.BackgroundFragment;
import org.telvivel.sokoban.fragment.MainMenuFragment;
import org.telvivel.sokoban.fragment.NewGameSetFragment;
import org.telvivel.sokoban.fragment.RecordsFragment;
import org.telvivel.sokoban.fragment.SettingsFragment;
import org.telvivel.sokoban.fragment.SettingsTuneFragment;
import org.telvivel.sokoban.level.LevelLoader;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads a view's label by id; the view must be a TextView or a subclass such as Button, or the
     * cast throws.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The README's start command: MainActivity created, started and resumed, on its main menu.
     */
    @Test
    public void startShowsMainMenu() {
        MainActivity activity = start();
        assertTrue(screen(activity) instanceof MainMenuFragment);
        StringBuilder shown = new StringBuilder();
        // The four buttons are read in their on-screen order, so the expected string lists them in
        // that order, each in brackets and followed by a space.
        for (int id : new int[]{R.id.buttonMainMenuNewGame, R.id.buttonMainMenuLoadGame,
                R.id.buttonMainMenuRecords, R.id.buttonMainMenuSettings}) {
            assertTrue(activity.findViewById(id).isShown());
            shown.append('[').append(text(activity, id)).append("] ");
        }
        System.out.println("Main menu shows: " + shown);
        assertEquals("[New game] [Load game] [Records] [Settings] ", shown.toString());
    }

    @Test
    public void rotatedMenuIsShownOnce() {
        // Called only to reset the static level and game state; the activity it returns is not
        // used.
        start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate destroys and rebuilds the activity as a rotation would; the count below fails
        // if the rebuilt activity adds a main menu on top of the one restored from saved state.
        controller.recreate();
        idle();
        int menus = 0;
        for (Fragment fragment : controller.get().getFragmentManager().getFragments()) {
            if (fragment instanceof MainMenuFragment) {
                menus++;
            }
        }
        assertEquals(1, menus);
    }

    @Test
    public void mainMenuButtonsOpenTheirScreens() {
        MainActivity activity = start();
        click(activity, R.id.buttonMainMenuNewGame);
        assertTrue(screen(activity) instanceof NewGameSetFragment);
        LinearLayout sets = activity.findViewById(R.id.scrollViewLayoutNewGameSet);
        // A set's button shows its name and completed over total levels: the first set has three
        // levels, none completed in this test.
        assertEquals("First Steps 0/3", ((Button) sets.getChildAt(0)).getText().toString());
        click(activity, R.id.buttonNewGameSetBack);
        click(activity, R.id.buttonMainMenuRecords);
        assertTrue(screen(activity) instanceof RecordsFragment);
        click(activity, R.id.buttonRecordsBack);
        click(activity, R.id.buttonMainMenuSettings);
        assertTrue(screen(activity) instanceof SettingsFragment);
        click(activity, R.id.buttonSettingsBack);
        assertTrue(screen(activity) instanceof MainMenuFragment);

        // With no saved game, loading leaves the game screen at once.
        click(activity, R.id.buttonMainMenuLoadGame);
        // Dialogs are looked up by fragment tag; dialog() gives null, and the instanceof check
        // fails, when no dialog with that tag is shown.
        assertTrue(dialog(activity, "LoadGame") instanceof LoadGameDialog);
        clickInDialog(activity, "LoadGame", R.id.buttonLoadGameOk);
        assertTrue(screen(activity) instanceof MainMenuFragment);
    }

    @Test
    public void chosenBackgroundIsStoredAndShownAfterRestart() {
        MainActivity activity = start();
        click(activity, R.id.buttonMainMenuSettings);
        click(activity, R.id.buttonSettingsBackground);
        assertTrue(screen(activity) instanceof BackgroundFragment);
        LinearLayout buttons = activity.findViewById(R.id.scrollViewLayoutBackground);
        assertEquals(BackgroundSet.values().length, buttons.getChildCount());
        // The fourth button, child index 3, must both store BACKGROUND_3 in Settings and repaint
        // the background view at once, checked by the resource the Drawable was created from.
        buttons.getChildAt(3).performClick();
        assertEquals(BackgroundSet.BACKGROUND_3, Settings.getBackground());
        assertEquals(R.drawable.background_3,
                shadowOf(activity.findViewById(R.id.backgroundBackground).getBackground()).getCreatedFromResId());

        // Only the in-memory value is reset, so the restarted main menu can show background_3 only
        // if the choice was saved and read back on startup.
        Settings.setBackground(BackgroundSet.DEFAULT);
        MainActivity restarted = start();
        assertEquals(R.drawable.background_3,
                shadowOf(restarted.findViewById(R.id.mainMenuBackground).getBackground()).getCreatedFromResId());
    }

    @Test
    public void controlAndSoundButtonsFlipTheirLabelsAndSurviveRestart() {
        MainActivity activity = start();
        click(activity, R.id.buttonMainMenuSettings);
        // Control defaults to swipe, and one click flips it to gamepad, which Settings keeps as
        // control disabled, as the checks after the restart show.
        assertEquals("Control: swipe", text(activity, R.id.buttonSettingsControl));
        click(activity, R.id.buttonSettingsControl);
        assertEquals("Control: gamepad", text(activity, R.id.buttonSettingsControl));
        click(activity, R.id.buttonSettingsSound);
        assertTrue(screen(activity) instanceof SettingsTuneFragment);
        assertEquals("Sound: on", text(activity, R.id.buttonSettingsTuneSound));
        click(activity, R.id.buttonSettingsTuneSound);
        assertEquals("Sound: off", text(activity, R.id.buttonSettingsTuneSound));

        // Both flags are forced back on in memory; the new activity must reload the false values
        // the two clicks above stored.
        Settings.setControlEnabled(true);
        Settings.setSoundEnabled(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(Settings.isControlEnabled());
        assertFalse(Settings.isSoundEnabled());
    }

    @Test
    public void sensitivityDialogOkStoresAndCancelKeeps() {
        MainActivity activity = start();
        click(activity, R.id.buttonMainMenuSettings);
        int before = Settings.getControlSensitivity();
        click(activity, R.id.buttonSettingsSensitivity);
        ((SeekBar) inDialog(activity, "Sensitivity", R.id.seekBarSensitivity)).setProgress(3);
        clickInDialog(activity, "Sensitivity", R.id.buttonSensitivityCancel);
        assertEquals(before, Settings.getControlSensitivity());

        click(activity, R.id.buttonSettingsSensitivity);
        ((SeekBar) inDialog(activity, "Sensitivity", R.id.seekBarSensitivity)).setProgress(3);
        clickInDialog(activity, "Sensitivity", R.id.buttonSensitivityOk);
        assertEquals(3, Settings.getControlSensitivity());
        // Reloading from storage proves OK saved the value rather than only setting the field.
        Settings.loadSettings();
        assertEquals(3, Settings.getControlSensitivity());
    }

    @Test
    public void soundVolumeAppliesWhileDraggingAndCancelRestoresIt() {
        MainActivity activity = start();
        click(activity, R.id.buttonMainMenuSettings);
        click(activity, R.id.buttonSettingsSound);
        click(activity, R.id.buttonSettingsTuneSoundVolume);
        ((SeekBar) inDialog(activity, "SoundVolume", R.id.seekBarSoundVolume)).setProgress(40);
        assertEquals(0.4f, Settings.getSoundVolume(), 1e-6);
        // Cancel puts back the volume held before the dialog opened, 1.0 here.
        clickInDialog(activity, "SoundVolume", R.id.buttonSoundVolumeCancel);
        assertEquals(1f, Settings.getSoundVolume(), 1e-6);
    }

    @Test
    public void completedLevelShowsOnRecords() {
        MainActivity activity = start();
        // recordCompletion writes to the level chosen by these static indexes: set 0, level index
        // 1, which the records list shows as Level 2.
        Settings.levelSetIndex = 0;
        Settings.levelIndex = 1;
        // 75 seconds formats as 00:01:15; the arguments are time, moves and pushes, in the order
        // the records line prints them.
        LevelLoader.recordCompletion(Settings.formatTime(75), 12, 3);
        click(activity, R.id.buttonMainMenuRecords);
        LinearLayout records = activity.findViewById(R.id.scrollViewLayoutRecords);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < records.getChildCount(); i++) {
            shown.append(((TextView) records.getChildAt(i)).getText()).append('\n');
        }
        // Each set's name is followed by one line per completed level, or a placeholder line when
        // it has none, as the second set shows.
        assertEquals("First Steps\nLevel 2: Time: 00:01:15, Moves: 12, Pushes: 3\n"
                + "Crossroads\nNo completed levels yet\n", shown.toString());
    }
}
