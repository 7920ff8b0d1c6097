package com.dorritor.pharmacy.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short sounds (the scanner's beep) on a SoundPool: putSound loads a raw resource under a key,
 * playSound plays it.
 */
public class SoundUtils {
    private final Context context;
    private final SoundPool soundPool;
    private final SparseIntArray sounds = new SparseIntArray();

    public SoundUtils(Context context, int maxStreams) {
        this.context = context.getApplicationContext();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(maxStreams)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
    }

    public void putSound(int key, int rawRes) {
        sounds.put(key, soundPool.load(context, rawRes, 1));
    }

    /** loop: 0 plays once, -1 loops until stopped, n plays n + 1 times. */
    public void playSound(int key, int loop) {
        int soundId = sounds.get(key);
        if (soundId != 0) {
            soundPool.play(soundId, 1f, 1f, 1, loop, 1f);
        }
    }

    public void release() {
        soundPool.release();
    }
}
