/*
 * Holds one shared MediaPlayer that loops the music resource: start creates it on first use and
 * resumes it after pause, while stop releases it so that the next start builds a new one. Every
 * call to start checks Settings.isMusicEnabled() and applies the current music volume.
 * updateVolume lets a volume change reach a track that is already playing.
 */
package org.telvivel.sokoban.app;

import android.media.MediaPlayer;

import org.telvivel.sokoban.R;

/**
 * The looping background music. It plays only while music is enabled.
 */
public final class MusicPlayer {

    /**
     * Null until the first start with music enabled, after a failed create, and again after stop.
     */
    private static MediaPlayer mediaPlayer;

    private MusicPlayer() {
    }

    public static void start() {
        if (!Settings.isMusicEnabled()) {
            return;
        }
        if (mediaPlayer == null) {
            // create returns null when the sound cannot be prepared.
            mediaPlayer = MediaPlayer.create(Settings.getContext(), R.raw.music);
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.setLooping(true);
        }
        // Applied on every start, so a volume changed while paused is heard on resume.
        updateVolume();
        mediaPlayer.start();
    }

    public static void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Stops and releases the player; the next start creates a new one.
     */
    public static void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static void updateVolume() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(Settings.getMusicVolume(), Settings.getMusicVolume());
        }
    }
}
