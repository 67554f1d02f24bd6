/*
 * Wraps an Android TextToSpeech engine: init replaces any existing engine with a new one that
 * reports back to onInit, which applies the chosen locale on success, and speakText then speaks.
 */
package com.oracle.Expenses;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TTSHelper implements TextToSpeech.OnInitListener
{
    TextToSpeech tts;
    Locale locale = Locale.US;
    Context context;

    public TTSHelper(Context context)
    {
        this.context = context;
    }

    public void init(Locale locale)
    {
        if(locale != null) this.locale = locale;

        if(tts != null) tts.shutdown();

        tts = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        if(status == TextToSpeech.SUCCESS)  {                 tts.setLanguage(locale);
        }
    }

    public void speakText(String text)
    {
        // Needs init to have run first; QUEUE_FLUSH drops any speech still pending.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }
}
