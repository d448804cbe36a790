/*
 * Starts a game and checks that the splash has handed over to the menu. It then checks by
 * reflection that every public field of Assets is set.
 */
package net.valletec.boda;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import net.valletec.boda.core.Assets;
import net.valletec.boda.screens.MenuScreen;

public class StartTest {

	@Test
	public void splashLoadsEveryAssetThenShowsTheMenu() throws Exception {
		BodaGame game = GameTestSupport.startGame();
		assertTrue(game.getScreen() instanceof MenuScreen);
		for (Field f : Assets.class.getFields()) {
			assertNotNull(f.get(game.resources), f.getName());
		}
	}
}
