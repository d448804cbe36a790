/*
 * Queues every model, sound, music track and texture with a libGDX AssetManager when constructed,
 * and loads the UI skin directly. Once loading has finished, it copies the loaded assets into
 * public fields. Loading advances only when the caller polls manager.update(). retrieveModel and
 * retrieveAll may run only after that reports done, because AssetManager.get throws for an asset
 * that is not yet loaded. dispose releases the fields, then the manager, then the skin, and skips
 * any that are still null.
 */
package net.valletec.boda.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Disposable;

import net.valletec.boda.BodaGame;

public class Assets implements Disposable {

    public Skin skin;
    public AssetManager manager;
    public Music music;
    public Model model;
    public Texture affpassTexture, passTexture, moneyTexture, helmetTexture;
    /**
     * These fields stay null until retrieveAll assigns them. Each one is fetched by the same path
     * string it was queued under.
     */
    public Sound coinSound, goatSound, jumpSound, whistleSound, bandageSound, ehhSound, weweSound, swaySound, powerupSound, thudSound;

    public Assets(BodaGame game) {
        skin = new Skin(Gdx.files.internal("skin/myskin.json"));
        manager = new AssetManager();

        // Each load call only queues a path and a type. Nothing is read from disk until the
        // manager is updated. The model is queued here with the rest but is fetched on its own by
        // retrieveModel.
        manager.load("models/all.g3db", Model.class);

        manager.load("sounds/music.ogg", Music.class);
        manager.load("sounds/sway.ogg", Sound.class);
        manager.load("sounds/coin.ogg", Sound.class);
        manager.load("sounds/goat.ogg", Sound.class);
        manager.load("sounds/jump.ogg", Sound.class);
        manager.load("sounds/whistle.ogg", Sound.class);
        manager.load("sounds/thud.ogg", Sound.class);
        manager.load("sounds/ehh.ogg", Sound.class);
        manager.load("sounds/banage.ogg", Sound.class);
        manager.load("sounds/wewe.ogg", Sound.class);
        manager.load("sounds/powerup.ogg", Sound.class);

        manager.load("images/affpass.png", Texture.class);
        manager.load("images/pass.png", Texture.class);
        manager.load("images/money.png", Texture.class);
        manager.load("images/helmet.png", Texture.class);
    }

    /**
     * Call this only once the manager has finished loading. get looks each asset up by the exact
     * path it was queued under, so a path changed in the constructor must be changed here too.
     */
    public void retrieveAll(){
        music = manager.get("sounds/music.ogg");
        coinSound = manager.get("sounds/coin.ogg");
        thudSound = manager.get("sounds/thud.ogg");
        goatSound = manager.get("sounds/goat.ogg");
        jumpSound = manager.get("sounds/jump.ogg");
        whistleSound = manager.get("sounds/whistle.ogg");
        bandageSound = manager.get("sounds/banage.ogg");
        ehhSound = manager.get("sounds/ehh.ogg");
        weweSound = manager.get("sounds/wewe.ogg");
        swaySound = manager.get("sounds/sway.ogg");
        powerupSound = manager.get("sounds/powerup.ogg");

        affpassTexture = manager.get("images/affpass.png");
        passTexture = manager.get("images/pass.png");
        moneyTexture = manager.get("images/money.png");
        helmetTexture = manager.get("images/helmet.png");
    }

    public void retrieveModel(){
        model = manager.get("models/all.g3db");
    }

    @Override
    public void dispose() {
        Gdx.app.error("Disposing", "disposing assets");
        if (affpassTexture != null) affpassTexture.dispose();
        if (passTexture != null) passTexture.dispose();
        if (moneyTexture != null) moneyTexture.dispose();
        if (helmetTexture != null) helmetTexture.dispose();

        if (coinSound != null) coinSound.dispose();
        if (thudSound != null) thudSound.dispose();
        if (goatSound != null) goatSound.dispose();
        if (jumpSound != null) jumpSound.dispose();
        if (ehhSound != null) ehhSound.dispose();
        if (powerupSound != null) powerupSound.dispose();
        if (weweSound != null) weweSound.dispose();
        if (swaySound != null) swaySound.dispose();
        if (bandageSound != null) bandageSound.dispose();
        if (whistleSound != null) whistleSound.dispose();
        if (music != null) music.dispose();

        // The manager is disposed after the individual fields. The skin, loaded outside the
        // manager, is disposed on its own last.
        if (manager != null) manager.dispose();
        if (skin != null) skin.dispose();
    }

}
