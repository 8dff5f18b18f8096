/*
 * Static helpers that start MainActivity and act on its views and dialog fragments, running the
 * main looper after each action so posted fragment transactions and dialog shows finish before a
 * test asserts.
 */
package org.telvivel.sokoban;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.telvivel.sokoban.level.Game;
import org.telvivel.sokoban.level.LevelLoader;

/**
 * Drives MainActivity under Robolectric for the screen tests.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Starts MainActivity on the main menu. Game and LevelLoader keep static state from earlier
     * tests, so the levels are reloaded from this test's database and any level is dropped first.
     */
    public static MainActivity start() {
        LevelLoader.loadLevels();
        Game.clearLevel();
        Game.setListener(null);
        // setup() creates, starts and resumes the activity; idle then runs what it posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Fragment screen(Activity activity) {
        // The fragment placed in frameLayoutMain is the current screen; null when there is none.
        return activity.getFragmentManager().findFragmentById(R.id.frameLayoutMain);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static DialogFragment dialog(Activity activity, String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    public static View inDialog(Activity activity, String tag, int id) {
        DialogFragment dialog = dialog(activity, tag);
        // Fails with the tag's name instead of a NullPointerException when the dialog is not
        // shown.
        assertNotNull("no dialog " + tag, dialog);
        return dialog.getDialog().findViewById(id);
    }

    public static void clickInDialog(Activity activity, String tag, int id) {
        inDialog(activity, tag, id).performClick();
        idle();
    }
}
