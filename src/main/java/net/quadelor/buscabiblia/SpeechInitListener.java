/*
 * Engine-ready callback that, only on SUCCESS, sets Spanish on MainActivity.tts and speaks the
 * text given at construction.
 */
package net.quadelor.buscabiblia;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

/** Reads a result aloud in Spanish through the activity's engine once that engine is ready. */
public class SpeechInitListener implements TextToSpeech.OnInitListener {

	private final MainActivity activity;
	private final String text;

	public SpeechInitListener(MainActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			activity.tts.setLanguage(new Locale("es"));
			// QUEUE_FLUSH drops anything still queued, so a newer result cuts off the older one.
			activity.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
		}
	}
}
