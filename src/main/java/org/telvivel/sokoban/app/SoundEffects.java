/*
 * Keeps one SoundPool for the game's short effects, built once by load and freed by release. Each
 * effect's loaded sound id and its latest stream id sit in arrays indexed by the effect's ordinal.
 * play, stop and stopAll do nothing while there is no pool. Every method is synchronized on the
 * class, so calls from the UI thread and from Game's animator thread never overlap on the pool or
 * on the arrays.
 */
package org.telvivel.sokoban.app;

import android.media.AudioAttributes;
import android.media.SoundPool;

import org.telvivel.sokoban.R;

/**
 * Short sound effects in a SoundPool. Game calls play and stop from its animator thread too.
 */
public final class SoundEffects {

    public enum SoundEffect {
        PLAYER_MOVE, BOX_MOVE
    }

    /**
     * Raw resource of each effect, in the order of SoundEffect.
     */
    private static final int[] SOUNDS = {R.raw.player_move, R.raw.box_move};

    private static SoundPool soundPool;
    /**
     * The sound ids that SoundPool.load returned, in the order of SoundEffect.
     */
    private static final int[] soundIds = new int[SOUNDS.length];
    /**
     * The stream of each effect's latest play; stop can halt only that one stream.
     */
    private static final int[] streamIds = new int[SOUNDS.length];

    private SoundEffects() {
    }

    public static synchronized void load() {
        if (soundPool != null) {
            return;
        }
        // One stream per effect, so the two effects can sound together.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(SOUNDS.length)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
        // Each SoundEffect ordinal picks both its raw resource and its slot, so SOUNDS must list
        // the effects in enum order.
        for (SoundEffect effect : SoundEffect.values()) {
            soundIds[effect.ordinal()] = soundPool.load(Settings.getContext(), SOUNDS[effect.ordinal()], 1);
        }
    }

    /**
     * Plays at the sound volume, only while sound is enabled.
     */
    public static synchronized void play(SoundEffect effect) {
        if (soundPool == null || !Settings.isSoundEnabled()) {
            return;
        }
        float volume = Settings.getSoundVolume();
        streamIds[effect.ordinal()] = soundPool.play(soundIds[effect.ordinal()], volume, volume, 1, 0, 1f);
    }

    public static synchronized void stop(SoundEffect effect) {
        if (soundPool != null) {
            // Before the first play the stream id is still 0, which matches no stream.
            soundPool.stop(streamIds[effect.ordinal()]);
        }
    }

    public static synchronized void stopAll() {
        for (SoundEffect effect : SoundEffect.values()) {
            stop(effect);
        }
    }

    public static synchronized void release() {
        if (soundPool != null) {
            soundPool.release();
            // Cleared so that load builds a new pool, and so that play and stop do nothing in the
            // meantime.
            soundPool = null;
        }
    }
}
