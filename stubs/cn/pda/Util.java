package cn.pda;

import android.content.Context;

/**
 * Stand-in for the PDA vendor's beeper helper (a device): it makes no sound.
 */
public class Util {

    public static void initSoundPool(Context context) {
    }

    public static void play(int sound, int loop) {
    }
}
