/*
 * Dialog button listener that only dismisses the dialog it was clicked on, so the search page
 * underneath is in view again.
 */
package net.quadelor.buscabiblia;

import android.content.DialogInterface;

/** "REGRESAR AL BUSCADOR" on a result: closes the dialog, back to the search page. */
public class BackToSearchClickListener implements DialogInterface.OnClickListener {

	public BackToSearchClickListener(MainActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
