/*
 * Builds the main menu as a scene2d stage: one top-aligned column holding a title and eight
 * buttons. Each button either switches to a newly constructed screen or calls a platform service.
 * The constructor does all the setup, including refreshing the top score and achievements and
 * giving input to the stage, and render only clears to black and draws.
 */
package net.valletec.boda.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import net.valletec.boda.BodaGame;

public class MenuScreen implements Screen {

	private BodaGame game;
	private OrthographicCamera camera;
	private Viewport viewport;
	private Stage stage;

	public MenuScreen(final BodaGame game) {
		this.game = game;
		// Marks the game as not playing, and GameScreen sets this back to true.
		game.services.setPlaying(false);

		// Runs every time a menu is built, including each time the player leaves a game by the
		// back key.
		game.syncTopScore();
		game.checkAchievements(0, 0);
		camera = new OrthographicCamera();
		// Layout uses a fixed 480x800 world stretched to fill the window, so a different aspect
		// ratio distorts the menu instead of letterboxing it.
		viewport = new StretchViewport(480, 800, camera);

		// center the camera's position
		camera.position.set(viewport.getWorldWidth() / 2f, viewport.getWorldHeight() / 2f, 0);

		// The stage draws with the game's shared batch, and this screen's empty dispose leaves
		// that batch alone.
		stage = new Stage(viewport, game.batch);

		final TextButton playGame = new TextButton("Play Game",
				game.resources.skin);
		final TextButton leaderboard = new TextButton("LeaderBoard",
				game.resources.skin);
		final TextButton achievements = new TextButton("Achievements",
				game.resources.skin);
		final TextButton settings = new TextButton("Settings", game.resources.skin);
		final TextButton powerUps = new TextButton("Power Ups", game.resources.skin);
		final TextButton bikes = new TextButton("Customise Bikes", game.resources.skin);
		final TextButton share = new TextButton("Share", game.resources.skin);
		final TextButton rate = new TextButton("Rate", game.resources.skin);

		playGame.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Each click builds a new GameScreen, and its constructor sets up physics and
				// takes over input right away.
				game.tracker.switchTo(new GameScreen(game));
			}
		});
		
		achievements.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.services.showAchievements();
			}
		});
		
		leaderboard.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.services.showLeaderboard();
			}
		});
		
		settings.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.tracker.switchTo(new SettingsScreen(game));
			}
		});
		
		rate.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.services.rateGame();
			}
		});
		
		powerUps.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.tracker.switchTo(new PowerUpsScreen(game));
			}
		});
		
		bikes.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.tracker.switchTo(new OutfitScreen(game));
			}
		});
		
		share.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.services.shareGame();
			}
		});
		
		Window root = new Window("", game.resources.skin);
		// The window covers the whole stage, and top() pins the rows to the top edge, each padded
		// by 20 units.
		root.setFillParent(true);
		Label title = new Label("Boda boda", game.resources.skin, "default");
		root.add(title).expandX().pad(20).row();
		root.top();
		root.add(playGame).pad(20).row();
		root.add(bikes).pad(20).row();
		root.add(powerUps).pad(20).row();		
		root.add(leaderboard).pad(20).row();
		root.add(achievements).pad(20).row();
		root.add(settings).pad(20).row();
		root.add(share).pad(20).row();
		root.add(rate).pad(20).row();
		
		stage.addActor(root);
		// The back key is not caught here, so the platform's default back behaviour applies on the
		// menu.
		Gdx.input.setCatchBackKey(false);
		// Input goes straight to the stage, replacing whatever processor the previous screen
		// installed.
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void dispose() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();

	}

	@Override
	public void resize(int width, int height) {
		// Recomputes the stretch for the new window size.
		viewport.update(width, height);
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {
	}
        
}
