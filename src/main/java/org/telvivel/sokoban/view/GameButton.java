/*
 * A plain Button subclass with only the code constructor, so it cannot be inflated from XML
 * layouts.
 */
package org.telvivel.sokoban.view;

import android.content.Context;
import android.widget.Button;

/**
 * The button that the set list and the level grid create in code.
 */
public class GameButton extends Button {

    public GameButton(Context context) {
        super(context);
    }
}
