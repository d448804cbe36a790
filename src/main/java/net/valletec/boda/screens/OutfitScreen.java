/*
 * Shows a 3D rider-and-bike model above a scene2d panel where four colour slots of a saved
 * ColorIndex are stepped left or right, and each change recolours the model at once. The
 * constructor loads the outfit from the last save's JSON, builds the panel, lights and camera, and
 * routes input through a multiplexer. The model itself is built on the first render call. Save
 * opens a dialog whose Watch choice shows an ad; only when the ad callback completes is the outfit
 * written back as JSON and the screen switched to the menu. The Back button, or the back or DEL
 * key when no dialog takes it, goes to the menu without writing the outfit.
 */
package net.valletec.boda.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.ArrayList;

import net.valletec.boda.BodaGame;
import net.valletec.boda.core.ColorIndex;
import net.valletec.boda.core.GameState;
import net.valletec.boda.core.GameObject;
import net.valletec.boda.bridge.AdCallback;

public class OutfitScreen implements Screen {
	private BodaGame game;
	private ModelBatch modelBatch;
	private Environment environment;
	private PerspectiveCamera camera;
	/**
	 * Colour choice per slot; the panel's arrows mutate it, and it is serialised only on a
	 * completed save.
	 */
	private ColorIndex outfit;
	/**
	 * True until createBike has run; render checks it so the model is built exactly once.
	 */
	private boolean needsModelSetup;
	/**
	 * Everything modelBatch draws each frame; only the bike is added here.
	 */
	public Array<GameObject> models = new Array<GameObject>();
	private CustomizePanel panel;
	private Json json;
	private GameObject bike;
	public OutfitScreen(BodaGame game) {
		this.game = game;
		game.services.setAdsVisible(false);
		json = new Json();
		needsModelSetup = true;
		// A save that parses to null falls back to a fresh ColorIndex just below, so outfit is
		// never null after this point.
		outfit = json.fromJson(ColorIndex.class,game.getLastSave());
		if(outfit==null)
			outfit = new ColorIndex();
		// Built only after outfit and json are set, since the panel's buttons act on them; its
		// stage is needed by the multiplexer just below.
		panel = new CustomizePanel();
		setupEnvironment();
		setupCamera();
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		// The panel stage is added first, so an open dialog's back handler runs before the back
		// processor leaves to the menu.
		inputMultiplexer.addProcessor(panel.stage);
		// backKeyProcessor is set by a field initialiser, which runs before the constructor body,
		// so it is already assigned here.
		inputMultiplexer.addProcessor(backKeyProcessor);
		// Catching the back key keeps the platform from handling it, so keyUp in the processors
		// sees it instead.
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setInputProcessor(inputMultiplexer);
	}
	
	private void setupEnvironment() {
		modelBatch = new ModelBatch();
		environment = new Environment();
		environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.4f, 0.4f, 0.4f, 1f));
		// White-ish directional light with direction (-1, -0.8, -0.2), added to the dim grey
		// ambient light set above.
		environment.add(new DirectionalLight().set(0.8f, 0.8f, 0.8f, -1f, -.8f, -.2f));
	}

	private void setupCamera() {
		// camera settings
		camera = new PerspectiveCamera(50f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		camera.position.set(0f, 0f, 4f);
		camera.lookAt(0f, 0f, 0f);
		// From z = 4, looking at the origin, the model lies well inside the near 1 to far 90 depth
		// range.
		camera.near = 1f;
		camera.far = 90f;

		camera.update();
	}


	private void createBike() {
		// model
		bike = new GameObject(game.resources.model,
				GameState.ObjectType.bike.name());
		// Rotating about Y first means the following translate is in the rotated frame; because
		// the axis is Y, the 0.5 lift stays vertical.
		bike.transform.rotate(Vector3.Y, -90);
		bike.transform.translate(0, 0.5f, 0);
		// Scaling a node to zero collapses its geometry, so these three parts are not shown on
		// this screen.
		bike.getNode("protection").scale.set(0, 0, 0);
		bike.getNode("passbike").scale.set(0, 0, 0);
		bike.getNode("affpassbike").scale.set(0, 0, 0);
		// Node scales only reach the rendered transforms after this recomputation; without it the
		// hidden parts would still appear.
		bike.calculateTransforms();
		models.add(bike);
		// Runs once bike is assigned, since applyOutfitColors dereferences it.
		applyOutfitColors();
		needsModelSetup = false;

	}

	/**
	 * Maps the four indices onto materials: first to shirt, second to pant, third to seat, fourth
	 * to body. Each index selects an entry of ColorIndex.colors. Only valid after createBike has
	 * set bike.
	 */
	public void applyOutfitColors() {
		bike.getMaterial(ColorIndex.Clothing.shirt.name())
				.set(ColorAttribute.createDiffuse(ColorIndex.colors[outfit.getFirstIndex()]));
		bike.getMaterial(ColorIndex.Clothing.pant.name())
				.set(ColorAttribute.createDiffuse(ColorIndex.colors[outfit.getSecondIndex()]));
		bike.getMaterial(ColorIndex.Posture.body.name())
				.set(ColorAttribute.createDiffuse(ColorIndex.colors[outfit.getFourthIndex()]));
		bike.getMaterial(ColorIndex.Posture.seat.name())
				.set(ColorAttribute.createDiffuse(ColorIndex.colors[outfit.getThirdIndex()]));
	}
	

@Override
public void dispose() {
	modelBatch.dispose();
}

@Override
public void hide() {		
}

@Override
public void pause() {		
}

@Override
public void render(float delta) {	
	// Model setup runs inside render on the first frame; the flag keeps it from repeating.
	if (needsModelSetup) {
		createBike();
	}
	// Clears the whole window; the stage viewport's apply() then narrows the GL viewport to the
	// fitted area, and modelBatch draws inside that same area.
	Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
	panel.stage.getViewport().apply();
	panel.stage.act(delta);
	panel.stage.draw();
	// The model is drawn after the stage, so it appears on top of the panel where they overlap.
	modelBatch.begin(camera);
	modelBatch.render(models, environment);
	modelBatch.end();
	// Updating after drawing means any camera change takes effect on the next frame.
	camera.update();
}

@Override
public void resize(int width, int height) {
	panel.stage.getViewport().update(width, height);
	// The bike is drawn in the panel's fitted area, so the camera takes that area's size.
	camera.viewportWidth = panel.stage.getViewport().getScreenWidth();
	camera.viewportHeight = panel.stage.getViewport().getScreenHeight();
	camera.update();
}

@Override
public void resume() {
}

@Override
public void show() {
}
/**
 * Inner class, so its listeners reach the screen's game, outfit and json directly; its stage both
 * draws the controls and receives input first.
 */
public class CustomizePanel {
	public Stage stage;
	private Window window;
	private Dialog watchAdDialog;
	private ArrayList<ImageButton> leftButtons = new ArrayList<ImageButton>();
	private ArrayList<ImageButton> rightButtons = new ArrayList<ImageButton>();
	private Label shirtLabel;
	private Label pantLabel;
	private Label seatLabel;
	private Label bodyLabel;

	public CustomizePanel() {

		// Index i is both the layout row and the part passed to adjustPart, so row order must
		// match its switch: 0 shirt, 1 pant, 2 seat, 3 body.
		for (int i = 0; i < 4; i++) {
			// left buttons
			ImageButton leftButton = new ImageButton(game.resources.skin, "left");
			// Copied into a final local because the anonymous listeners capture it; the loop
			// counter itself cannot be captured.
			final int part = i;
			leftButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					adjustPart(part, -1);

				}
			});
			// right button
			ImageButton rightButton = new ImageButton(game.resources.skin, "right");
			rightButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					adjustPart(part, 1);

				}
			});
			leftButtons.add(leftButton);
			rightButtons.add(rightButton);
		}

		TextButton saveButton = new TextButton("Save", game.resources.skin);
		saveButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Save writes nothing itself; it only opens the ad prompt.
				showWatchAdDialog();
			}
		});
		// 480x800 virtual units, scaled to fit the window while keeping this aspect ratio.
		FitViewport viewport = new FitViewport(480, 800, new OrthographicCamera());
		shirtLabel = new Label(ColorIndex.Clothing.shirt.name(), game.resources.skin, "small");
		pantLabel = new Label(ColorIndex.Clothing.pant.name(), game.resources.skin, "small");
		seatLabel = new Label(ColorIndex.Posture.seat.name(), game.resources.skin, "small");
		bodyLabel = new Label(ColorIndex.Posture.body.name(), game.resources.skin, "small");
		stage = new Stage(viewport, game.batch);
		window = new Window("", game.resources.skin);
		window.setFillParent(true);
		TextButton backButton = new TextButton("Back", game.resources.skin, "error");
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.tracker.switchTo(new MenuScreen(game));
			}
		});
		window.top();
		// The tall bottom pad after Back leaves an empty band above the colour rows.
		window.add(backButton).padBottom(230).row();
		window.add(leftButtons.get(0));
		window.add(shirtLabel).expandX();
		window.add(rightButtons.get(0)).row();
		window.add(leftButtons.get(1));
		window.add(pantLabel);
		window.add(rightButtons.get(1)).row();
		window.add(leftButtons.get(2));
		window.add(seatLabel);
		window.add(rightButtons.get(2)).row();
		window.add(leftButtons.get(3));
		window.add(bodyLabel);
		window.add(rightButtons.get(3)).row();
		window.add();
		window.add(saveButton);
		window.add().row();
		// Applied once all cells exist, so every cell, including the empty spacer cells, gets the
		// same 40-unit padding.
		for (Cell<?> c : window.getCells()) {
			c.padTop(40);
			c.padRight(40);
			c.padLeft(40);
		}
		stage.addActor(window);
	}

	/**
	 * Prompt user to see if they want to watch an ad.
	 */
	public void showWatchAdDialog() {
		watchAdDialog = new Dialog("Watch Ad", game.resources.skin, "dialog") {
			public float getPrefWidth() {
				return 400;
			}

			public float getPrefHeight() {
				return 200;
			}

			// Button values: 0 is Watch and 1 is No Thanks. Any value other than 0 only closes the
			// dialog, leaving the outfit unsaved.
			public void result(Object object) {
				remove();
				int result = ((Integer) object).intValue();
				switch (result) {
				case 0:
					// The save and the screen switch both happen in onComplete, so an ad that
					// never completes leaves nothing written.
					game.services.showAd(new AdCallback() {
						@Override
						public void onComplete() {
							// Save outfit
							game.setLastSave(json.toJson(outfit));
							game.tracker.switchTo(new MenuScreen(game));
						}
					});
					break;

				default:
					break;
				}
			}
		};
		watchAdDialog.button("Watch", 0, game.resources.skin.get("error", TextButton.TextButtonStyle.class));
		watchAdDialog.button("No Thanks", 1, game.resources.skin.get("error", TextButton.TextButtonStyle.class));
		watchAdDialog.text("Watch ad to save", game.resources.skin.get("small", Label.LabelStyle.class));
		// Modal keeps clicks from reaching the arrows and Save behind the dialog while it is open.
		watchAdDialog.setModal(true);
		watchAdDialog.setMovable(false);
		watchAdDialog.setResizable(false);
		watchAdDialog.addListener(new InputListener() {
			@Override
			public boolean keyUp(InputEvent event, int keycode) {
				if (keycode == Input.Keys.BACK) {
					watchAdDialog.remove();
					// Returning true marks the event handled; other keys fall through to the
					// default handling.
					return true;
				} else
					return super.keyUp(event, keycode);
			}
		});
		watchAdDialog.show(stage);
	}

	/**
	 * adjust is -1 or +1 from the arrow buttons; the ColorIndex move methods decide how the index
	 * changes at its ends. A part outside 0 to 3 changes nothing, but the colours are still
	 * reapplied.
	 */
	public void adjustPart(int part, int adjust) {
		switch (part) {
		case 0:
			outfit.moveFirst(adjust);
			break;
		case 1:
			outfit.moveSecond(adjust);
			break;
		case 2:
			outfit.moveThird(adjust);
			break;
		case 3:
			outfit.moveFourth(adjust);
			break;
		}
		applyOutfitColors();
	}
}

/**
 * Last processor in the multiplexer, so it only receives events the panel stage left unhandled.
 */
InputProcessor backKeyProcessor = new InputProcessor() {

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
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		// DEL is treated like BACK; any other key returns false so it stays unhandled.
		if (keycode == Input.Keys.BACK || keycode == Input.Keys.DEL) {
			game.tracker.switchTo(new MenuScreen(game));
			return true;
		} else
			return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}
};
}
