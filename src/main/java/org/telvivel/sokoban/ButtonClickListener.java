/*
 * Callback a screen uses to report a tagged button press, with a numeric id.
 */
package org.telvivel.sokoban;

public interface ButtonClickListener {
    void onButtonClick(int id, String buttonTag);
}
