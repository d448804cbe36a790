/*
 * Switches the game's screen by disposing the current one first and only then installing the new
 * one.
 */
package net.valletec.boda.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;

public class ScreenSwitcher {
	private Game game;
	public ScreenSwitcher(Game g) {
		game = g;
	}
	
	public void switchTo( Screen newScreen) {
		Screen oldScreen = game.getScreen();
		oldScreen.dispose();
		game.setScreen(newScreen);
	}
}
