/*
 * Draws a large centred caption and, when asked, a firework particle effect whose colours follow
 * the actor's tint. The constructor loads the effect and keeps each emitter's original tint array;
 * act moves the effect to a random spot every frame and rebuilds the tints from those originals
 * times the actor colour, so colour actions on the actor fade the particles too. draw renders the
 * text with the shared font and shader, then the effect.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class Black extends Actor {
    String text;
    boolean salut;
    ParticleEffect par;
    /**
     * Rows are replaced by each emitter's own tint array in the constructor, so col holds the
     * unscaled colours and tmp the scaled copies, each row of tmp fitting three RGB stops.
     */
    float[][] col = new float[3][9];
    float[][] tmp = new float[3][9];
    GlyphLayout layout;

    public Black(boolean play_salut) {
        text = "";
        layout = new GlyphLayout();

        setName("black");
        setColor(Color.BLACK);
        salut = play_salut;

        if (play_salut) {
            Assets.music("salut").play();
        }

        par = new ParticleEffect();
        par.load(Gdx.files.internal("particles/salut.par"), Gdx.files.internal("particles"));

        for (int i = 0; i < par.getEmitters().size; i++) {
            col[i] = par.getEmitters().get(i).getTint().getColors();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = Color.WHITE;
        if (hasParent()) {
            c = getParent().getColor();
        }
        Global.font.setColor(c.r * getColor().r, c.g * getColor().g, c.b * getColor().b, getColor().a * parentAlpha);
        Global.font.getData().setScale(1);
        Global.font.getData().setScale(6);
        batch.setShader(Global.fontShader);
        // A target width of zero with centre alignment centres each line on the x given to draw,
        // so the caption sits at 640 across and is vertically centred on 360.
        layout.setText(Global.font, text, Global.font.getColor(), 0, Align.center, false);
        Global.font.draw(batch, layout, 640f, layout.height / 2 + 360f);
        batch.setShader(null);

        if (salut) {
            par.draw(batch);
        }
    }

    @Override
    protected void setParent(Group parent) {
        // Each GamePlay clears the old Black out and builds a new one, so its effect's textures
        // are freed when it leaves.
        if (parent == null) par.dispose();
        super.setParent(parent);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (salut) {
            // Picks a new spot in the middle half of the screen each frame, e.g. with scrx 1280 x
            // falls between 320 and 960.
            par.setPosition((float) Math.random() * Global.scrx / 2 + 320f, (float) Math.random() * Global.scry / 2 + 180f);

            Color c = getColor();

            for (int j = 0; j < par.getEmitters().size; j++) {

                for (int i = 0; i < col[j].length; i = i + 3) {

                    // Multiplying from col each frame, rather than from the current tint, keeps
                    // the scaling from compounding across frames.
                    tmp[j][i] = c.r * col[j][i];
                    tmp[j][i + 1] = c.g * col[j][i + 1];
                    tmp[j][i + 2] = c.b * col[j][i + 2];

                }
                par.getEmitters().get(j).getTint().setColors(tmp[j]);
            }
            par.update(delta);
        }
    }
}
