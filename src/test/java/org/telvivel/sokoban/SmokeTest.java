package org.telvivel.sokoban;

import static org.junit.Assert.*;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Button b = a.findViewById(R.id.buttonMainMenuNewGame);
        assertEquals("New game", b.getText().toString());
    }
}
