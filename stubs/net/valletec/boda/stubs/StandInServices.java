/*
 * Stand-in, not the real thing: takes the place of Google Play Games (leaderboard and
 * achievements), the ad network, the store page and the share sheet, none of which is rebuilt
 * here. Every call is logged; the best score and the achievement values handed in are kept and
 * shown when the leaderboard or achievements are asked for, and an ad counts as watched at once.
 */
package net.valletec.boda.stubs;

import com.badlogic.gdx.Gdx;

import net.valletec.boda.bridge.AdCallback;
import net.valletec.boda.bridge.PlatformServices;

public class StandInServices implements PlatformServices {

    private static final String TAG = "StandInServices";

    private int bestScore;
    private int achievementScore;
    private int achievementTime;

    @Override
    public void setPlaying(boolean playing) {
        Gdx.app.log(TAG, "setPlaying " + playing);
    }

    @Override
    public void setEnabled(boolean enabled) {
        Gdx.app.log(TAG, "setEnabled " + enabled);
    }

    @Override
    public void setAdsVisible(boolean visible) {
        Gdx.app.log(TAG, "setAdsVisible " + visible);
    }

    @Override
    public void showLeaderboard() {
        Gdx.app.log(TAG, "showLeaderboard: best score " + bestScore);
    }

    @Override
    public void showAchievements() {
        Gdx.app.log(TAG, "showAchievements: score " + achievementScore + ", time " + achievementTime + " s");
    }

    @Override
    public void rateGame() {
        Gdx.app.log(TAG, "rateGame");
    }

    @Override
    public void shareGame() {
        Gdx.app.log(TAG, "shareGame");
    }

    @Override
    public void showAd(AdCallback callback) {
        Gdx.app.log(TAG, "showAd");
        callback.onComplete();
    }

    @Override
    public void showRewardedVideo(AdCallback callback) {
        Gdx.app.log(TAG, "showRewardedVideo");
        // The reward is given at once here, while a real rewarded video grants it only after the
        // user watches it.
        callback.onRewarded();
    }

    @Override
    public void submitScore(int score) {
        Gdx.app.log(TAG, "submitScore " + score);
        bestScore = Math.max(bestScore, score);
    }

    @Override
    public void unlockAchievements(int score, int time) {
        Gdx.app.log(TAG, "unlockAchievements score " + score + ", time " + time);
        achievementScore = Math.max(achievementScore, score);
        achievementTime = Math.max(achievementTime, time);
    }
}
