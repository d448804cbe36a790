/*
 * Checks what each pickup and obstacle does to the ride session when it reaches the bike: scoring,
 * boosts, health, jumps, crashes and rig hits. The tests take obstacles from layer 2 and rewards
 * from layer 3.
 */
package net.valletec.boda;

import static net.valletec.boda.GameTestSupport.FRAME;
import static net.valletec.boda.GameTestSupport.frames;
import static net.valletec.boda.RideTest.bike;
import static net.valletec.boda.RideTest.layer;
import static net.valletec.boda.RideTest.play;
import static net.valletec.boda.RideTest.session;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.valletec.boda.core.GameState;
import net.valletec.boda.core.GameObject;
import net.valletec.boda.screens.GameScreen;

/**
 * Pickups and obstacles are put where the bike is, and the next frame's collision pass decides.
 */
public class PickupAndHitTest {

	private BodaGame game;
	private GameScreen screen;
	private GameState session;

	@BeforeEach
	public void ride() {
		game = GameTestSupport.startGame();
		screen = play(game);
		session = session(screen);
	}

	/**
	 * Returns the nth object of a type in a layer, counting from zero. nth is only decremented on
	 * a match, so nth 1 is the second coin.
	 */
	private GameObject take(int layerIndex, String type, int nth) {
		for (GameObject o : layer(screen, layerIndex).getInstances()) {
			if (o.getType().equals(type) && nth-- == 0) return o;
		}
		throw new AssertionError(type);
	}

	/**
	 * Places the object dx to the side of the bike's current position and renders one frame for
	 * the collision pass.
	 */
	private void meet(GameObject o, float dx) {
		o.transform.setToTranslation(bike(screen).getPosition().cpy().add(dx, 0, 0));
		screen.render(FRAME);
	}

	@Test
	public void pickupsScoreAndPowerUp() {
		// A plain coin adds 10. After the pass sets boosts to 20, the next coin adds 100, taking
		// the score from 10 to 110.
		meet(take(3, "coin", 0), 0);
		assertEquals(10, session.getScore());

		meet(take(3, "pass", 0), 0);
		assertEquals(20, session.getBoosts());
		meet(take(3, "coin", 1), 0);
		assertEquals(110, session.getScore());

		// A helmet gives three health, and the bike's affpassbike node must keep the scale it has
		// in the loaded model.
		meet(take(3, "helmet", 0), 0);
		assertEquals(3, session.getHealth());
		assertEquals(game.resources.model.getNode("affpassbike", true).scale, bike(screen).getNode("affpassbike").scale);

		// An affpass gives 20 coins. A coin then placed 1.6 to the side is marked to swoop, and
		// 0.3 s later it has been collected for another 100, reaching 210.
		meet(take(3, "affpass", 0), 0);
		assertEquals(20, session.getCoins());
		GameObject coin = take(3, "coin", 2);
		meet(coin, 1.6f);
		assertEquals(true, coin.getProperty(GameState.Behavior.swoop.name()));
		frames(screen, 0.3f);
		assertEquals(210, session.getScore());
	}

	@Test
	public void humpJumpsAndLandsBackToDriving() {
		// A hump starts a jump: within 0.2 s the bike rises above 1, and within another 0.5 s it
		// is back at height 0 and driving.
		meet(take(2, "hump", 0), 0);
		assertEquals(GameState.PlayerState.jumping, session.getState());
		frames(screen, 0.2f);
		assertTrue(bike(screen).getPosition().y > 1);
		frames(screen, 0.5f);
		assertEquals(GameState.PlayerState.driving, session.getState());
		assertEquals(0, bike(screen).getPosition().y, 1e-4);
	}

	@Test
	public void obstacleTakesHealthThenEndsTheRideAfterTheGraceTime() {
		// With health 1, a hole takes that health without ending the ride, and rocks straight
		// after still leave the rider driving. The pole then ends the ride, and the dead bike
		// stays at the same z.
		session.setHealth(1);
		meet(take(2, "hole", 0), 0);
		assertEquals(0, session.getHealth());
		assertEquals(GameState.PlayerState.driving, session.getState());

		meet(take(2, "rocks", 0), 0);
		assertEquals(GameState.PlayerState.driving, session.getState());

		session.setVerticalSpeed(-1);
		meet(take(2, "pole", 0), 0);
		assertEquals(GameState.PlayerState.dead, session.getState());
		float z = bike(screen).getPosition().z;
		frames(screen, 0.5f);
		assertEquals(z, bike(screen).getPosition().z, 1e-4);
	}

	@Test
	public void rigHitClearsCoinsAndKillsTheRig() {
		// With health 5 the rider survives the goat rig. The hit takes every coin the affpass gave
		// and sets the rig's state to the dead ManAction ordinal.
		session.setHealth(5);
		meet(take(3, "affpass", 0), 0);
		GameObject goat = take(2, "goatrig", 0);
		meet(goat, 0);
		assertEquals(0, session.getCoins());
		assertEquals(GameState.ManAction.dead.ordinal(), goat.getProperty(GameState.Behavior.state.name()));
	}
}
