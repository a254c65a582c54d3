/*
 * Builds a 2D scene from a Layers description, with one SceneObject per layer. Each layer is drawn
 * from textures/<sceneName>/<layerName>.png at its own position plus the scene's x and y offset.
 * Objects are drawn in list order, and layers whose name contains "light" are blended additively.
 * Get looks up an object by name so its position, colour, scale or rotation can be changed.
 */
package com.lantanix.lwp;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.lantanix.flipworld.Layers;

import java.util.ArrayList;

public class LightScene {
    /**
     * Gives the inner SceneObject access to the scene's offset.
     */
    LightScene parent = this;
    float x, y;

    public SceneObject Get(String name) {
        // Returns the first object with that name, or null if there is none; objects with a null
        // name are skipped.
        for(SceneObject a : objs) if(a.name!=null) if(a.name.equals(name)) return a;
        return null;
    }

    class SceneObject {
        String name;
        float x, y, width, height, ox, oy, r, sx, sy;
        Color color;

        /**
         * Position of the object's origin point. For example, with x 10, width 100, the default ox
         * 0.5 and a scene x of 0, this gives 60, the centre.
         */
        public float GetX() {
            return parent.x + x + width * ox;
        }

        public float GetY() {
            return parent.y + y + height * oy;
        }

        SceneObject(String name, float x, float y, float width, float height) {
            this.name = name;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.ox = 0.5f;
            this.oy = 0.5f;
            this.r = 0;
            this.sx = 1;
            this.sy = 1;
            color = new Color(1, 1, 1, 1);
        }

        public void draw(Batch batch) {
            // Normal alpha blending is set first, so every object starts from the same mode.
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            // layers named "light" are drawn additively
            if (name.contains("light"))
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            batch.setColor(this.color);
            // Passes the layer's centre. AssetsL subtracts half the texture size, so the texture,
            // not the layer width, sets the drawn size.
            AssetsL.draw(batch, sceneName + "/" + name, manager, parent.x + x + width / 2, parent.y + y + height / 2, ox, oy, r, sx, sy, false, false);
            // Restores normal blending so the objects after a light layer draw normally.
            if (name.contains("light"))
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    public ArrayList<SceneObject> objs = new ArrayList<SceneObject>();
    String sceneName;
    public AssetManager manager;

    public LightScene() {
    }

    public LightScene(String name, AssetManager manager) {
        Layers lay = new Layers();
        this.manager = manager;
        lay.load(name);
        this.sceneName = name;
        for (Layers.Layer layer : lay.layers) {
            float x = layer.x;
            float y = layer.y;
            // Layer coordinates are centres. They are stored here as the bottom-left corner and
            // turned back into centres in draw; for example, a 40-wide layer at x 100 is stored at
            // x 80.
            SceneObject ob = new SceneObject(layer.name, x - layer.width / 2, y - layer.height / 2, layer.width, layer.height);
            objs.add(ob);
        }
    }

    public void draw(Batch batch) {

        for (SceneObject object : objs) object.draw(batch);
    }
}
