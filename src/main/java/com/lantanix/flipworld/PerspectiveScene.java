/*
 * A scene2d group that renders its children into the shared framebuffer, redraws that image
 * through a curvature shader, and can spin about a vertical axis to show its other side. A right
 * click, or a fast horizontal fling off desktop, sets vel and switches the stage viewport to pcam.
 * act then turns the camera, skips from 90 to 270 degrees while toggling back, and restores the
 * stage camera at 360. In camera mode (observe) the image gets reversed curvature, a tint and
 * flickering noise.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

public class PerspectiveScene extends Group
{
    /**
     * Used only while a spin runs; cam is the stage's usual camera and is put back when the spin
     * ends.
     */
    PerspectiveCamera pcam;

    Vector3 startPosition;
    Vector3 startDirection;

    Camera cam;
    boolean back, observe;
    boolean norotate = false;
    /**
     * rstate is 0 in the first quarter of a spin and 1 after the skip; oldrstate lets act raise
     * changed for the single frame on which rstate becomes 1.
     */
    int rstate = 0, oldrstate = 0;
    boolean changed = false;

    /**
     * rot is the spin angle in degrees; vel is the direction, -1 or 1, and 0 when no spin runs.
     */
    float rot, vel;
    /**
     * shift is the horizontal offset of the distortion centre in screen widths; shiftd is the
     * value it eases toward.
     */
    float shift = -1;
    float curve = .75f;
    float shiftTime = 0;
    float shiftd = -1;
    float flicker = 0;
    float noise = 0;

    boolean autorotate = false;
    float stime;

    PerspectiveScene thisScene = this;

    /**
     * noise1 sets the overlay to full strength and finishes at once; noise0 fades it by delta per
     * frame, finishes at zero, and casts its target, so it must run on a PerspectiveScene.
     */
    Action noise1 = new Action()
    {
        @Override
        public boolean act(float delta)
        {
            noise = 1;
            return true;
        }
    };

    Action noise0 = new Action()
    {
        @Override
        public boolean act(float delta)
        {
            ((PerspectiveScene) target).noise -= delta;
            return ((PerspectiveScene) target).noise <= 0;
        }
    };

    public PerspectiveScene()
    {
        pcam = new PerspectiveCamera(70, Global.stage.getWidth(), Global.stage.getHeight());
        setBounds(0, 0, Global.scrx, Global.scry);
        pcam.near = -1;
        pcam.far = 2000;
        // Distance at which a viewport-sized plane exactly fills the 70 degree view: half the
        // height times the cotangent of 35 degrees, about 514 for a height of 720.
        double d = pcam.viewportHeight * Math.tan((90f - pcam.fieldOfView / 2f) * (float) Math.PI / 180f) / 2.0;
        pcam.position.set(pcam.viewportWidth / 2f, pcam.viewportHeight / 2f, (float) d);
        // Each spin frame resets the camera to this pose and rotates by the total rot, so no
        // rotation error builds up between frames.
        startPosition = new Vector3(pcam.position);
        startDirection = new Vector3(pcam.direction);
        pcam.update();
        cam = Global.stage.getViewport().getCamera();
        Global.stage.getViewport().setCamera(cam);
        // Called before the listeners are added, since clearing a group also removes its
        // listeners.
        clear();

        addListener(new InputListener()
        {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Only the right mouse button starts a spin. The method always returns false, so
                // other listeners still receive the event.
                if (button != Input.Buttons.RIGHT)
                    return false;
                // Diary and intro scenes never spin, nor does a scene whose ambience child is
                // black, one in camera mode, one with norotate set, or an untouchable one.
                if (!getName().equals("scene_diary") && !getName().equals("scene_intro"))
                {
                    if (findActor("ambience").getColor().equals(Color.BLACK))
                        return false;
                    if (observe)
                        return false;
                    if (norotate)
                        return false;
                    if (!isTouchable())
                        return false;
                    // A running spin is not restarted; the side of the click picks the direction,
                    // so x = 900 gives vel 1.
                    if (vel == 0)
                    {
                        ((Cell) Global.stage.getRoot().findActor("cell")).hidePhone();
                        Assets.sound("whoosh").play();
                        rstate = 0;
                        rot = 0;
                        vel = Math.signum(x - 640);
                        Global.stage.getViewport().setCamera(pcam);
                    }
                }
                return false;
            }
        });

        addListener(new ActorGestureListener()
        {
            public void fling(InputEvent event, float velocityX, float velocityY, int button)
            {
                if (Gdx.app.getType().equals(Application.ApplicationType.Desktop))
                    return;
                if (getName().equals("scene_diary") || getName().equals("scene_intro"))
                    return;
                if (findActor("ambience").getColor().equals(Color.BLACK))
                    return;
                if (observe)
                    return;
                if (norotate)
                    return;
                // An untouchable scene has its velocity zeroed, so the 400 threshold below rejects
                // the fling.
                if (!isTouchable())
                    velocityX = 0;
                if (Math.abs(velocityX) < 400)
                    return;
                if (vel == 0)
                {
                    ((Cell) Global.stage.getRoot().findActor("cell")).hidePhone();
                    Assets.sound("whoosh").play();
                    rstate = 0;
                    rot = 0;
                    // The spin runs opposite to the fling: a rightward fling gives vel -1.
                    vel = -1 * Math.signum(velocityX);
                    Global.stage.getViewport().setCamera(pcam);
                }
            }

            // A tap in camera mode leaves that mode and hides the scene. A tap on a child sets
            // cant and stops; a tap on the scene itself sets shiftd from the screen half it hit,
            // after removing the current offset.
            public void tap(InputEvent event, float x, float y, int count, int button)
            {
                if (observe)
                {
                    observe = false;
                    setVisible(false);
                    Assets.sound("camout").play();
                }
                Actor a = event.getTarget();
                if (a != null)
                {
                    if (a != thisScene)
                    {
                        cant = true;
                        return;
                    }
                }

                if (x - shift * Global.scrx < 640)
                    shiftd = -1;
                else
                    shiftd = 1;
            }
        });
    }

    public boolean isStill()
    {
        return getColor().equals(Color.WHITE) && vel == 0 && stime >= 0;
    }

    /**
     * Takes 0..1 coordinates and pushes them away from the centre: x by curve*ux^2+1, y by the
     * square of that factor, which depends only on x. With curve 0.75, x = 1 becomes 1.09375 while
     * y = 0.5 stays 0.5.
     */
    public Vector2 unproject(float x, float y)
    {
        double ux = x - 0.5;
        float scale = (float) (curve * Math.pow(ux, 2) + 1);
        double nx = scale * ux + 0.5;
        double ny = scale * scale * (y - 0.5) + 0.5;
        return new Vector2((float) nx, (float) ny);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable)
    {
        // Normalises the touch, moves the centre by shift, applies the curve and converts back to
        // stage units before the usual child hit test.
        Vector2 v = unproject(x / Global.scrx - shift, y / Global.scry);
        return super.hit((v.x + shift) * Global.scrx, v.y * Global.scry, touchable);
    }

    boolean cant = false;

    @Override
    public void act(float delta)
    {
        super.act(delta);
        // With Global.shiftx at 0 and the camera-mode curve of -0.75, limit is unproject(0,0).x =
        // 0.09375.
        float shiftm = Math.abs(Global.shiftx) / 1280f;
        float limit = unproject(-shiftm, 0).x + shiftm;

        if (!observe)
        {
            // Eases shift toward shiftd at one screen width per second without overshooting.
            if (shift < shiftd)
            {
                shift += delta;
                if (shift > shiftd)
                    shift = shiftd;
            }
            if (shift > shiftd)
            {
                shift -= delta;
                if (shift < shiftd)
                    shift = shiftd;
            }
        }

        shiftTime += delta;

        // flicker climbs 24 per second and wraps once past 4, choosing the noise flips in draw.
        flicker += 24f * delta;
        if (flicker > 4)
            flicker = 0;

        if (shift > limit)
            shift = limit;
        if (shift < -limit)
            shift = -limit;

        // Camera mode sweeps the centre between -limit and limit, one cycle every 4π seconds,
        // about 12.6.
        if (observe)
            shift = (float) Math.sin(shiftTime / 2) * limit;

        if (!observe)
            shift = 0;

        if (getName().equals("motel_day"))
            shift = 0;

        if (getName().equals("room_repair"))
            setX(-shift * Global.scrx);

        // A hidden scene still updates its offset but skips the spin and the timers.
        if (!isVisible())
            return;

        changed = false;

        if (rstate == 1 && oldrstate == 0)
            changed = true;

        oldrstate = rstate;

        stime += delta;

        // A queued spin in direction -1 fires once the scene has been still for at least a second,
        // then clears itself.
        if (autorotate)
        {
            if (isStill() && stime >= 1)
            {
                Assets.sound("whoosh").play();
                rstate = 0;
                rot = 0;
                vel = -1;
                Global.stage.getViewport().setCamera(pcam);
                autorotate = false;
            }
        }

        if (!getColor().equals(Color.WHITE))
            stime = 0;

        if (vel != 0)
        {
            stime = 0;
            // At 300 degrees per second a spin takes 0.3 s to reach 90 and, after the skip to 270,
            // another 0.3 s to reach 360.
            rot += vel * delta * 300;

            pcam.position.set(startPosition);
            pcam.direction.set(startDirection);

            // The axis is vertical and passes through the horizontal centre of the scene plane.
            Vector3 rpoint = new Vector3(pcam.viewportWidth / 2, 0, 0);
            Vector3 rdir = new Vector3(0, 1, 0);
            pcam.rotateAround(rpoint, rdir, rot);

            // At 90 degrees the plane is edge-on, so the angle jumps to 270 and the rest of the
            // turn brings the plane back into view; the offset and its target are mirrored to
            // match the new side.
            if (Math.abs(rot) >= 90 && rstate == 0)
            {
                rot = 270 * vel;
                rstate = 1;
                back = !back;
                shift = -shiftd;
                shiftd = -shiftd;
            }

            if (Math.abs(rot) >= 360)
            {
                Global.stage.getViewport().setCamera(cam);
                vel = 0;
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // Expects a GameScene named main under the root. While room_repair is in camera mode, any
        // scene not itself in camera mode skips drawing.
        PerspectiveScene room = (PerspectiveScene) ((GameScene) Global.stage.getRoot().findActor("main")).findActor("room_repair");
        if (room != null)
            if (room.observe)
                if (!observe)
                    return;

        // Children are drawn in the scene's colour into the cleared framebuffer, which is then
        // drawn to screen through fboShader.
        Global.fbo.begin();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        batch.setColor(getColor());
        super.draw(batch, parentAlpha);
        Global.fbo.end();
        batch.setShader(Global.fboShader);

        float cont, sat;
        if (observe)
        {
            curve = -0.75f;
            cont = 1.5f;
            sat = 0.25f;
        }
        else
        {
            curve = 0.5f;
            cont = 1.25f;
            sat = 0.75f;
        }

        Global.fboShader.setUniformf("k", curve);
        Global.fboShader.setUniformf("brightness", 0);
        Global.fboShader.setUniformf("contrast", cont);
        Global.fboShader.setUniformf("saturation", sat);

        Global.viewport.apply();
        // The final true flips the texture vertically, since framebuffer textures are stored
        // upside down relative to the batch.
        batch.draw(Global.fbo.getColorBufferTexture(),
                -Global.shiftx, 0, Global.stage.getWidth(), Global.stage.getHeight(),
                0, 0, Global.fbo.getWidth(), Global.fbo.getHeight(),
                false, true);
        batch.setShader(null);

        if (observe || getName().contains("intro"))
        {
            boolean fx = false, fy = false;

            // Additive blending, so the noise only brightens the image: red-tinted for intro
            // scenes and green-tinted in camera mode.
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            // A copy: the batch's own colour object changes with every setColor below.
            Color c = batch.getColor().cpy();

            if (getName().contains("intro"))
                batch.setColor(new Color(c.r * 1, c.g * 0.25f, c.b * 0.25f, 0.2f));
            else
                batch.setColor(new Color(c.r * 0.25f, c.g * 1, c.b * 0.25f, 0.4f));

            // Flicker 0 draws the noise unflipped, 1 flips it on x, 2 on both axes and 3 on y.
            if ((int) flicker == 1)
                fx = true;
            if ((int) flicker == 2)
                fx = fy = true;
            if ((int) flicker == 3)
                fy = true;
            if ((int) flicker == 4)
                fx = fy = false;

            Assets.draw(batch, "common/noise", -Global.shiftx, 0, Global.stage.getWidth(), Global.stage.getHeight(), fx, fy);

            // Back to normal alpha blending for the extra noise burst, whose opacity is noise.
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            if (noise > 0)
            {
                batch.setColor(new Color(c.r * 1, c.g * 1, c.b * 1, 1 * noise));
                Assets.draw(batch, "common/noise", -Global.shiftx, 0, Global.stage.getWidth(), Global.stage.getHeight(), fx, fy);
            }

            if (!getName().contains("intro"))
            {
                batch.setColor(c);
                String dsc = Global.loc.get("camera");
                Global.font.setColor(Color.WHITE);
                Global.font.getData().setScale(3.0f);
                batch.setShader(Global.fontShader);
                Global.font.draw(batch, dsc, 30 - Global.shiftx, getHeight() - 20);
                batch.setShader(null);
            }
        }
    }
}
