package com.lantanix.flipworld;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * The group named "main" that holds the game's scenes. The game starts with the intro; GamePlay
 * replaces the scenes for each day, night, store or unlock screen.
 */
public class GameScene extends Group {
    public LevelScene current;
    public GamePlay gameplay;

    public GameScene() {
        setName("main");
        addActor(new Intro());
    }
}
