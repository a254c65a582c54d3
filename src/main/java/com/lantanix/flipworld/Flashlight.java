/*
 * Draws a flashlight view over its parent scene: a full-screen actor paints a light spot at (sx,
 * sy) and covers everything outside it with black strips and frame borders. The spot follows the
 * pointer through hit, which the stage calls during hit tests. Because the actor is untouchable,
 * those tests still pass through to actors beneath it. The parent must be a PerspectiveScene.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Flashlight extends Actor
{
    /**
     * Spot centre, starting at the middle of the screen.
     */
    float sx = Global.scrx/2;
    float sy = Global.scry/2;
    float size = 1024;
    float dir = 1;
    boolean stop;

    public Flashlight()
    {
        setName("flashlight");
        setBounds(0,0,Global.scrx,Global.scry);
        setTouchable(Touchable.disabled);

        addListener(new ClickListener()
            {
                public void touchDragged(InputEvent event, float x, float y, int pointer)
                {
                    sx = x;
                    sy = y;
                }
            });

    }

    /**
     * Uses the stage's hit test as a pointer tracker: the spot moves to the test point always on
     * desktop and elsewhere only while touched, in both cases only while the parent scene reports
     * isStill; the normal hit result is still returned.
     */
    public Actor hit(float x ,float y, boolean touchable)
    {
        boolean follow = Gdx.app.getType().equals(Application.ApplicationType.Desktop) || Gdx.input.isTouched();
        if(((PerspectiveScene)getParent()).isStill() && follow) {
            sx = x;
           sy = y;

        }
        return super.hit(x,y,touchable);
	}

    public void draw(Batch batch, float alpha)
    {
        // The additive halo is 0.75 of size, or full size in scenes whose name contains cemetery,
        // and takes the parent's colour so the scene tint carries into the light.
        float size_ratio = 0.75f;
        Color comp_light = Color.WHITE;
        if(hasParent()) {
            if (getParent().getName().contains("cemetery"))
                size_ratio = 1;
            comp_light = getParent().getColor();
        }
		batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE);
		// Red is halved and green scaled by 0.75 before the parent tint is applied, giving the
		// halo a bluish cast at 0.75 of the actor's alpha.
		batch.setColor((getColor().r*0.5f)*comp_light.r,(getColor().g*0.75f)*comp_light.g,getColor().b*comp_light.b,(getColor().a*alpha)*0.75f);
		Assets.draw(batch, "common/flashlight2", sx - (size*size_ratio) / 2, sy - (size*size_ratio) / 2, (size*size_ratio), (size*size_ratio));
		batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.setColor(getColor().r , getColor().g, getColor().b, getColor().a*alpha);
		Assets.draw(batch, "common/flashlight", sx - size / 2, sy - size / 2, size, size);
        // The four black rectangles cover below, above, left and right of the size square around
        // the spot; e.g. with sx 640 and size 1024 the left strip is 128 wide and the right one
        // starts at 1152.
        Assets.draw(batch,"common/black",0,0,Global.scrx,sy-size/2);
        Assets.draw(batch,"common/black",0,sy+size/2,Global.scrx,Global.scry-(sy+size/2));
        Assets.draw(batch,"common/black",0,sy-size/2,sx-size/2,size);
        Assets.draw(batch,"common/black",sx+size/2,sy-size/2,Global.scrx-(sx+size/2),size);
		// Frame borders go on top: 130-wide strips at the left and at x 1150, and 130-high strips
		// at the bottom and at y 590; the copies differ only in their boolean flags.
		Assets.draw(batch,"common/border",0,0,130,Global.scry,false,false);
		Assets.draw(batch,"common/border",1150,0,130,Global.scry,true,false);
		Assets.draw(batch,"common/borderh",0,0,Global.scrx,130,false,true);
		Assets.draw(batch,"common/borderh",0,590,Global.scrx,130,false,false);
	}
}
