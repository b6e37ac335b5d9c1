/*
 * Adapts a sound path to the libGDX Sound interface by forwarding calls to native static methods
 * keyed by path strings. The static helpers use the track path as given, while playSoundEffect and
 * stopSound prefix it with sound/. The instance's play and stop methods go through those prefixing
 * helpers. Methods with no native counterpart return 0 or do nothing.
 */
package com.core.utils;

import com.badlogic.gdx.audio.Sound;

public class HowlerSound implements Sound {
    /**
     * An effect name relative to sound/, since the instance methods go through the prefixing
     * helpers.
     */
    private String path;

    public HowlerSound(String path) {
        this.path = path;
    }

    public static void loadSound(String trackPath, String spriteLibJSON, boolean loop, boolean autoPlay) {
        HowlerSound.loadHowlerSound(trackPath, spriteLibJSON, loop, autoPlay);
    }

    public static void playSound(String trackPath) {
        HowlerSound.playHowlerSound(trackPath);
    }

    /**
     * For example, an effectName of click plays sound/click.
     */
    public static void playSoundEffect(String effectName) {
        HowlerSound.playHowlerSound("sound/" + effectName);
    }

    public static void pauseSound(String path) {
        HowlerSound.pauseHowlerSound(path);
    }

    public static void stopSound(String effectName) {
        HowlerSound.stopHowlerSound("sound/" + effectName);
    }

    public static void setTrackVolume(String path, float volume) {
        HowlerSound.setHowlerSoundVolume(path, volume);
    }

    public static void setTrackLooping(String trackPath, boolean loop) {
        HowlerSound.setHowlerSoundLooping(trackPath, loop);
    }

    public static native boolean isMusicPlaying(String path);

    private static native void loadHowlerSound(String spriteName, String spriteLibJSON, boolean loop, boolean autoPlay);

    private static native void stopHowlerSound(String path);

    private static native void pauseHowlerSound(String path);

    private static native void playHowlerSound(String path);

    private static native void setHowlerSoundLooping(String path, boolean loop);

    private static native void setHowlerSoundVolume(String path, float volume);

    @Override
    public long play() {
        HowlerSound.playSoundEffect(path);
        // Always 0, so returned ids do not identify a playback.
        return 0;
    }

    @Override
    public long play(float volume) {
        // The volume argument is not passed on; this plays the same as play().
        HowlerSound.playSoundEffect(path);
        return 0;
    }

    @Override
    public long play(float volume, float pitch, float pan) {
        return 0;
    }

    @Override
    public long loop() {
        return 0;
    }

    @Override
    public long loop(float volume) {
        return 0;
    }

    @Override
    public long loop(float volume, float pitch, float pan) {
        return 0;
    }

    @Override
    public void stop() {
        HowlerSound.stopSound(path);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }

    @Override
    public void stop(long soundId) {
        // soundId is ignored; this stops by path just as stop() does.
        HowlerSound.stopSound(path);
    }

    @Override
    public void pause(long soundId) {
    }

    @Override
    public void resume(long soundId) {
    }

    @Override
    public void setLooping(long soundId, boolean looping) {
    }

    @Override
    public void setPitch(long soundId, float pitch) {
    }

    @Override
    public void setVolume(long soundId, float volume) {
    }

    @Override
    public void setPan(long soundId, float pan, float volume) {
    }

}
