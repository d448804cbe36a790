/*
 * Checks the menu-side screens on the headless game: outfit colours and saving, the rewarded ad
 * for continues, viewport fitting after a resize, the settings sliders and the leaderboard
 * hand-offs. Each test starts a fresh game on cleared preferences and taps buttons by their text.
 * Results are read back from models, preferences, the mocked GL and the spied services.
 */
package net.valletec.boda;

import static net.valletec.boda.GameTestSupport.click;
import static net.valletec.boda.GameTestSupport.find;
import static net.valletec.boda.GameTestSupport.stage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.utils.Array;

import org.junit.jupiter.api.Test;

import net.valletec.boda.screens.GameScreen;
import net.valletec.boda.screens.MenuScreen;
import net.valletec.boda.screens.OutfitScreen;
import net.valletec.boda.screens.PowerUpsScreen;
import net.valletec.boda.screens.SettingsScreen;

public class MenuScreensTest {

	/**
	 * Diffuse colour of one named material on a model instance; the test expects each outfit part
	 * to have a material of its own.
	 */
	private static Color colorOf(ModelInstance bike, String material) {
		return ((ColorAttribute) bike.getMaterial(material).get(ColorAttribute.Diffuse)).color;
	}

	/**
	 * Taps the menu button and renders one frame on the new screen before its models are read.
	 */
	private static OutfitScreen openOutfit(BodaGame game) {
		click(stage(), "Customise Bikes");
		OutfitScreen screen = (OutfitScreen) game.getScreen();
		screen.render(GameTestSupport.FRAME);
		return screen;
	}

	@Test
	public void outfitArrowsStopAtThePaletteEndsAndSaveDressesTheNextRide() {
		BodaGame game = GameTestSupport.startGame();
		OutfitScreen outfit = openOutfit(game);
		// These are the default colours, since the preferences were just cleared and no outfit is
		// saved.
		ModelInstance bike = outfit.models.get(0);
		assertEquals(Color.RED, colorOf(bike, "shirt"));
		assertEquals(Color.BLUE, colorOf(bike, "pant"));
		assertEquals(Color.BLACK, colorOf(bike, "seat"));
		assertEquals(Color.RED, colorOf(bike, "body"));

		Stage stage = stage();
		// Arrows are taken in stage order. Six taps on the second and three on the third are more
		// steps than the palette needs, so the expected colours are the clamped end values, not
		// wrapped ones.
		Array<ImageButton> arrows = find(stage, ImageButton.class);
		for (int i = 0; i < 6; i++) click(arrows.get(1));
		for (int i = 0; i < 3; i++) click(arrows.get(2));
		assertEquals(Color.GREEN, colorOf(bike, "shirt"));
		assertEquals(Color.RED, colorOf(bike, "pant"));

		// Save brings up an ad dialog. Tapping Watch goes through the spied services, which call
		// back at once, so the game is back on the menu with the outfit stored as JSON.
		click(stage, "Save");
		click(stage, "Watch");
		assertTrue(game.getScreen() instanceof MenuScreen);
		assertTrue(game.getLastSave().length() > 0);

		// A new ride must dress its bike in the saved colours.
		ModelInstance rideBike = RideTest.bike(RideTest.play(game));
		assertEquals(Color.GREEN, colorOf(rideBike, "shirt"));
		assertEquals(Color.RED, colorOf(rideBike, "pant"));
	}

	@Test
	public void earnContinuesAfterTheRewardedAd() {
		BodaGame game = GameTestSupport.startGame();
		click(stage(), "Power Ups");
		click(stage(), "Earn Continues");
		// The dialog must finish fading in before Watch is tapped. The rewarded call then raises
		// the continues from zero to three.
		Dialog dialog = find(stage(), Dialog.class).first();
		GameTestSupport.frames(game.getScreen(), 0.5f);
		assertFalse(dialog.hasActions(), "the dialog has faded in");
		click(stage(), "Watch");
		assertEquals(3, game.getContinues());
		assertTrue(game.getScreen() instanceof PowerUpsScreen);
	}

	@Test
	public void aResizedWindowKeepsTheUiFittedAndTheCamerasInShape() {
		BodaGame game = GameTestSupport.startGame();
		OutfitScreen outfit = openOutfit(game);
		// A 960 by 800 window for a 480 by 800 layout: the viewport keeps its shape and is
		// centred, leaving 240 pixels on each side.
		outfit.resize(960, 800);
		// Dropping the GL calls recorded so far leaves only this frame's viewport call to check.
		clearInvocations(Gdx.gl);
		outfit.render(GameTestSupport.FRAME);
		verify(Gdx.gl).glViewport(240, 0, 480, 800);
		PerspectiveCamera camera = GameTestSupport.field(outfit, "camera");
		// The outfit camera takes the fitted 480 by 800 viewport, while the ride camera below
		// takes the full 960 window width.
		assertEquals(480, camera.viewportWidth);
		assertEquals(800, camera.viewportHeight);

		click(stage(), "Back");
		GameScreen ride = RideTest.play(game);
		ride.resize(960, 800);
		clearInvocations(Gdx.gl);
		ride.render(GameTestSupport.FRAME);
		verify(Gdx.gl).glViewport(240, 0, 480, 800);
		camera = GameTestSupport.field(ride, "camera");
		assertEquals(960, camera.viewportWidth);
	}

	@Test
	public void settingsSlidersStoreTheVolumes() {
		BodaGame game = GameTestSupport.startGame();
		click(stage(), "Settings");
		Array<Slider> sliders = find(stage(), Slider.class);
		// Slider values 3 and 6 are stored as tenths, 0.3 and 0.6; the first slider sets music and
		// the second sets effects.
		sliders.get(0).setValue(3);
		sliders.get(1).setValue(6);
		assertEquals(0.3f, game.getMusicVolume(), 1e-6);
		assertEquals(0.6f, game.getVolume(), 1e-6);

		// A fresh settings screen must read the stored volumes back into its sliders.
		game.tracker.switchTo(new SettingsScreen(game));
		sliders = find(stage(), Slider.class);
		assertEquals(3, sliders.get(0).getValue(), 1e-6);
		assertEquals(6, sliders.get(1).getValue(), 1e-6);
	}

	@Test
	public void onlyAHigherScoreGoesToTheLeaderboardAndTheMenuHandsOnTheTop() {
		BodaGame game = GameTestSupport.startGame();
		// Only a score above the last submitted one reaches the leaderboard, so 30 after 50 is
		// never sent.
		game.submitIfHigherScore(50);
		game.submitIfHigherScore(30);
		verify(game.services).submitScore(50);
		verify(game.services, never()).submitScore(30);

		// Neither record call writes to disk. Opening the menu must hand on the top score, 70, and
		// unlock achievements with the time cut to whole seconds, 12.5 to 12.
		game.recordScore(70);
		game.recordTopTime(12.5f);
		game.tracker.switchTo(new MenuScreen(game));
		verify(game.services).submitScore(70);
		verify(game.services).unlockAchievements(70, 12);
	}
}
