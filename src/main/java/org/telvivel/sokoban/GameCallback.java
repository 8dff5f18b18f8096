/*
 * Callback with three hooks: one for a reset, one for a finish and one for a text message.
 */
package org.telvivel.sokoban;

public interface GameCallback {
    void onReset();

    void onFinish();

    void onMessage(String message);
}
