/*
 * Cycles through sound file names, one per call, wrapping back to the first.
 */
package com.game.config;

public class SoundRotator {
    static String[] sounds = new String[]{"happy1_2.mp3", "happy1_3.mp3"};
    static int currentIndex;

    public static String nextSound() {
        // The index increments before the read, so the first call returns the second name.
        currentIndex++;
        if (currentIndex >= sounds.length) {
            currentIndex = 0;
        }
        return sounds[currentIndex];
    }
}
