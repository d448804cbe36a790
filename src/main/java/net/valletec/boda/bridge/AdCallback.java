package net.valletec.boda.bridge;

/**
 * Told when an ad has finished; each caller overrides only the call it waits for.
 */
public abstract class AdCallback {

	/**
	 * An interstitial ad was shown to its end.
	 */
	public void onComplete() {
	}

	/**
	 * A rewarded video was watched, so its reward is due.
	 */
	public void onRewarded() {
	}
}
