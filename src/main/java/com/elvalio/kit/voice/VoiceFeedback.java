/*
 * Speaks text through one shared TextToSpeech engine, rebuilt for a new application context. The
 * engine starts asynchronously and calls onInit; only a SUCCESS status sets ready, and until then
 * speak logs each phrase and drops it.
 */
package com.elvalio.kit.voice;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.elvalio.kit.development.DebugLog;

/**
 * Spoken feedback through the phone's TextToSpeech engine; phrases are queued one after another.
 */
public class VoiceFeedback implements TextToSpeech.OnInitListener {
	private static final String TAG = "VoiceFeedback";

	private static VoiceFeedback instance;

	private Context context;
	private TextToSpeech tts;
	private boolean ready;

	private VoiceFeedback(Context appContext) {
		context = appContext;
		tts = new TextToSpeech(appContext, this);
	}

	public static synchronized VoiceFeedback getInstance(Context ctx) {
		Context appContext = ctx.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			// Shuts down the engine being replaced before a new one is made.
			if (instance != null) {
				instance.tts.shutdown();
			}
			instance = new VoiceFeedback(appContext);
		}
		return instance;
	}

	public void onInit(int status) {
		ready = (status == TextToSpeech.SUCCESS);
		DebugLog.i(TAG, "TextToSpeech ready: " + ready);
	}

	public void speak(String text) {
		if (ready) {
			// QUEUE_ADD queues after earlier phrases rather than cutting them off; the text also
			// serves as the utterance id.
			tts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
		} else {
			DebugLog.i(TAG, "TextToSpeech not ready, not spoken: " + text);
		}
	}

	/** silences what is being spoken and everything queued */
	public void cancelAll() {
		tts.stop();
	}
}
