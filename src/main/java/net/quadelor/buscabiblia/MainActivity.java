/*
 * Runs a Spanish Bible search screen: a WebView shows the bundled index.htm page, and links in it
 * that start with "intent:" are caught by BibleLinkClient, which turns the typed or spoken query
 * into either a "book chapter:verse" reference or a plain word search. search reads the 66
 * numbered text assets line by line, collects the matching verses, and shows them one per dialog
 * through showResultDialog or all together in a full-screen WebView through showResultsHtml. Voice
 * input comes back through onActivityResult, which restarts the activity with the query so the
 * page is loaded again with it. Shared fields carry state between these paths: adDue, set in
 * onCreate from the stored first-run time, gates interstitial ads; speakResults, set for each
 * link, makes result dialogs read their text aloud; and tts holds the current speech engine, which
 * is released on pause and destroy.
 */
package net.quadelor.buscabiblia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The activity is the hub for the whole screen: the inner link client reads and writes its fields,
 * and each dialog button listener is handed this activity when it is created.
 */
public class MainActivity extends AppCompatActivity {

	/**
	 * Shows a plain message in a modal alert with the app title and launcher icon. The lone OK
	 * button has a null listener, so pressing it only dismisses the dialog. search and the link
	 * handler use it for the no-results notice and the too-short-query notice.
	 */
	private void showDialog(String dialogText) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // On API 21 and up, the first builder is replaced by one that uses the Material light
        // alert theme. Older devices keep the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)	builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
		else builder = new AlertDialog.Builder(this);

     	builder.setTitle("::: BUSCABIBLIA  :::");	
		builder.setIcon(getResources().getDrawable(R.drawable.ic_launcher));	
		
		builder.setMessage(dialogText);
		builder.setPositiveButton("OK", null);

		builder.create().show();

	}

	/**
	 * The interstitial ad is created and given its listener in onCreate. loadAdRequest and every
	 * show() call rely on it having been set there first.
	 */
	InterstitialAd interstitialAd;

	/**
	 * Builds an ad request marked with a test device id and starts loading it into interstitialAd,
	 * so interstitialAd must already exist. onCreate calls this right after constructing it.
	 */
	final void loadAdRequest() {

		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adRequestBuilder.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID");
		AdRequest adRequest = adRequestBuilder.build();
		interstitialAd.loadAd(adRequest);
	}

    /**
     * Reads a file from the app's assets into one string. Lines are joined with '\n', and none is
     * added after the last, so "a\r\nb\n" comes back as "a\nb". An IOException while opening or
     * reading is swallowed, and the method then returns null. An empty file returns the empty
     * string.
     */
    public String readAsset(Context c, String filename) {
        String result = null;
        BufferedReader bin = null;
        try {
            StringBuilder sb = new StringBuilder();
            InputStream is = c.getAssets().open(filename);
            // InputStreamReader with no charset argument decodes the bytes with the platform
            // default charset.
            bin = new BufferedReader(new InputStreamReader(is));
            String line;
            // first keeps a separator from being written in front of the first line: the newline
            // is appended before every line except that one.
            boolean first = true;
            while((line = bin.readLine()) != null) {
                if(first) first = false;
                else sb.append('\n');
                sb.append(line);
            }
            result = sb.toString();
        } catch(IOException e) {
        } finally {
            // Closing the reader also closes the asset stream beneath it. A failure to close is
            // ignored, so whatever was read is still returned.
            try {
                if(bin != null) bin.close();
            } catch(IOException e) {
            }
        }
        return result;
    }

	/**
	 * Holds the speech engine for the current result dialog. showResultDialog replaces it, and
	 * onPause and onDestroy stop it and shut it down.
	 */
	TextToSpeech tts;

	/**
	 * Shows result number CurrentResult (1-based) out of ResultNumber, a decimal string holding
	 * the total, taken from MyResults, a list of verse strings. With 5 results and CurrentResult
	 * 2, the title reads "RESULTADO 2 DE 5", the item at index 1 is shown, and all three buttons
	 * appear. At CurrentResult 5 the next button is left out, and with a total of 1 the show-all
	 * button is left out as well.
	 */
	public void showResultDialog(int CurrentResult, String ResultNumber, ArrayList MyResults) {
		
		int nextresult=Integer.parseInt(ResultNumber);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)	builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
		else builder = new AlertDialog.Builder(this);
		
		String current_result=String.valueOf(CurrentResult);
		
		// The list is 0-based, hence CurrentResult-1. The text then has "~" and "@" turned back
		// into "ñ" and "¿", and this converted text is both shown and spoken.
		String doc= (String) MyResults.get(CurrentResult-1);
		doc=fixSpanishChars(doc);
		
		builder.setMessage(doc);
		builder.setTitle("RESULTADO "+current_result+" DE "+ResultNumber+"\n");
		builder.create();
		
		// Each listener gets the current index, the total and the full list, so the next dialog or
		// the all-results page can be built from the same results without searching again.
		if (nextresult>CurrentResult) builder.setPositiveButton("SIGUIENTE RESULTADO", new NextResultClickListener(this, CurrentResult,ResultNumber,MyResults));
		if (Integer.parseInt(ResultNumber)>1)
		builder.setNeutralButton("VER LOS "+ResultNumber+" RESULTADOS ENCONTRADOS", new AllResultsClickListener(this, CurrentResult,ResultNumber,MyResults));
		// The back button is added whatever the result count.
		builder.setNegativeButton("REGRESAR AL BUSCADOR",  new BackToSearchClickListener(this));

   		// show() creates a new dialog from the builder, so that dialog carries the buttons set
   		// after the earlier create() call.
   		builder.show();

		// The link handler sets speakResults from an "oir=on" flag just before it calls search, so
		// the flag applies to every dialog opened from that search.
		if (speakResults==1) {

			// Each dialog opened with speaking on creates a new engine, which reads this result's
			// text once it initializes. The previous engine is stopped and released first.
			if (tts != null) {
				tts.stop();
				tts.shutdown();
			}
			tts = new TextToSpeech(getApplicationContext(), new SpeechInitListener(this, doc));
		}

		// nextInt(4) returns 0 to 3, so dueTime equals 2 on about one call in four.
		Random r = new Random();
		int dueTime=r.nextInt(4);

		if (dueTime == 2) {

	        if (Integer.parseInt(current_result)>0) {
				if (adDue==1) {
					// No ad is shown from here.
				}
			}
		}

	}
	
	/**
	 * Searches all 66 asset books for pal2 and shows the outcome. A query holding both ':' and '-'
	 * is treated as a verse range such as "juan 3:16-18": a line matches when it contains "juan
	 * 3:" and its verse number falls between 16 and 18, both ends included. Any other query is a
	 * case-insensitive substring test on each line, so "juan 3:16" finds the lines containing that
	 * text. When nothing matches, a notice dialog is shown; otherwise the first result dialog
	 * opens with the full list.
	 */
	public void search(String pal2)
	{
    				int books_read=0;
    				int verses_found=0;
    				String[] parts3=null;
    				Boolean ISRANGE=false;
    				String chapter;
    				int verso_inicial=0;
    				int verso_final=0;
    				
    				boolean contiene_dp = pal2.contains(":");
    				boolean contiene_gui = pal2.contains("-");
    				
    				chapter = "";
    				
    				// Range parsing: "juan 3:16-18" splits on ':' into "juan 3" and "16-18", and
    				// the second part then splits on '-' into 16 and 18. Both numbers must be
    				// plain digits, or parseInt throws NumberFormatException to the caller.
    				if (contiene_dp==true && contiene_gui==true) 
    				{
    				String delims = "[:]";
    				parts3=pal2.split(delims);
    				chapter = parts3[0];
    	    	
    				String part4 = parts3[1];
    				delims = "\\-";
    				String[] ver=part4.split(delims);
    	    	
    	            verso_inicial=Integer.parseInt(ver[0]);
    	            verso_final=Integer.parseInt(ver[1]);
    		
    				ISRANGE=true;
    				// The colon is put back so that the chapter test below requires "juan 3:".
    				// Testing for "juan 3" alone would also match the start of "juan 30:1".
    				chapter=chapter+":";
    				}
       
    		ArrayList MyResults =new ArrayList();
    		
    		String filename="";
    		String[] parts2=null;
            // Splits on CRLF, LF or CR. readAsset has already joined the lines with LF after
            // readLine stripped their terminators, so only LF separators reach this split.
            String delims = "\\r\\n|\\n|\\r";
				
    		// The books are the assets 1.txt to 66.txt, read in that order, so results come out in
    		// file order and, within each file, in line order.
    		for (int x=1; x<67;x++)
        	{
          		books_read++;
        		filename = String.valueOf(x)+ ".txt";
        	
                String fileString = readAsset(this, filename);
                
                parts2 = fileString.split(delims);
                
                List<String> myObjects = Arrays.asList(parts2);
                int line_index=0;
               
            // line_index advances in step with the loop, so myObjects.get(line_index) is the same
            // string as someString.
            for( String someString: myObjects ){
                
            	// Both the query and the line are lower-cased, so matching ignores case in either
            	// direction.
            	String lowerQuery = pal2.toLowerCase();
            	String lowerLine=myObjects.get(line_index).toLowerCase();
            	// The displayed text keeps the original case but drops every '#'. Matching still
            	// runs on lowerLine, which keeps its '#' characters.
            	String shownLine=myObjects.get(line_index).replace("#", "");

            		if (ISRANGE==false) {
            		if (lowerLine.contains(lowerQuery) == true) {
               	verses_found++;
               	MyResults.add(shownLine); 
            	}
                }
            		else 
            			{
            				// In range mode the line must contain the chapter prefix, for example
            				// "juan 3:". The text after the first ':', up to the next space, is
            				// then read as the verse number: "juan 3:17 porque no envio" gives 17,
            				// which lies between 16 and 18, so the line is kept.
            				if (lowerLine.contains(chapter) == true) {
            					
            					String[] partsX2=null;
            					partsX2=lowerLine.split(":");
            					String fin=partsX2[1];
            					String delimsX = "[ ]";
            					String[] ver2=fin.split(delimsX);
            					
            					int y2=Integer.parseInt(ver2[0]);
            						
            						if (y2>=verso_inicial && y2<=verso_final)
            				            	{
            							verses_found++;
            							MyResults.add(shownLine);
            				            }
            	            	}
            				}
            		
                line_index++;
               			}
            	}
            	
    		// The count goes to showResultDialog as a string, and it is parsed back there for the
    		// title and the choice of buttons.
    		String tot_r= String.valueOf(verses_found);
    		
    	    int current_result_to_show=1;
    	    	
            if (verses_found==0) showDialog(fixSpanishChars("No se encontraron resultados !"));
            else showResultDialog(current_result_to_show,tot_r,MyResults);
            }

	/**
	 * adDue becomes 1 in onCreate once more than 24 whole hours have passed since the stored first
	 * run, and every interstitial show() in the class checks it. speakResults is 1 when the last
	 * handled link carried "oir=on".
	 */
	int adDue=0;
	int speakResults=0;

    public String fixSpanishChars(String mystring)
    {

		String mystring9=mystring.replace("Ñ", "Ñ");
		String mystring8=mystring9.replace("ñ", "ñ");
		String mystring7=mystring8.replace("á", "á");
		String mystring6=mystring7.replace("é", "é");
		String mystring5=mystring6.replace("í", "í");
		String mystring4=mystring5.replace("ó", "ó");
		String mystring3=mystring4.replace("ú", "ú");
		String mystring2=mystring3.replace("~", "ñ");
		String mystring1=mystring2.replace("@", "¿");
		return mystring1;
	    }
	 

	public void showResultPage(int CurrentResult, String ResultNumber, ArrayList MyResults) {
		showResultDialog(CurrentResult, ResultNumber,MyResults);
	}
	
	/**
	 * NFD splits each accented letter into a base letter plus a combining mark, and the regex
	 * removes the marks but the tilde, which NFC puts back on its letter. "José" becomes "Jose",
	 * and "niño" stays "niño".
	 */
	public String stripAccents(String s) 
	{ 
	    s = Normalizer.normalize(s, Normalizer.Form.NFD); 
	    s = s.replaceAll("[\\p{InCombiningDiacriticalMarks}&&[^\\u0303]]", "");
	    s = Normalizer.normalize(s, Normalizer.Form.NFC);
	    return s;
	}
	
	/**
	 * Shows every result at once in a full-screen dialog that holds a WebView. The results are
	 * joined with rule separators, "@" and "~" become the HTML entities for "¿" and "ñ", a page
	 * counter script is appended, and everything is wrapped in a styled page body with padding.
	 */
	public void showResultsHtml(int CurrentResult, String ResultNumber, ArrayList MyResults) {
		
		// Verses are joined with "<br><hr><br>" between them and none after the last one, so two
		// results give "v1<br><hr><br>v2" inside the font tag.
		String doc="<font face=arial size=3 color=#712F14>"+TextUtils.join("<br><hr><br>", MyResults)+"</font><br><br>";
		
		String doc2=doc.replace("@","&iquest;");
		doc2=doc2.replace("~","&ntilde;");
		
		doc2 += "<br><script type=\"text/javascript\">var sc_project=SC_PROJECT_ID;var sc_invisible=1;var sc_security=\"SC_SECURITY_CODE\";var scJsHost = ((\"https:\" == document.location.protocol) ?\"https://secure.\" : \"http://www.\");document.write(\"<sc\"+\"ript type='text/javascript' src='\" +scJsHost+\"statcounter.com/counter/counter.js'></\"+\"script>\");</script><noscript><div class=\"statcounter\"><a title=\"shopifyanalytics\" href=\"http://statcounter.com/shopify/\"                                      target=\"_blank\"><img class=\"statcounter\"                                                           src=\"//c.statcounter.com/SC_PROJECT_ID/0/SC_SECURITY_CODE/1/\"                                                           alt=\"shopify analytics\"></a></div></noscript>";

		String newData ="<body bgcolor=#E4B654 topmargin=0 leftmargin=0 rightmargin=0 bottommargin=0>" +
				"<table width=100% border=0 cellspacing=0 cellpadding=0 background=minifondo.jpg bgcolor=#e7dcc0 >" +

				"<tr>" +
				"<td style=\"padding-top: 30px; padding-bottom: 30px; padding-left: 30px; padding-right: 30px;\">" +
				"<p align=justify>" +
				doc2 +
				"</p>" +
				"</td></tr></table></body>";

		// A new WebView is created on each call, and it becomes the dialog's whole content view.
		WebView resultsPage = new WebView(this);

		AlertDialog.Builder builder3 = new AlertDialog.Builder(this, android.R.style.Theme_Material_NoActionBar_Fullscreen);

		builder3.setTitle("BUSCABIBLIA. Por: appmaker.example");

		builder3.setView(resultsPage);
		// The markup is passed as a string, declared as UTF-8 HTML, so the Spanish characters in
		// the verse text load as written.
		resultsPage.loadDataWithBaseURL(null, newData, "text/html", "UTF-8", null);

		builder3.setPositiveButton("REGRESAR AL BUSCADOR",  new CloseResultsClickListener(this));

		builder3.show();

	}
	/**
	 * Launches the system speech recognizer in free-form mode. The request code 1977 is the value
	 * onActivityResult checks to pick out this result.
	 */
	public void startVoiceSearch(){
		
		int request_code=1977;
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice recognition Demo...");
		startActivityForResult(intent, request_code);
	}
	
	/**
	 * On a successful recognition, the top candidate has its accents stripped (tildes are kept)
	 * and is stored as the "GET1" extra of the intent that started this activity. The activity
	 * then finishes and starts again with that intent, and onCreate passes the text to index.htm.
	 * Cancelled or failed recognitions, and other request codes, only reach the superclass call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if  (requestCode == 1977 && resultCode==RESULT_OK) {
			ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
						
			Intent intent = this.getIntent();
			
			String query=stripAccents(thingsYouSaid.get(0));
			
			Bundle b = new Bundle();  			
			b.putString("GET1",query ); 
     
			intent.putExtras(b); 
			
			// finish() is called before startActivity, so the current screen is closed and
			// replaced by the relaunched one carrying the new query.
			this.finish();
			this.startActivity(intent);
		}
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Sets up the screen. It works out from stored preferences whether ads are due, prepares the
	 * interstitial, and then fills the window with a WebView that loads the bundled start page
	 * with any pending query. A relaunch from onActivityResult passes that query in the "GET1"
	 * extra; with no extras at all, the page gets an empty "txt" value.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor myEdit = prefs.edit();
		
		// The first-run time is kept as Unix seconds in a string preference. An empty value means
		// no time has been stored yet.
		String fechainstal = prefs.getString("fechainstal", "");
		
		// The time is in seconds rather than milliseconds, so the stored value and the difference
		// below share one unit.
		Long tsLong = System.currentTimeMillis()/1000;
		String ts = tsLong.toString();
		
		// On the first run, the current time is stored and also used right away, so the hour
		// difference below starts at 0.
		if (fechainstal.equals("")) {
			
		//Aquí se está instalando por primera vez	
			
			myEdit.putString("fechainstal", ts);
			myEdit.apply();
			
			fechainstal=ts;
		}
		
		Long installTime = Long.parseLong(fechainstal);

		Long secondsDiff = (tsLong - installTime);
		
		// Integer division rounds down to whole hours. 90000 seconds gives 25 hours, which passes
		// the > 24 test, while 89999 seconds gives 24, which does not, so ads start 25 hours after
		// the first run.
		Long HoursDiff = secondsDiff / (60*60);
		
		if (HoursDiff>24) 
		{
			adDue=1;
		}

		// The ad object is created and given its listener before loadAdRequest, which depends on
		// it.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    	interstitialAd.setAdListener(new InterstitialListener(this));
    	
		loadAdRequest();
		
		LinearLayout linearlayout;        
        linearlayout = new LinearLayout(this);        
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        setContentView (linearlayout); 
        
        String query="";
        Bundle extras = getIntent().getExtras();
        if(extras !=null) query = extras.getString("GET1");

		WebView web = new WebView(this); 
        
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);  
        
        web.setLayoutParams(params);

        String pageName="index";
        
        // Every link the page follows goes through BibleLinkClient, which handles "intent:" links
        // in Java and loads any other URL in this same view.
        web.setWebViewClient(new BibleLinkClient());
        
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setDisplayZoomControls(true);

        String base = "/android_asset/";

		web.loadUrl("file://"+base+pageName+".htm"+"?txt="+query );

        linearlayout.addView(web);  

        // Once adDue is 1, the interstitial is shown on every launch of the activity, including
        // the relaunch after voice input.
        if (adDue==1) interstitialAd.show();

	}

	/**
	 * Stops any speech and frees the engine before the activity goes away.
	 */
	@Override
	public void onDestroy() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * Speech stops and the engine is released whenever the screen leaves the foreground. A later
	 * result dialog with speaking turned on creates a fresh engine.
	 */
	@Override
	public void onPause() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		super.onPause();
	}
				
	/**
	 * Catches every navigation in the main WebView. Links starting with "intent:" are handled in
	 * Java: outside links open in other apps, and search links have their "pal2" value turned into
	 * a search string. Any other URL is loaded in the same view. Every path returns true, so the
	 * WebView never loads a URL on its own.
	 */
	private class BibleLinkClient extends WebViewClient {
		 
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
        	
        		if (url.toLowerCase().startsWith("intent:"))
        		{
        	
        	try 
        	{
        		// url is cut down to the query later; the "oir=on" flag is read from the whole link
        		String fullurl=url;
        		
        		// A link containing "showelad" shows the interstitial when ads are due, and
        		// processing then continues with the same link.
        		if  (url.toLowerCase().contains("showelad")==true)	{
           
           						if (adDue==1) interstitialAd.show();
   				
        					}
        		
        		// "mic=1" opens voice search. The link is still parsed below, and the recognizer's
        		// answer arrives later in onActivityResult.
        		if (url.toLowerCase().contains("mic=1")==true) {startVoiceSearch();}
        		
        		// cleanurl is the link with its "intent:" prefix removed. It is used as the target
        		// of the outside links below.
        		String cleanurl=url.replace("intent:", "");
        		
        		// Any link mentioning "http" opens the prefix-free URL in whatever app handles it,
        		// and handling ends here, so the checks below never see it. The ad and microphone
        		// checks above have already run by this point.
        		if (url.toLowerCase().contains("http")==true) {
        		
        		//Enviar
            	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(cleanurl));
              	startActivity(i);
           		return true;
        		}
        		
        		// Links mentioning "waze" are likewise handed as-is to another app, and handling
        		// ends here.
        		if (url.toLowerCase().contains("waze")==true) {
        			
            	//Enviar
            	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(cleanurl));
              	startActivity(i);
           		return true;
        		}

        		// A mailto link opens the mail composer with a fixed address and subject, whatever
        		// address the link itself holds. The link then falls through to the search parsing
        		// below.
        		if (url.toLowerCase().contains("mailto:")==true) {
        			cleanurl=url.replace("intent:", "");
        		
        		//Enviar
              	Intent emailIntent = new Intent(Intent.ACTION_VIEW);
              	emailIntent.setData(Uri.parse("mailto:info@appmaker.example" + "?subject=Mensaje desde la APP de BuscaBiblia"));
            
              	startActivity(emailIntent); 
            
              	url = cleanurl;
            	}
        		
            	// The query is the text after the first "pal2=" up to the next '&':
            	// "intent:buscar?pal2=Juan+3+16&oir=on" gives "Juan+3+16". A link without "pal2="
            	// splits into only one part, so parts[1] throws ArrayIndexOutOfBoundsException,
            	// which the catch below logs.
            	String delims = "pal2=";
            	String[] parts=url.split(delims);
            	url=parts[1];
        	
            	delims = "&";
            	parts=url.split(delims);
            	url=parts[0];
            	
    			// speakResults is reset on every link, so speaking stays on only while links keep
    			// asking for it.
    			speakResults=0;
        		if (fullurl.toLowerCase().contains("oir=on")==true) {speakResults=1;}
        	
            	// NFD drops combining marks, so "é" becomes "e", while "ñ" stays. After
            	// lower-casing and turning "+" into spaces, "Juan+3+16" reads "juan 3 16".
            	url=stripAccents(url);
            	url=url.replace("  ", " ");
            	url=url.trim();
            	url=url.toLowerCase();
     		
           	 // '+' stands for a space in the link's query form. "++" is merged first so that a
           	 // doubled plus leaves a single space: "juan++3" becomes "juan 3".
           	 url=url.replace("++", "+");
           	 url=url.replace("+", " ");
           	
           	// Ordinal phrasings are brought to one form, "primera de X", so the short-code
           	// rewrites below need only one entry per book: "primer libro de samuel" becomes
           	// "primera de samuel" and then "1sam".
           	url=url.replace("primer libro de ", "primera de ");
           	url=url.replace("segundo libro de ", "segunda de ");
           	url=url.replace("libro primero de ", "primera de ");
           	url=url.replace("libro segundo de ", "segunda de ");
           	url=url.replace("primer epistola de ", "primera de ");
           	url=url.replace("primera epistola de ", "primera de ");
           	url=url.replace("segunda epistola de ", "segunda de ");
           	
           	// These rewrites join two-word book names into single tokens such as "1sam" and
           	// "2cor". This is needed because the book is later read from the first space-separated
           	// word alone.
           	url=url.replace("primera de samuel", "1sam");
           	url=url.replace("segunda de samuel", "2sam");
           	url=url.replace("primera de reyes", "1rey");
           	url=url.replace("segunda de reyes", "2rey");
           	url=url.replace("primera de cronicas", "1cro");
           	url=url.replace("segunda de cronicas", "2cro");
           	url=url.replace("primera de corintios", "1cor");
           	url=url.replace("segunda de corintios", "2cor");
           	url=url.replace("primera de tesalonicenses", "1tes");
           	url=url.replace("segunda de tesalonicenses", "2tes");
           	url=url.replace("primera de timoteo", "1tim");
           	url=url.replace("segunda de timoteo", "2tim");
           	
           	url=url.replace("primera de pedro", "1ped");
           	url=url.replace("segunda de pedro", "2ped");
           	url=url.replace("primera de juan", "1jua");
           	url=url.replace("segunda de juan", "2jua");
           	url=url.replace("tercera de juan", "3jua");
        
        		// Spoken chapter and verse words are dropped or shortened so that only numbers and
        		// "al" remain. "juan capitulo 3 versiculo 16" becomes "juan 3  16", and the later
        		// double-space pass turns that into "juan 3 16".
        		url=url.replace("leer el capitulo ", "");
        		url=url.replace("buscar el capitulo ", "");
        		url=url.replace("del capitulo ", "");
        		url=url.replace("capitulo ", "");
        		// Each rewrite keys on the first digit only, so longer numbers pass through whole:
        		// "del 16 al 18" becomes " 16 al 18", and "desde el 20" becomes " 20".
        		url=url.replace("desde el 1", " 1");
        		url=url.replace("desde el 2", " 2");
        		url=url.replace("desde el 3", " 3");
	    		url=url.replace("desde el 4", " 4");
	    		url=url.replace("desde el 5", " 5");
	    		url=url.replace("desde el 6", " 6");
	    		url=url.replace("desde el 7", " 7");
	    		url=url.replace("desde el 8", " 8");
	    		url=url.replace("desde el 9", " 9");
	    		
	    		url=url.replace("del 1", " 1");
        		url=url.replace("del 2", " 2");
        		url=url.replace("del 3", " 3");
	    		url=url.replace("del 4", " 4");
	    		url=url.replace("del 5", " 5");
	    		url=url.replace("del 6", " 6");
	    		url=url.replace("del 7", " 7");
	    		url=url.replace("del 8", " 8");
	    		url=url.replace("del 9", " 9");
	    		
		    		// Every "hasta" form becomes "al", the range marker that is read below: "hasta
		    		// el 18" and "hasta 18" both become "al 18".
		    		url=url.replace("hasta el 1", "al 1");
	        		url=url.replace("hasta el 2", "al 2");
	        		url=url.replace("hasta el 3", "al 3");
		    		url=url.replace("hasta el 4", "al 4");
		    		url=url.replace("hasta el 5", "al 5");
		    		url=url.replace("hasta el 6", "al 6");
		    		url=url.replace("hasta el 7", "al 7");
		    		url=url.replace("hasta el 8", "al 8");
		    		url=url.replace("hasta el 9", "al 9");
		    		
		        		url=url.replace("hasta 1", "al 1");
		        		url=url.replace("hasta 2", "al 2");
		        		url=url.replace("hasta 3", "al 3");
			    		url=url.replace("hasta 4", "al 4");
			    		url=url.replace("hasta 5", "al 5");
			    		url=url.replace("hasta 6", "al 6");
			    		url=url.replace("hasta 7", "al 7");
			    		url=url.replace("hasta 8", "al 8");
			    		url=url.replace("hasta 9", "al 9");
			    		
	        		// The longer verse phrases are replaced before the bare "versiculo " so that
	        		// each one still matches in full: "al versiculo 18" becomes "al 18".
	        		url=url.replace("desde el versiculo ", "");
	        		url=url.replace("del versiculo ", "");
	        		url=url.replace("al versiculo ", "al ");
	        		url=url.replace("hasta el versiculo", "al ");
	        		url=url.replace("versiculo ", " ");
            	
            	// One more pass of double-space removal closes the gaps the rewrites left behind.
            	url=url.replace("  ", " ");
            	
            	// The text is split on single spaces. parts[0] is the book word; parts[1],
            	// parts[2] and parts[4] are the numbers, and a verse range expects "al" at
            	// parts[3].
            	delims = "[ ]";
            	parts=url.split(delims);
            	
            	// searchstr starts as the whole normalized text, and that text is what gets
            	// searched when no book reference is recognized.
            	String searchstr=url;
            	 
            	 String prepared_book_name = "";
            	 
            	 // Alias table: parts[0] is compared with each known spelling or abbreviation, and
            	 // the matching canonical book name is recorded. For example, "gen" and "genesis"
            	 // both give "genesis", and "2sa" gives "2 samuel". A bare name of a numbered
            	 // book, such as "reyes" or "pedro", picks the first book. With no match, the name
            	 // stays empty.
            	 if (parts[0].toLowerCase().equals("genesis")==true) {prepared_book_name ="genesis";}	
 				 if (parts[0].toLowerCase().equals("gen")==true) {prepared_book_name ="genesis";}
 				 if (parts[0].toLowerCase().equals("exodo")==true) {prepared_book_name ="exodo";}
				 if (parts[0].toLowerCase().equals("exo")==true) {prepared_book_name ="exodo";}
				 if (parts[0].toLowerCase().equals("levitico")==true) {prepared_book_name ="levitico";}
				 if (parts[0].toLowerCase().equals("leviticos")==true) {prepared_book_name ="levitico";}
				 if (parts[0].toLowerCase().equals("lev")==true) {prepared_book_name ="levitico";}
				 if (parts[0].toLowerCase().equals("numeros")==true) {prepared_book_name ="numeros";}
				 if (parts[0].toLowerCase().equals("num")==true) {prepared_book_name ="numeros";}
				 if (parts[0].toLowerCase().equals("deuteronomio")==true) {prepared_book_name ="deuteronomio";}
				 if (parts[0].toLowerCase().equals("deu")==true) {prepared_book_name ="deuteronomio";}
				 if (parts[0].toLowerCase().equals("josue")==true) {prepared_book_name ="josue";}
				 if (parts[0].toLowerCase().equals("jos")==true) {prepared_book_name ="josue";}
				 if (parts[0].toLowerCase().equals("jueces")==true) {prepared_book_name ="jueces";}
				 if (parts[0].toLowerCase().equals("jue")==true) {prepared_book_name ="jueces";}
				 if (parts[0].toLowerCase().equals("rut")==true) {prepared_book_name ="rut";}
				 if (parts[0].toLowerCase().equals("samuel")==true) {prepared_book_name ="1 samuel";}
				 if (parts[0].toLowerCase().equals("sam")==true) {prepared_book_name ="1 samuel";}
				 if (parts[0].toLowerCase().equals("1sam")==true) {prepared_book_name ="1 samuel";}
				 if (parts[0].toLowerCase().equals("1samuel")==true) {prepared_book_name ="1 samuel";}
				 if (parts[0].toLowerCase().equals("sam1")==true) {prepared_book_name ="1 samuel";}
				 if (parts[0].toLowerCase().equals("2sam")==true) {prepared_book_name ="2 samuel";}
				 if (parts[0].toLowerCase().equals("2samuel")==true) {prepared_book_name ="2 samuel";}
				 if (parts[0].toLowerCase().equals("sam2")==true) {prepared_book_name ="2 samuel";}
				 if (parts[0].toLowerCase().equals("1sa")==true) {prepared_book_name ="1 samuel";}
				 if (parts[0].toLowerCase().equals("sa1")==true) {prepared_book_name ="1 samuel";}
				 if (parts[0].toLowerCase().equals("2sa")==true) {prepared_book_name ="2 samuel";}
				 if (parts[0].toLowerCase().equals("sa2")==true) {prepared_book_name ="2 samuel";}
				 if (parts[0].toLowerCase().equals("reyes")==true) {prepared_book_name ="1 reyes";}
				 if (parts[0].toLowerCase().equals("rey")==true) {prepared_book_name ="1 reyes";}
				 if (parts[0].toLowerCase().equals("1rey")==true) {prepared_book_name ="1 reyes";}
				 if (parts[0].toLowerCase().equals("1reyes")==true) {prepared_book_name ="1 reyes";}
				 if (parts[0].toLowerCase().equals("rey1")==true) {prepared_book_name ="1 reyes";}
				 if (parts[0].toLowerCase().equals("2rey")==true) {prepared_book_name ="2 reyes";}
				 if (parts[0].toLowerCase().equals("2reyes")==true) {prepared_book_name ="2 reyes";}
				 if (parts[0].toLowerCase().equals("rey2")==true) {prepared_book_name ="2 reyes";}
				 if (parts[0].toLowerCase().equals("1re")==true) {prepared_book_name ="1 reyes";}
				 if (parts[0].toLowerCase().equals("re1")==true) {prepared_book_name ="1 reyes";}
				 if (parts[0].toLowerCase().equals("2re")==true) {prepared_book_name ="2 reyes";}
				 if (parts[0].toLowerCase().equals("re2")==true) {prepared_book_name ="2 reyes";}
				 
				 if (parts[0].toLowerCase().equals("cro")==true) {prepared_book_name ="1 cronicas";}
				 if (parts[0].toLowerCase().equals("1cro")==true) {prepared_book_name ="1 cronicas";}
				 if (parts[0].toLowerCase().equals("1cronicas")==true) {prepared_book_name ="1 cronicas";}
				 if (parts[0].toLowerCase().equals("cro1")==true) {prepared_book_name ="1 cronicas";}
				 if (parts[0].toLowerCase().equals("2cro")==true) {prepared_book_name ="2 cronicas";}
				 if (parts[0].toLowerCase().equals("2cronicas")==true) {prepared_book_name ="2 cronicas";}
				 if (parts[0].toLowerCase().equals("cro2")==true) {prepared_book_name ="2 cronicas";}
				 if (parts[0].toLowerCase().equals("1cr")==true) {prepared_book_name ="1 cronicas";}
				 if (parts[0].toLowerCase().equals("cr1")==true) {prepared_book_name ="1 cronicas";}
				 if (parts[0].toLowerCase().equals("2cr")==true) {prepared_book_name ="2 cronicas";}
				 if (parts[0].toLowerCase().equals("cr2")==true) {prepared_book_name ="2 cronicas";}
				 
				if (parts[0].toLowerCase().equals("esdras")==true) {prepared_book_name ="esdras";}
				if (parts[0].toLowerCase().equals("esd")==true) {prepared_book_name ="esdras";}
				if (parts[0].toLowerCase().equals("nehemias")==true) {prepared_book_name ="nehemias";}
				if (parts[0].toLowerCase().equals("neh")==true) {prepared_book_name ="nehemias";}
				if (parts[0].toLowerCase().equals("nee")==true) {prepared_book_name ="nehemias";}
				if (parts[0].toLowerCase().equals("ester")==true) {prepared_book_name ="ester";}
				if (parts[0].toLowerCase().equals("esther")==true) {prepared_book_name ="ester";}
				if (parts[0].toLowerCase().equals("est")==true) {prepared_book_name ="ester";}
				
				if (parts[0].toLowerCase().equals("job")==true) {prepared_book_name ="job";}
				
				if (parts[0].toLowerCase().equals("salmo")==true) {prepared_book_name ="salmos";}
				if (parts[0].toLowerCase().equals("salmos")==true) {prepared_book_name ="salmos";}
				if (parts[0].toLowerCase().equals("sal")==true) {prepared_book_name ="salmos";}
				
				if (parts[0].toLowerCase().equals("proverbios")==true) {prepared_book_name ="proverbios";}
				if (parts[0].toLowerCase().equals("proverbio")==true) {prepared_book_name ="proverbios";}
				if (parts[0].toLowerCase().equals("pro")==true) {prepared_book_name ="proverbios";}
				
				if (parts[0].toLowerCase().equals("eclesiastes")==true) {prepared_book_name ="eclesiastes";}
				if (parts[0].toLowerCase().equals("ecl")==true) {prepared_book_name ="eclesiastes";}
				if (parts[0].toLowerCase().equals("ekl")==true) {prepared_book_name ="eclesiastes";}
				
				if (parts[0].toLowerCase().equals("cantares")==true) {prepared_book_name ="cantares";}
				if (parts[0].toLowerCase().equals("can")==true) {prepared_book_name ="cantares";}
				if (parts[0].toLowerCase().equals("cam")==true) {prepared_book_name ="cantares";}
				if (parts[0].toLowerCase().equals("cnt")==true) {prepared_book_name ="cantares";}
				
				if (parts[0].toLowerCase().equals("isaias")==true) {prepared_book_name ="isaias";}
				if (parts[0].toLowerCase().equals("isa")==true) {prepared_book_name ="isaias";}
				if (parts[0].toLowerCase().equals("iza")==true) {prepared_book_name ="isaias";}
				
				if (parts[0].toLowerCase().equals("jeremias")==true) {prepared_book_name ="jeremias";}
				if (parts[0].toLowerCase().equals("jer")==true) {prepared_book_name ="jeremias";}
				if (parts[0].toLowerCase().equals("ger")==true) {prepared_book_name ="jeremias";}
				if (parts[0].toLowerCase().equals("jrm")==true) {prepared_book_name ="jeremias";}
				
				if (parts[0].toLowerCase().equals("lamentaciones")==true) {prepared_book_name ="lamentaciones";}
				if (parts[0].toLowerCase().equals("lam")==true) {prepared_book_name ="lamentaciones";}
				
				if (parts[0].toLowerCase().equals("ezequiel")==true) {prepared_book_name ="ezequiel";}
				if (parts[0].toLowerCase().equals("ese")==true) {prepared_book_name ="ezequiel";}
				if (parts[0].toLowerCase().equals("eze")==true) {prepared_book_name ="ezequiel";}
				if (parts[0].toLowerCase().equals("ece")==true) {prepared_book_name ="ezequiel";}
				
				if (parts[0].toLowerCase().equals("daniel")==true) {prepared_book_name ="daniel";}
				if (parts[0].toLowerCase().equals("dan")==true) {prepared_book_name ="daniel";}
				if (parts[0].toLowerCase().equals("dnl")==true) {prepared_book_name ="daniel";}
				
				if (parts[0].toLowerCase().equals("oseas")==true) {prepared_book_name ="oseas";}
				if (parts[0].toLowerCase().equals("ose")==true) {prepared_book_name ="oseas";}
				if (parts[0].toLowerCase().equals("oce")==true) {prepared_book_name ="oseas";}
				if (parts[0].toLowerCase().equals("oze")==true) {prepared_book_name ="oseas";}
				
				if (parts[0].toLowerCase().equals("joel")==true) {prepared_book_name ="joel";}
				if (parts[0].toLowerCase().equals("joe")==true) {prepared_book_name ="joel";}
				
				if (parts[0].toLowerCase().equals("amos")==true) {prepared_book_name ="amos";}
				if (parts[0].toLowerCase().equals("amo")==true) {prepared_book_name ="amos";}
				
				if (parts[0].toLowerCase().equals("abdias")==true) {prepared_book_name ="abdias";}
				if (parts[0].toLowerCase().equals("abdiaz")==true) {prepared_book_name ="abdias";}
				if (parts[0].toLowerCase().equals("avdias")==true) {prepared_book_name ="abdias";}
				if (parts[0].toLowerCase().equals("abd")==true) {prepared_book_name ="abdias";}
				if (parts[0].toLowerCase().equals("avd")==true) {prepared_book_name ="abdias";}
				
				if (parts[0].toLowerCase().equals("jonas")==true) {prepared_book_name ="jonas";}
				if (parts[0].toLowerCase().equals("jon")==true) {prepared_book_name ="jonas";}

				if (parts[0].toLowerCase().equals("mikeas")==true) {prepared_book_name ="miqueas";}
				if (parts[0].toLowerCase().equals("miqueas")==true) {prepared_book_name ="miqueas";}
				if (parts[0].toLowerCase().equals("mik")==true  ){prepared_book_name ="miqueas";}
				if (parts[0].toLowerCase().equals("miq")==true){prepared_book_name ="miqueas";}	
				
				if (parts[0].toLowerCase().equals("naum")==true) {prepared_book_name ="naum";}
				if (parts[0].toLowerCase().equals("nahum")==true) {prepared_book_name ="naum";}
				if (parts[0].toLowerCase().equals("nau")==true) {prepared_book_name ="naum";}
				if (parts[0].toLowerCase().equals("nah")==true  ){prepared_book_name ="naum";}
				
				if (parts[0].toLowerCase().equals("abacuc")==true) {prepared_book_name ="habacuc";}
				if (parts[0].toLowerCase().equals("habacuc")==true) {prepared_book_name ="habacuc";}
				if (parts[0].toLowerCase().equals("aba")==true  ){prepared_book_name ="habacuc";}
				if (parts[0].toLowerCase().equals("hab")==true){prepared_book_name ="habacuc";}	
				
				if (parts[0].toLowerCase().equals("ava")==true  ){prepared_book_name ="habacuc";}
				if (parts[0].toLowerCase().equals("hav")==true){prepared_book_name ="habacuc";}	
				
				if (parts[0].toLowerCase().equals("sofonias")==true) {prepared_book_name ="sofonias";}
				if (parts[0].toLowerCase().equals("sof")==true  ){prepared_book_name ="sofonias";}
				if (parts[0].toLowerCase().equals("zof")==true){prepared_book_name ="sofonias";}	

				if (parts[0].toLowerCase().equals("hageo")==true) {prepared_book_name ="ageo";}
				if (parts[0].toLowerCase().equals("ageo")==true) {prepared_book_name ="ageo";}
				
				if (parts[0].toLowerCase().equals("hag")==true  ){prepared_book_name ="ageo";}
				if (parts[0].toLowerCase().equals("age")==true){prepared_book_name ="ageo";}
				if (parts[0].toLowerCase().equals("aje")==true  ){prepared_book_name ="ageo";}
				if (parts[0].toLowerCase().equals("haj")==true){prepared_book_name ="ageo";}
				
				if (parts[0].toLowerCase().equals("zacarias")==true) {prepared_book_name ="zacarias";}
				if (parts[0].toLowerCase().equals("sacarias")==true) {prepared_book_name ="zacarias";}
				
				if (parts[0].toLowerCase().equals("zac")==true  ){prepared_book_name ="zacarias";}
				if (parts[0].toLowerCase().equals("sac")==true)
				
				{
					
					prepared_book_name ="zacarias";}	

				if (parts[0].toLowerCase().equals("malaquias")==true) {prepared_book_name ="malaquias";}
				if (parts[0].toLowerCase().equals("malakias")==true) {prepared_book_name ="malaquias";}
				if (parts[0].toLowerCase().equals("mal")==true  ){prepared_book_name ="malaquias";}
				
				if (parts[0].toLowerCase().equals("mateo")==true) {prepared_book_name ="mateo";}
				if (parts[0].toLowerCase().equals("matheo")==true) {prepared_book_name ="mateo";}
				if (parts[0].toLowerCase().equals("mat")==true  ){prepared_book_name ="mateo";}
				
				if (parts[0].toLowerCase().equals("marcos")==true) {prepared_book_name ="marcos";}
				if (parts[0].toLowerCase().equals("markos")==true) {prepared_book_name ="marcos";}
				if (parts[0].toLowerCase().equals("mar")==true  ){prepared_book_name ="marcos";}
				
				if (parts[0].toLowerCase().equals("lucas")==true) {prepared_book_name ="lucas";}
				if (parts[0].toLowerCase().equals("lukas")==true) {prepared_book_name ="lucas";}
				if (parts[0].toLowerCase().equals("luc")==true  ){prepared_book_name ="lucas";}
				if (parts[0].toLowerCase().equals("luk")==true)
				
				{
					
					prepared_book_name ="lucas";}	
				
				// "juan" alone means the gospel. The letters need a digit, as in "1juan" or
				// "jua1", or the "primera de juan" rewrite above.
				if (parts[0].toLowerCase().equals("juan")==true  ){prepared_book_name ="juan";}
				if (parts[0].toLowerCase().equals("jua")==true)
				
				{prepared_book_name ="juan";}
				
				if (parts[0].toLowerCase().equals("echos")==true) {prepared_book_name ="hechos";}
				if (parts[0].toLowerCase().equals("hechos")==true) {prepared_book_name ="hechos";}
				if (parts[0].toLowerCase().equals("hec")==true) {prepared_book_name ="hechos";}
				if (parts[0].toLowerCase().equals("ech")==true)
				
				{
					
					prepared_book_name ="hechos";}	
					
				if (parts[0].toLowerCase().equals("romanos")==true) {prepared_book_name ="romanos";}				
				if (parts[0].toLowerCase().equals("rom")==true)
				
				{prepared_book_name ="romanos";}
				
				if (parts[0].toLowerCase().equals("corintios")==true) {prepared_book_name ="1 corintios";}
				if (parts[0].toLowerCase().equals("cor")==true) {prepared_book_name ="1 corintios";}
				if (parts[0].toLowerCase().equals("1cor")==true) {prepared_book_name ="1 corintios";}
				if (parts[0].toLowerCase().equals("1corintios")==true) {prepared_book_name ="1 corintios";}
				if (parts[0].toLowerCase().equals("cor1")==true) {prepared_book_name ="1 corintios";}				
				if (parts[0].toLowerCase().equals("2cor")==true) {prepared_book_name ="2 corintios";}
				if (parts[0].toLowerCase().equals("2corintios")==true) {prepared_book_name ="2 corintios";}
				if (parts[0].toLowerCase().equals("cor2")==true) {prepared_book_name ="2 corintios";}
				
				if (parts[0].toLowerCase().equals("1co")==true) {prepared_book_name ="1 corintios";}
				if (parts[0].toLowerCase().equals("co1")==true) {prepared_book_name ="1 corintios";}
				if (parts[0].toLowerCase().equals("2co")==true) {prepared_book_name ="2 corintios";}
				if (parts[0].toLowerCase().equals("co2")==true)
				
				{
					
					prepared_book_name ="2 corintios";}	
				
				if (parts[0].toLowerCase().equals("galatas")==true ) {prepared_book_name ="galatas";}
				if (parts[0].toLowerCase().equals("gal")==true)
				
				{
					
					prepared_book_name ="galatas";}	 	
				
				if (parts[0].toLowerCase().equals("efesios")==true ) {prepared_book_name ="efesios";}
				if (parts[0].toLowerCase().equals("efe")==true)
				
				{
					
					prepared_book_name ="efesios";}	 			
				
				if (parts[0].toLowerCase().equals("filipenses")==true ) {prepared_book_name ="filipenses";}
				if (parts[0].toLowerCase().equals("fili")==true )  {prepared_book_name ="filipenses";}
				if (parts[0].toLowerCase().equals("fil")==true )  {prepared_book_name ="filipenses";}
				if (parts[0].toLowerCase().equals("fli")==true )  {prepared_book_name ="filipenses";}
				if (parts[0].toLowerCase().equals("flp")==true)
				
				{
					
					prepared_book_name ="filipenses";}	 	
				
				if (parts[0].toLowerCase().equals("colosenses")==true ) {prepared_book_name ="colosenses";}
				if (parts[0].toLowerCase().equals("col")==true )  {prepared_book_name ="colosenses";}
				if (parts[0].toLowerCase().equals("kol")==true)
				
				{
					
					prepared_book_name ="colosenses";}	 			
				
				if (parts[0].toLowerCase().equals("tesalonicenses")==true ) {prepared_book_name ="1 tesalonicenses";}
				if (parts[0].toLowerCase().equals("tes")==true )  {prepared_book_name ="1 tesalonicenses";}
				if (parts[0].toLowerCase().equals("1tes")==true )  {prepared_book_name ="1 tesalonicenses";}
				if (parts[0].toLowerCase().equals("1tesalonicenses")==true) {prepared_book_name ="1 tesalonicenses";}
				if (parts[0].toLowerCase().equals("tes1")==true) {prepared_book_name ="1 tesalonicenses";}				

				if (parts[0].toLowerCase().equals("2tes")==true) {prepared_book_name ="2 tesalonicenses";}
				if (parts[0].toLowerCase().equals("2tesalonicenses")==true) {prepared_book_name ="2 tesalonicenses";}
				if (parts[0].toLowerCase().equals("tes2")==true) {prepared_book_name ="2 tesalonicenses";}

				if (parts[0].toLowerCase().equals("1te")==true )  {prepared_book_name ="1 tesalonicenses";}
				if (parts[0].toLowerCase().equals("te1")==true )  {prepared_book_name ="1 tesalonicenses";}
				if (parts[0].toLowerCase().equals("2te")==true )  {prepared_book_name ="2 tesalonicenses";}
				if (parts[0].toLowerCase().equals("te2")==true )
				
				{
					
					prepared_book_name ="2 tesalonicenses";}
				
				if (parts[0].toLowerCase().equals("timoteo")==true) {prepared_book_name ="1 timoteo";}
				if (parts[0].toLowerCase().equals("tim")==true )  {prepared_book_name ="1 timoteo";}
				if (parts[0].toLowerCase().equals("1tim")==true )  {prepared_book_name ="1 timoteo";}
				if (parts[0].toLowerCase().equals("1timoteo")==true) {prepared_book_name ="1 timoteo";}
				if (parts[0].toLowerCase().equals("tim1")==true)
				{
					prepared_book_name ="1 timoteo";
				}
				
				if (parts[0].toLowerCase().equals("2tim")==true) {prepared_book_name ="2 timoteo";}
				if (parts[0].toLowerCase().equals("2timoteo")==true) {prepared_book_name ="2 timoteo";}
				if (parts[0].toLowerCase().equals("tim2")==true)
				{
					
					prepared_book_name ="2 timoteo";}				
				
				if (parts[0].toLowerCase().equals("1ti")==true )  {prepared_book_name ="1 timoteo";}
				if (parts[0].toLowerCase().equals("ti1")==true )  {prepared_book_name ="1 timoteo";}
				if (parts[0].toLowerCase().equals("2ti")==true )  {prepared_book_name ="2 timoteo";}
				if (parts[0].toLowerCase().equals("ti2")==true)
				
				{
					
					prepared_book_name ="2 timoteo";}
				
				if (parts[0].toLowerCase().equals("tito")==true)
						{
					
					prepared_book_name ="tito";}
				
				if (parts[0].toLowerCase().equals("tit")==true)
				
				{
					
					prepared_book_name ="tito";}						
				
				if (parts[0].toLowerCase().equals("filemon")==true) {prepared_book_name ="filemon";}
				if (parts[0].toLowerCase().equals("fle")==true  ){prepared_book_name ="filemon";}
				if (parts[0].toLowerCase().equals("flm")==true  ){prepared_book_name ="filemon";}
				if (parts[0].toLowerCase().equals("file")==true)
				
				{prepared_book_name ="filemon";}		
				
				if (parts[0].toLowerCase().equals("hebreos")==true) {prepared_book_name ="hebreos";}
				if (parts[0].toLowerCase().equals("ebreos")==true) {prepared_book_name ="hebreos";}
				
				if (parts[0].toLowerCase().equals("heb")==true  ){prepared_book_name ="hebreos";}
				if (parts[0].toLowerCase().equals("hev")==true  ){prepared_book_name ="hebreos";}
				if (parts[0].toLowerCase().equals("ebr")==true  ){prepared_book_name ="hebreos";}
				if (parts[0].toLowerCase().equals("evr")==true)
				
				{prepared_book_name ="hebreos";}		
								
				if (parts[0].toLowerCase().equals("santiago")==true) {prepared_book_name ="santiago";}
				if (parts[0].toLowerCase().equals("samtiago")==true) {prepared_book_name ="santiago";}
				if (parts[0].toLowerCase().equals("san")==true)
				
				{prepared_book_name ="santiago";}		
				
				if (parts[0].toLowerCase().equals("pedro")==true ) {prepared_book_name ="1 pedro";}
				if (parts[0].toLowerCase().equals("ped")==true  ){prepared_book_name ="1 pedro";}
				if (parts[0].toLowerCase().equals("1ped")==true  ){prepared_book_name ="1 pedro";}
				if (parts[0].toLowerCase().equals("1pedro")==true ) {prepared_book_name ="1 pedro";}
				if (parts[0].toLowerCase().equals("ped1")==true )
				{
					
					prepared_book_name ="1 pedro";
								}
				
				if (parts[0].toLowerCase().equals("2ped")==true) {prepared_book_name ="2 pedro";}
				if (parts[0].toLowerCase().equals("2pedro")==true) {prepared_book_name ="2 pedro";}
				if (parts[0].toLowerCase().equals("ped2")==true)
				{
					
					prepared_book_name ="2 pedro";}
				
				if (parts[0].toLowerCase().equals("1pe")==true  ){prepared_book_name ="1 pedro";}
				if (parts[0].toLowerCase().equals("pe1")==true )  {prepared_book_name ="1 pedro";}
				if (parts[0].toLowerCase().equals("2pe")==true)
				{prepared_book_name ="2 pedro";}
				
				if (parts[0].toLowerCase().equals("pe2")==true )  {prepared_book_name ="2 pedro";}
				
				if (parts[0].toLowerCase().equals("1juan")==true ) {prepared_book_name ="1 juan";}
				if (parts[0].toLowerCase().equals("1jua")==true )  {prepared_book_name ="1 juan";}
				if (parts[0].toLowerCase().equals("jua1")==true  ){prepared_book_name ="1 juan";}
				
				if (parts[0].toLowerCase().equals("2juan")==true ) {prepared_book_name ="2 juan";}
				if (parts[0].toLowerCase().equals("2jua")==true )  {prepared_book_name ="2 juan";}
				if (parts[0].toLowerCase().equals("jua2")==true  ){prepared_book_name ="2 juan";}
				
				if (parts[0].toLowerCase().equals("3juan")==true ) {prepared_book_name ="3 juan";}
				if (parts[0].toLowerCase().equals("3jua")==true )  {prepared_book_name ="3 juan";}
				if (parts[0].toLowerCase().equals("jua3")==true)
				{
					
					prepared_book_name ="3 juan";
				}
				
				if (parts[0].toLowerCase().equals("1ju")==true ) {prepared_book_name ="1 juan";}
				if (parts[0].toLowerCase().equals("ju1")==true )  {prepared_book_name ="1 juan";}
				if (parts[0].toLowerCase().equals("2ju")==true )  {prepared_book_name ="2 juan";}
				if (parts[0].toLowerCase().equals("ju2")==true )  {prepared_book_name ="2 juan";}
				if (parts[0].toLowerCase().equals("3ju")==true ) {prepared_book_name ="3 juan";}
				if (parts[0].toLowerCase().equals("ju3")==true)
				
				{
					
					prepared_book_name ="3 juan";
								}
				
				if (parts[0].toLowerCase().equals("jud")==true) {prepared_book_name ="judas";}				
				if (parts[0].toLowerCase().equals("judas")==true)
				
				{
					
					prepared_book_name ="judas";}
				
				if (parts[0].toLowerCase().equals("apocalipsi")==true  ){prepared_book_name ="apocalipsis";}
				if (parts[0].toLowerCase().equals("apocalipsis")==true  ){prepared_book_name ="apocalipsis";}
				if (parts[0].toLowerCase().equals("apo")==true)
				
				{prepared_book_name ="apocalipsis";}
	
				if (parts[0].toLowerCase().equals("revelaciones")==true)  {prepared_book_name ="apocalipsis";}
				if (parts[0].toLowerCase().equals("rebelaciones")==true)  {prepared_book_name ="apocalipsis";}
				if (parts[0].toLowerCase().equals("rev")==true)
				
				{
					prepared_book_name ="apocalipsis";
				}

				// The numbers after the book are checked as all-digit strings. For "juan 3 16",
				// parts[1] is "3" and parts[2] is "16", so both flags are set.
				String first_number = "";
				String second_number = "";
				Boolean isfirstnumber = false;
				Boolean issecondnumber = false;
				Boolean isvers1andvers2 = false;
				
				if (parts.length>1 && parts[1].matches("[0-9]+")) {isfirstnumber = true;}
				if (parts.length>2 && parts[2].matches("[0-9]+")) {issecondnumber = true;}
				
				// A verse range needs at least five words: digits at parts[1] and parts[4], "al"
				// at parts[3], and an end verse larger than the start. "juan 3 16 al 18" passes
				// with 16 and 18. "juan 3 18 al 16" does not, and it is searched as "juan 3:18"
				// instead.
				if (parts.length>4) {if ( (parts[3].equals("al")) && (parts[4].matches("[0-9]+")) && (parts[1].matches("[0-9]+"))   ) {int Num1 =  Integer.parseInt(parts[2]);int Num2 =  Integer.parseInt(parts[4]); if (Num2>Num1) isvers1andvers2=true;}}
		
				if (parts.length>1) {	
					if (parts[1].matches("[0-9]+")) { first_number = parts[1];}
					}
				
				if (parts.length>2) {	
					if (parts[2].matches("[0-9]+")) {second_number = parts[2];}
				}
				
				// With a known book and a chapter, the query becomes "book chapter:" and is then
				// refined step by step. "juan 3" gives "juan 3:", "juan 3 16" gives "juan 3:16",
				// and "juan 3 16 al 18" gives "juan 3:16-18", which search treats as a range.
				// Without both a book and a chapter, the normalized text is searched as it stands.
				if (prepared_book_name.equals("")==false && isfirstnumber==true)	{
				searchstr = prepared_book_name+" "+first_number+":";

				if (issecondnumber==true)	{
				searchstr = prepared_book_name+" "+first_number+":"+second_number;
				}
				
				if (isvers1andvers2==true)	{
					searchstr = prepared_book_name+" "+first_number+":"+parts[2]+"-"+parts[4];
					}
				}
				
				// The assets write "ñ" as "~", so the query is put in the same form. "%7e" and
				// "%3a" are the percent-encodings of "~" and ":", lower-cased with the rest.
				searchstr=searchstr.replace("ñ","~");
				searchstr=searchstr.replace("Ñ","~");
				searchstr=searchstr.replace("%7e","~");
				searchstr=searchstr.replace("%3a",":");
				searchstr=searchstr.replace("+"," ");
        		
        	//// ESTA ES LA BUSQUEDA
        	

			 if (searchstr.length()<3)
	    			{
								// Queries under three characters are refused with a notice, and
								// true is returned so the WebView stays on its current page.
								showDialog(fixSpanishChars("Para usar este buscador debe ingresar una palabra con un mínimo de 3 letras"));
	    			
	    			return true;
	    			}
			
			// search runs on the UI thread, which delivers WebViewClient callbacks, and it reads
			// all 66 assets before any result dialog appears.
			search(searchstr);
        	}
				catch (Exception e)
				{
					// Any exception while parsing or searching is logged under the tag "JSLogs"
					// with its message. The link is still consumed by the return true below.
					Log.d("JSLogs", "Webview Error:"+e.getMessage());
				}

            }
        	else view.loadUrl(url);
            
            return true;
            
        }
    }

}
