/*
 * Wraps a particle effect loaded from particles/snow.par and reshapes its first emitter on every
 * act() call. Wind and gravity grow stronger for a window inside a cycle of about 20 s. The
 * emitter jumps to a random x along the top of the 1024-high world, and its tint is held at the
 * colour loaded from the file. draw() only renders the current particles, so act() must run each
 * frame for them to move.
 */
package com.lantanix.lwp;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

public class Snow {
    public Snow(){
        particleEffect = new ParticleEffect();
        particleEffect.load(Gdx.files.internal("particles/snow.par"), Gdx.files.internal("particles"));
        // Keeps the first emitter's loaded tint colours, whose first three values are reused as
        // the fixed RGB.
        col = particleEffect.getEmitters().get(0).getTint().getColors();
    }
    float[] col;
    public void draw(Batch batch){
        particleEffect.draw(batch);
    }
    ParticleEffect particleEffect;
    float time;
    public void act(float delta){
        time+=delta;
        // Stronger wind and gravity between 10 and 15 seconds of each 20 second cycle
        if(time>10 && time < 15){
            particleEffect.getEmitters().get(0).getWind().setHigh(200);
            particleEffect.getEmitters().get(0).getWind().setLow(100);
            particleEffect.getEmitters().get(0).getGravity().setHigh(-100);
            particleEffect.getEmitters().get(0).getGravity().setLow(-100);

        } else {
            particleEffect.getEmitters().get(0).getWind().setHigh(80);
            particleEffect.getEmitters().get(0).getWind().setLow(40);
            particleEffect.getEmitters().get(0).getGravity().setHigh(-50);
            particleEffect.getEmitters().get(0).getGravity().setLow(-50);
        }
        // Time wraps once it passes 20, so the gust runs from 10 to 15 of each cycle.
        if(time > 20)time = 0;
        // x is random in [-500, 500) each frame, which spreads the flakes; y 920 is near the top
        // of the world.
        particleEffect.setPosition((float)(Math.random()*1000)-500, 920);
        Color color = Color.WHITE;
        // Both timeline points get the same colour, so the tint stays constant; multiplying by
        // white leaves the loaded values unchanged.
        particleEffect.getEmitters().get(0).getTint().setTimeline(new float[]{0,1});
        particleEffect.getEmitters().get(0).getTint().setColors(new float[]{
                color.r*col[0],color.g*col[1],color.b*col[2],color.r*col[0],color.g*col[1],color.b*col[2]
        });
        particleEffect.update(delta);
    }
}
