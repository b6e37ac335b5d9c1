/*
 * Plays audio from the game's asset cache. Each sound is looked up by file name on every call and
 * plays only while sound is not muted, and one Music reference tracks the looping track so that
 * starting another stops it. The mute flags and music volume live here, so setting changes reach
 * playback only through setSoundMuted, setMusicMuted and setMusicVolume. pause and resume act on
 * the music and every cached sound together.
 */
package com.core.util;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.game.GameApplication;

/** Plays the cached sounds and the one looping music track, honouring the mute settings. */
public final class SoundPlayer {
    private static final String[] winSounds = {"hooray.mp3", "yeah.mp3", "happy.mp3"};

    private static boolean soundMuted;
    private static boolean musicMuted;
    private static float musicVolume = 1f;
    private static Music music;

    private SoundPlayer() {
    }

    public static void init() {
        // Forgets the current track without stopping it and restores full volume, while both mute
        // flags keep their values.
        music = null;
        musicVolume = 1f;
    }

    public static void play(String name) {
        if (!soundMuted) GameApplication.getCache().getSound(name).play();
    }

    /** Plays the sound, first cutting off its previous play when asked. */
    public static void play(String name, boolean restart) {
        if (restart) stop(name);
        play(name);
    }

    public static void playSound(String name) {
        play(name);
    }

    public static void playAtVolume(String name, float volume) {
        if (!soundMuted) GameApplication.getCache().getSound(name).play(volume);
    }

    public static void playWin() {
        // MathUtils.random(n) includes n, so length - 1 picks any of the three names.
        play(winSounds[MathUtils.random(winSounds.length - 1)]);
    }

    public static void playLoop(String name) {
        stop(name);
    }

    public static void stop(String name) {
        GameApplication.getCache().getSound(name).stop();
    }

    /** Stops every sound (not the music). */
    public static void stop() {
        for (Sound sound : GameApplication.getCache().getAll(Sound.class)) sound.stop();
    }

    public static void playMusic(String name) {
        Music next = GameApplication.getCache().getMusic(name);
        if (music != null && music != next) music.stop();
        music = next;
        music.setLooping(true);
        music.setVolume(musicVolume);
        // While music is muted the track is still made current with its volume set, so unmuting
        // later starts it.
        if (!musicMuted) music.play();
    }

    public static void stopMusic() {
        if (music != null) music.stop();
    }

    public static void setMusicVolume(float volume) {
        musicVolume = volume;
        if (music != null) music.setVolume(volume);
    }

    public static void setSoundMuted(boolean muted) {
        soundMuted = muted;
        if (muted) stop();
    }

    public static void setMusicMuted(boolean muted) {
        musicMuted = muted;
        if (music == null) return;
        // pause keeps the playback position, so unmuting continues the track from where it
        // stopped.
        if (muted) music.pause();
        else music.play();
    }

    /** While an ad shows. */
    public static void pause() {
        if (music != null) music.pause();
        for (Sound sound : GameApplication.getCache().getAll(Sound.class)) sound.pause();
    }

    public static void resume() {
        if (music != null && !musicMuted) music.play();
        for (Sound sound : GameApplication.getCache().getAll(Sound.class)) sound.resume();
    }
}
