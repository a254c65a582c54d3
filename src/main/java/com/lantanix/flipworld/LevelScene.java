/*
 * Builds a scene from its layer file and draws each layer as a SceneObject. The constructor turns
 * every layer into an untouchable actor and mirrors those whose names start with back. Each
 * SceneObject draws only when its side matches the scene's current back flag (ambience draws on
 * both sides). It blends lights additively and adds borders, a wrapped text label, particles and a
 * countdown ring. The scene's colour, black at first, tints all its children.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

public class LevelScene extends PerspectiveScene {
    String sceneName;
    public LevelScene(String name) {

        Layers layers = new Layers();
        layers.load(name);

        setName(name);
        sceneName = name;

        setColor(Color.BLACK);

        for (Layers.Layer layer : layers.layers) {

            // Back layers are mirrored: x becomes scrx - x, so a centre at 300 moves to 980.
            // Centres become a lower-left corner by subtracting half the size using integer
            // division, so width 101 subtracts 50.
            boolean flip = layer.name.startsWith("back");

            float x = layer.x, y = layer.y;

            if (flip) {
                x = Global.scrx - x;
            }

            SceneObject object = new SceneObject(layer.name, x - layer.width / 2, y - layer.height / 2, layer.width, layer.height, flip);
            object.setTouchable(Touchable.disabled);
            addActor(object);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch colour is set to the scene's colour before the children draw; SceneObject.draw
        // also multiplies by the parent colour itself.
        batch.setColor(getColor());
        super.draw(batch, parentAlpha);
    }

    class SceneObject extends Actor {
        boolean back;
        float time;
        boolean locked;
        float hl;
        ParticleEffect par;
        boolean showtimer = false;
        float timer = 0;
        String label;
        float label_size = 1.0f;
        Color label_color = Color.BLACK;
        Vector2 label_pos = new Vector2(0.0f, 0.0f);
        int frame = 0;
        GlyphLayout layout = new GlyphLayout();

        SceneObject(String name, float x, float y, float w, float h, boolean flipx) {
            setName(name);
            setBounds(x, y, w, h);
            back = flipx;
            time = 0;
        }

        /**
         * Casts the parent to LevelScene; returns true only when that parent is visible and its
         * back flag matches this object's.
         */
        boolean reallyVisible() {
            if (hasParent() && ((LevelScene) getParent()).back == back && getParent().isVisible())
                return true;
            return false;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {

            // Objects belonging to the other side are skipped, except ambience, which draws on
            // both.
            if (thisScene.back != back && !getName().equals("ambience"))
                return;

            Color parent = (hasParent() ? getParent().getColor() : Color.WHITE);
            batch.setColor(parent.r * getColor().r, parent.g * getColor().g, parent.b * getColor().b, getColor().a * parentAlpha);
            // Lights are blended additively and are reset below before anything else draws.
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            if (getName().contains("light"))
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);

            // Images are looked up as scene name slash layer name; with SPIDLA set, three images
            // in motel and room_reception come from spidla/ instead.
            String filename = sceneName + "/" + getName();

            if (Global.SPIDLA) {
                if (sceneName.equals("motel")) {
                    if (filename.equals("motel/light_hname")) filename = "spidla/light_hname";
                    if (filename.equals("motel/rect")) filename = "spidla/rect";
                }

                if (sceneName.equals("room_reception")) {
                    if (filename.equals("room_reception/slide1")) filename = "spidla/slide1";
                }
            }

            // The origin is passed as a fraction of the size, and the image flips by the scene's
            // back flag, not by the object's own.
            Assets.draw(batch, filename, getX() + getWidth() / 2, getY() + getHeight() / 2, getOriginX() / getWidth(), getOriginY() / getHeight(), getRotation(), getScaleX(), getScaleY(), thisScene.back, false);

            // Side borders 130 wide sit at 0 and 1150 (1150 + 130 = 1280); day scenes also add top
            // and bottom borders 130 high at 0 and 590 (590 + 130 = 720).
            if (getName().equals("ambience") && thisScene.getName().contains("room")) {
                Assets.draw(batch, "common/border", 0, 0, 130, Global.scry, false, false);
                Assets.draw(batch, "common/border", 1150, 0, 130, Global.scry, true, false);
            }

            if (getName().equals("ambience") && thisScene.getName().contains("day")) {
                Assets.draw(batch, "common/border", 0, 0, 130, Global.scry, false, false);
                Assets.draw(batch, "common/border", 1150, 0, 130, Global.scry, true, false);
                Assets.draw(batch, "common/borderh", 0, 0, Global.scrx, 130, false, true);
                Assets.draw(batch, "common/borderh", 0, 590, Global.scrx, 130, false, false);
            }

            if (getName().contains("light"))
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            if (par != null) par.draw(batch);

            if (label != null && !label.equals("")) {
                Global.font.setColor(label_color.r * getColor().r * parent.r,
                        label_color.g * getColor().g * parent.g,
                        label_color.b * getColor().b * parent.b,
                        label_color.a * getColor().a * parentAlpha);
                batch.setShader(Global.fontShader);
                Global.font.getData().setScale(label_size);
                // The label wraps at the actor's width and is centred. font.draw takes the top of
                // the text, so adding half the actor height plus half the layout height centres it
                // vertically.
                layout.setText(Global.font, label, Global.font.getColor(), getWidth(), Align.center, true);
                Global.font.draw(batch, layout, getX() + label_pos.x, getY() + label_pos.y + (getHeight() / 2 + layout.height / 2));
                batch.setShader(null);
            }

            // The ring shows only while timer is below 1 and the scene has no flashlight. Each of
            // the 16 segments spans 22.5 degrees and is drawn while timer * 360 is below its end,
            // so timer 0.5 gives 180 and leaves segments 9 to 16. Objects named tv get the ring 64
            // lower.
            if (showtimer && timer < 1 && thisScene.findActor("flashlight") == null) {
                batch.setColor(parent);
                Assets.draw(batch, "common/time1", getX() + getWidth() - 32, getY() + getHeight() - (getName().contains("tv") ? 64 : 0), 0, 0.75f, 0.75f, false, false);
                for (int i = 1; i <= 16; i++)
                    if (Math.abs(timer * 360) < i * 22.5f)
                        Assets.draw(batch, "common/time2", getX() + getWidth() - 32, getY() + getHeight() - (getName().contains("tv") ? 64 : 0), -(i * 22.5f) + 90, 0.75f, 0.75f, false, false);
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // hl only accumulates here.
            hl += delta;

            if (par != null) {
                // The particle effect follows the actor's centre each frame before it advances.
                par.setPosition(getX() + getWidth()/2, getY() + getHeight()/2);
                par.update(delta);
            }
        }

        /**
         * Hits on objects from the other side return null, so those objects take no touches.
         */
        @Override
        public Actor hit (float x, float y, boolean touchable) {
            Actor actor = super.hit(x, y, touchable);
            if (actor != null && thisScene.back != back)
                return null;
            return actor;
        }
    }
}
