/*
 * Fades a looping tick track in and out based on what the current game scene shows. One repeating
 * action checks once a second whether dark mode, a cemetery scene with a flashlight, or any bear
 * actor outside the unlock, store and wallpaper rooms is present, and stores the answer in play. A
 * second action runs every frame, starting the loop from silence and ramping volume toward 1 or 0
 * at half a unit per second.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class BGM extends Actor {

    float volume = 0;
    boolean play = false;

    public BGM(){
        setName("BGM");

        Assets.music("tick").stop();

        addAction(Actions.parallel(Actions.forever(Actions.sequence(Actions.delay(1), new Action() {
            @Override
            public boolean act(float delta) {
                // Requires an actor named "main" that is a GameScene somewhere on the global
                // stage.
                GameScene p = Global.stage.getRoot().findActor("main");
                LevelScene a = p.current;

                Actor n = p.findActor("black");
                boolean dark = (n != null && n.isVisible() && !p.gameplay.type.equals("day"));
                boolean ghost = (a != null && a.findActor("flashlight") != null && (a.getName().contains("cemetery")));
                boolean bear = (a != null && !a.getName().equals("room_unlock") && !a.getName().equals("room_store") && !a.getName().equals("room_lwp") && (a.findActor("bear") != null || a.findActor("bearsister") != null || a.findActor("beardad") != null || a.findActor("bearmom") != null || a.findActor("bearuncle") != null || a.findActor("bearsanta") != null));


                play = (bear || dark || ghost);

                return true;
            }

        })), new Action() {
            @Override
            public boolean act(float delta) {

                if (volume == 0 && !play) {
                    Assets.music("tick").stop();
                }
                // Playback restarts only while volume sits at zero, so a fade-out interrupted
                // midway resumes without restarting the track.
                if (volume == 0 && play) {
                    Assets.music("tick").setLooping(true);
                    Assets.music("tick").play();
                }

                if (play) {
                    // At delta/2 per frame a full fade from 0 to 1 takes two seconds.
                    volume = volume + delta / 2;
                }
                if (!play) {
                    volume = volume - delta / 2;
                }

                if (volume >= 1) {
                    volume = 1;
                }
                if (volume <= 0) {
                    volume = 0;
                }
                Assets.music("tick").setVolume(volume);

                // Returning false keeps this action running for the actor's whole life.
                return false;
            }
        }));
    }
}
