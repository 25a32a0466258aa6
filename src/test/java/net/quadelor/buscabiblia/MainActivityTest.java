/*
 * Robolectric tests that drive MainActivity the way its search page does: each test starts the
 * activity, hands links to the page WebView's own client, then checks the latest AlertDialog's
 * title, message and buttons, the started intents, the speech shadow and the stub ad counters. The
 * helpers share the controller and activity fields: tap starts an activity on first use, so later
 * taps in one test reach the same one, and click idles the main looper so posted work finishes
 * before the next assertion.
 */
package net.quadelor.buscabiblia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	/**
	 * Replaced on every start, so a test that starts twice checks only the newer activity.
	 */
	private MainActivity activity;

	private void start(Intent intent) {
		// setup() runs create, start, resume and visible, so onCreate's page load and ad request
		// have already happened when this returns.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
	}

	private WebView page() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Depends on the layout: the content view's first child is a ViewGroup whose first child
		// is the page WebView; any other layout breaks this cast.
		return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/** A link as the search page sends it, handed to the page's own client. */
	private void tap(String url) {
		// Starts with an empty intent on first use, so tests that only tap need no setup.
		if (activity == null) start(new Intent());
		// The client is called directly instead of loading a page, so the activity's link handling
		// runs without any HTML.
		shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), url);
	}

	private AlertDialog dialog() {
		// The newest dialog made in this test, whether still showing or not; null if none has been
		// made yet.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private String shown() {
		// Joins title and message with '|' so one comparison checks both, e.g. "RESULTADO 1 DE
		// 2\n|Genesis 18:14 ...".
		return text(android.support.v7.appcompat.R.id.alertTitle) + "|" + text(android.R.id.message);
	}

	private CharSequence text(int id) {
		return ((TextView) dialog().findViewById(id)).getText();
	}

	private void click(int which) {
		dialog().getButton(which).performClick();
		// Runs whatever the click posted to the main looper before the assertions read the dialog.
		shadowOf(getMainLooper()).idle();
	}

	private void installedSecondsAgo(long seconds) {
		// Stores the install time the activity reads, in Unix seconds as a string: now minus the
		// given seconds; commit writes synchronously, so the next start sees it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("fechainstal", String.valueOf(System.currentTimeMillis() / 1000 - seconds)).commit();
	}

	@Test
	public void firstStartStoresInstallTimeLoadsAnAdAndOpensThePage() {
		start(new Intent());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getString("fechainstal", "").isEmpty());
		// One ad is requested on create, and none is shown because the install time was only just
		// written.
		assertEquals(1, activity.interstitialAd.requests);
		assertEquals(0, activity.interstitialAd.shown);
		assertEquals("file:///android_asset/index.htm?txt=", shadowOf(page()).getLastLoadedUrl());

		// GET1 is appended to txt as given, spaces and all.
		start(new Intent().putExtra("GET1", "juan 3 16"));
		assertEquals("file:///android_asset/index.htm?txt=juan 3 16", shadowOf(page()).getLastLoadedUrl());
	}

	@Test
	public void wordSearchShowsTheFirstMatchOrWhyThereIsNone() {
		// Search words arrive in pal2 of an intent: link; the dialog title gives the position and
		// the number of matches.
		tap("intent:showelad?pal2=tiempo");
		assertEquals("RESULTADO 1 DE 2\n|Genesis 18:14 ¿Hay para Dios alguna cosa dificil? Al tiempo señalado volvere a ti, y segun el tiempo de la vida, Sara tendra hijo.", shown());

		// "ñ" as typed, or as the page sends it ("~"), finds the books' "~"; so does ":" sent as "%3A".
		tap("intent:showelad?pal2=señalado");
		assertTrue(shown().startsWith("RESULTADO 1 DE 1\n|Genesis 18:14 "));
		tap("intent:showelad?pal2=se%7Ealado");
		assertTrue(shown().startsWith("RESULTADO 1 DE 1\n|Genesis 18:14 "));
		tap("intent:showelad?pal2=1+corintios+13%3A4");
		assertTrue(shown().startsWith("RESULTADO 1 DE 1\n|1 Corintios 13:4 "));

		tap("intent:showelad?pal2=zzzz");
		assertEquals("::: BUSCABIBLIA  :::|No se encontraron resultados !", shown());

		// With buscar, fewer than three letters gives the minimum-length message and no search.
		tap("intent:buscar?pal2=ab");
		assertEquals("::: BUSCABIBLIA  :::|Para usar este buscador debe ingresar una palabra con un mínimo de 3 letras", shown());
	}

	@Test
	public void referencesChaptersSpokenFormsAndRangesFindTheirVerses() {
		tap("intent:showelad?pal2=juan+3+16");
		assertTrue(shown().startsWith("RESULTADO 1 DE 1\n|Juan 3:16 Porque de tal manera"));

		// A chapter with no verse lists the whole chapter: six results, starting at 23:1.
		tap("intent:showelad?pal2=salmos+23");
		assertTrue(shown().startsWith("RESULTADO 1 DE 6\n|Salmos 23:1 "));

		// 13:4 to 13:7 of the five verses of chapter 13 in the book.
		tap("intent:showelad?pal2=primera+de+corintios+capitulo+13+del+versiculo+4+al+versiculo+7");
		assertTrue(shown().startsWith("RESULTADO 1 DE 4\n|1 Corintios 13:4 "));
	}

	@Test
	public void rewritingRulesAliasesAndRangeBounds() {
		// Spoken ordinals and words such as capitulo and versiculo are rewritten into a book,
		// chapter and verse reference.
		tap("intent:showelad?pal2=primer+libro+de+samuel+capitulo+1+versiculo+1");
		assertTrue(shown().startsWith("RESULTADO 1 DE 1\n|1 Samuel 1:1 "));
		// desde/hasta bounds are inclusive: verses 2 to 3 give two results.
		tap("intent:showelad?pal2=salmos+23+desde+el+versiculo+2+hasta+el+versiculo+3");
		assertTrue(shown().startsWith("RESULTADO 1 DE 2\n|Salmos 23:2 "));

		// Single-name books and short forms such as jrm and rev map to full book names.
		tap("intent:showelad?pal2=jueces+1+1");
		assertTrue(shown().startsWith("RESULTADO 1 DE 1\n|Jueces 1:1 "));
		tap("intent:showelad?pal2=rut+1+1");
		assertTrue(shown().startsWith("RESULTADO 1 DE 1\n|Rut 1:1 "));
		tap("intent:showelad?pal2=jrm+1+1");
		assertTrue(shown().startsWith("RESULTADO 1 DE 1\n|Jeremias 1:1 "));
		tap("intent:showelad?pal2=rev+1+1");
		assertTrue(shown().startsWith("RESULTADO 1 DE 1\n|Apocalipsis 1:1 "));

		// An end not above the start is no range: the first verse alone is searched.
		tap("intent:showelad?pal2=1cor+13+7+al+4");
		assertTrue(shown().startsWith("RESULTADO 1 DE 1\n|1 Corintios 13:7 "));
	}

	@Test
	public void nextResultGoesOnUntilTheLastAndBackToSearchCloses() {
		// The range 4 to 7 gives four results, walked one per positive click.
		tap("intent:showelad?pal2=1cor+13+4+al+7");
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(shown().startsWith("RESULTADO 2 DE 4\n|1 Corintios 13:5 "));
		click(DialogInterface.BUTTON_POSITIVE);
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(shown().startsWith("RESULTADO 4 DE 4\n|1 Corintios 13:7 "));
		// The empty label marks that no next result exists; the assertion reads the label, not the
		// button's visibility.
		assertEquals("", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		assertEquals("REGRESAR AL BUSCADOR", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
	}

	@Test
	public void allResultsPageHoldsEveryResultAndCloses() {
		tap("intent:showelad?pal2=tiempo");
		// The neutral label carries the result count, here 2.
		assertEquals("VER LOS 2 RESULTADOS ENCONTRADOS", dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		click(DialogInterface.BUTTON_NEUTRAL);

		// Loaded as it is: a data: URL would end at the first '#' of the colours.
		ViewGroup custom = dialog().findViewById(android.support.v7.appcompat.R.id.custom);
		// The page is the first child of the dialog's custom panel, read back from its last
		// loadDataWithBaseURL.
		String html = shadowOf((WebView) custom.getChildAt(0)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("color=#712F14>Genesis 18:14 "));
		// The text is HTML-escaped: ¿ and ñ become entities.
		assertTrue(html.contains("Genesis 18:14 &iquest;Hay para Dios alguna cosa dificil? Al tiempo se&ntilde;alado"));
		// Results are separated by <br><hr><br>, which Start also relies on.
		assertTrue(html.contains("<br><hr><br>Hebreos 1:1 "));
		assertEquals("REGRESAR AL BUSCADOR", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog().isShowing());
	}

	@Test
	public void readAloudSpeaksEachShownResultInSpanishAndStopsOnPause() {
		tap("intent:showelad?pal2=salmos+23");
		// Without oir=on no engine is made.
		assertNull(activity.tts);

		tap("intent:showelad?pal2=salmos+23&oir=on");
		ShadowTextToSpeech engine = shadowOf(activity.tts);
		// The test calls onInit by hand; with ERROR nothing is spoken.
		engine.getOnInitListener().onInit(TextToSpeech.ERROR);
		assertNull(engine.getLastSpokenText());
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("es", engine.getCurrentLanguage().getLanguage());
		assertEquals("Salmos 23:1 Jehova es mi pastor; nada me faltara.", engine.getLastSpokenText());

		click(DialogInterface.BUTTON_POSITIVE);
		// activity.tts is read again because showing a result may replace it.
		engine = shadowOf(activity.tts);
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertTrue(engine.getLastSpokenText().startsWith("Salmos 23:2 "));

		// Pausing stops and shuts down the most recent engine.
		controller.pause();
		assertTrue(engine.isStopped());
		assertTrue(engine.isShutdown());
	}

	@Test
	public void voiceSearchRestartsThePageWithWhatWasSaid() {
		tap("intent:mic=1");
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// mic=1 asks for speech recognition with request code 1977 and the free-form model.
		assertEquals(1977, request.requestCode);
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
		assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
		// The request also sits in the plain started list; popping it here means the null check
		// below sees only what the result caused.
		shadowOf(activity).getNextStartedActivity();

		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		// A cancelled answer starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Only the first alternative is used: é loses its accent but ñ stays, as the reloaded URL
		// shows.
		Intent said = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Génesis año", "genesis")));
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, said);
		Intent restart = shadowOf(activity).getNextStartedActivity();
		// The activity restarts itself with its own intent, now carrying what was said, and
		// finishes.
		assertSame(activity.getIntent(), restart);
		assertTrue(activity.isFinishing());

		start(restart);
		assertEquals("file:///android_asset/index.htm?txt=Genesis año", shadowOf(page()).getLastLoadedUrl());
	}

	@Test
	public void outsideLinksGoToOtherAppsAndOtherLinksLoadInThePage() {
		// Links the page does not load itself go to other apps through ACTION_VIEW, and no dialog
		// opens.
		tap("intent:http://www.appmaker.example");
		assertEquals("http://www.appmaker.example", shadowOf(activity).getNextStartedActivity().getDataString());
		tap("intent:waze://?q=appmaker");
		Intent waze = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, waze.getAction());
		assertEquals("waze://?q=appmaker", waze.getDataString());
		assertNull(dialog());

		// mailto gets a fixed subject, and its pal2 is still searched.
		tap("intent:mailto:info@appmaker.example?pal2=juan+3+16");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto:info@appmaker.example?subject=Mensaje desde la APP de BuscaBiblia", mail.getDataString());
		assertTrue(shown().startsWith("RESULTADO 1 DE 1\n|Juan 3:16 "));

		// file: and https: links load in the page itself.
		tap("file:///android_asset/index.htm?txt=");
		assertEquals("file:///android_asset/index.htm?txt=", shadowOf(page()).getLastLoadedUrl());
		tap("https://www.appmaker.example/");
		assertEquals("https://www.appmaker.example/", shadowOf(page()).getLastLoadedUrl());
	}

	@Test
	public void adIsShownOnceMoreThan24FullHoursHavePassed() {
		// Exactly 86400 seconds is not more than 24 full hours, so no ad is shown.
		installedSecondsAgo(86400);
		tap("intent:showelad?pal2=juan+3+16");
		assertEquals(0, activity.interstitialAd.shown);

		// 90000 seconds is past that: the start shows the loaded ad, the stub's close callback
		// requests another (2), and each later search shows one more ad and requests again (3).
		installedSecondsAgo(90000);
		start(new Intent());
		assertEquals(1, activity.interstitialAd.shown);
		assertEquals(2, activity.interstitialAd.requests);
		tap("intent:showelad?pal2=juan+3+16");
		assertEquals(2, activity.interstitialAd.shown);
		assertEquals(3, activity.interstitialAd.requests);
	}
}
