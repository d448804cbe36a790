package net.valletec.boda;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.nio.IntBuffer;

import net.valletec.boda.screens.MenuScreen;
import net.valletec.boda.stubs.StandInServices;

/**
 * Runs the game on libGDX's headless backend: a GL20 mock that reports every shader and program
 * as built, and an Input mock that keeps the processor each screen installs.
 */
public class GameTestSupport {

	public static final float FRAME = 1 / 30f;
	private static InputProcessor processor;

	/**
	 * The headless application is made only once per JVM. The GL and Input mocks are new on every
	 * call, so each test's GL mock starts with no recorded calls.
	 */
	static synchronized void initGdx() {
		if (Gdx.app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			config.preferencesDirectory = ".prefs-test/";
			// An empty listener; tests drive the game by calling create and render themselves.
			new HeadlessApplication(new ApplicationAdapter() {}, config);
		}
		GL20 gl = mock(GL20.class);
		// Nonzero handles, since libGDX treats 0 from these calls as a failure.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		when(gl.glGenBuffer()).thenReturn(1);
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		// Only GL_LINK_STATUS answers 1; every other program query, such as uniform and attribute
		// counts, answers 0.
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, (int) i.getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0))
				.when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		// Every integer query answers 16.
		doAnswer(i -> ((IntBuffer) i.getArgument(1)).put(0, 16)).when(gl).glGetIntegerv(anyInt(), any());
		Gdx.gl = Gdx.gl20 = gl;
		Input input = mock(Input.class);
		doAnswer(i -> processor = i.getArgument(0)).when(input).setInputProcessor(any());
		Gdx.input = input;
	}

	/**
	 * A new game on cleared preferences, with the stand-in services spied on so a test can see what
	 * the game hands them; frames run until the splash has loaded every asset and shows the menu.
	 */
	public static BodaGame startGame() {
		initGdx();
		// The headless backend returns the same Preferences object for a name, so the game made
		// next sees them cleared.
		Gdx.app.getPreferences("boda").clear();
		BodaGame game = new BodaGame(spy(new StandInServices()));
		game.create();
		// Capped at 2000 renders so a splash that never finishes cannot hang the test; the game is
		// returned on whatever screen it reached.
		for (int i = 0; i < 2000 && !(game.getScreen() instanceof MenuScreen); i++) game.render();
		return game;
	}

	/** The input processor that the current screen installed. */
	public static InputProcessor input() {
		return processor;
	}

	/** The stage behind the current input processor. */
	public static Stage stage() {
		// The processor is either a Stage or an InputMultiplexer; returns null when the
		// multiplexer holds no Stage.
		if (processor instanceof Stage) return (Stage) processor;
		for (InputProcessor p : ((InputMultiplexer) processor).getProcessors()) {
			if (p instanceof Stage) return (Stage) p;
		}
		return null;
	}

	public static void frames(Screen screen, float seconds) {
		// Fixed 1/30 s steps until the sum reaches seconds, so about seconds × 30 renders, one
		// more when float error leaves the sum just short.
		for (float t = 0; t < seconds; t += FRAME) screen.render(FRAME);
	}

	@SuppressWarnings("unchecked")
	public static <T> Array<T> find(Stage stage, Class<T> type) {
		Array<T> found = new Array<T>();
		collect(stage.getRoot(), type, found);
		return found;
	}

	@SuppressWarnings("unchecked")
	private static <T> void collect(Actor actor, Class<T> type, Array<T> found) {
		// Parents are added before their children, so peek() gives the last actor found and
		// first() the first.
		if (type.isInstance(actor)) found.add((T) actor);
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) collect(child, type, found);
		}
	}

	public static TextButton button(Stage stage, String text) {
		for (TextButton b : find(stage, TextButton.class)) {
			if (b.getText().toString().equals(text)) return b;
		}
		throw new AssertionError("no button " + text);
	}

	public static void click(Stage stage, String text) {
		click(button(stage, text));
	}

	/** A touch down and up on the middle of the actor, as a tap on it. */
	public static void click(Actor actor) {
		Stage stage = actor.getStage();
		for (Actor a : stage.getActors()) {
			// Layouts are validated first, so sizes and positions are set before the centre is
			// worked out.
			if (a instanceof Layout) ((Layout) a).validate();
		}
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		// Fired at the actor itself with no hit test, so an actor covered by another still gets
		// the tap.
		for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
			InputEvent event = new InputEvent();
			event.setType(type);
			event.setStage(stage);
			event.setStageX(p.x);
			event.setStageY(p.y);
			actor.fire(event);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
