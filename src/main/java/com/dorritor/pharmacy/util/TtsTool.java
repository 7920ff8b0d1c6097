package com.dorritor.pharmacy.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.dorritor.pharmacy.base.BaseApplication;

import java.util.Locale;

/**
 * Speaks the cashier's prompts (Chinese) with Android's TextToSpeech. initSpeechTts starts the
 * engine (speak starts it on devices whose screens never do); text given before the engine is
 * ready is spoken when it is.
 */
public class TtsTool {
    private static final TtsTool INSTANCE = new TtsTool();

    private TextToSpeech tts;
    private boolean ready;
    private String pending;

    private TtsTool() {
    }

    public static TtsTool getInstance() {
        return INSTANCE;
    }

    public void initSpeechTts(Context context) {
        if (tts != null) {
            tts.shutdown();
        }
        ready = false;
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) {
                    return;
                }
                tts.setLanguage(Locale.CHINA);
                ready = true;
                if (pending != null) {
                    speak(pending);
                    pending = null;
                }
            }
        });
    }

    public void speak(String text) {
        if (tts == null) {
            initSpeechTts(BaseApplication.getApplication());
        }
        if (!ready) {
            pending = text;
            return;
        }
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "TtsTool");
    }
}
