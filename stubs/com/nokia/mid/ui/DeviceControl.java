/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.DeviceControl), which no registry serves.
 * The emulator has no vibrator or lights, so each request is printed as one line.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void startVibra(int frequency, long duration) {
        System.out.println("DeviceControl: vibrate " + duration + " ms at " + frequency);
    }

    public static void flashLights(long duration) {
        System.out.println("DeviceControl: flash lights " + duration + " ms");
    }
}
