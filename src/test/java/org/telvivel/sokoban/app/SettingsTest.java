/*
 * Checks that Settings writes every setting to storage and that starting MainActivity reads them
 * back, and that formatTime's strings sort in the order of their seconds.
 */
package org.telvivel.sokoban.app;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.telvivel.sokoban.BackgroundSet;
import org.telvivel.sokoban.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void savedSettingsAreReadBackOnANewStart() {
        Settings.loadSettings();
        assertTrue(Settings.isSoundEnabled());
        assertFalse(Settings.isMusicEnabled());
        Settings.setSoundEnabled(false);
        Settings.setMusicEnabled(true);
        Settings.setSoundVolume(0.25f);
        Settings.setMusicVolume(0.75f);
        Settings.setControlEnabled(false);
        Settings.setControlSensitivity(3);
        Settings.setBackground(BackgroundSet.BACKGROUND_5);
        Settings.saveSettings();

        // Every field is set to a different value in memory, so after the new activity starts the
        // asserts pass only if startup reloaded the saved values.
        Settings.setSoundEnabled(true);
        Settings.setMusicEnabled(false);
        Settings.setSoundVolume(1f);
        Settings.setMusicVolume(0f);
        Settings.setControlEnabled(true);
        Settings.setControlSensitivity(0);
        Settings.setBackground(BackgroundSet.DEFAULT);
        Robolectric.buildActivity(MainActivity.class).setup();

        assertFalse(Settings.isSoundEnabled());
        assertTrue(Settings.isMusicEnabled());
        assertEquals(0.25f, Settings.getSoundVolume(), 0f);
        assertEquals(0.75f, Settings.getMusicVolume(), 0f);
        assertFalse(Settings.isControlEnabled());
        assertEquals(3, Settings.getControlSensitivity());
        assertEquals(BackgroundSet.BACKGROUND_5, Settings.getBackground());
    }

    @Test
    public void formattedTimesOrderAsTheRecordsCompareThem() {
        // 61 seconds gives 00:01:01, hours, minutes and seconds in two digits each, so string
        // comparison matches the seconds' order, as with 00:59:59 before 01:00:00.
        assertEquals("00:01:01", Settings.formatTime(61));
        assertTrue(Settings.formatTime(59).compareTo(Settings.formatTime(61)) < 0);
        assertTrue(Settings.formatTime(61).compareTo(Settings.formatTime(600)) < 0);
        assertTrue(Settings.formatTime(3599).compareTo(Settings.formatTime(3600)) < 0);
    }
}
