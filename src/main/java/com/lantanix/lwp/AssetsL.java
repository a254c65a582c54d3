/*
 * Loads textures on demand from a libGDX AssetManager under textures/ and draws them centred on a
 * point, with scale, rotation and flipping.
 */
package com.lantanix.lwp;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

public class AssetsL {
    public static final String path_textures = "textures/";

    public static Texture image(String name, AssetManager manager) {
        String fname = path_textures + name + ".png";
        // On a cache hit the managed texture is returned. On a miss the texture is queued with
        // linear filtering and no mipmaps, and finishLoading blocks until loading is done, so the
        // first call for each name waits.
        if (manager.isLoaded(fname))
            return manager.get(fname, Texture.class);
        else {
            TextureLoader.TextureParameter parameters = new TextureLoader.TextureParameter();
            parameters.minFilter = Texture.TextureFilter.Linear;
            parameters.magFilter = Texture.TextureFilter.Linear;
            parameters.genMipMaps = false;

            manager.load(fname, Texture.class, parameters);
            manager.finishLoading();
            return manager.get(fname, Texture.class);
        }
    }

    public static void draw(Batch batch, String name, AssetManager manager, float x, float y, float ox, float oy, float r, float sx, float sy, boolean flipX, boolean flipY) {
        Texture tx = image(name, manager);
        // Moves the given centre to the bottom-left corner of the scaled texture. getWidth() / 2
        // is integer division, so a 101-pixel texture at scale 1 shifts by 50, not 50.5.
        x = x - tx.getWidth() / 2 * sx;
        y = y - tx.getHeight() / 2 * sy;
        // Width and height are already scaled, so the batch scale is 1. The origin is ox and oy
        // times the scaled size, so 0.5 rotates about the centre.
        batch.draw(tx, x, y, tx.getWidth() * ox * sx, tx.getHeight() * oy * sy, tx.getWidth() * sx, tx.getHeight() * (sy), 1, 1, r, 0, 0, tx.getWidth(), tx.getHeight(), flipX, flipY);
    }
}
