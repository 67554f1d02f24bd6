/*
 * Adapts Android's RecognitionListener to a SpeechCallback. It forwards ready, end-of-speech,
 * error, partial-result and final-result events and ignores the rest.
 */
package voice;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

public class VoiceRecognitionListener implements RecognitionListener {

    /**
     * Must be non-null, since every forwarded event calls it directly.
     */
    SpeechCallback listener;

    public VoiceRecognitionListener(SpeechCallback listener) {
        this.listener = listener;
    }

    /**
     * Speech start, buffers, events and level changes are not forwarded.
     */
    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        // No partial text is passed here, so the callback always receives null.
        listener.onEndOfSpeech(null);
    }

    @Override
    public void onError(int errorCode) {
        // The code is passed through unchanged.
        listener.onError(errorCode);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onPartialResults(Bundle bundle) {
        // Only the first candidate is forwarded. A null or empty list sends nothing.
        ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (matches != null && !matches.isEmpty()) {
            String firstMatch = matches.get(0);
            listener.onPartialResult(firstMatch);
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        // Signals that the recognizer can now take speech; params are dropped.
        listener.onReady();
    }

    @Override
    public void onResults(Bundle results) {
        // Same rule as partial results: the first candidate only, and nothing on a null or empty list.
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (matches != null && !matches.isEmpty()) {
            String firstMatch = matches.get(0);
            listener.onResult(firstMatch);
        }
    }

    @Override
    public void onRmsChanged(float rmsdB) {

    }
}
