/*
 * Button listener that reopens the result dialog one position further on, with the same list and
 * resultNumber string it was built with.
 */
package net.quadelor.buscabiblia;

import android.content.DialogInterface;

import java.util.ArrayList;

/** "SIGUIENTE RESULTADO": opens the result after the current one. */
public class NextResultClickListener implements DialogInterface.OnClickListener {

	private final MainActivity activity;
	private final int currentResult;
	private final String resultNumber;
	private final ArrayList myResults;

	public NextResultClickListener(MainActivity activity, int currentResult, String resultNumber, ArrayList myResults) {
		this.activity = activity;
		this.currentResult = currentResult;
		this.resultNumber = resultNumber;
		this.myResults = myResults;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// One step per click: from RESULTADO 1 DE 4, three clicks reach RESULTADO 4 DE 4, whose
		// dialog shows this button with empty text.
		activity.showResultPage(currentResult + 1, resultNumber, myResults);
	}
}
