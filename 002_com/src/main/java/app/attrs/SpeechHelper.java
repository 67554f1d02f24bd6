/*
 * Wraps a TextToSpeech engine. initialize replaces any previous engine and remembers a locale,
 * onInit applies that locale once the engine reports success, and speak hands text to the current
 * engine.
 */
package app.attrs;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class SpeechHelper implements TextToSpeech.OnInitListener {

    TextToSpeech tts = null;
    Locale locale = Locale.US;
    Context context;

    public SpeechHelper(Context context) {
        this.context = context;
    }

    public void initialize(Locale language) {
        if (language != null) {
            locale = language;
        }
        shutdown();
        tts = new TextToSpeech(context, this);
    }

    /** Releases the speech engine; the owner calls it when it is destroyed. */
    public void shutdown() {
        if (tts != null) {
            tts.shutdown();
        }
    }

    public void speak(String value) {
        // QUEUE_FLUSH drops anything still queued, so each call interrupts the previous utterance.
        tts.speak(value, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(locale);
        }

    }

}
