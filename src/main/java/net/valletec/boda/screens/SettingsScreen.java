/*
 * Builds a settings screen with a back button and two sliders, for music and sound-effect volume.
 * They sit in a full-screen window on a stretched 480 by 800 stage. Slider positions from 0 to 10
 * are stored on the game as volumes from 0 to 1. The music slider also changes the volume of the
 * track already playing. Input goes first to the stage and then to a processor that returns to a
 * new MenuScreen when the Android back key is released.
 */
package net.valletec.boda.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import net.valletec.boda.BodaGame;

public class SettingsScreen implements Screen {
    private BodaGame game;
    private Viewport viewport;
    private OrthographicCamera camera;
    public Stage stage;

    public SettingsScreen (BodaGame game){
        this.game = game;
        this.game.services.setEnabled(false);
        camera = new OrthographicCamera();
        // A fixed 480 by 800 world is stretched to fit the window. The camera is centred on it, so
        // world point (0,0) is the bottom-left corner.
        viewport = new StretchViewport(480, 800, camera);
        camera.position.set(viewport.getWorldWidth()/2, viewport.getWorldHeight()/2, 0);
        stage = new Stage(viewport, game.batch);

        TextButton backButton = new TextButton("Back", game.resources.skin, "error");
        backButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                game.tracker.switchTo(new MenuScreen(game));
            }
        });

        // The range is 0 to 10 in steps of 1. The listener divides by 10, so position 7 stores
        // 0.7.
        final Slider musicSlider = new Slider(0, 10, 1, false, game.resources.skin);
        musicSlider.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                // Sets the playing track's volume as well as storing the setting, so the change is
                // heard while the slider moves.
                game.resources.music.setVolume(((Slider)event.getListenerActor()).getValue()/10);
                game.setMusicVolume(((Slider)event.getListenerActor()).getValue()/10);
            }
        });
        // Positions the slider from the stored volume, so 0.3 gives 3. When this differs from the
        // slider's starting value of 0, the listener above fires and writes the volume back.
        musicSlider.setValue(game.getMusicVolume() * 10);


        final Slider sfxSlider = new Slider(0, 10, 1, false, game.resources.skin);
        sfxSlider.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                game.setVolume(((Slider)event.getListenerActor()).getValue()/10);
            }
        });

        Gdx.app.error("other", game.getVolume() + "  " + game.getMusicVolume());
        // Fires the sfx listener, which writes the same value back through setVolume.
        sfxSlider.setValue(game.getVolume() * 10);

        // setFillParent makes the window cover the whole stage, and top() anchors its rows to the
        // top edge.
        Window window = new Window("", game.resources.skin);
        window.setFillParent(true);
        window.top();
        // The title and back button span both columns. Each later row pairs a label in the first
        // column with its slider in the second.
        window.add(new Label("Settings",game.resources.skin, "default")).colspan(2).expandX().pad(20).row();
        window.add(backButton).padBottom(50).left().colspan(2).row();
        window.add(new Label("Music Volume", game.resources.skin, "small"));
        window.add(musicSlider).pad(40).row();
        window.add(new Label("SFX Volume", game.resources.skin, "small"));
        window.add(sfxSlider).pad(40);

        stage.addActor(window);

        // Catching the back key keeps the system from acting on it, so the processor below
        // receives it.
        Gdx.input.setCatchBackKey(true);
        // The stage sees each event first. Only events the stage leaves unhandled reach the
        // back-key processor.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // Acts on key release and returns true to mark the event as handled.
                if (keycode == Input.Keys.BACK) {
                    game.tracker.switchTo(new MenuScreen(game));
                    return true;
                }
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }
        });
        // Replaces whatever input processor was active before this screen.
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {
        // Clears to opaque black each frame before drawing the stage.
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
