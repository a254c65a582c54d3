package com.lantanix.flipworld;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The game as the desktop start builds it (Flipworld.create under a Desktop application), with
 * the window, GPU, sound and input stood in. Preferences are real files in a temporary folder;
 * internal files come from the class path, as on the desktop.
 */
final class DesktopGame {
    static final float DT = 1 / 60f;
    static boolean touched, fullscreen, exited;
    static long eventTime;
    static final Set<Integer> keys = new HashSet<>(), justKeys = new HashSet<>();
    static final List<String> windowCalls = new ArrayList<>();
    static final Map<String, Sound> sounds = new HashMap<>();
    /** Runnables posted from any thread (the gesture timer's too), run at the next frame. */
    static final List<Runnable> runnables = Collections.synchronizedList(new ArrayList<>());
    static File prefsDir;
    static Vector2 pressed;
    static Flipworld game;

    /** A first start on a machine with no saved progress. */
    static Flipworld start() {
        try {
            prefsDir = Files.createTempDirectory("prefs").toFile();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return restart();
    }

    /** Starts the game again over the same saved progress, as the next launch would. */
    static Flipworld restart() {
        GdxNativesLoader.load();
        Global.full = false;
        Global.play = true;
        Global.steam = null;
        Global.night = Global.death = 0;
        Global.aend = false;
        Assets.manager.clear();
        Assets.sounds.clear();
        sounds.clear();
        runnables.clear();
        windowCalls.clear();
        keys.clear();
        justKeys.clear();
        touched = fullscreen = exited = false;

        Application app = mock(Application.class, withSettings().stubOnly());
        when(app.getType()).thenReturn(Application.ApplicationType.Desktop);
        when(app.getPreferences(anyString())).thenAnswer(c -> new Lwjgl3Preferences(
                new FileHandle(new File(prefsDir, c.<String>getArgument(0)))));
        doAnswer(c -> runnables.add(c.getArgument(0))).when(app).postRunnable(any());
        doAnswer(c -> exited = true).when(app).exit();

        Graphics graphics = mock(Graphics.class, withSettings().stubOnly());
        when(graphics.getWidth()).thenReturn(1280);
        when(graphics.getHeight()).thenReturn(720);
        when(graphics.getBackBufferWidth()).thenReturn(1280);
        when(graphics.getBackBufferHeight()).thenReturn(720);
        when(graphics.getDeltaTime()).thenReturn(DT);
        when(graphics.isFullscreen()).thenAnswer(c -> fullscreen);
        when(graphics.getDisplayMode()).thenReturn(new Graphics.DisplayMode(1920, 1080, 60, 24) {});
        doAnswer(c -> windowCalls.add("full " + ((Graphics.DisplayMode) c.getArgument(0)).width))
                .when(graphics).setFullscreenMode(any());
        doAnswer(c -> windowCalls.add("window " + c.getArgument(0) + "x" + c.getArgument(1)))
                .when(graphics).setWindowedMode(anyInt(), anyInt());

        Audio audio = mock(Audio.class, withSettings().stubOnly());
        when(audio.newSound(any())).thenAnswer(c -> {
            Sound s = mock(Sound.class);
            sounds.put(((FileHandle) c.getArgument(0)).path(), s);
            return s;
        });

        Input input = mock(Input.class, withSettings().stubOnly());
        when(input.isTouched()).thenAnswer(c -> touched);
        when(input.isKeyPressed(anyInt())).thenAnswer(c -> keys.contains(c.<Integer>getArgument(0)));
        when(input.isKeyJustPressed(anyInt())).thenAnswer(c -> justKeys.contains(c.<Integer>getArgument(0)));
        when(input.getCurrentEventTime()).thenAnswer(c -> eventTime);

        Gdx.app = app;
        Gdx.graphics = graphics;
        Gdx.audio = audio;
        Gdx.input = input;
        Gdx.files = new Lwjgl3Files();
        Gdx.gl = Gdx.gl20 = GLStandIn.create();
        game = new Flipworld(null);
        game.create();
        return game;
    }

    /** One frame as the backend runs it: posted runnables, then render. */
    static void frame() {
        List<Runnable> posted;
        synchronized (runnables) {
            posted = new ArrayList<>(runnables);
            runnables.clear();
        }
        posted.forEach(Runnable::run);
        game.render();
        justKeys.clear();
        clearInvocations(Gdx.gl);
    }

    static void run(float seconds) {
        for (float t = 0; t < seconds - 1e-4f; t += DT) frame();
    }

    /** Runs frames until the condition holds, at most maxSeconds; returns the condition. */
    static boolean until(BooleanSupplier condition, float maxSeconds) {
        for (float t = 0; t < maxSeconds && !condition.getAsBoolean(); t += DT) frame();
        return condition.getAsBoolean();
    }

    static GameScene main() {
        return Global.stage.getRoot().findActor("main");
    }

    static ActionScene scene(String name) {
        return main().findActor(name);
    }

    static LevelScene.SceneObject layer(String scene, String name) {
        return scene(scene).findActor(name);
    }

    static Cell cell() {
        return Global.stage.getRoot().findActor("cell");
    }

    static String current() {
        return main().current == null ? null : main().current.getName();
    }

    static Sound sound(String path) {
        return sounds.get(path);
    }

    static long plays(String name) {
        Sound s = sounds.get(name + ".wav");
        return s == null ? 0 : mockingDetails(s).getInvocations().stream()
                .filter(i -> i.getMethod().getName().equals("play")).count();
    }

    /** The first child whose name holds part. */
    @SuppressWarnings("unchecked")
    static <T extends Actor> T part(Group g, String part) {
        for (Actor a : g.getChildren()) if (a.getName() != null && a.getName().contains(part)) return (T) a;
        throw new AssertionError(g.getName() + " has no layer named *" + part + "*");
    }

    /** The first visible layer whose name holds part, on the side the scene shows. */
    static LevelScene.SceneObject onSide(LevelScene s, String part) {
        for (Actor a : s.getChildren())
            if (a instanceof LevelScene.SceneObject && a.getName().contains(part) && a.isVisible()
                    && ((LevelScene.SceneObject) a).back == s.back) return (LevelScene.SceneObject) a;
        return null;
    }

    static boolean settled(String name) {
        ActionScene s = scene(name);
        return name.equals(current()) && s.isVisible() && s.isStill() && s.isTouchable();
    }

    /** Skips the intro with a touch and waits for the day hub. */
    static ActionScene toDay() {
        run(2);
        touched = true;
        frame();
        touched = false;
        assertTrue("the day hub shows", until(() -> settled("motel_day"), 15));
        return scene("motel_day");
    }

    /** From the day hub: the portal to the saved night, the diary page touched away. */
    static ActionScene toNight() {
        tap(onSide(toDay(), "portal"));
        return passDiary();
    }

    /** Waits for the night's diary page, touches it away and waits for the first scene. */
    static ActionScene passDiary() {
        assertTrue(until(() -> scene("scene_diary") != null && scene("scene_diary").isVisible(), 15));
        run(1.5f);
        touched = true;
        frame();
        touched = false;
        assertTrue("the night begins", until(() -> cell().isVisible() && settled(current()), 10));
        return (ActionScene) main().current;
    }

    static String targetOf(Actor door) {
        return door.getName().substring(door.getName().lastIndexOf("door") + 5);
    }

    /** Walks door by door along the shortest open way, as a player would. */
    static void walkTo(String target) {
        Map<String, String> from = new HashMap<>();
        ArrayDeque<String> queue = new ArrayDeque<>(List.of(current()));
        from.put(current(), "");
        while (!queue.isEmpty()) {
            String s = queue.poll();
            for (Actor a : scene(s).getChildren())
                if (a.getName().contains("door") && !((LevelScene.SceneObject) a).locked
                        && scene(targetOf(a)) != null && from.putIfAbsent(targetOf(a), s) == null)
                    queue.add(targetOf(a));
        }
        assertTrue("an open way to " + target, from.containsKey(target));
        LinkedList<String> path = new LinkedList<>();
        for (String s = target; !s.equals(current()); s = from.get(s)) path.addFirst(s);
        for (String next : path) {
            LevelScene.SceneObject door = null;
            for (Actor a : main().current.getChildren())
                if (a.getName().contains("door") && targetOf(a).equals(next)) door = (LevelScene.SceneObject) a;
            flip(door.back);
            assertTrue(until(door::isVisible, 5));
            tap(door);
            assertTrue("walked to " + next, until(() -> settled(next), 3));
        }
    }

    /** Turns the current view to the wanted side with a right-click, if it is not there. */
    static void flip(boolean back) {
        if (main().current.back != back) turn(1);
    }

    /** A right-click on the right (side 1) or left (-1) half of the view, then the turn. */
    static void turn(int side) {
        LevelScene s = main().current;
        boolean back = !s.back;
        Vector2 p = emptySpot(s, side);
        rightClick(p.x, p.y);
        assertTrue("turned " + s.getName(), until(() -> s.back == back && s.isStill(), 3));
    }

    static Vector2 emptySpot(Actor s) {
        return emptySpot(s, 1);
    }

    /** A stage point on the right (side 1) or left (-1) where a touch lands on the scene itself. */
    static Vector2 emptySpot(Actor s, int side) {
        for (int y = 360; y < 700; y += 20)
            for (int x = 660; x < 1200; x += 20)
                for (int dy : new int[] {y, 720 - y})
                    if (Global.stage.hit(640 + side * (x - 640), dy, true) == s) return new Vector2(640 + side * (x - 640), dy);
        throw new AssertionError("no empty spot in " + s.getName());
    }

    /** A part of the phone the player can touch where it is drawn now. */
    static Actor tab() {
        for (Actor a : cell().getChildren()) {
            Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
            if (p.y > 5 && Global.stage.hit(p.x, p.y, true) == a) return a;
        }
        throw new AssertionError("no part of the phone can be touched");
    }

    /** A quick swipe of dy stage pixels (up is positive) starting on the actor. */
    static void fling(Actor a, int dy) {
        Vector2 p = screenOf(a);
        eventTime = 0;
        Global.stage.touchDown((int) p.x, (int) p.y, 0, 0);
        eventTime = 100_000_000L;
        Global.stage.touchUp((int) p.x, (int) p.y - dy, 0, 0);
    }

    /** A touch held on the middle of the actor, where the player sees it; checks it is hit. */
    static void press(Actor a, int button) {
        Vector2 p = pressed = screenOf(a);
        touched = true;
        Global.stage.touchDown((int) p.x, (int) p.y, 0, button);
    }

    /** Lets go where the last press was. */
    static void release(Actor a, int button) {
        Vector2 p = pressed;
        touched = false;
        Global.stage.touchUp((int) p.x, (int) p.y, 0, button);
    }

    static void tap(Actor a) {
        press(a, 0);
        release(a, 0);
    }

    /** A right-click at a stage point. */
    static void rightClick(float stageX, float stageY) {
        click(stageX, stageY, 1);
    }

    static void click(float stageX, float stageY, int button) {
        Vector2 p = Global.stage.stageToScreenCoordinates(new Vector2(stageX, stageY));
        Global.stage.touchDown((int) p.x, (int) p.y, 0, button);
        Global.stage.touchUp((int) p.x, (int) p.y, 0, button);
    }

    /**
     * Screen point of the actor's middle: scenes bend touches as their shader bends the picture
     * (PerspectiveScene.hit), so the point is taken back through that bend.
     */
    static Vector2 screenOf(Actor a) {
        Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        Actor s = a;
        while (s != null && !(s instanceof PerspectiveScene)) s = s.getParent();
        if (s != null) {
            PerspectiveScene ps = (PerspectiveScene) s;
            Vector2 l = ps.stageToLocalCoordinates(new Vector2(p));
            float tx = l.x / 1280f - ps.shift - 0.5f, u = tx;
            for (int i = 0; i < 50; i++) u = tx / (ps.curve * u * u + 1);
            float k = ps.curve * u * u + 1;
            l.set((u + 0.5f + ps.shift) * 1280f, ((l.y / 720f - 0.5f) / (k * k) + 0.5f) * 720f);
            p = ps.localToStageCoordinates(l);
        }
        assertSame("what the player touches at " + p, a, Global.stage.hit(p.x, p.y, true));
        return Global.stage.stageToScreenCoordinates(p);
    }
}
