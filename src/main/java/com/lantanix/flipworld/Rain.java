/*
 * Drives a particle effect loaded from snow.par as weather over its parent scene, tinted by the
 * parent's colour and gusting for five seconds in every twenty.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Rain extends Actor
{
    ParticleEffect effect;
    float 	time;
    /**
     * The first emitter's original tint, read once here and used each frame as the base that the
     * parent colour multiplies.
     */
    float col[];

    public Rain()
    {

        setName("rain");
        effect = new ParticleEffect();
        effect.load(Gdx.files.internal("particles/snow.par"), Gdx.files.internal("particles"));

        col = effect.getEmitters().get(0).getTint().getColors();
    }

    @Override
    public void draw (Batch batch, float parentAlpha)
    {
        effect.draw (batch);
    }

    @Override 
    public void act (float delta)
    {
        time += delta;

        // Between 10 and 15 seconds of each 20-second cycle the wind rises from 40–80 to 100–200
        // and the downward gravity doubles to -100.
        if (time > 10 && time < 15)
        {
            effect.getEmitters().get(0).getWind().setHigh(200);
            effect.getEmitters().get(0).getWind().setLow(100);
            effect.getEmitters().get(0).getGravity().setHigh(-100);
            effect.getEmitters().get(0).getGravity().setLow(-100);
        }
        else
        {
            effect.getEmitters().get(0).getWind().setHigh(80);
            effect.getEmitters().get(0).getWind().setLow(40);
            effect.getEmitters().get(0).getGravity().setHigh(-50);
            effect.getEmitters().get(0).getGravity().setLow(-50);    
        }

        if (time > 20)
            time = 0;

        // While the parent is hidden the effect is neither moved nor updated, so its particles
        // freeze.
        if (!getParent().isVisible())
            return;

        // The emitter jumps to a random x between -500 and 500 each frame, which spreads the drops
        // across the width.
        effect.setPosition((float) Math.random() * 1000 - 500, 920);

        Color c = Color.WHITE;
        if (hasParent())
            c = getParent().getColor();

        // A single tint with both timeline points set to the same colour, so the parent's fades
        // and tints carry over to the particles.
        effect.getEmitters().get(0).getTint().setTimeline (new float[] { 0, 1 });
        effect.getEmitters().get(0).getTint().setColors (new float[] { c.r * col[0], c.g * col[1], c.b * col[2], c.r * col[0], c.g * col[1], c.b * col[2] });

        effect.update (delta);
    }
}
