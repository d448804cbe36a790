/*
 * Runs the in-play 3D screen. The constructor builds the game state, the HUD overlay, a Bullet
 * collision world, the lights and a perspective camera, and then routes input through a
 * multiplexer. The scene layers are built on the first render call, which also registers their
 * bodies with the collision world using group and mask bits. After that, each frame draws every
 * layer in one model batch, draws the overlay stage on top, and runs discrete collision detection.
 * Touch gestures and the left and right arrow keys go to every layer as gestures, the back key
 * pauses or leaves, and dispose submits the score before freeing the native physics objects.
 */
package net.valletec.boda.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController;
import com.badlogic.gdx.physics.bullet.Bullet;
import com.badlogic.gdx.physics.bullet.collision.btBroadphaseInterface;
import com.badlogic.gdx.physics.bullet.collision.btCollisionConfiguration;
import com.badlogic.gdx.physics.bullet.collision.btCollisionDispatcher;
import com.badlogic.gdx.physics.bullet.collision.btCollisionWorld;
import com.badlogic.gdx.physics.bullet.collision.btDbvtBroadphase;
import com.badlogic.gdx.physics.bullet.collision.btDefaultCollisionConfiguration;
import com.badlogic.gdx.physics.bullet.collision.btDispatcher;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

import net.valletec.boda.BodaGame;
import net.valletec.boda.level.BikeScene;
import net.valletec.boda.level.DomeScene;
import net.valletec.boda.level.ObstacleLevel;
import net.valletec.boda.level.RewardScene;
import net.valletec.boda.level.RoadScene;
import net.valletec.boda.level.TownScene;
import net.valletec.boda.ui.GameOverlay;
import net.valletec.boda.core.ContactHandler;
import net.valletec.boda.core.GameState;
import net.valletec.boda.core.GameState.PlayerState;
import net.valletec.boda.core.GameObject;
import net.valletec.boda.core.RenderGroup;
import net.valletec.boda.core.TouchGestureDetector;
import net.valletec.boda.core.TouchGestureDetector.GestureCallback;
import net.valletec.boda.core.TouchGestureDetector.GestureType;

public class GameScreen implements Screen {

	private PerspectiveCamera camera;

	private ModelBatch modelBatch;
	private Environment environment;

	/**
	 * These are native Bullet objects. dispose frees the world first and then the other three,
	 * because the world refers to them.
	 */
	private btCollisionConfiguration collisionConfig;
	private btDispatcher collisionDispatcher;
	private btBroadphaseInterface broadphase;
	private btCollisionWorld collisionWorld;

	private ContactHandler contactHandler;

	public Array<ModelInstance> modelInstances = new Array<ModelInstance>();
	public Array<ModelInstance> extraModelInstances = new Array<ModelInstance>();
	TouchGestureDetector gestures;

	/**
	 * Stays true until the first render builds the scene layers, and addLevelLayers clears it once
	 * that is done.
	 */
	private boolean initPending;

	private BodaGame game;
	private GameState gameState;
	private GameOverlay overlay;

	/**
	 * Holds the scene layers in creation order. They are drawn in this order and every gesture
	 * goes to each of them, and the list stays empty until the first render.
	 */
	private ArrayList<RenderGroup> levelLayers;

	private CameraInputController cameraController;

	public GameScreen(BodaGame game) {
		initPending = true;
		// Marks the platform services as playing, and the menu screens set this back to false.
		game.services.setPlaying(true);
		// The callback reads levelLayers only when a gesture fires, so it can be created before
		// the list is assigned. Before the first render the list is empty, so a gesture reaches no
		// layer.
		gestures = new TouchGestureDetector(new GestureCallback() {

			@Override
			public void onGesture(GestureType type, float dx, float dy) {
				for (RenderGroup layer : levelLayers) {
					layer.onGesture(type, dx, dy);
				}
			}
		});
		this.game = game;

		// The game state must exist before initPhysics hands it to the contact handler, and before
		// the overlay and the layers read it.
		gameState = new GameState(game);

		overlay = new GameOverlay(game, gameState);

		levelLayers = new ArrayList<RenderGroup>();

		initPhysics();

		initLights();

		initCamera();

		cameraController = new CameraInputController(camera);

		// InputMultiplexer tries its processors in the order they were added and stops at the
		// first one that returns true. So the gesture detector sees each event before the key
		// handler and the overlay stage do.
		InputMultiplexer multiplexer = new InputMultiplexer();

		multiplexer.addProcessor(gestures);
		// keyInput is set by a field initializer, so it already exists when the constructor body
		// runs.
		multiplexer.addProcessor(keyInput);
		multiplexer.addProcessor(this.overlay.stage);

		// Catching the back key keeps Android from closing the app, so keyUp can pause or leave
		// instead. MenuScreen turns this off again.
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setInputProcessor(multiplexer);

	}

	// /////INIT//////

	private void initPhysics() {
		// Bullet's native library has to be loaded before any bt object is constructed.
		Bullet.init();
		collisionConfig = new btDefaultCollisionConfiguration();
		collisionDispatcher = new btCollisionDispatcher(collisionConfig);
		broadphase = new btDbvtBroadphase();
		collisionWorld = new btCollisionWorld(collisionDispatcher, broadphase,
				collisionConfig);
		contactHandler = new ContactHandler(gameState);
	}

	private void initLights() {
		modelBatch = new ModelBatch();

		environment = new Environment();
		// Sets a grey ambient light at 40% and a grey directional light at 80%, shining along (-1,
		// -0.8, -0.2), which is leftward, downward and slightly away from the camera.
		environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.4f, 0.4f, 0.4f, 1f));
		environment.add(new DirectionalLight().set(0.8f, 0.8f, 0.8f, -1f, -0.8f, -0.2f));
	}

	private void initCamera() {
		// Uses a 50-degree field of view with a viewport sized to the current window, and resize
		// keeps it in step.
		camera = new PerspectiveCamera(50, Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight());
		camera.position.set(0f, 2f, 1f);
		// Looking from (0,2,1) toward (0,1.5,-1) points the view along -Z and tilts it down by 0.5
		// over a run of 2 units.
		camera.lookAt(0, 1.5f, -1);
		// Anything closer than 1 unit or farther than 90 units is clipped.
		camera.near = 1f;
		camera.far = 90f;
		camera.update();
	}

	/**
	 * Builds the six scene layers and registers their physics bodies. render calls it while
	 * initPending is true.
	 */
	private void addLevelLayers() {
		levelLayers.add(new RoadScene(gameState, game.resources.model, camera, environment, null));
		levelLayers.add(new TownScene(gameState, game.resources.model, camera, environment, null));
		levelLayers.add(new ObstacleLevel(gameState, game.resources.model, camera, environment, null));
		levelLayers.add(new RewardScene(gameState, game.resources.model, camera, environment, null));
		levelLayers.add(new BikeScene(gameState, game.resources.model, camera, environment, null));
		levelLayers.add(new DomeScene(gameState, game.resources.model, camera, environment, null));
		
		// collision group and mask bits
		for (RenderGroup layer : levelLayers) {
			if(layer.getName().equals("obstacles") || layer.getName().equals("rewards")) {
				for(GameObject instance: layer.getInstances()) {
					collisionWorld.addCollisionObject(instance.getBodyOne(),
							512,256);
				}
			}
			if(layer.getName().equals("bike")) {				
				for(GameObject instance: layer.getInstances()) {
					collisionWorld.addCollisionObject(instance.getBodyOne(),
							256,-1);
					collisionWorld.addCollisionObject(instance.getBodyTwo(),
							256,-1);						
				}
			}
		}
		
		initPending = false;
	}
	

	// ///RENDER////////

	@Override
	public void dispose() {
		// The score is submitted here, so any path that disposes this screen records the score
		// first.
		game.submitIfHigherScore(gameState.getScore());
		Gdx.app.error("Disposing", "disposing screen");
		for (RenderGroup layer : levelLayers) {
			layer.dispose();
		}
		
		Gdx.app.error("Disposing", "disposed screen 1");
		// The isDisposed checks skip objects that are already freed, so a second call to dispose
		// does not free them again.
		if(collisionWorld!= null && !collisionWorld.isDisposed()) collisionWorld.dispose();
		
		Gdx.app.error("Disposing", "disposed screen 2");
		if(broadphase != null && !broadphase.isDisposed()) broadphase.dispose();
		
		Gdx.app.error("Disposing", "disposed screen 3");
		if(collisionDispatcher != null && !collisionDispatcher.isDisposed()) collisionDispatcher.dispose();
		
		Gdx.app.error("Disposing", "disposed screen 4");
		if(collisionConfig != null && !collisionConfig.isDisposed()) collisionConfig.dispose();
		
		Gdx.app.error("Disposing", "disposed screen 5");
		if(contactHandler != null && !contactHandler.isDisposed()) contactHandler.dispose();
		
		Gdx.app.error("Disposing", "disposed screen 6");
		modelBatch.dispose();
		
		Gdx.app.error("Disposing", "disposed screen");
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void render(float delta) {
		// Layers are built on the first frame instead of in the constructor, and addLevelLayers
		// clears the flag so this runs only once.
		if (initPending) {
			addLevelLayers();
		}
		cameraController.update();

		// Sets the full-window viewport again each frame, because the overlay's apply call below
		// changes the GL viewport to the stage's own viewport.
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight());
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		modelBatch.begin(camera);
		// All layers draw inside one batch begin/end pair, in list order.
		for (RenderGroup layer : levelLayers) {
			layer.render(modelBatch, delta);
		}
		modelBatch.end();

		// The overlay draws after the 3D batch ends, so the HUD appears on top.
		overlay.stage.getViewport().apply();
		overlay.stage.act(delta);
		overlay.stage.draw();

		camera.update();

		// Collision detection runs after drawing each frame, and its pairs are filtered by the
		// group and mask bits set in addLevelLayers.
		collisionWorld.performDiscreteCollisionDetection();

	}

	@Override
	public void resize(int width, int height) {
		// Keeps the camera's aspect ratio matched to the window, while the overlay's viewport is
		// resized separately.
		camera.viewportWidth = width;
		camera.viewportHeight = height;
		camera.update();
		overlay.stage.getViewport().update(width, height);
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {

	}

	// //INPUT///////
	InputProcessor keyInput = new InputProcessor() {

		// The arrow keys imitate horizontal flings of +10 and -10, so keyboard play reaches the
		// layers through the same onGesture path as touch. Other keys return false and pass on to
		// the overlay stage.
		@Override
		public boolean keyDown(int keycode) {
			if (keycode == Keys.RIGHT) {
				for (RenderGroup layer : levelLayers) {
					layer.onGesture(GestureType.fling, 10, 0);
				}
				return true;
			}
			if (keycode == Keys.LEFT) {
				for (RenderGroup layer : levelLayers) {
					layer.onGesture(GestureType.fling, -10, 0);
				}
				return true;
			}
			return false;
		}

		@Override
		public boolean keyTyped(char character) {
			return false;
		}

		// Back (or Delete) works in two steps. While playing, it pauses the game; while paused or
		// dead, it switches to a new MenuScreen. Either way the key is consumed.
		@Override
		public boolean keyUp(int keycode) {

			if (keycode == Keys.BACK || keycode == Keys.DEL) {
				Gdx.app.error("backPressed", "pressed back");
				
				// Comparing ordinals gives the same result as comparing the enum constants
				// directly.
				if (gameState.getState().ordinal() == PlayerState.dead
						.ordinal() || gameState.getState().ordinal() == PlayerState.paused.ordinal()) {
					Gdx.app.error("backPressed", "leave game");
					game.tracker.switchTo(new MenuScreen(game));
				} else {
					Gdx.app.error("backPressed", "pause game");
					gameState.setState(GameState.PlayerState.paused);
				}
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
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			return false;
		}

	};
}
