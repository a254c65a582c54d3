/*
 * Holds the state shared across classes as static fields, filled in by Flipworld.create and read
 * or written by the scenes.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.Viewport;

public class Global {
    public static final boolean IWIN = false;

    public static boolean forcedesktop = false;

    public static Game game;
    public static ActionResolver AR;
    public static boolean full = false;
    public static Preferences prefs;
    public static Stage stage;
    public static Viewport viewport;
    public static I18NBundle loc;
    public static BitmapFont font;
    public static ShaderProgram fontShader;
    public static FrameBuffer fbo;
    public static ShaderProgram fboShader;
    /**
     * Gates the render loop: when false, Flipworld neither acts nor draws the stage.
     */
    public static boolean play = true;
    public static Steam steam;
    /**
     * Set in Flipworld.create to half the difference between the stage width and scrx.
     */
    public static int shiftx;
    public static long adTime;
    public static boolean unlocked;
    public static boolean aend;

    /**
     * Virtual screen size.
     */
    public static final int scrx = 1280;
    public static final int scry = 720;

    public static final int WaitCrossAD = 30 * 60;

    public static boolean RU;

    public static boolean SPIDLA = false;

    /**
     * night and death are read from preferences, with defaults 1 and 10, when the intro ends.
     */
    public static int night;
    /**
     * Flipworld moves a saved night of 7 to this value.
     */
    public static int maxnights = 8;
    public static int death;
    public static int mepromo = 0;
}
