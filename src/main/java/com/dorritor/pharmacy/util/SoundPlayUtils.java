package com.dorritor.pharmacy.util;

/**
 * Sound helper of the face-pay home screen. The screen only creates it; its prompts are spoken
 * through TtsTool.
 */
public class SoundPlayUtils {
    private SoundPlayUtils() {
    }

    public static SoundPlayUtils newInstance() {
        return new SoundPlayUtils();
    }
}
