package voice;

/**
 * Receives speech-recognition events as plain strings and an integer error code.
 */
public interface SpeechCallback {
    void onReady();

    void onPartialResult(String result);

    void onResult(String result);

    void onEndOfSpeech(String partialResult);

    void onError(int error);
}
