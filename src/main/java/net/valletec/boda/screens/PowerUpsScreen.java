/*
 * Shows a two-column table that explains the pickups and the player's continues, with a Back
 * button and an Earn Continues button. Earn Continues opens a modal dialog. Choosing Watch plays a
 * rewarded video, and its callback sets continues to 3 and rebuilds this screen; the rebuild is
 * how the continues label, which is read once at construction, shows the new count. Back leaves
 * through either the button or the device back key, and both create a new MenuScreen.
 */
package net.valletec.boda.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import net.valletec.boda.BodaGame;
import net.valletec.boda.bridge.AdCallback;

public class PowerUpsScreen implements Screen {

	private BodaGame game;
	private OrthographicCamera camera;
	private Viewport viewport;
	private Stage stage;
	/**
	 * Replaced on each showWatchAdDialog call, and the back-key listener closes whichever dialog
	 * is current.
	 */
	private Dialog watchAdDialog;

	public PowerUpsScreen(final BodaGame game) {
		this.game = game;
		game.services.setPlaying(false);
		camera = new OrthographicCamera();
		// Uses the same stretched 480x800 world as the menu.
		viewport = new StretchViewport(480, 800, camera);

		// center the camera's position
		camera.position.set(viewport.getWorldWidth() / 2f,
				viewport.getWorldHeight() / 2f, 0);

		stage = new Stage(viewport, game.batch);

		final TextButton back = new TextButton("Back", game.resources.skin, "error");

		back.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.tracker.switchTo(new MenuScreen(game));
			}
		});
		final TextButton watchAd = new TextButton("Earn Continues", game.resources.skin);

		watchAd.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				showWatchAdDialog();
			}
		});

		Window root = new Window("", game.resources.skin);
		root.setFillParent(true);
		Label title = new Label("Power Ups", game.resources.skin, "default");
		// The title spans both columns, and each later row pairs an image in the left column with
		// a left-aligned description.
		root.add(title).expandX().colspan(2).pad(40).row();
		// The Back button sits alone in the left column.
		root.add(back).padLeft(10).padBottom(20).left().row();
		
		root.top();
		root.left();	
				
		Image helmet = new Image(game.resources.helmetTexture);
		root.add(helmet);
		root.add(new Label("Helmet protects you from\n damage.", game.resources.skin, "small")).expandX().padTop(10).padBottom(10).left().row();
		
		Image money = new Image(game.resources.moneyTexture);
		root.add(money);
		root.add(new Label("Money pick them up to get\npoints.", game.resources.skin, "small")).padTop(10).padBottom(10).left().row();
		
		Image magnet = new Image(game.resources.affpassTexture);
		root.add(magnet);
		root.add(new Label("attracts money to you.", game.resources.skin, "small")).padTop(10).padBottom(10).left().row();
		
		Image pocket = new Image(game.resources.passTexture);
		root.add(pocket);
		root.add(new Label("increases the value of money\npickups by 10.", game.resources.skin, "small")).padTop(10).padBottom(10).left().row();
		
		// The count is read only here, so it changes on screen only when the screen is rebuilt, as
		// onRewarded does.
		Label continueLabel = new Label("Continues\n   left : " + game.getContinues(), game.resources.skin, "small");
				
		root.add(continueLabel).pad(10);
		root.add(new Label("Use continues when you crash\nto keep on playing without\nlosing the points you have\naccumulated.", game.resources.skin, "small")).padTop(10).padBottom(10).left().row();
			
		// The button spans both columns and sits 40 units below the last row.
		root.add(watchAd).padTop(40).colspan(2).row();
		stage.addActor(root);
		// The back key is caught so the processor below can return to the menu.
		Gdx.input.setCatchBackKey(true);
		// The stage gets each event first, and the back-key processor sees it only when the stage
		// returns false.
		InputMultiplexer mp = new InputMultiplexer();
		mp.addProcessor(stage);
		mp.addProcessor(new InputProcessor() {

			@Override
			public boolean keyDown(int keycode) {
				return false;
			}

			@Override
			public boolean keyTyped(char character) {
				return false;
			}

			@Override
			public boolean keyUp(int keycode) {
				// Handles only the back key, which leads to a new MenuScreen.
				if (keycode == Keys.BACK) {
					game.tracker.switchTo(new MenuScreen(game));
					return true;
				}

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

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer,
					int button) {
				return false;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				return false;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer,
					int button) {
				return false;
			}
		});
		Gdx.input.setInputProcessor(mp);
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
		stage.act(delta);
		stage.draw();

	}

	@Override
	public void resize(int width, int height) {
		viewport.update(width, height);

	}

	@Override
	public void resume() {

	}

	@Override
	public void show() {

	}

	/**
	 * Builds and shows a new modal dialog on each call.
	 */
	public void showWatchAdDialog() {
		watchAdDialog = new Dialog("Watch Ad", game.resources.skin,"dialog") {
			@Override
			public void result(Object object) {
				// The dialog removes itself before doing anything else, whichever button was
				// chosen.
				this.remove();
				// The button values are 0 for Watch and 1 for No Thanks, as set below, so any
				// value other than 0 just closes the dialog.
				if((Integer)object != 0)
					return;
				game.services.showRewardedVideo(new AdCallback() {
					
					@Override
					public void onRewarded() {
						// Sets continues to 3 rather than adding to them, so a player who had 5
						// ends with 3.
						game.setContinues(3);
						// Rebuilding the screen refreshes the continues label.
						game.tracker.switchTo(new PowerUpsScreen(game));
					}
				});
			}

			@Override
			public float getPrefWidth() {
				// The size is a fixed 400x400 in the 480x800 world units, whatever the content.
				return 400;
			}

			@Override
			public float getPrefHeight() {
				return 400;
			}
		};
		watchAdDialog.button("Watch", 0, game.resources.skin.get("error", TextButtonStyle.class));
		watchAdDialog.button("No Thanks", 1, game.resources.skin.get("error", TextButtonStyle.class));
		// Cell 1 is the No Thanks button, and the extra side padding spaces the two buttons apart.
		watchAdDialog.getButtonTable().getCells().get(1).padRight(40).padLeft(40);
		
		watchAdDialog.text("Watch ad to set Countinues to 3", game.resources.skin.get("small", LabelStyle.class));
		// Being modal keeps touches from reaching the screen's buttons behind the dialog.
		watchAdDialog.setModal(true);
		watchAdDialog.setMovable(false);
		watchAdDialog.setResizable(false);

		watchAdDialog.addListener(new InputListener() {
			@Override
			public boolean keyUp(InputEvent event, int keycode) {
				// Returning true marks the event handled, so when this listener gets the key, a
				// back press closes only the dialog.
				if (keycode == Keys.BACK) {
					watchAdDialog.remove();
					return true;
				}

				return super.keyUp(event, keycode);
			}
		});
		watchAdDialog.show(stage);
	}

}
