package net.quadelor.buscabiblia;

import com.google.android.gms.ads.b;

/** Loads a new ad once the shown one is closed. */
public class InterstitialListener extends b {

	private final MainActivity activity;

	public InterstitialListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
		activity.loadAdRequest();
	}
}
