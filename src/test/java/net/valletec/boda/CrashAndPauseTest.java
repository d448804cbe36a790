/*
 * Drives a ride on the headless game to check the crash dialog and the back-key pause. Each test
 * starts from a fresh game on cleared preferences and enters a ride. It then pushes session states
 * or key releases straight in. Results are read from the session, the preferences, the spied
 * services and the stage's actors.
 */
package net.valletec.boda;

import static net.valletec.boda.GameTestSupport.click;
import static net.valletec.boda.GameTestSupport.find;
import static net.valletec.boda.GameTestSupport.frames;
import static net.valletec.boda.GameTestSupport.input;
import static net.valletec.boda.GameTestSupport.stage;
import static net.valletec.boda.RideTest.play;
import static net.valletec.boda.RideTest.session;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.valletec.boda.core.GameState;
import net.valletec.boda.screens.GameScreen;
import net.valletec.boda.screens.MenuScreen;

public class CrashAndPauseTest {

	/**
	 * Title of the last Dialog found in a depth-first walk of the stage.
	 */
	private static String dialogTitle(Stage stage) {
		Dialog dialog = find(stage, Dialog.class).peek();
		return dialog.getTitleLabel().getText().toString();
	}

	/**
	 * True when any Label anywhere on the stage reads exactly the given text.
	 */
	private static boolean shows(Stage stage, String text) {
		for (Label l : find(stage, Label.class)) {
			if (l.getText().toString().equals(text)) return true;
		}
		return false;
	}

	private BodaGame game;
	private GameScreen screen;
	private GameState session;
	private Stage stage;

	@BeforeEach
	public void ride() {
		game = GameTestSupport.startGame();
		screen = play(game);
		session = session(screen);
		stage = stage();
	}

	@Test
	public void crashDialogContinuesRestartsAndKeepsTheBest() {
		// About 2.1 s of frames brings the score to the 2 checked below; the 20 coins added next
		// do not count towards it.
		frames(screen, 2.1f);
		session.addCoins(20);
		game.setContinues(1);
		// Setting the state to dead is what the test expects to open the crash dialog and hand the
		// score to the leaderboard.
		session.setState(GameState.PlayerState.dead);
		assertEquals("You Crashed", dialogTitle(stage));
		assertTrue(shows(stage, "Score : 2"));
		verify(game.services).submitScore(2);

		// With one continue the button reads "Continue 1". Tapping it spends that continue, puts
		// the rider back to driving and removes the dialog.
		click(stage, "Continue 1");
		assertEquals(0, game.getContinues());
		assertEquals(GameState.PlayerState.driving, session.getState());
		assertEquals(0, find(stage, Dialog.class).size);

		session.setState(GameState.PlayerState.dead);
		// At zero continues the same button leaves the rider dead and the crash dialog up.
		click(stage, "Continue 0");
		assertEquals(GameState.PlayerState.dead, session.getState());
		assertEquals("You Crashed", dialogTitle(stage));

		// Restart clears the session's score, coins, health and distance. The top score and top
		// time recorded from this ride must stay.
		click(stage, "Restart");
		assertEquals(0, session.getScore());
		assertEquals(0, session.getCoins());
		assertEquals(0, session.getHealth());
		assertEquals(0, session.getDistance(), 0);
		assertEquals(2, game.getTopScore());
		assertTrue(game.getTopTime() >= 2);
	}

	@Test
	public void backPausesResumesAndLeaves() {
		// Releasing DEL pauses the ride and opens the Paused dialog.
		input().keyUp(Keys.DEL);
		assertEquals(GameState.PlayerState.paused, session.getState());
		assertEquals("Paused", dialogTitle(stage));
		// While paused, half a second of frames must not move the bike along z. By then the
		// dialog's fade-in actions must be done.
		float z = RideTest.bike(screen).getPosition().z;
		frames(screen, 0.5f);
		assertEquals(z, RideTest.bike(screen).getPosition().z, 0);
		assertTrue(!find(stage, Dialog.class).peek().hasActions(), "the dialog has faded in");

		click(stage, "Resume");
		assertEquals(GameState.PlayerState.driving, session.getState());
		// After resuming, the first BACK release pauses again as DEL did, and the second leaves
		// for the menu.
		input().keyUp(Keys.BACK);
		input().keyUp(Keys.BACK);
		assertTrue(game.getScreen() instanceof MenuScreen);
	}
}
