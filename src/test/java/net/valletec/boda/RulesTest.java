/*
 * Unit checks of game rules that need no taps: palette clamping, health and boost countdown, the
 * level table, time formatting and lane offsets. The objects are built directly, though GameState
 * and GameOverlay still take a started game.
 */
package net.valletec.boda;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.valletec.boda.core.ColorIndex;
import net.valletec.boda.core.GameState;
import net.valletec.boda.core.RandomHelper;
import net.valletec.boda.ui.GameOverlay;

public class RulesTest {

	@Test
	public void colorIndexClampsEveryPartToThePalette() {
		// Each part is clamped to 0..4, so -3 gives 0 and 9 gives 4. Later moves start from the
		// clamped value, so 3 from 0 gives 3.
		ColorIndex index = new ColorIndex();
		index.moveFirst(-3);
		index.moveSecond(9);
		index.moveThird(-2);
		index.moveFourth(4);
		assertEquals(0, index.getFirstIndex());
		assertEquals(4, index.getSecondIndex());
		assertEquals(0, index.getThirdIndex());
		assertEquals(4, index.getFourthIndex());
		index.moveFourth(1);
		index.moveThird(3);
		assertEquals(4, index.getFourthIndex());
		assertEquals(3, index.getThirdIndex());
	}

	@Test
	public void healthAndBoostsTickDownToZeroAndNoLower() {
		GameState session = new GameState(GameTestSupport.startGame());
		// Four updates of 0.6 s, 2.4 s in all, run 2 health and 1 boost down to zero. A change of
		// -5 then leaves health at 0.
		session.changeHealth(2);
		session.changeBoosts(1);
		for (int i = 0; i < 4; i++) session.update(0.6f);
		assertEquals(0, session.getHealth());
		assertEquals(0, session.getBoosts());
		session.changeHealth(-5);
		assertEquals(0, session.getHealth());
	}

	@Test
	public void levelTableRaisesSpeedAndObstacles() {
		BodaGame game = GameTestSupport.startGame();
		GameState session = new GameState(game);
		// The first five level-ups set the top speed to 18, 20, 22, 24 and 24, double the
		// multiplier and bring in every obstacle type. Twenty more level-ups reach 37.
		float[] speeds = {18, 20, 22, 24, 24};
		for (float speed : speeds) {
			session.levelUp();
			assertEquals(speed, session.getMaxSpeed());
		}
		assertEquals(2, session.getMultiplier());
		assertEquals(new HashSet<>(Arrays.asList("hole", "rocks", "hump", "pole", "goatrig", "goatdead", "manrig", "coprig")),
				new HashSet<>(session.getObjectNames()));
		for (int i = 0; i < 20; i++) session.levelUp();
		assertEquals(37, session.getMaxSpeed());

		// Continuing spends one continue and keeps the level's speed. Reset goes back to speed 16
		// and the two starting obstacles.
		game.setContinues(2);
		session.continueRide();
		assertEquals(1, game.getContinues());
		assertEquals(24, session.getMaxSpeed());
		session.reset();
		assertEquals(16, session.getMaxSpeed());
		assertEquals(Arrays.asList("hole", "rocks"), session.getObjectNames());
	}

	@Test
	public void formatTimeGivesHoursMinutesSecondsWithinADay() {
		BodaGame game = GameTestSupport.startGame();
		GameOverlay overlay = new GameOverlay(game, new GameState(game));
		// 3725 s is 1 h 2 min 5 s. 90000 s is 25 h and shows as 1:0:0, since whole days are
		// dropped.
		assertEquals("0:0:0", overlay.formatTime(0));
		assertEquals("1:2:5", overlay.formatTime(3725));
		assertEquals("1:0:0", overlay.formatTime(90000));
	}

	@Test
	public void randomLaneOffsetPicksLeftRightAndCentre() {
		Set<Float> sides = new HashSet<>();
		// The test expects 500 draws to hit each of the three lane offsets.
		for (int i = 0; i < 500; i++) sides.add(RandomHelper.randomLaneOffset());
		assertEquals(new HashSet<>(Arrays.asList(-1.5f, 1.5f, 0f)), sides);
	}
}
