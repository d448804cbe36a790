/*
 * Shows a title while the asset queue set up by Assets loads, polling it once per frame in render.
 * When loading finishes, it fetches the assets, starts the music looping at the stored volume, and
 * switches to a new MenuScreen. The waiting flag keeps this hand-off from running more than once.
 */
package net.valletec.boda.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import net.valletec.boda.BodaGame;

public class SplashScreen implements Screen {
    private BodaGame game;
    private Viewport viewport;
    private OrthographicCamera camera;
    private boolean waiting = true;
    private Stage stage;

    public SplashScreen(BodaGame game){
        this.game = game;
        this.game.services.setEnabled(false);
        camera = new OrthographicCamera();
        viewport = new StretchViewport(480, 800, camera);
        camera.position.set(viewport.getWorldWidth()/2, viewport.getWorldHeight()/2, 0);
        stage = new Stage(viewport, game.batch);

        Window window = new Window("", game.resources.skin);
        window.setFillParent(true);
        window.add(new Label("Boda boda", game.resources.skin, "default")).expandX().padBottom(40).row();
        window.center();
        stage.addActor(window);


        // Unlike the settings screen, this screen leaves the back key to the system.
        Gdx.input.setCatchBackKey(false);
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void show() {

    }

    /**
     * The two retrieve calls must come before the music is touched, because the music field stays
     * null until retrieveAll assigns it.
     */
    private void startGame(){
        game.resources.retrieveModel();
        game.resources.retrieveAll();
        game.resources.music.setVolume(game.getMusicVolume());
        game.resources.music.setLooping(true);
        game.resources.music.play();
        game.tracker.switchTo(new MenuScreen(game));
        // Once waiting is cleared, any later render of this screen skips the manager entirely.
        waiting = false;
    }

    @Override
    public void render(float delta) {
        // Because of the short-circuit, manager.update() is never called once waiting is false.
        // Each update call loads a step and returns true once the queue is empty.
        if(waiting && game.resources.manager.update()) {
            startGame();
        }
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }
}
