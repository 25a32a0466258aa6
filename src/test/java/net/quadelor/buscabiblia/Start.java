/*
 * Each tap in run is routed by its shape (a voz: prefix, then any colon, else a button label), and
 * show then reports speech, started intents and the dialog. State carries over between taps: the
 * controller, replaced when the activity restarts itself; the last recognizer request, to which a
 * later voz: answer is delivered; and the last engine already started, so speech prints once per
 * engine.
 */
package net.quadelor.buscabiblia;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The start, not part of the test suite: runs the app in its host (Robolectric), starting
 * MainActivity as Android does for the launcher, then plays the taps given in -Dtaps, separated by
 * "|": a link as the search page sends it (handed to the page WebView's own client), "voz:phrase"
 * as the speech recognizer's answer, or the label of a button on the dialog showing. After each it
 * prints what the screen shows. See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Order matters: click takes the first button whose label matches, and show prints the buttons
	 * in this order.
	 */
	private static final int[] BUTTONS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};

	private ActivityController<MainActivity> controller;
	private Intent recognizerRequest;
	private TextToSpeech engineStarted;

	@Test
	public void run() {
		// Log output, including the ad stub's Log.d lines, goes to stdout.
		ShadowLog.stream = System.out;
		open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		// An empty taps property gives one empty piece, which is skipped, so the run only opens
		// the page; "a|b" gives two taps.
		for (String tap : System.getProperty("taps", "").split("\\|")) {
			if (tap.isEmpty()) continue;
			System.out.println("\n>>> " + tap);
			MainActivity activity = controller.get();
			if (tap.startsWith("voz:")) {
				// Only the text after voz: is sent, as a one-item results list.
				Intent answer = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(tap.substring(4))));
				shadowOf(activity).receiveResult(recognizerRequest, Activity.RESULT_OK, answer);
			} else if (tap.contains(":")) {
				WebView page = page(activity);
				shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, tap);
			} else {
				click(tap);
			}
			// Lets posted work finish before the screen is read.
			shadowOf(getMainLooper()).idle();
			show();
		}
	}

	private void open(Intent intent) {
		if (controller != null) {
			// The old activity's window, with any dialog on it, goes away with it.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null) dialog.dismiss();
			// The full lifecycle runs down in order, so the old activity's pause handling, such as
			// stopping speech, still happens.
			controller.pause().stop().destroy();
		}
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		System.out.println("page: " + shadowOf(page(controller.get())).getLastLoadedUrl());
	}

	private static WebView page(MainActivity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	private static void click(String label) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int which : BUTTONS) {
			// Only the latest dialog is searched, and only while it is showing; labels must match
			// exactly, case included.
			if (dialog != null && dialog.isShowing() && dialog.getButton(which).getText().toString().equals(label)) {
				dialog.getButton(which).performClick();
				return;
			}
		}
		System.out.println("no button \"" + label + "\" showing");
	}

	private void show() {
		MainActivity activity = controller.get();
		TextToSpeech tts = activity.tts;
		// A new engine gets one SUCCESS callback by hand, so each result's speech is printed once.
		if (tts != null && tts != engineStarted) {
			engineStarted = tts;
			shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
			System.out.println("spoken: " + shadowOf(tts).getLastSpokenText());
		}
		Intent started;
		while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
			System.out.println("started: action " + started.getAction() + ", data " + started.getData() + ", extras " + started.getExtras());
			// Kept so a later voz: tap answers this request.
			if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(started.getAction())) recognizerRequest = started;
			// The activity's own intent is the self-restart after voice search, so a new activity
			// is opened with it.
			if (started == activity.getIntent()) open(started);
		}
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			System.out.println("screen: the search page");
			return;
		}
		System.out.println("dialog: " + ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
		TextView message = dialog.findViewById(android.R.id.message);
		if (message.getText().length() > 0) System.out.println(message.getText());
		ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
		if (custom.getChildAt(0) instanceof WebView) {
			String html = shadowOf((WebView) custom.getChildAt(0)).getLastLoadDataWithBaseURL().data;
			// Keeps the text before the first <script, turns each result separator into a newline
			// and strips other tags; entities such as &iquest; stay as written.
			System.out.println(html.substring(0, html.indexOf("<script")).replaceAll("<br><hr><br>", "\n").replaceAll("<[^>]*>", ""));
		}
		for (int which : BUTTONS) {
			Button button = dialog.getButton(which);
			// Empty labels, like the positive button on the last result, are skipped.
			if (button.getText().length() > 0) System.out.println("[" + button.getText() + "]");
		}
	}
}
