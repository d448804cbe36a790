/*
 * Starts the game in a 480 by 800 desktop window through libGDX's LWJGL3 backend, handing BodaGame
 * a StandInServices for its platform calls.
 */
package net.valletec.boda.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import net.valletec.boda.BodaGame;
import net.valletec.boda.stubs.StandInServices;

public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Boda boda");
        config.setWindowedMode(480, 800);
        new Lwjgl3Application(new BodaGame(new StandInServices()), config);
    }
}
