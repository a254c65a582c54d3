/*
 * Runs a live-wallpaper screen that builds one of seven scene layouts (modes 0 to 6) and animates
 * it each frame. show() reads the stored mode, loads a background and optionally a bear or snow,
 * and merges the bear's objects into the background list. render() first handles taps on the
 * control arrows when controls are on, then draws the world through camera/viewport and the
 * controls overlay through camera2/viewport2 in one batch. Process() drives the lamp flicker, the
 * periodic bear dimming, the eyes that follow touch and the waving hands. Any mode change is saved
 * to preferences and replaces this screen with a fresh instance, whose show() rebuilds everything.
 */
package com.lantanix.lwp;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.lantanix.flipworld.Global;
import com.lantanix.flipworld.Pay;
import com.lantanix.flipworld.Utils;

public class MainWP extends Base {
    /**
     * Static, so every instance reads and writes the same store; the "mode" key holds the chosen
     * layout between runs.
     */
    public static Preferences prefs = Gdx.app.getPreferences("bears-preferences-lwp");
    private SpriteBatch batch;
    LightScene.SceneObject ls_leye, ls_reye, ls_light, ls_light2, ls_lhand, ls_rhand;
    LightScene background, bear, bearCopy;
    public OrthographicCamera camera2;
    public Viewport viewport2;
    Snow snow;
    /**
     * Highest mode index; the arrows wrap between 0 and this value.
     */
    int maxx = 6;
    /**
     * Alpha steps for the second lamp, one per 0.25 s, so its 16 entries make a 4 s loop.
     */
    final float[] c3values = {1,1,1,1,0,0,0,1,1,0.5f,1,0.5f,1,1,1,1};
    Color col3;
    /**
     * Alpha steps for the first lamp: 17 entries make a 4.25 s loop, so the two lamps slowly drift
     * out of phase.
     */
    final float[] cvalues = {0.25f, 1,1,1,1, 1, 1, 1, 1,1,0.5f,1,0.5f,1,1,1,1};
    Color col;
    /**
     * Bear brightness steps for one dimming cycle: 24 entries at 0.25 s each give 6 s, fading to
     * 0, holding at 0, then rising back to 1.
     */
    final float[] c2values = {1, 0.75f, 0.50f, 0.25f, 0, 0, 0, 0, 0, 0,0,0,0,0, 0, 0,0,0,0,0,0.25f,0.50f,0.75f,1};
    /**
     * Hand-swing speed factor: 4 while the bear is dark, 1 otherwise.
     */
    float mod = 1;
    Color col2;
    public  int mode = 0;
    public boolean controls;
    /**
     * tm1 times lamp steps, tm2 is the hand phase, tm3 is time since the last dimming cycle, tm4
     * times dimming steps, and next3 is the random extra wait.
     */
    float tm1;
    float tm2;
    float tm3;
    float tm4;
    float next3;
    int cmove,cmove2,cmove3;
    private Vector3 touch;
    LightScene controlsScene;
    private Game game;
    public AssetManager manager;

    public MainWP( Game game, Resolver resolver,boolean controls) {
        super( game, resolver);
        this.controls = controls;
        this.game = game;
    }

    /**
     * A fresh instance writes its default mode 0 first, so the key always exists before it is
     * read.
     */
    public void load(){
        if(!prefs.contains("mode")){
            save();
        }
        mode = prefs.getInteger("mode", 0);

    }
    public void save(){
        prefs.putInteger("mode",mode);
        prefs.flush();
    }

    @Override
    public void show() {
        snow = null;
        manager = new AssetManager();
        manager.clear();
        load();
        batch = new SpriteBatch(512);
        touch = new Vector3();
        if(controls)controlsScene = new LightScene("lwp_controls",manager);
        // Modes 4 and 6 have no bear, and modes 4 and 5 add snow.
        if(mode == 0){
            background = new LightScene("lwp_bg1",manager);
            bear = new LightScene("bear",manager);
        }
        if(mode == 1){
        background = new LightScene("lwp_bg2",manager);
        bear = new LightScene("bearsanta",manager);
    }
        if(mode == 2){
            background = new LightScene("lwp_bg2",manager);
            bear = new LightScene("bearsister",manager);
        }
        if(mode == 3){
            background = new LightScene("lwp_bg1",manager);
            bear = new LightScene("beardad",manager);
        }
        if(mode == 4){
            background = new LightScene("lwp_bg3",manager);
            snow = new Snow();
        }
        if(mode == 5){
            background = new LightScene("lwp_bg3",manager);
            bear = new LightScene("bearsanta",manager);
            snow = new Snow();
        }
        if(mode == 6){
            background = new LightScene("lwp_bg2",manager);
        }
        // Copy of the bear without its eyes, used for the blink shading
        if(bear != null){
            // bearCopy holds the same SceneObject references as bear, so tinting them also tints
            // the bear drawn inside the background. The eyes are removed from this list and keep
            // their own colour.
            bearCopy = new LightScene();
            bearCopy.objs.addAll(0,bear.objs);
            bearCopy.objs.remove(bearCopy.Get("bear_left_eye"));
            bearCopy.objs.remove(bearCopy.Get("bear_right_eye"));
        }

        // The insert position places the bear among the background objects: index 2 for lwp_bg3,
        // index 1 for lwp_bg1, and just before "gift" for lwp_bg2.
        if(bear!=null) {
            if(background.sceneName.equals("lwp_bg3"))background.objs.addAll(2, bear.objs);
            if(background.sceneName.equals("lwp_bg1"))background.objs.addAll(1, bear.objs);
            if(background.sceneName.equals("lwp_bg2"))background.objs.addAll(background.objs.indexOf(background.Get("gift")), bear.objs);

        }
        // Lookups can come back empty in layouts without these objects, which is why later code
        // checks the second lamp, eyes and hands for null.
        ls_light = background.Get("light_lamp1");
        ls_light2 = background.Get("light_lamp2");
        ls_leye = background.Get("bear_left_eye");
        ls_reye = background.Get("bear_right_eye");
        ls_lhand = background.Get("bear_left_hand");
        ls_rhand = background.Get("bear_right_hand");


            // The lamps are given these Color objects by reference, so changing col.a or col3.a in
            // Process changes the lamps directly.
            col = new Color(1, 1, 1, 1);
            col2 = new Color(1, 1, 1, 1);
            col3 = new Color(1, 1, 1, 1);

        // Both cameras cover a 1024x1024 world. The world normally fills the screen and crops,
        // while the controls overlay extends to the screen edges. With controls on, the world is
        // fitted whole instead.
        camera = new OrthographicCamera(1024, 1024);
        camera.setToOrtho(false, 1024, 1024);
        viewport = new FillViewport(1024, 1024, camera);

        camera2 = new OrthographicCamera(1024, 1024);
        camera2.setToOrtho(false, 1024, 1024);
        viewport2 = new ExtendViewport(1024, 1024, camera2);
        if(controls){
            viewport = new FitViewport(1024,1024,camera);
        }

    }

    @Override
    public void resume() {
        super.resume();
        // Reloads the mode on resume and rebuilds only if it changed while the screen was paused.
        int md = mode;
        load();
        if(mode!=md)refresh();
    }

    void Process() {
        float dt = Gdx.graphics.getDeltaTime();
        tm1 += dt;
        tm3 += dt;
        // Every 0.25 s both lamps take their next alpha and their indices wrap separately; for
        // example, cmove 16 sets alpha 1, rises to 17 and wraps to 0.
        if(tm1 >= 0.25f){
            col.a = cvalues[cmove];
            col3.a = c3values[cmove3];
            tm1 = 0;
            cmove++; cmove3++;
            if(cmove > cvalues.length-1) cmove = 0;
            if(cmove3 > c3values.length-1) cmove3 = 0;
        }
        if(bear != null) {
            // In the snow layout the bear sits 100 lower, at (256, 156) instead of (256, 256).
            int off = (background.sceneName.equals("lwp_bg3")) ? 100 : 0;
            bear.y    = 256-off;
            bear.x    = 256;


        }
        ls_light.color = col;
        if(ls_light2 != null)ls_light2.color = col3;
        float shd = 1;
        // Dimming starts once tm3 reaches next3+5. next3 is drawn from [0, 20), so the gap between
        // cycles is 5 to 25 s; the first cycle starts after 5 s.
        if(bear != null && tm3 >= next3+5) {



            tm4+=dt;
            if(tm4>=0.25f) {
                shd = c2values[cmove2];
                col2.set(shd, shd, shd, 1f);

                for (LightScene.SceneObject ss : bearCopy.objs) {
                    ss.color = col2;
                }
                tm4=0;
                    cmove2++;
                    // After the last step, the cycle resets, a new random wait is drawn and the
                    // hands slow back down.
                    if(cmove2>c2values.length-1) {cmove2 = 0; tm3 = 0; next3 = MathUtils.random() * 20; mod = 1;
                    }
            }

            }

            // Eyes follow the last touch position
            if (ls_leye != null && ls_reye != null) {
                // The angle is turned into degrees. The +90 aligns it with the eye sprite's
                // rotation.
                float rl = Utils.ang(ls_leye.GetX(), ls_leye.GetY(),
                        touch.x, touch.y)
                        * MathUtils.radiansToDegrees + 90;
                // Same as the left eye, measured from the right eye's own position.
                float rr = Utils.ang(ls_reye.GetX(), ls_reye.GetY(),
                        touch.x, touch.y)
                        * MathUtils.radiansToDegrees + 90;
                ls_leye.r = rl;
                ls_reye.r = rr;
            }
            if (ls_lhand != null && ls_rhand != null) {
                // shd is 0 only on a step that reads a zero entry, and mod stays 4 until the cycle
                // ends.
                if(shd == 0) {

                    mod = 4;
                }
                // tm2 advances at dt*mod, and cos times 57.3 minus 45 swings r between about -102
                // and 12 degrees. The right hand gets -r with a mirrored pivot.
                float r = MathUtils.cos((tm2 += dt * mod)) * MathUtils.radiansToDegrees  - 45;
                ls_lhand.oy = 0.9f;
                ls_lhand.ox = 0.9f;
                ls_lhand.r = r;
                ls_rhand.oy = 0.9f;
                ls_rhand.ox = 0.1f;
                ls_rhand.r = -r;
            }

        background.draw(batch);
    }

    @Override
    public void dispose() {
        batch.dispose();
        manager.dispose();
    }

    /**
     * Stores the mode and then swaps in a new screen; the constructor does not load anything, so
     * the new instance's show() rebuilds the scene from the saved mode.
     */
    void refresh(){
        save();
        Gdx.app.log(">>>>>", "" + mode);
        game.setScreen(null);
        game.setScreen(new MainWP(game, resolver, controls));
    }

    /**
     * Static, so one press triggers at most one action until release, even after refresh swaps in
     * a new instance.
     */
    static boolean touchConsumed;



    @Override
    public void render(float delta) {
        super.render(delta);
        if(Gdx.input.isTouched())Gdx.app.log(">>>>>>","TOUCH"+Gdx.input.getX());
        if(!Gdx.input.isTouched())touchConsumed = false;
        if (controls && Gdx.input.isTouched()&&!touchConsumed) {
            touchConsumed = true;
            Vector3 vv = new Vector3();
            vv.set(Gdx.input.getX(), Gdx.input.getY(), 0);
            // The tap is mapped with camera2 because the controls are drawn with camera2.
            camera2.unproject(vv);
            LightScene.SceneObject o1 = controlsScene.Get("arrow_left");
            LightScene.SceneObject o2 = controlsScene.Get("arrow_right");
            LightScene.SceneObject o3 = controlsScene.Get("arrow_ok");
            LightScene.SceneObject o4 = controlsScene.Get("arrow_back");
            // Each button's hit area is its own width across and runs from y 0 up to 118 above its
            // y, a strip along the bottom.
            if(vv.x> o1.x && vv.x< o1.x + o1.width && vv.y > 0 && vv.y< o1.y + 118){
                mode--;
                // Wraps around, so left from mode 0 goes to mode 6.
                if(mode < 0)mode = maxx;
                refresh();
            }
            if(vv.x> o2.x && vv.x< o2.x + o2.width && vv.y > 0 && vv.y< o2.y + 118){
                mode++;
                if(mode > maxx)mode = 0;
                refresh();
            }
            if(vv.x> o3.x && vv.x< o3.x + o3.width && vv.y > 0 && vv.y< o3.y + 118){

                // When Pay.nowlive is set, input returns to the global stage, this screen is
                // cleared and AR_LWP runs; otherwise a purchase starts.
                if(Pay.nowlive) {
                    Gdx.input.setInputProcessor(Global.stage);
                    game.setScreen(null);
                    Global.AR.AR_LWP();
                } else {
                    Pay.purchase("bearhaven.livewp");
                }


            }
            // Back gives input to the global stage and leaves this screen.
            if(vv.x> o4.x && vv.x< o4.x + o4.width && vv.y > 0 && vv.y< o4.y + 118){
                Gdx.input.setInputProcessor(Global.stage);
                game.setScreen(null);
            }
        }

        if (Gdx.input.isTouched()) {
            // The touch is kept in world coordinates and remains after release, so the eyes keep
            // facing the last touched point.
            touch.set(Gdx.input.getX(), Gdx.input.getY(),0);
            viewport.unproject(touch);
        }
        camera.update();
        batch.begin();
        // The world pass comes first, then the projection switches to camera2 inside the same
        // batch for the controls overlay.
        batch.setProjectionMatrix(camera.combined);
        viewport.apply();
        Process();
        if(snow!=null) {
            snow.act(delta);
            snow.draw(batch);
        }
        batch.setProjectionMatrix(camera2.combined);
        viewport2.apply();
        if(controls)controlsScene.draw(batch);
        batch.end();
        // On Android the frame rate is limited after drawing.
        if(isAndroid) limitFPS();
    }


    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The true argument centres each camera on its 1024x1024 world after a resize.
        viewport.update(width, height, true);
        viewport2.update(width, height, true);
    }
}
