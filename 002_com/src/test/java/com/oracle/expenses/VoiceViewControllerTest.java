/*
 * Exercises voice entry by firing the callbacks of Robolectric's shadow speech recognizer by hand.
 * Each try opens the Voice screen from the springboard and follows the started intents to the
 * detail screen. The first test checks what spoken phrases fill in, then checks the one saved line
 * in the database. The second shows that a try which heard nothing still lets a later result reach
 * the Voice screen. Every test logs in as the demo user with the audio permission granted, and the
 * database is closed after each test.
 */
package com.oracle.expenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.UserSteps.row;
import static testsupport.UserSteps.logIn;
import static testsupport.UserSteps.nextStarted;
import static testsupport.UserSteps.tile;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import app.expense.db.DbWorker;

import com.oracle.Expenses.R;

import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/** Voice entry: the Voice tile, a spoken expense, the detail screen it fills, Save. */
@RunWith(RobolectricTestRunner.class)
public class VoiceViewControllerTest {

    /**
     * DbWorker is used through static calls, so its connection is closed and its result sets are
     * cleared here after every test.
     */
    @After
    public void closeDatabase() {
        DbWorker.closeConnection();
        DbWorker.setAllResultSetsToNull();
    }

    private static ActivityController<SpringboardController> demoSpringboardWithMicrophone() throws Exception {
        // The permission is granted before the springboard starts, so the Voice screen finds the
        // audio permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<SpringboardController> springboard =
                Robolectric.buildActivity(SpringboardController.class, logIn("", "demouser", "demouser")).setup();
        // This advances the main looper's clock by 13 seconds, so tasks the springboard posted
        // with a delay up to then have run before any tile is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        return springboard;
    }

    @Test
    public void aSpokenExpenseFillsTypeAmountAndCurrency() throws Exception {
        ActivityController<SpringboardController> springboard = demoSpringboardWithMicrophone();

        // The phrase gives the type, the amount and the currency: taxi 25 usd shows Taxi and
        // 25.00.
        ActivityController<DetailViewController> first = speak(springboard, "taxi 25 usd");
        DetailViewController detail = first.get();
        assertEquals("Taxi", row(detail, "Type").getText().toString());
        assertEquals("25.00", row(detail, "Amount").getText().toString());
        // Tapping Save makes the detail screen start an intent as its reply, and that reply
        // carries the close action.
        detail.findViewById(R.id.field_factory_toolbar_right_action_text).performClick();
        Intent reply = nextStarted(detail);
        assertEquals("CLOSE_DETAIL_VIEW_UI", reply.getStringExtra("IntentAction"));
        // The reply reaches the open detail controller as a new intent between pause and resume;
        // the last pause clears the way for the springboard to come back in speak.
        first.pause().newIntent(reply).resume().pause();

        // The second line is checked on screen only and is never saved.
        detail = speak(springboard, "meals 40 eur").get();
        assertEquals("Meals", row(detail, "Type").getText().toString());
        assertEquals("40.00", row(detail, "Amount").getText().toString());
        assertEquals("EUR", ((TextView) detail.findViewById(R.id.field_factory_amount_right_top_currency_button)).getText().toString());

        // The query reads rows with a rowid above 6, and the first one found must be the saved
        // taxi line, with 25 as both amount and receipt amount in USD.
        ResultSet row = DbWorker.execQuery("select type_name, type_id, amount, receipt_amount, receipt_currency"
                + " from expenses where expense_rowid > 6");
        assertTrue(row.next());
        assertEquals("Taxi", row.getString(1));
        assertEquals(20004, row.getLong(2));
        assertEquals(25.0, row.getDouble(3), 0.001);
        assertEquals(25.0, row.getDouble(4), 0.001);
        assertEquals("USD", row.getString(5));
    }

    @Test
    public void aTryThatHeardNothingLeavesTheScreenForASecondTry() throws Exception {
        ActivityController<SpringboardController> springboard = demoSpringboardWithMicrophone();
        tile(springboard.get(), "Voice").performClick();
        VoiceViewController voice = Robolectric.buildActivity(VoiceViewController.class, nextStarted(springboard.get())).setup().get();

        // The recognizer heard nothing: its partial and final lists are empty.
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // The order matches a real recognizer: ready, an empty partial result, end of speech, then
        // an empty final result, with an empty RESULTS_RECOGNITION list each time.
        recognizer.triggerOnReadyForSpeech(new Bundle());
        Bundle nothing = new Bundle();
        nothing.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>());
        recognizer.triggerOnPartialResults(nothing);
        recognizer.triggerOnEndOfSpeech();
        recognizer.triggerOnResults(nothing);

        // The user taps the microphone again and says the expense.
        voice.findViewById(R.id.activity_voice_view_controller_record_button).performClick();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("taxi 25 usd")));
        recognizer.triggerOnResults(heard);
        assertEquals("taxi 25 usd", ((TextView) voice.findViewById(R.id.activity_voice_view_controller_captured_text_view)).getText().toString());
    }

    /** The Voice tile, the words heard, Done: the detail screen comes up filled from them. */
    private static ActivityController<DetailViewController> speak(ActivityController<SpringboardController> springboard, String words) throws Exception {
        // Pausing and resuming brings the springboard back to the front, whichever screen was in
        // front before.
        springboard.pause().resume();
        tile(springboard.get(), "Voice").performClick();
        Intent start = nextStarted(springboard.get());
        // The Voice tile must start VoiceViewController; the springboard is then paused as it
        // leaves the front.
        assertEquals(VoiceViewController.class.getName(), start.getComponent().getClassName());
        springboard.pause();
        ActivityController<VoiceViewController> voice = Robolectric.buildActivity(VoiceViewController.class, start).setup();

        // This is the shadow of the most recently created recognizer, and its callbacks are fired
        // by hand in place of real speech.
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnReadyForSpeech(new Bundle());
        Bundle heard = new Bundle();
        // The final results list holds a single candidate: the given words.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(words)));
        recognizer.triggerOnResults(heard);
        // The toolbar's right action ends voice entry; idling lets the work it posts run before
        // the next started intent is read.
        voice.get().findViewById(R.id.field_factory_toolbar_right_action_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent detail = nextStarted(voice.get());
        assertEquals(DetailViewController.class.getName(), detail.getComponent().getClassName());
        voice.pause();
        // The returned controller is already set up, so callers can read its rows or drive its
        // lifecycle further.
        return Robolectric.buildActivity(DetailViewController.class, detail).setup();
    }
}
