/*
 * Animates a bear figure built from image layers and drives its haunting behaviour through chained
 * scene2d actions. The constructor picks a script from the influence string and the name. The
 * scripts are an idle loop, a scanning copy that sweeps side to side, an immediate kill, or the
 * main chain: wait to be seen, reveal, follow the shown scenes several times, then attack. draw
 * reads the pose fields (shiftx, headA, handsA) that act and the actions update, offsets each
 * layer by its name, and prints the reasons in wrong once killed is set. The track and follow
 * actions share the tracking list and the time field, so follow always works on the oldest
 * recorded scene first.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class Bear extends Actor {
    /**
     * Kept because inside the anonymous Action bodies below this is the action, and follow and
     * follownow need the bear itself to re-add it to another scene.
     */
    Bear thisBear = this;

    /**
     * Part images loaded by name in the constructor; draw walks them in list order, so later
     * layers paint over earlier ones.
     */
    Layers layers = new Layers();
    /**
     * Horizontal face offset recomputed every frame in act from angleZ; draw moves each head part
     * by a different fraction of it so the face seems to turn.
     */
    float shiftx;
    /**
     * Facing angle in degrees that feeds shiftx; the constructor starts it at 0 or 180 from hdir,
     * and turnhead, the scan loop and attack change it.
     */
    float angleZ;
    float angleG;
    float time;
    float handsY = 0;
    float handsA = 0;
    float headA = 0;
    float headY = 0;
    /**
     * Random sign from the constructor: it picks the starting facing side, the direction turnhead
     * turns and tilts, and mirrors the demo pose.
     */
    float hdir = 1;
    /**
     * Seconds spent in turnhead since the face reached the front; zero means the turn is still
     * running.
     */
    float htime = 0;
    /**
     * Sweep direction for the scan and demo loops, set to 1 at or below 185 degrees and to -1 at
     * or above 355.
     */
    float dir = 1;
    GlyphLayout layout = new GlyphLayout();
    /**
     * Reason keys shown after a kill, each looked up as wrong_<key>; it starts as just hide, and
     * follow resets or extends it when the bear changes scene.
     */
    ArrayList<String> wrong = new ArrayList<>();

    boolean lightable;
    /**
     * Set by soundhaunted when the reveal sound plays.
     */
    boolean notice;
    /**
     * Which side of a scene the bear stands on; it must equal the parent scene's back for the bear
     * to draw, and follow and follownow overwrite it when moving.
     */
    boolean back;
    /**
     * Script selector: demo, kill and scan get their own behaviour, nothing turns off the raised
     * hands and sibling wobble, and any other value is matched against sibling actor names.
     */
    String influence;
    /**
     * Sound looped by waitfind while the bear hides and stopped once it is found; null skips it.
     */
    String sinfluence;
    /**
     * Latch so the sibling wobble in act is started only once.
     */
    boolean influenced;
    /**
     * Rolled in the constructor; when true, follow makes the scanning copy give itself away after
     * more than five seconds.
     */
    boolean sneeze;
    /**
     * Scenes and sides the bear still has to visit, oldest first; track appends and follow
     * consumes from the front.
     */
    ArrayList<Track> tracking = new ArrayList<Track>();

    /**
     * The parent is cast to LevelScene, so the bear must live in one; it counts as seen only when
     * it, its scene and the matching side are all shown.
     */
    boolean reallyVisible() {
        return isVisible() && hasParent() && ((LevelScene) getParent()).back == back && ((LevelScene) getParent()).isVisible();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color parentColor = Color.WHITE;
        // Returning here also skips the kill text, so the message only appears while the bear is
        // really visible.
        if (!reallyVisible()) return;
        // The scene colour multiplies every layer, so tinting the parent scene, as kill does,
        // tints the bear too.
        parentColor = hasParent() ? getParent().getColor() : parentColor;
        float s = getScaleX();
        for (Layers.Layer l : layers.layers) {
            // eyes ignore the bear's own tint
            if(l.name.contains("eye")) batch.setColor(parentColor.r * 1, parentColor.g * 1, parentColor.b * 1, getColor().a * parentAlpha);
            else batch.setColor(parentColor.r * getColor().r, parentColor.g * getColor().g, parentColor.b * getColor().b, getColor().a * parentAlpha);
            float x = l.x * s;
            float y = l.y * s;
            // Each part moves by its own share of shiftx: at shiftx 150 and scale 1 the nose moves
            // 150, face 112.5, eyes and mask 75, patch 37.5 and ears -37.5, giving a depth effect.
            if(l.name.contains("eye") || l.name.contains("mask")) x+=shiftx*0.5f*s;
            if(l.name.contains("ears")) x-=(shiftx/4f)*s;
            if(l.name.contains("face")) x+=(shiftx*0.75f)*s;
            if(l.name.contains("nose")) x+=(shiftx)*s;
            if(l.name.contains("patch")) x+=(shiftx/4f)*s;

            float a = 0;
            float ox = 0.5f,oy = 0.5f;
            // The hands rotate in opposite directions about mirrored origins near their upper
            // inner corners, so one handsA value raises both symmetrically.
            if(l.name.contains("left_hand")) {a = -handsA; ox = 0.9f; oy=0.9f;}
            if(l.name.contains("right_hand")) {a = handsA; ox = 0.1f; oy=0.9f;}

            if(Arrays.asList("bear_ears","bear_head","bear_patch","bear_nose","bear_left_eye","bear_right_eye","bear_face","bear_left_hand","bear_right_hand","bear_mask").contains(l.name)) {
                if(!l.name.contains("hand")) {
                    // head parts rotate around the neck point
                    a = headA;
                    // Head layers get an origin, as a fraction of their own size, built from the
                    // layer offset so that each points at the same spot, half the bear width
                    // across and 330 units up. All head parts then rotate together by headA.
                    ox = ((getWidth()/2f-x/s)+(l.width/2));
                    ox/=l.width;
                    oy = (330f-y/s+l.height/2);
                    oy/=l.height;
                }
            }

            // A scanning bear draws only the head and hand layers and skips the rest of the body.
            if(influence.equals("scan")) if(!Arrays.asList("bear_ears","bear_head","bear_patch","bear_nose","bear_left_eye","bear_right_eye","bear_face","bear_left_hand","bear_right_hand","bear_mask").contains(l.name)) continue;
            // Layer images are fetched by the current layer set name joined to the layer name.
            Assets.draw(batch, layers.currentL + "/" + l.name, x + getX(), y + getY(), ox, oy, a, s, s, false, false);
        }
        batch.setColor(Color.WHITE);

        if (killed) {
            String text = Global.loc.get("wrong")+"\n \n";
            // hide is the default reason and is dropped once a concrete reason exists, so [hide,
            // tv] shows only the tv line.
            if(wrong.contains("hide")&&wrong.size()>1) wrong.remove("hide");
            for(String r:wrong) text+=Global.loc.get("wrong_"+r)+"\n";
            // The kill script shows a fixed time message instead of the collected reasons.
            if(influence.equals("kill")) text = Global.loc.get("wrong")+"\n \n" + Global.loc.get("wrong_time");
            Global.font.setColor(Color.RED);
            batch.setShader(Global.fontShader);
            Global.font.getData().setScale(4f);
            // The text is wrapped to the screen width and centred; since the font draws from the
            // top of the block, adding half its height centres it on y 360.
            layout.setText(Global.font, text, Global.font.getColor(), Global.scrx, Align.center, true);
            Global.font.draw(batch, layout, 0, 360+layout.height/2);
            batch.setShader(null);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        angleG += delta * 100;
        // For other influences, siblings whose names contain the influence string start wobbling
        // on the bear's first act; stopinfluence later clears them.
        if (!influenced && !influence.equals("nothing") && !influence.equals("kill") && !influence.equals("scan")) {
            influenced = true;
            for (Actor a : getParent().getChildren())
                if (a.getName().contains(influence)) {
                    // Pivot at the bottom centre, swinging between -1 and 1 degrees with a bounce,
                    // 0.3 s each way, repeated forever.
                    a.setOrigin(a.getWidth()/2f,0);
                    a.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(-1f, 0.3f, Interpolation.bounce), Actions.rotateTo(1f, 0.3f, Interpolation.bounce))));
                }
        }
        // Cosine of the facing angle scaled to 150 pixels: 0 degrees gives 150, 90 gives 0, 180
        // gives -150, so facing front means no shift.
        shiftx = Math.round((float) Math.cos((float) Utils.normalAbsoluteAngle(Math.toRadians(angleZ))) * 150);
    }

    /**
     * Reveal turn: the face rotates toward the front at 50 degrees per second while the hands drop
     * at the same rate. The head then tilts, and the action ends once the tilt reaches 20 degrees.
     */
    Action turnhead = new Action() {
        @Override
        public boolean act(float delta) {
            if(htime==0) {
                angleZ += hdir * delta * 50;
                handsA -= delta * 50;
                if(handsA<=0) handsA=0;
                handsY = 0;
                // The two tests cover both start sides: from 0 with hdir 1 the angle climbs to 90,
                // and from 180 with hdir -1 it falls to 90.
                if ((hdir>0&&angleZ >= 90)||(hdir<0&&angleZ <= 90)) htime+=delta;
            }
            if(htime>0) {
                htime+=delta;
            }
            // After about one second at the front, headA moves 10 degrees per second in the hdir
            // direction and reaches 20 about two seconds later.
            if(htime>1) {
                handsA=0;
                headA+=hdir*(delta*10);
                if(Math.abs(headA)>=20) return true;
            }
            return false;
        }
    };

    boolean killed;
    /**
     * Turns on the failure text in draw.
     */
    Action yeskilled = new Action() {
        @Override
        public boolean act(float delta) {
            killed = true;
            return true;
        }
    };

    /**
     * Plays a sound keyed by the name of the actor running this action.
     */
    Action soundla = new Action() {
        @Override
        public boolean act(float delta) {
            Assets.sound("la_"+target.getName()).play();
            return true;
        }
    };

    /**
     * Marks the bear as noticed and plays the reveal sound, with an extra sound when the actor
     * name contains santa.
     */
    Action soundhaunted = new Action() {
        @Override
        public boolean act(float delta) {
            notice = true;
            Assets.sound("haunted").play();
            if (target.getName().contains("santa")) Assets.sound("hohoho").play();
            return true;
        }
    };

    Action soundevil= new Action() {
        @Override
        public boolean act(float delta) {
            Assets.sound("evil").play();
            if (target.getName().contains("santa")) Assets.sound("hohoho").play();
            return true;
        }
    };

    Action yeslightable = new Action() {
        @Override
        public boolean act(float delta) {
            lightable = true;
            return true;
        }
    };

    Action notlightable = new Action() {
        @Override
        public boolean act(float delta) {
            lightable = false;
            return true;
        }
    };

    /**
     * Snaps the head tilt to a fixed angle in one frame; the main chains use it to undo turnhead's
     * tilt.
     */
    class HeadAction extends Action {
        private float ha;

        public HeadAction(float ha) {
            this.ha = ha;
        }

        @Override
        public boolean act(float delta) {
            headA = ha;
            return true;
        }
    }

    /**
     * Jitters the head between -10 and 10 degrees every frame and never finishes.
     */
    Action shake = new Action() {
        @Override
        public boolean act(float delta) {
            headA = (float) Math.random() * 20 - 10;
            return false;
        }
    };

    /**
     * One recorded stop: a scene plus the side of it that was shown.
     */
    public class Track {
        LevelScene scene;
        boolean back;

        Track(LevelScene scene, boolean back) {
            this.scene = scene;
            this.back = back;
        }
    }

    // records every scene (and side) the player looks at, so the bear can follow
    Action track = new Action() {
        @Override
        public boolean act(float delta) {
            for (Actor s : ((GameScene) Global.stage.getRoot().findActor("main")).getChildren())
                if (s.isVisible()) if (!((PerspectiveScene) s).observe) {
                    // An entry is added only when the scene or side differs from the last one, so
                    // staying put records nothing. The first entry sets time to 2 so follow acts
                    // on it without its two-second wait.
                    if (!(!tracking.isEmpty() && tracking.get(tracking.size() - 1).scene == s && tracking.get(tracking.size() - 1).back == ((LevelScene) s).back)) {
                        if (tracking.isEmpty()) time = 2f;
                        tracking.add(new Track((LevelScene) s, ((LevelScene) s).back));
                    }
                }
            // Never finishes; it runs beside the main chain for the rest of the bear's life.
            return false;
        }
    };

    /**
     * Keeps the bear invisible until the player sees its scene and side without a flashlight actor
     * there, then makes it opaque, plays the fear sound and ends.
     */
    Action waitfind = new Action() {
        @Override
        public boolean act(float delta) {
            setColor(0, 0, 0, 0);
            if(sinfluence!=null) if(((LevelScene)getParent()).isVisible()) Assets.sound(sinfluence).loop();
            if (reallyVisible()) {
                // The check below is time > 0, so a single qualifying frame is enough to end the
                // wait.
                if(getParent().findActor("flashlight")==null) time += delta;
            }
            if (time > 0) {
                time = 0;
                if(sinfluence!=null) Assets.sound(sinfluence).stop();
                setColor(Color.WHITE);
                Assets.sound("fear").play();
                return true;
            }
            // While hidden, the hands stay raised unless the influence is nothing.
            if(!influence.equals("nothing")) handsA = 80f;
            return false;
        }
    };

    /**
     * Clears every action on the matching siblings, ending the wobble from act along with any
     * other actions they had.
     */
    Action stopinfluence = new Action() {
        @Override
        public boolean act(float delta) {
            if(hasParent()) for (Actor a : getParent().getChildren()) {
                if (a.getName().contains(influence)) {
                    a.clearActions();
                }
            }
            return true;
        }
    };

    /**
     * Jumps straight to the shown scene: if several qualify, the last in child order wins, and the
     * bear takes that scene's side and moves above its children.
     */
    Action follownow = new Action() {
        @Override
        public boolean act(float delta) {
            LevelScene a = null;
            for (Actor s : ((GameScene) Global.stage.getRoot().findActor("main")).getChildren()) {
                if (s.isVisible()) if (!((PerspectiveScene) s).observe) {
                    a = (LevelScene) s;
                }
            }
            back = a.back;
            remove();
            a.addActor(thisBear);
            toFront();
            return true;
        }
    };

    float seed;

    /**
     * Moves the bear toward the oldest tracked scene once that scene has been left unsafe. It
     * returns false while entries remain and true when tracking is empty or no scene is shown. The
     * time field counts how long the current stop has been safe.
     */
    Action follow = new Action() {
        @Override
        public boolean act(float delta) {
            for (Actor s : ((GameScene) Global.stage.getRoot().findActor("main")).getChildren()) {
                if (s.isVisible()) {
                    if (!((PerspectiveScene) s).observe) {
                        LevelScene a = (LevelScene) s;
                        // While the shown scene is not still, nothing advances, not even time.
                        if (!a.isStill()) return false;
                        time += delta;
                        boolean target = false;
                        // && binds before ||: motel scenes count only on the bear's own side, and
                        // any other scene always counts.
                        boolean relevant = s.getName().contains("motel") && a.back == back || !s.getName().contains("motel");
                        // Looking at the bear's own scene discards the queue and targets that
                        // scene immediately, so it is judged at once.
                        if (s == getParent() && relevant) {
                            time = 2;
                            tracking.clear();
                            tracking.add(new Track(a, a.back));
                            target = true;
                        }
                        if (time >= 2) {
                            LevelScene track0 = tracking.get(0).scene;
                            // another bear already occupies the next scene
                            if (!target) for (Actor ga : track0.getChildren()) {
                                if(ga.getName().contains("bear") && !ga.getName().equals(getName()) && ((Bear)ga).back== track0.back) {
                                    Gdx.app.log(getName(), " cant' go on scene: " + track0.getName() + " because found: " + ga.getName());
                                    time = 0;
                                    return false;
                                }
                            }

                            // Six seconds of safety past the two-second start makes the bear give
                            // up: it removes its scanning copy and detaches itself.
                            if (time >= 8) {
                                Actor ourself = track0.findActor(getName());
                                if (ourself != null) {
                                    if (((Bear) ourself).influence.equals("scan")) ourself.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.removeActor()));
                                }
                                Assets.sound("evil").play();
                                remove();
                                return true;
                            }
                            boolean tv = false;
                            boolean window = false;
                            if(track0.findActor("back_light_noise")!=null) tv = (track0.findActor("back_light_noise").isVisible());
                            if(track0.findActor("back_window")!= null) window = (track0.findActor("back_window") != null && a.back);
                            boolean phone = false;
                            for(Actor ga:track0.getChildren()) if(ga.getName().contains("trubka")) if(ga.getActions().size>1) phone = true; else phone = false;
                            boolean ceyes = false;
                            if(track0.findActor("ceyes")!=null) if(track0.findActor("ceyes").isVisible()) ceyes = true;
                            boolean kuku = false;
                            if(track0.findActor("back_fbox_open")!=null) if(track0.findActor("back_fbox_open").isVisible()) kuku = true;
                            boolean dark = track0.findActor("ambience").getColor().equals(Color.BLACK);
                            // The stop is safe only when the ambience is exactly black and the
                            // light noise, ceyes and back_fbox_open actors are hidden, with no
                            // trubka actor running more than one action.
                            boolean safe = (!tv && dark && !phone && !ceyes && !kuku);
                            boolean sneezed = false;

                            if (safe) {
                                Actor ourself = track0.findActor(getName());
                                if (ourself == null) {
                                    // With no scanning copy yet, a back window spawns one beside
                                    // it; otherwise time restarts from 0.
                                    Actor w = track0.findActor("back_window");
                                    if (window) {
                                        Assets.sound("evil").play();
                                        // The copy shares this bear's name, so later findActor
                                        // calls with getName find it; it uses the scan script at
                                        // 0.4 scale on the back side.
                                        track0.addActorBefore(w, new Bear(getName(), w.getX()+50, w.getY()-95, 0.4f, true, "scan","knock"));
                                    }
                                    else {
                                        time = 0;
                                    }
                                } else if (((Bear) ourself).influence.equals("scan") && !track0.getName().equals("room_reception") && !track0.getName().equals("room_107")) {
                                    // A sneezing bear's copy breaks cover after more than five
                                    // safe seconds, except in the two named rooms.
                                    if (sneeze && time > 5) {
                                        Assets.sound("sneeze").play();
                                        safe = false;
                                        sneezed = true;
                                    }
                                }
                            }

                            // Unsafe: the scanning copy is removed and the bear enters the tracked
                            // scene on the recorded side.
                            if (!safe) {
                                time = 0;
                                Actor ourself = track0.findActor(getName());
                                if (ourself != null) {
                                    if (((Bear) ourself).influence.equals("scan")) {
                                        Assets.sound("evil").play();
                                        track0.removeActor(track0.findActor(getName()));
                                    }
                                }
                                if(tracking.size()>1) {
                                    if (track0.getName().contains("motel")) {
                                        // Volume falls with queue length: three entries play at
                                        // 1/2, five at 1/4.
                                        Assets.sound("crunch").play(1f / (tracking.size() - 1));
                                    }
                                }
                                // The old parent's name is kept to tell which way the move went.
                                String f = getParent().getName();
                                back=tracking.get(0).back;
                                remove();
                                track0.addActor(thisBear);
                                toFront();
                                // Entering a motel scene from a room resets the reasons to just
                                // hide.
                                if(s == getParent() && f.contains("room") && getParent().getName().contains("motel")) {
                                    wrong.clear();
                                    wrong.add("hide");
                                }
                                // Entering a room from a motel scene adds one reason per unsafe
                                // condition found.
                                if(s == getParent() && f.contains("motel") && getParent().getName().contains("room")) {
                                    if(!dark) wrong.add("light");
                                    if(phone) wrong.add("ring");
                                    if(tv) wrong.add("tv");
                                    if(ceyes) wrong.add("kuku");
                                    if(kuku) wrong.add("doll");
                                    if(sneezed) wrong.add("sneeze");
                                }
                                // Arrival by dad in a room sets that room's alarm; by mom it
                                // queues a CallingAction on each trubka actor there.
                                if(getName().contains("dad")) if(tracking.get(0).scene.getName().contains("room")) ((ActionScene)tracking.get(0).scene).setAlarm(tracking.get(0).scene.getName(),true,false);
                                if(getName().contains("mom")) {
                                    ActionScene g = (ActionScene)tracking.get(0).scene;
                                    if(g.getName().contains("room")) for(Actor ga:g.getChildren()) if(ga.getName().contains("trubka")) ga.addAction(g.new CallingAction());
                                }
                                // The handled stop is removed, so the next frame works on the
                                // following entry.
                                tracking.remove(0);
                            }
                        }
                        if (tracking.size() > 0) return false;
                        else return true;
                    }
                }

            }
            // Also reached when no shown, non-observed scene exists, ending the step.
            return true;
        }
    };

    /**
     * Endless lunge: each frame the y bob is added to the position rather than set, handsA swings
     * between 10 and 110, angleZ runs ahead so the face keeps turning, and headA rocks by ±30.
     */
    Action attack = new Action() {
        @Override
        public boolean act(float delta) {
            Assets.sound("breath").stop();
            handsY += (delta * 15);
            setY(getY() + (float) Math.cos(handsY) * 15);
            handsA = (float) (60 + Math.sin(handsY) * 50);
            headY += (delta * 500);
            angleZ = 90+headY;
            headA = (float) (Math.cos(headY/50f) * 30);
            return false;
        }
    };

    Action block = new Action() {
        @Override
        public boolean act(float delta) {
            // Disables input on the bear's current scene so the player cannot act during the kill.
            Global.stage.unfocusAll();
            getParent().setTouchable(Touchable.disabled);
            return true;
        }
    };

    /**
     * Ends the run: it closes repair observation, locks the reception clock hands, hides the cell
     * actor and queues the death sequence.
     */
    Action kill = new Action() {
        @Override
        public boolean act(float delta) {
            GameScene ga = Global.stage.getRoot().findActor("main");
            LevelScene repair = ga.findActor("room_repair");
            if(repair.observe) {
                repair.setVisible(false);
                repair.observe = false;
            }
            LevelScene reception = ga.findActor("room_reception");
            ((LevelScene.SceneObject)reception.findActor("clock_hour")).locked = true;
            ((LevelScene.SceneObject)reception.findActor("clock_min")).locked = true;
            Assets.sound("roar").play();
            Global.stage.getRoot().findActor("cell").setVisible(false);
            // getParent is read now, while kill runs, so the red and black tints go to the scene
            // the earlier steps moved the bear into. After 6 s plus 1 s of fade, killed shows the
            // text.
            addAction(Actions.sequence(
                    Actions.parallel(follownow,
                            Actions.sequence(
                                    Actions.addAction(Actions.color(Color.RED, 2), getParent()), Actions.fadeIn(0),
                                    Actions.color(Color.WHITE, 1f)),
                            attack,
                            Actions.sequence(Actions.delay(6f), Actions.addAction(Actions.color(Color.BLACK, 1), getParent()), Actions.delay(1),yeskilled,

                                    new Action() {
                                        @Override
                                        public boolean act(float delta) {
                                            // Waits for a touch before starting the next gameplay.
                                            if(Gdx.input.isTouched()) {
                                                Assets.sound("paper").play();
                                                return  true;
                                            }
                                            return false;
                                        }
                                    },

                                    new Action() {
                                        @Override
                                        public boolean act(float delta) {
                                            GameScene ga = Global.stage.getRoot().findActor("main");
                                            float clock = ((LevelScene)ga.findActor("room_reception")).findActor("clock_hour").getRotation();
                                            // Clock angles at or beyond ±180 are clamped to -179.5
                                            // before they seed the new GamePlay.
                                            if (Math.abs(clock) >= 180) clock = -179.5f;
                                            Assets.music("salut").play();
                                            ga.gameplay = new GamePlay(ga, clock, "survive", false, "");
                                            return true;
                                        }
                                    }
                            )
                    )
            ));
            return true;
        }
    };

    /**
     * Builds a 512 by 512 bear from the named layers and starts the script chosen by influence and
     * name.
     */
    public Bear(String name, float x, float y, float scale, boolean back, String influence, String sinfluence) {
        seed = (float)(Math.random()*Math.PI);
        // Starting angleZ follows from hdir: 1 gives 0 and shiftx 150, -1 gives 180 and shiftx
        // -150.
        hdir = Utils.rndsign();
        lightable = false;
        notice = false;
        setTouchable(Touchable.disabled);
        layers.load(name);
        setSize(512, 512);
        setScale(1.5f);
        handsY = 0;
        handsA = 0;
        headA = 0;
        headY = 0;
        killed = false;
        angleZ = 90-hdir*90;
        time = 0;
        setName(name);
        setPosition(x, y);
        // scale replaces the 1.5 scale set above.
        setScale(scale);
        this.back = back;
        this.influence = influence;
        this.sinfluence = sinfluence;
        influenced = false;
        tracking.clear();
        // Five percent chance, then forced off on nights 1 to 5.
        sneeze = Math.random()<0.05;
        if (Global.night==1 || Global.night==2 || Global.night==3 || Global.night==4 || Global.night==5) sneeze = false;
        wrong.clear();
        wrong.add("hide");

        // Earlier actions are dropped before the script is queued. In the main chains, each follow
        // step grows the scale and places the bear at y = -height*scale/4, for example -256 at
        // scale 2. The random x values are drawn once here, not when the steps run. sister and the
        // default get four follows, uncle gets one.
        clearActions();
        // Demo loop: an idle pose forever, with only head and hand motion.
        if(influence.equals("demo")) {
            setColor(Color.BLACK);
            addAction(Actions.sequence(Actions.forever(new Action() {
                @Override
                public boolean act(float delta) {
                    angleZ += delta * 50 * dir;
                    if(angleZ<=185) dir = 1;
                    if(angleZ>=355) dir = -1;
                    angleZ = 90;
                    // angleZ ends at 100 right of x 640 and 80 otherwise, giving shiftx -26 or 26,
                    // a slight turn toward the middle.
                    if(getX()>640) angleZ = 100; else angleZ = 80;
                    headY += delta*(5f+seed/5f);
                    handsY += delta*(4f+seed/5f);
                    headA = (float)(Math.cos(headY+seed)*20*hdir);
                    // Hands swing between 0 and 100 degrees and the head between -20 and 20, with
                    // seed offsetting the phase.
                    handsA = (float)(Math.cos(handsY+seed)*50)*hdir+50;

                    return true;
                }
            })));
        } else
        if(influence.equals("kill")) {
            angleZ = 90;
            setColor(0f,0f,0f,0f);
            setScale(2f);
            setPosition((float)(Math.random()*(960-getWidth()*2))+160,-getHeight()*2*0.25f);
            addAction(Actions.sequence(Actions.delay(5), block, follownow,
                    Actions.color(Color.WHITE), kill));
        } else
        if(influence.equals("scan")) {
            setColor(Color.BLACK);
            angleZ = 185;
            handsA = 80;
            addAction(Actions.sequence(
                    new Action() {
                        @Override
                        public boolean act(float delta) {
                            angleZ += delta * 50 * dir;
                            if(angleZ<=185) dir = 1;
                            if(angleZ>=355) dir = -1;
                            return false;
                        }
                    }));
        } else
        if(getName().contains("sister")) addAction(Actions.sequence(waitfind, Actions.parallel(track, Actions.sequence(
                stopinfluence,
                yeslightable, Actions.color(Color.WHITE), Actions.delay(1), soundhaunted, turnhead, Actions.delay(0.5f), notlightable,
                soundevil, Actions.color(Color.BLACK, 1), Actions.delay(1), Actions.fadeOut(0.5f), new HeadAction(0),
                Actions.delay(1), Actions.scaleTo(0.5f, 0.5f),
                Actions.moveTo( (float)(Math.random()*(960-getWidth()*0.5f))+160, -getHeight() * 0.5f * 0.25f),
                follow, soundevil, Actions.fadeIn(0), Actions.delay(0.75f), Actions.fadeOut(0), Actions.scaleTo(1f, 1f),
                Actions.moveTo((float)(Math.random()*(960-getWidth()*1))+160, -getHeight() * 1 * 0.25f),
                follow, soundevil, Actions.fadeIn(0), Actions.delay(0.75f), Actions.fadeOut(0), Actions.scaleTo(1.5f, 1.5f),
                Actions.moveTo((float)(Math.random()*(960-getWidth()*1.5f))+160, -getHeight() * 1.5f * 0.25f),
                follow, soundevil, Actions.fadeIn(0), Actions.delay(0.75f), Actions.fadeOut(0), Actions.scaleTo(2f, 2f),
                Actions.moveTo((float)(Math.random()*(960-getWidth()*2))+160, -getHeight() * 2 * 0.25f),
                Actions.delay(0.75f),
                follow, block, kill
        ))));
        else
            if(getName().contains("uncle")) addAction(Actions.sequence(waitfind, Actions.parallel(track, Actions.sequence(
                    stopinfluence,
                    yeslightable, Actions.color(Color.WHITE), Actions.delay(1), soundhaunted, turnhead, Actions.delay(0.5f), notlightable,
                    soundevil, Actions.color(Color.BLACK, 1), Actions.delay(1), Actions.fadeOut(0.5f), new HeadAction(0),
                    Actions.delay(2), Actions.scaleTo(2f, 2f),
                    Actions.moveTo((float)(Math.random()*(960-getWidth()*2))+160, -getHeight() * 2 * 0.25f),
                    Actions.delay(1),
                    follow, block, kill
            )))); else
        addAction(Actions.sequence(waitfind, Actions.parallel(track, Actions.sequence(
                stopinfluence,
                yeslightable, Actions.color(Color.WHITE), Actions.delay(1), soundhaunted, turnhead, Actions.delay(0.5f), notlightable,
                soundevil, Actions.color(Color.BLACK, 1), Actions.delay(1), Actions.fadeOut(0.5f), new HeadAction(0),
                Actions.delay(2), Actions.scaleTo(0.5f, 0.5f),
                Actions.moveTo((float)(Math.random()*(960-getWidth()*0.5f))+160, -getHeight() * 0.5f * 0.25f),
                follow, soundevil, Actions.fadeIn(0), Actions.delay(1), Actions.fadeOut(0), Actions.scaleTo(1f, 1f),
                Actions.moveTo((float)(Math.random()*(960-getWidth()*1))+160, -getHeight() * 1 * 0.25f),
                follow, soundevil, Actions.fadeIn(0), Actions.delay(1), Actions.fadeOut(0), Actions.scaleTo(1.5f, 1.5f),
                Actions.moveTo((float)(Math.random()*(960-getWidth()*1.5f))+160, -getHeight() * 1.5f * 0.25f),
                follow, soundevil, Actions.fadeIn(0), Actions.delay(1), Actions.fadeOut(0), Actions.scaleTo(2f, 2f),
                Actions.moveTo((float)(Math.random()*(960-getWidth()*2))+160, -getHeight() * 2 * 0.25f),
                Actions.delay(1),
                follow, block, kill
        ))));
    }
}
