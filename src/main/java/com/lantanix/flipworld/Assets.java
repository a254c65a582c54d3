/*
 * Loads sounds, music and textures on first request, caches them by file path and draws cached
 * textures through a batch. Sounds and music share one map of SoundEx wrappers, each of which
 * tracks its own elapsed play time; UpdateSound advances those clocks and restarts looping
 * entries, so it needs to run every frame. Textures go through a shared AssetManager with
 * synchronous loading, so the draw overloads can ask for any image by name at any time.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class Assets {
    public static final String path_music = "music/";
    public static final String path_sounds = "sounds/";
    public static final String path_textures = "textures/";

    public static AssetManager manager = new AssetManager();
    /**
     * Keyed by full path, so a sound and a music track with the same name are separate entries.
     */
    static Map<String, SoundEx> sounds = new HashMap<>();

    /**
     * A time of zero marks an entry as stopped, and only positive times advance; at about 60
     * frames a second an entry with limit 2 reaches its end after roughly 120 updates.
     */
    public static void UpdateSound() {
        for (SoundEx i : sounds.values()) {
            if (i.time > 0) {
                // An id of -1 is what libGDX returns when play fails, so the sound is retried on
                // the next update instead of its clock being advanced.
                if (i.id == -1) {
                    i.play();
                }else {
                    i.time = i.time + Gdx.graphics.getDeltaTime();
                }
            }
            if (i.time >= i.limit){
                // Resetting to zero marks the entry as stopped, so a later stop() skips
                // sound.stop() and loop() may start it again.
                i.time = 0;
                if (i.looping){
                    i.play();
                }
            }
        }
    }

    /**
     * Stops and disposes every cached Sound; later sound() or music() calls read the files again.
     */
    public static void ClearSounds(){
        for (SoundEx i : sounds.values()) {
            i.sound.stop();
            i.sound.dispose();
        }
        sounds.clear();
    }

    public static SoundEx sound(String name) {
        String path = path_sounds + name + ".wav";
        if (sounds.containsKey(path)) {
            return sounds.get(path);
        } else {
            FileHandle f = Gdx.files.internal(path);
            Sound s = Gdx.audio.newSound(f);
            // Limit is the file size in bytes over the WAV header's byte rate (offset 28), e.g. an
            // 88200-byte file at 44100 bytes/s gives 2; UpdateSound treats playback as done when
            // time reaches it.
            float duration = f.length() / (float) ByteBuffer.wrap(f.readBytes()).order(ByteOrder.LITTLE_ENDIAN).getInt(28);
            SoundEx ss = new SoundEx(s, duration);
            sounds.put(path, ss);
            return ss;
        }
    }

    public static SoundEx music(String name) {
        String path = path_music + name + ".wav";
        if (sounds.containsKey(path)) {
            return sounds.get(path);
        } else {
            FileHandle f = Gdx.files.internal(path);
            Sound s = Gdx.audio.newSound(f);
            float duration = f.length() / (float) ByteBuffer.wrap(f.readBytes()).order(ByteOrder.LITTLE_ENDIAN).getInt(28);
            SoundEx ss = new SoundEx(s, duration);
            sounds.put(path, ss);
            return ss;
        }
    }

    /**
     * On a miss, finishLoading blocks until the texture, and anything else queued on the manager,
     * is loaded, so the first draw of an image can stall a frame.
     */
    public static Texture image(String name) {
        String path = path_textures + name + ".png";
        if (manager.isLoaded(path)) {
            return manager.get(path, Texture.class);
        } else {
            TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
            param.minFilter = Texture.TextureFilter.Linear;
            param.magFilter = Texture.TextureFilter.Linear;
            param.genMipMaps = false;
            manager.load(path, Texture.class, param);
            manager.finishLoading();
            return manager.get(path, Texture.class);
        }
    }

    public static void draw(Batch b, String name, float x, float y) {
        b.draw(image(name), x, y);
    }

    /**
     * Centres the whole texture on x,y, and rotation and scale act about its centre.
     */
    public static void draw(Batch b, String name, float x, float y, float rotation, float scaleX, float scaleY, boolean flipX, boolean flipY) {
        Texture t = image(name);
        b.draw(t, x - t.getWidth() / 2, y - t.getHeight() / 2, t.getWidth() / 2, t.getHeight() / 2, t.getWidth(), t.getHeight(), scaleX, scaleY, rotation, 0, 0, t.getWidth(), t.getHeight(), flipX, flipY);
    }

    /**
     * Here ox and oy are fractions of the scaled size, e.g. a 100-pixel-wide texture with sx 2 and
     * ox 0.5 is drawn 200 wide from x-100 and turns about 100 pixels in.
     */
    public static void draw(Batch b, String name, float x, float y, float ox, float oy, float r, float sx, float sy, boolean flipX, boolean flipY) {
        Texture t = image(name);
        b.draw(t, x - t.getWidth() / 2 * sx, y - t.getHeight() / 2 * sy, ox * t.getWidth() * sx, oy * t.getHeight() * sy, t.getWidth() * sx, t.getHeight() * sy, 1, 1, r, 0, 0, t.getWidth(), t.getHeight(), flipX, flipY);
    }

    /**
     * Drawn size is sx*sizex by sy*sizey centred on x,y; originX is used as given, while the
     * origin's y is the fraction sroffY of the drawn height.
     */
    public static void draw(Batch b, String name, float x, float y, float sx, float sy, float originX, float sroffY, float r, float sizex, float sizey, boolean flipX, boolean flipY) {
        Texture t = image(name);
        b.draw(t, x - sx / 2 * sizex, y - sy / 2 * sizey, originX, sy * sroffY * sizey, sx * sizex, sy * sizey, 1, 1, r, 0, 0, t.getWidth(), t.getHeight(), flipX, flipY);
    }

    /**
     * Centres a sizex by sizey rectangle on x,y and samples the source rectangle after truncating
     * it to whole pixels.
     */
    public static void draw(Batch b, String name, float x, float y, float sizex, float sizey, float srcx, float srcy, float srcw, float srch, boolean flipX, boolean flipY) {
        b.draw(image(name), x - sizex / 2, y - sizey / 2, sizex, sizey, (int) srcx, (int) srcy, (int) srcw, (int) srch, flipX, flipY);
    }

    /**
     * Unlike the centred overloads, x,y is the bottom-left corner here.
     */
    public static void draw(Batch b, String name, float x, float y, float sizex, float sizey, boolean flipX, boolean flipY) {
        Texture t = image(name);
        b.draw(t, x, y, sizex, sizey, 0, 0, t.getWidth(), t.getHeight(), flipX, flipY);
    }

    public static void draw(Batch b, String name, float x, float y, float sizex, float sizey) {
        b.draw(image(name), x, y, sizex, sizey);
    }

    /**
     * Wraps a Sound with a clock, where time holds seconds since play started and zero means
     * stopped.
     */
    public static class SoundEx {
        Sound sound;
        float limit;
        float time;
        float volume;
        boolean looping;
        long id;

        public SoundEx(Sound s, float limit) {
            this.limit = limit;
            sound = s;
            time = 0;
            volume = 1;
            looping = false;
        }

        public void play() {
            stop();
            id = sound.play();
            // A tiny positive value marks the sound as playing at once, before UpdateSound adds
            // any frame time.
            time = 0.000001f;
            sound.setVolume(id, volume);
        }

        public void play(float vol) {
            volume = vol;
            play();
        }

        public void loop() {
            // Starts only when stopped, so calling it every frame does not restart playback.
            if (time == 0) {
                play();
            }
        }

        public void stop() {
            // libGDX Sound.stop() halts every instance of that sound, not only the one id.
            if (time > 0) {
                sound.stop();
            }
            time = 0;
        }

        public void setLooping(boolean check) {
            looping = check;
        }

        public void setVolume(float vol) {
            volume = vol;
            sound.setVolume(id, vol);
        }
    }
}
