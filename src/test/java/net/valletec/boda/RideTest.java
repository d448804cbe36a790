/*
 * Checks the ride loop: score and distance over time, road and props laid again ahead, level-ups
 * that bring new obstacle types, how often a move lays obstacles, and lane changes. The static
 * helpers are shared with the other ride tests. play enters a ride from the menu, and the others
 * read the screen's private session and layers by reflection, where layer 4 holds the bike first.
 */
package net.valletec.boda;

import static net.valletec.boda.GameTestSupport.click;
import static net.valletec.boda.GameTestSupport.field;
import static net.valletec.boda.GameTestSupport.frames;
import static net.valletec.boda.GameTestSupport.input;
import static net.valletec.boda.GameTestSupport.stage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import net.valletec.boda.core.GameState;
import net.valletec.boda.core.GameObject;
import net.valletec.boda.core.RenderGroup;
import net.valletec.boda.screens.GameScreen;

public class RideTest {

	/**
	 * Taps Play Game and renders one frame before returning the ride screen.
	 */
	static GameScreen play(BodaGame game) {
		click(stage(), "Play Game");
		GameScreen screen = (GameScreen) game.getScreen();
		screen.render(GameTestSupport.FRAME);
		return screen;
	}

	static GameState session(GameScreen screen) {
		return field(screen, "gameState");
	}

	static RenderGroup layer(GameScreen screen, int index) {
		ArrayList<RenderGroup> layers = field(screen, "levelLayers");
		return layers.get(index);
	}

	static GameObject bike(GameScreen screen) {
		return layer(screen, 4).getInstances().get(0);
	}

	/**
	 * Counts a layer's objects lying more than 6 units ahead, at lower z, of the given parked z,
	 * which shows the ride has placed them.
	 */
	private static int movedFrom(RenderGroup layer, float parkedZ) {
		int moved = 0;
		for (GameObject o : layer.getInstances()) {
			if (o.getPosition().z < parkedZ - 6) moved++;
		}
		return moved;
	}

	@Test
	public void rideMovesOnAndPlacesWhatComesAhead() {
		GameScreen screen = play(GameTestSupport.startGame());
		GameState session = session(screen);
		// 3.5 s of frames gives a score of 3 and takes the bike past z -50, so the road must
		// already reach beyond -60.
		frames(screen, 3.5f);
		assertEquals(3, session.getScore());
		assertTrue(bike(screen).getPosition().z < -50);
		float farthestRoad = 0;
		for (GameObject road : layer(screen, 0).getInstances()) farthestRoad = Math.min(farthestRoad, road.getPosition().z);
		assertTrue(farthestRoad < -60, "a passed road segment is laid again ahead");
		assertTrue(movedFrom(layer(screen, 1), 10) > 0, "roadside props");

		// High health keeps the ride going through the next 7 s. By then a level-up must have
		// added hump and pole and raised the top speed from 16 to 18.
		session.setHealth(1000);
		assertTrue(!session.getObjectNames().contains("hump"));
		frames(screen, 7);
		assertEquals(GameState.PlayerState.driving, session.getState());
		assertTrue(movedFrom(layer(screen, 2), 5) > 0, "obstacles");
		assertTrue(movedFrom(layer(screen, 3), 5) > 0, "rewards");
		assertTrue(session.getObjectNames().contains("hump") && session.getObjectNames().contains("pole"));
		assertEquals(18, session.getMaxSpeed());
	}

	@Test
	public void aboutHalfTheRoadMovesLayObstacles() {
		GameState session = session(play(GameTestSupport.startGame()));
		// Counts spawns of type none, which the test treats as lane patterns.
		int[] patterns = {0};
		session.addSpawnListener(new GameState.SpawnListener() {
			@Override
			public void onSpawnPosition(Vector3 position) {
			}

			@Override
			public void onSpawn(Vector3 position, BoundingBox bounds, String type) {
				if (type.equals("none")) patterns[0]++;
			}
		});
		// 2000 moves of 100 units each. Half of half is about 500, and the wide band of 300 to 700
		// allows for the random draws.
		for (int i = 0; i < 2000; i++) session.notifyMove(new Vector3(0, 0, -100));
		// Half the moves lay obstacles, and half of those a lane pattern.
		assertTrue(patterns[0] > 300 && patterns[0] < 700, patterns[0] + " patterns");
	}

	@Test
	public void arrowKeysChangeLaneOnlyWhileDrivingAndNotPastTheEdge() {
		GameScreen screen = play(GameTestSupport.startGame());
		GameState session = session(screen);
		// One RIGHT press moves the bike from the centre to the right lane at x 1.5 within 0.3 s.
		// A second press at the edge changes nothing.
		input().keyDown(Keys.RIGHT);
		frames(screen, 0.3f);
		assertEquals(GameState.Lane.right, session.getLane());
		assertEquals(1.5f, bike(screen).getPosition().x, 1e-4);
		input().keyDown(Keys.RIGHT);
		frames(screen, 0.3f);
		assertEquals(1.5f, bike(screen).getPosition().x, 1e-4);
		// Two LEFT presses pass through the centre to the left lane at x -1.5.
		input().keyDown(Keys.LEFT);
		input().keyDown(Keys.LEFT);
		frames(screen, 0.5f);
		assertEquals(GameState.Lane.left, session.getLane());
		assertEquals(-1.5f, bike(screen).getPosition().x, 1e-4);

		// While jumping, a key press must leave the lane as it was.
		session.setState(GameState.PlayerState.jumping);
		input().keyDown(Keys.RIGHT);
		assertEquals(GameState.Lane.left, session.getLane());
	}
}
