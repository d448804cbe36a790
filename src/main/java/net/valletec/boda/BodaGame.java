package net.valletec.boda;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import net.valletec.boda.bridge.PlatformServices;
import net.valletec.boda.core.Assets;
import net.valletec.boda.screens.ScreenSwitcher;
import net.valletec.boda.screens.SplashScreen;

/**
 * The game: owns the sprite batch, the assets and the screen switcher, and keeps the settings and
 * the best results in the preferences.
 */
public class BodaGame extends Game {

    public SpriteBatch batch;
    public Assets resources;
    public ScreenSwitcher tracker;
    public PlatformServices services;
    private Preferences prefs;

    public BodaGame(PlatformServices services) {
        this.services = services;
    }

    @Override
    public void create() {
        // Opened before anything else, since every getter and setter here reads prefs.
        prefs = Gdx.app.getPreferences("boda");
        batch = new SpriteBatch();
        resources = new Assets(this);
        tracker = new ScreenSwitcher(this);
        // Runs last, so the splash screen handed this game finds batch, resources and tracker
        // already set.
        setScreen(new SplashScreen(this));
    }

    @Override
    public void pause() {
        super.pause();
        // Writes out the best score and time, which recordScore and recordTopTime change in memory
        // only.
        prefs.flush();
    }

    @Override
    public void dispose() {
        // Game.dispose hides the current screen before the assets and batch are freed.
        super.dispose();
        resources.dispose();
        batch.dispose();
    }

    private void putFloat(String key, float value) {
        // Flushed on every call, so a stored setting survives the process ending without a pause.
        prefs.putFloat(key, value);
        prefs.flush();
    }

    private void putInteger(String key, int value) {
        prefs.putInteger(key, value);
        prefs.flush();
    }

    /**
     * Sound effect volume, 0..1.
     */
    public float getVolume() {
        return prefs.getFloat("volume", 1f);
    }

    public void setVolume(float volume) {
        putFloat("volume", volume);
    }

    public float getMusicVolume() {
        return prefs.getFloat("musicVolume", 1f);
    }

    public void setMusicVolume(float volume) {
        putFloat("musicVolume", volume);
    }

    public int getContinues() {
        return prefs.getInteger("continues", 0);
    }

    public void setContinues(int continues) {
        putInteger("continues", continues);
    }

    /**
     * The saved outfit as JSON; empty, which Json reads as null, until the first save.
     */
    public String getLastSave() {
        return prefs.getString("lastSave", "");
    }

    public void setLastSave(String save) {
        prefs.putString("lastSave", save);
        prefs.flush();
    }

    public int getTopScore() {
        return prefs.getInteger("topScore", 0);
    }

    public float getTopTime() {
        return prefs.getFloat("topTime", 0);
    }

    /**
     * Like recordTopTime, changes the value in memory only.
     */
    public void recordScore(int score) {
        if (score > getTopScore()) prefs.putInteger("topScore", score);
    }

    /**
     * Called every frame, so it changes the value in memory only; pause and syncTopScore write it out.
     */
    public void recordTopTime(float time) {
        if (time > getTopTime()) prefs.putFloat("topTime", time);
    }

    public void submitIfHigherScore(int score) {
        // Compared with the last submitted score, not the best; it is flushed before the call, so
        // each score goes to the service at most once.
        if (score > prefs.getInteger("submittedScore", 0)) {
            putInteger("submittedScore", score);
            services.submitScore(score);
        }
    }

    public void syncTopScore() {
        prefs.flush();
        services.submitScore(getTopScore());
    }

    public void checkAchievements(int score, int time) {
        // Sends the larger of this run and the best; the best time is truncated, e.g. 12.5 becomes
        // 12.
        services.unlockAchievements(Math.max(score, getTopScore()), Math.max(time, (int) getTopTime()));
    }
}
