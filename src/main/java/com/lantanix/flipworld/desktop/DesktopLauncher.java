/*
 * Desktop entry point: opens a windowed lwjgl3 app of Global.scrx by Global.scry and runs
 * Flipworld in it.
 */
package com.lantanix.flipworld.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.lantanix.flipworld.Flipworld;
import com.lantanix.flipworld.Global;

public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(Global.scrx, Global.scry);
        // Runs the game loop and returns only after the app exits.
        new Lwjgl3Application(new Flipworld(null), config);
    }
}
