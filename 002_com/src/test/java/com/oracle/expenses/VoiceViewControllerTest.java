package com.oracle.expenses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceViewControllerTest {

    @Test
    public void spokenExpenseOpensDetail() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VoiceViewController.class)
                .putExtra("IntentOriginActivity", 50025);
        VoiceViewController voice = Robolectric.buildActivity(VoiceViewController.class, start).setup().get();

        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnReadyForSpeech(new Bundle());
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("taxi to airport 25 US dollars")));
        recognizer.triggerOnResults(heard);

        // Done in the toolbar
        LocalBroadcastManager.getInstance(voice).sendBroadcast(new Intent("expenses_field_factory_adapter_events")
                .putExtra("FragmentIdentifier", 6500).putExtra("FieldIdentifier", 6520));
        shadowOf(Looper.getMainLooper()).idle();

        Intent detail = shadowOf(voice).getNextStartedActivity();
        assertEquals(DetailViewController.class.getName(), detail.getComponent().getClassName());
        assertEquals(50025, detail.getIntExtra("IntentOriginActivity", 0));
        assertArrayEquals(new String[]{"taxi to airport", "25", "USDOLLARS"},
                detail.getStringArrayExtra("VoiceViewControllerCapturedData"));
    }
}
