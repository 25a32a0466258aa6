/*
 * Button listener for the result dialog that passes the shown result's position, the resultNumber
 * string and the full result list to MainActivity.showResultsHtml, which builds the page of all
 * results.
 */
package net.quadelor.buscabiblia;

import android.content.DialogInterface;

import java.util.ArrayList;

/** "VER LOS N RESULTADOS ENCONTRADOS": opens the page of all results. */
public class AllResultsClickListener implements DialogInterface.OnClickListener {

	private final MainActivity activity;
	private final int currentResult;
	private final String resultNumber;
	/**
	 * Kept as the reference given, not copied.
	 */
	private final ArrayList myResults;

	public AllResultsClickListener(MainActivity activity, int currentResult, String resultNumber, ArrayList myResults) {
		this.activity = activity;
		this.currentResult = currentResult;
		this.resultNumber = resultNumber;
		this.myResults = myResults;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showResultsHtml(currentResult, resultNumber, myResults);
	}
}
