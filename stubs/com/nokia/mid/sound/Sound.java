/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.sound.Sound), which no registry serves.
 * The emulator has no ringtone player, so each tune played is printed as one line.
 */
package com.nokia.mid.sound;

public class Sound {
    private final byte[] data;
    private final int type;

    public Sound(byte[] data, int type) {
        this.data = data;
        this.type = type;
    }

    public void play(int loop) {
        System.out.println("Sound: play " + data.length + " bytes of type " + type + ", " + loop + " time(s)");
    }
}
