/*
 * Plays the opening sequence: after a one-second delay it starts the darkness music, then runs one
 * action every frame that never finishes on its own. That action steps a counter n through a blank
 * pause (0), four typed lines (1 to 4) each with typing and voice audio, and two blank steps (5
 * and 6) during which the eyes light shows. When n passes 6, or on a touch, a fade sequence is
 * added that darkens the scene, fades the music out, starts GamePlay on the main scene and removes
 * the intro.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class Intro extends LevelScene {

    /**
     * pos counts revealed characters, time is the seconds spent on the current step, and typeTime
     * the time since the last character was revealed.
     */
    int pos;
    float time;
    float typeTime;
    String label;
    boolean eyes = false;
    float volume = 1.0f;
    int n = 0;

    public Intro() {
        super("scene_intro");

        findActor("eyes_light").setVisible(false);

        setColor(Color.WHITE);

        addAction(Actions.sequence(Actions.delay(1), new Action() {
                    @Override
                    public boolean act(float delta) {
                        Assets.music("darkness").play();
                        return true;
                    }
                },
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        time += delta;

                        String s;

                        if (n > 4 || n <= 0) {
                            s = " ";
                        }
                        else {
                            s = Global.loc.get("intro" + n);
                        }

                        // pos keeps growing while a finished line is held, so it is clamped to
                        // keep substring in range.
                        if (pos > s.length()) pos = s.length();
                        label = s.substring(0, pos);

                        // Each character takes 0.1 s to reveal: a 30-character line is fully typed
                        // at 3 s, when the typing sound stops, and the next step starts at 5 s.
                        // The blank text has length 1, so steps 0, 5 and 6 each last 2.1 s.
                        if (time > (s.length() * 0.1f) && n > 0) {
                            Assets.music("typing").stop();
                        }

                        if (time > (s.length() * 0.1f) + 2.0f) {
                            time = 0;
                            pos = 0;

                            n++;

                            // Only steps 1 to 4 have text, typing and a voice clip; the voice path
                            // gets the spidla/ prefix when SPIDLA is set.
                            if (n < 5 && n > 0) {
                                Assets.music("typing").play();
                                Assets.music((Global.SPIDLA ? "spidla/" : "") + "voice" + n).play();
                            }

                            if (n == 5) {
                                eyes = true;
                                Assets.sound("haunted").play();
                                Assets.sound("evil").play();
                            }
                        }

                        // A touch counts only after 0.5 s into the current step. The action list
                        // holds just the outer sequence until the fade is added, so checking for
                        // size 1 adds the fade once no matter how many frames the condition stays
                        // true.
                        if (n > 6 || (Gdx.input.isTouched() && time >= 0.5f)) {
                            if (getActions().size == 1) {
                                addAction(Actions.sequence(Actions.color(Color.BLACK, 1.0f), new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                    for (int i = 1; i < 5; i++) {
                                                        Assets.music((Global.SPIDLA ? "spidla/" : "") + "voice" + i).stop();
                                                    }
                                                    // Volume is set before being lowered by delta, so
                                                    // the music fades from 1 to 0 over about one second
                                                    // while this action returns false.
                                                    Assets.music("darkness").setVolume(volume);
                                                    volume -= delta;
                                                    if (volume <= 0) {
                                                        volume = 0.0f;

                                                        return true;
                                                    }
                                                    return false;
                                                }
                                            },
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                    Assets.music("darkness").stop();
                                                    Assets.music("typing").stop();
                                                    // Progress is read from preferences right before
                                                    // gameplay starts; the scene named main must already
                                                    // be on the stage.
                                                    GameScene scene = Global.stage.getRoot().findActor("main");
                                                    Global.night = Global.prefs.getInteger("night", 1);
                                                    Global.death = Global.prefs.getInteger("death", 10);
                                                    Global.prefs.flush();
                                                    scene.gameplay = new GamePlay(scene, 0, "day", false, "");
                                                    return true;
                                                }
                                            }, Actions.removeActor()));
                            }
                        }

                        typeTime += delta;
                        if (typeTime > 0.1f) {
                            typeTime = 0;
                            pos += 1;
                        }

                        if (eyes) {
                            findActor("eyes_light").setVisible(true);
                        }

                        // The text label is only written once the first line begins, so blank step
                        // 0 leaves it as it was.
                        if (n > 0) {
                            SceneObject text = findActor("label_text");
                            text.label_size = 4.0f;
                            text.label_color = Color.WHITE;
                            text.label = label;
                        }
                        return false;
                    }
                }));
    }
}
