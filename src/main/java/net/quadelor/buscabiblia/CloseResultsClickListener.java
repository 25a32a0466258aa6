/*
 * Behaves exactly like BackToSearchClickListener: a click only dismisses the dialog holding the
 * all-results page.
 */
package net.quadelor.buscabiblia;

/** "REGRESAR AL BUSCADOR" on the page of all results: closes it, back to the search page. */
public class CloseResultsClickListener extends BackToSearchClickListener {

	public CloseResultsClickListener(MainActivity activity) {
		super(activity);
	}
}
