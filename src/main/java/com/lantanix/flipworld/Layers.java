/*
 * Reads the layout of a scene's image layers from a JSON file under layers/ into a list that
 * LevelScene turns into actors.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public class Layers {

    public static final String path_layers = "layers/";

    /**
     * Inner class, so each Layer belongs to a Layers instance; LevelScene treats x and y as the
     * layer's centre.
     */
    public class Layer {
        public float x, y;
        public int width, height;
        public String name;

        Layer(String name, float x, float y, int width, int height) {
            this.name = name;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    String currentL;
    public ArrayList<Layer> layers;

    public Layers() {
        layers = new ArrayList<Layer>();
    }

    /**
     * Each entry of the file's layers array must have name, x, y, width and height. Entries are
     * appended in file order and the list is never cleared, so loading twice keeps the earlier
     * layers.
     */
    public void load(String layer) {
        currentL = layer;
        JsonReader json = new JsonReader();
        JsonValue base = json.parse(Gdx.files.internal(Layers.path_layers + layer + ".json"));
        JsonValue array = base.get("layers");
        for (JsonValue value = array.child(); value != null; value = value.next()) {
            layers.add(
                new Layer(
                    value.getString("name"),
                    value.getFloat("x"),
                    value.getFloat("y"),
                    value.getInt("width"),
                    value.getInt("height")
                )
            );
        }
    }
}
