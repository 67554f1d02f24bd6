/*
 * Wraps a pocketsphinx speech recognizer and a text-to-speech helper so a screen can dictate a
 * phrase and hear it read back. setupRecognizer must run first: it syncs the bundled assets,
 * builds the recognizer with one grammar search and starts text-to-speech in the background, then
 * calls the listener's onInit. Recognizer callbacks are relayed to the VoiceListener, and the
 * latest final result is kept so speakOut can read it aloud. The static parseSpeech turns a
 * recognized phrase into a name, an amount string and a currency code.
 */
package com.oracle.Expenses;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import edu.cmu.pocketsphinx.Assets;
import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;

import java.io.File;
import java.io.IOException;

public class VoiceHelper implements RecognitionListener {

	private String lmAcousticModel;
	private String lmDictionary;
	private String lmGrammarFile;
	/**
	 * Name under which the grammar search is registered and later started; only the no-arg
	 * constructor keeps this default.
	 */
	private String searchName = "expenses";

	private SpeechRecognizer speechRecognizer;
	private TTSHelper ttsHelper;
	private Context context;
	private VoiceListener voiceListener;
	/**
	 * Text of the latest final result; cleared by startListening and read by speakOut().
	 */
	private String currentResult;
	/**
	 * Fallback for speakOut when there is no result; only the full constructor sets it, so with
	 * the no-arg constructor speakOut(null) says nothing.
	 */
	private String defaultReadOutText;

	public VoiceHelper() {

	}

	public VoiceHelper(Context context, VoiceListener voiceListener, String lmAcousticModel, String lmDictionary, String lmGrammarFile, String searchName) {
		this.context = context;
		this.voiceListener = voiceListener;
		this.lmAcousticModel = lmAcousticModel;
		this.lmDictionary = lmDictionary;
		this.lmGrammarFile = lmGrammarFile;
		this.searchName = searchName;
		this.defaultReadOutText = "No input";
	}

	 /**
	  * Must be called before any listening method, because they all use speechRecognizer, which
	  * stays null until this runs. Throws if asset sync or recognizer creation fails.
	  */
	 public void setupRecognizer() throws Exception {

		// The directory and asset listings below only write diagnostics to the log; nothing they
		// read is used later.
		File f = context.getExternalFilesDir(null);
		Logger.logAStatement(VoiceHelper.class.getSimpleName(), "setupRecognizer", "App Directory Abs: " + f.getAbsolutePath());
		File[] files = f.listFiles();
		Logger.logAStatement(VoiceHelper.class.getSimpleName(), "setupRecognizer", "App Directory Content size: " + files.length);
		for (int i = 0; i < files.length; i++) {
			Logger.logAStatement(VoiceHelper.class.getSimpleName(), "setupRecognizer", "App Directory File name: " + files[i].getName());
		}

		System.out.println("********************************************************************");
		String appFileDir = context.getApplicationInfo().dataDir;

		Logger.logAStatement(VoiceHelper.class.getSimpleName(), "setupRecognizer", "Source Dir" + context.getApplicationInfo().sourceDir);
		context.getAssets().list("sync/");

		AssetManager am = context.getAssets();
		try {
			String[] files1 = am.list("");
			Logger.logAStatement(VoiceHelper.class.getSimpleName(), "setupRecognizer", "Files Length: " + files1.length);
			for (int i = 0; i < files1.length; i++) {
				Logger.logAStatement(VoiceHelper.class.getSimpleName(), "setupRecognizer", "Files name: " + files1[i]);
			}
		} catch (IOException e1) {
			System.out.println("IOE" + e1.getMessage());
		}

		// syncAssets returns the directory holding the copied assets; the model, dictionary and
		// grammar names are resolved relative to it.
		Assets assets = new Assets(context);
		File assetDir = assets.syncAssets();

		// Create voice command recognizer

		speechRecognizer = SpeechRecognizerSetup.defaultSetup()
				.setAcousticModel(new File(assetDir, lmAcousticModel))
				.setDictionary(new File(assetDir, lmDictionary))
				.setKeywordThreshold(Float.MIN_VALUE)
				.getRecognizer();
		speechRecognizer.addListener(VoiceHelper.this);
		// Registers the grammar under searchName so startListening can select it by the same name.
		speechRecognizer.addGrammarSearch(searchName, new File(assetDir, lmGrammarFile));

		// Text-to-speech is initialized in the background; the listener is notified afterwards
		new AsyncTask<Void, Void, Exception>() {
			@Override
			protected Exception doInBackground(Void... params) {
				try {
					// Any exception is swallowed and onPostExecute still calls onInit, so onInit
					// means setup finished, not that speech output works; getTtsHelper creates the
					// helper again if the field is still null.
					ttsHelper = new TTSHelper(context);
					ttsHelper.init(null);
				} catch (Exception e) {

				}
				return null;
			}

			@Override
			protected void onPostExecute(Exception result) {
				voiceListener.onInit();
			}
		}.execute();
	}

	public String getLmGrammarFile() {
		return lmGrammarFile;
	}

	public void setLmGrammarFile(String lmGrammarFile) {
		this.lmGrammarFile = lmGrammarFile;
	}

	public String getLmAcousticModel() {
		return lmAcousticModel;
	}

	public void setLmAcousticModel(String lmAcousticModel) {
		this.lmAcousticModel = lmAcousticModel;
	}

	public String getLmDictionary() {
		return lmDictionary;
	}

	public void setLmDictionary(String lmDictionary) {
		this.lmDictionary = lmDictionary;
	}

	public TTSHelper getTtsHelper() {
		// Lazily creates and initializes the helper on the calling thread when the background
		// setup has not assigned it.
		if (ttsHelper == null) {
			ttsHelper = new TTSHelper(context);
			ttsHelper.init(null);
		}
		return ttsHelper;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public VoiceListener getVoiceListener() {
		return voiceListener;
	}

	public void setVoiceListener(VoiceListener voiceListener) {
		this.voiceListener = voiceListener;
	}

	public SpeechRecognizer getSpeechRecognizer() {
		return speechRecognizer;
	}

	public void startListening() {
		// Clears the previous result so speakOut() falls back to the default text until a new
		// result arrives.
		currentResult = null;
		speechRecognizer.startListening(searchName);
	}

	public void stopListening() {
		speechRecognizer.stop();
		// Unlike stop(), this also tells the listener that listening ended, with no text.
		voiceListener.onListenEnd(null);
	}

	public void cancel() {
		speechRecognizer.cancel();
	}

	public void stop() {
		speechRecognizer.stop();
	}

	public void destroy() {
		// Releases the recognizer; setupRecognizer must run again to build a new one before
		// listening.
		speechRecognizer.shutdown();
	}

	public void speakOut() {
		speakOut(currentResult);
	}

	public void speakOut(String input) {
		// Speaks the given text when present, otherwise the default text if one was set.
		if (input != null) {
			getTtsHelper().speakText(input);
		} else if (defaultReadOutText != null) {
			getTtsHelper().speakText(defaultReadOutText);
		}
	}

	@Override
	public void onBeginningOfSpeech() {
		voiceListener.onListenStart();
	}

	@Override
	public void onEndOfSpeech() {
	}

	@Override
	public void onError(Exception e) {
		voiceListener.onListenError(e);
	}

	/*
	 * Partial hypotheses are forwarded to the listener as progress updates.
	 */

	@Override
	public void onPartialResult(Hypothesis hypothesis) {

		// Null hypotheses are skipped, so progress is only reported with text.
		if (hypothesis != null) {
			String text = hypothesis.getHypstr();
			voiceListener.onListenProgress(text);
		}
	}

	/*
	 * This callback is invoked when we end the recognition process.
	 */

	@Override
	public void onResult(Hypothesis hypothesis) {
		// Stores the text for speakOut(); a null hypothesis is still reported, as null, and leaves
		// currentResult unchanged.
		if (hypothesis != null) {
			currentResult = hypothesis.getHypstr();
			voiceListener.onListenResult(currentResult);
		} else {
			voiceListener.onListenResult(null);
		}
	}

	@Override
	public void onTimeout() {
		voiceListener.onListenTimeout();
	}

	/**
	 * Treats the first word as a name and adds spoken number words into an amount; a currency word
	 * closes the whole part and any number words after it become cents. Returns {name, amount with
	 * two decimals, currency code or null}; unknown words are ignored, and a null or empty message
	 * gives an empty name, "0.00" and null. Example: "taxi twenty five dollars" gives {"taxi",
	 * "25.00", "USD"}.
	 */
	public static String[] parseSpeech(String message) {
		String name = "";
		int amount = -1;
		String currency = null;

		if (message == null)
			message = "";

		String[] words = message.split(" ");
		// -1 means no amount has been applied yet
		int total = -1;
		// Number words summed since the last hundred, thousand or applied currency.
		int unitAmount = 0;
		boolean zeroFlag = false;

		boolean nameFound = false;
		boolean thousandFlag = false;
		boolean centsDollarFlag = false;
		// Set by a currency word and acted on at the start of the next word, so a currency word
		// that ends the message is never applied and the final branch adds the pending units
		// instead.
		boolean applyFlag = false;

		for (String word : words) {

			if (applyFlag) {
				// apply according to zero flag
				if (zeroFlag) {
					// A pending "zero" replaces the total with 0 rather than adding to it: "tip
					// zero dollars fifty" gives total 0 and then "0.50".
					total = 0;
					zeroFlag = false;
				} else {
					// Adding 1 cancels the -1 sentinel: with "cab twelve dollars five", unitAmount
					// 12 becomes 13 and total becomes -1 + 13 = 12; "five" then counts as cents,
					// giving "12.05".
					if (total == -1) {
						unitAmount = unitAmount + 1;
					}
					total = total + unitAmount;
				}

				unitAmount = 0;
				applyFlag = false;
				// From here on, number words count as cents.
				centsDollarFlag = true;
			}

			// the first word is the name
			if (!nameFound) {
				nameFound = true;
				name = word;
				continue;
			}

			if (word.equalsIgnoreCase("zero")) {
				unitAmount = unitAmount + 0;
				zeroFlag = true;
			} else if (word.equalsIgnoreCase("one")) {
				unitAmount = unitAmount + 1;
			} else if (word.equalsIgnoreCase("two")) {
				unitAmount = unitAmount + 2;
			} else if (word.equalsIgnoreCase("three")) {
				unitAmount = unitAmount + 3;
			} else if (word.equalsIgnoreCase("four")) {
				unitAmount = unitAmount + 4;
			} else if (word.equalsIgnoreCase("five")) {
				unitAmount = unitAmount + 5;
			} else if (word.equalsIgnoreCase("six")) {
				unitAmount = unitAmount + 6;
			} else if (word.equalsIgnoreCase("seven")) {
				unitAmount = unitAmount + 7;
			} else if (word.equalsIgnoreCase("eight")) {
				unitAmount = unitAmount + 8;
			} else if (word.equalsIgnoreCase("nine")) {
				unitAmount = unitAmount + 9;
			} else if (word.equalsIgnoreCase("ten")) {
				unitAmount = unitAmount + 10;
			} else if (word.equalsIgnoreCase("eleven")) {
				unitAmount = unitAmount + 11;
			} else if (word.equalsIgnoreCase("twelve")) {
				unitAmount = unitAmount + 12;
			} else if (word.equalsIgnoreCase("thirteen")) {
				unitAmount = unitAmount + 13;
			} else if (word.equalsIgnoreCase("fourteen")) {
				unitAmount = unitAmount + 14;
			} else if (word.equalsIgnoreCase("fifteen")) {
				unitAmount = unitAmount + 15;
			} else if (word.equalsIgnoreCase("sixteen")) {
				unitAmount = unitAmount + 16;
			} else if (word.equalsIgnoreCase("seventeen")) {
				unitAmount = unitAmount + 17;
			} else if (word.equalsIgnoreCase("eighteen")) {
				unitAmount = unitAmount + 18;
			} else if (word.equalsIgnoreCase("nineteen")) {
				unitAmount = unitAmount + 19;
			} else if (word.equalsIgnoreCase("twenty")) {
				unitAmount = unitAmount + 20;
			} else if (word.equalsIgnoreCase("thirty")) {
				unitAmount = unitAmount + 30;
			} else if (word.equalsIgnoreCase("forty")) {
				unitAmount = unitAmount + 40;
			} else if (word.equalsIgnoreCase("fifty")) {
				unitAmount = unitAmount + 50;
			} else if (word.equalsIgnoreCase("sixty")) {
				unitAmount = unitAmount + 60;
			} else if (word.equalsIgnoreCase("seventy")) {
				unitAmount = unitAmount + 70;
			} else if (word.equalsIgnoreCase("eighty")) {
				unitAmount = unitAmount + 80;
			} else if (word.equalsIgnoreCase("ninety")) {
				unitAmount = unitAmount + 90;
			} else if (word.equalsIgnoreCase("hundred")) {
				// A bare "hundred" counts as one hundred. After a thousand the hundreds are added
				// to it: "two thousand three hundred" gives 2000, then 2300.
				if (unitAmount == 0) {
					unitAmount = 1;
				}
				unitAmount = (unitAmount * 100);

				if (thousandFlag) {
					unitAmount = total + unitAmount;
				}

				total = unitAmount;
				unitAmount = 0;

			} else if (word.equalsIgnoreCase("thousand")) {
				// Folds the total so far into the multiplier, so "one hundred thousand" gives (100
				// + 0) × 1000 = 100000.
				if (total > 0) {
					unitAmount = total + unitAmount;
				}
				if (unitAmount == 0) {
					unitAmount = 1;
				}
				unitAmount = unitAmount * 1000;

				thousandFlag = true;

				total = unitAmount;
				unitAmount = 0;
			}

			// last word check, as last word can be currency
			else if (word.equalsIgnoreCase("australian")) {
				currency = "AUD";
				applyFlag = true;
				continue;
			}

			else if (word.equalsIgnoreCase("canadian")) {
				currency = "CAD";
				applyFlag = true;
				continue;
			}

			else if (word.equalsIgnoreCase("singapore") || word.equalsIgnoreCase("singaporean")) {
				currency = "SGD";
				applyFlag = true;
				continue;
			}

			else if (word.equalsIgnoreCase("rupee") || word.equalsIgnoreCase("rupees")) {
				currency = "INR";
				applyFlag = true;
				continue;
			}

			/*
			 * dollars default to USD unless a currency word came before
			 */
			else if (word.equalsIgnoreCase("dollar") || word.equalsIgnoreCase("dollars")) {
				if (currency == null) {
					currency = "USD";
				}

				applyFlag = true;
				continue;
			}

		}

		// No hundred, thousand or applied currency: the pending units are the whole amount.
		if (total == -1) {
			total = unitAmount;
			amount = total;
			return new String[] { name, amount + ".00", currency };
		} else if (!centsDollarFlag) {
			amount = total + unitAmount;
			return new String[] { name, amount + ".00", currency };
		} else {
			// Pending units are cents, padded to two digits when under 10, so 5 gives ".05".
			return new String[] { name, total + "." + (unitAmount < 10 ? "0" : "") + unitAmount, currency };
		}
	}
}
