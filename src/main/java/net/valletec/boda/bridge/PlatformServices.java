package net.valletec.boda.bridge;

/**
 * What the game asks of the platform it runs on: the games service (leaderboard and
 * achievements), ads, the store page and sharing. The launcher hands one in.
 */
public interface PlatformServices {

	public void setPlaying(boolean playing);

	public void setEnabled(boolean enabled);

	public void setAdsVisible(boolean visible);

	public void showLeaderboard();

	public void showAchievements();

	public void rateGame();

	public void shareGame();

	/**
	 * Per AdCallback, an interstitial ends in callback.onComplete.
	 */
	public void showAd(AdCallback callback);

	/**
	 * Per AdCallback, a watched video ends in callback.onRewarded, where the reward is given.
	 */
	public void showRewardedVideo(AdCallback callback);

	/**
	 * Hands a score to the leaderboard.
	 */
	public void submitScore(int score);

	/**
	 * Unlocks the achievements that a score and a ride time in seconds have earned.
	 */
	public void unlockAchievements(int score, int time);
}
