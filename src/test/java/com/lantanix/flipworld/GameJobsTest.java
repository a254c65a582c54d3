/*
 * Drives the whole game through DesktopGame's helpers. Each test starts from a fresh desktop
 * launch with no saved progress and advances by simulated frames, touches, right-clicks and keys.
 * It then checks scene state, localized labels, saved preferences and calls on stood-in sounds and
 * Steam. Many tests jump ahead by setting the reception's clock_hour rotation or by installing a
 * GamePlay directly.
 */
package com.lantanix.flipworld;

import static com.lantanix.flipworld.DesktopGame.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Before;
import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** One test per game job, each through the game as Flipworld.create builds it on the desktop. */
public class GameJobsTest {
    @Before
    public void startGame() {
        // Each test gets a new temporary prefs folder, so none sees progress saved by another.
        start();
    }

    @Test
    public void desktopStartBuildsTheGame() {
        assertTrue(Global.full);
        assertNotNull(Global.steam);
        assertTrue(main().getChildren().first() instanceof Intro);
        assertFalse(cell().isVisible());
        run(1);
        assertTrue(main().getChildren().first().isVisible());
    }

    @Test
    public void introTypesItsLinesShowsTheEyesAndStartsTheDay() {
        Intro intro = (Intro) main().getChildren().first();
        LevelScene.SceneObject text = intro.findActor("label_text");
        Set<String> shown = new HashSet<>();
        // The label is sampled every frame because each line is typed over the last; sampling
        // stops once eyes_light shows, within 60 s.
        assertTrue(until(() -> {
            shown.add(String.valueOf(text.label));
            return intro.findActor("eyes_light").isVisible();
        }, 60));
        for (int n = 1; n <= 4; n++) {
            assertTrue("typed intro" + n, shown.contains(Global.loc.get("intro" + n)));
            verify(sound("music/voice" + n + ".wav")).play();
        }
        // Exactly four typing plays, one per line.
        verify(sound("music/typing.wav"), times(4)).play();
        assertTrue(until(() -> main().gameplay != null, 10));
        assertNull(intro.getParent());
        assertEquals("day", main().gameplay.type);
        assertTrue(until(() -> settled("motel_day"), 10));
    }

    @Test
    public void dayHubPortalFlipsNightsAndOpensOnlyReachedOnes() {
        ActionScene day = toDay();
        assertEquals(Global.loc.format("day"), ((Black) main().findActor("black")).text);
        assertNull(day.findActor("promo_me"));
        // The side shown first carries portal 1, and the other side's portal reads 2.
        assertEquals("1", onSide(day, "portal").label);
        flip(!day.back);
        frame();
        LevelScene.SceneObject portal = onSide(day, "portal");
        assertEquals("2", portal.label);
        // A visible gray or closed layer shows that night 2 is not reached yet.
        assertTrue(day.getChildren().select(a -> a.getName().matches(".*(gray|closed).*")).iterator().next().isVisible());
        LevelScene.SceneObject swipe = onSide(day, "swipe");
        long locked = plays("sounds/locked");
        tap(portal);
        frame();
        assertEquals(locked + 1, plays("sounds/locked"));
        assertEquals(Global.loc.format("notyet", 1), swipe.label);
        // Three seconds later the game is still a day, because a locked portal starts nothing.
        run(3);
        assertEquals("day", main().gameplay.type);
        LevelScene.SceneObject exit = onSide(day, "restore");
        assertEquals(Global.loc.get("exit"), exit.label);
        tap(exit);
        assertTrue(exited);
        turn(-1);
        frame();
        tap(onSide(day, "portal"));
        assertTrue(until(() -> main().gameplay.type.equals("night"), 5));
        assertEquals(1, Global.night);
    }

    @Test
    public void nightStartsOnBlackThenTheDiaryUntilATouch() {
        tap(onSide(toDay(), "portal"));
        // The black screen titles the night, with its start time on a second line.
        String title = Global.loc.format("night", 1) + "\n0:00";
        assertTrue(until(() -> main().gameplay.type.equals("night") && title.equals(((Black) main().findActor("black")).text), 5));
        ActionScene diary = scene("scene_diary");
        assertTrue(until(diary::isVisible, 10));
        assertEquals(Global.loc.get("report1"), ((LevelScene.SceneObject) part(diary, "label_text")).label);
        // The diary waits for a touch, not a timer: after 4 s it still covers the reception, and
        // the phone stays hidden.
        run(4);
        assertTrue(diary.isVisible());
        assertFalse(scene("room_reception").isVisible());
        assertFalse(cell().isVisible());
        touched = true;
        frame();
        touched = false;
        assertTrue(until(() -> cell().isVisible(), 5));
        assertFalse(diary.isVisible());
        assertTrue(settled("room_reception"));
    }

    @Test
    public void nightPlayClockEventsDoorsAndAnswers() {
        toNight();
        ActionScene reception = scene("room_reception");
        Actor hour = reception.findActor("clock_hour");
        float r = hour.getRotation();
        run(3);
        // The hour hand turns by -0.5 degrees per second, so 3 s gives -1.5, within 0.1.
        assertEquals(r - 1.5f, hour.getRotation(), 0.1f);
        // The minute hand keeps twelve times the hour rotation; for example, -1.5 on the hour hand
        // gives -18.
        assertEquals(hour.getRotation() * 12, reception.findActor("clock_min").getRotation(), 0.01f);
        assertTrue("the help slides show", until(() -> reception.findActor("slide0").isVisible(), 2));
        tap(reception.findActor("board_handle"));
        run(1.5f);
        assertEquals(0, reception.findActor("board_jal").getScaleY(), 0);

        tap(reception.findActor("monitor"));
        ActionScene repair = scene("room_repair");
        assertTrue(repair.observe && repair.isVisible());
        frame();
        // Drawing the repair view with observe on and then off, in one batch, checks that the
        // noise pass leaves the batch colour as it found it.
        Batch batch = Global.stage.getBatch();
        batch.begin();
        repair.draw(batch, 1);
        Color afterNoise = batch.getColor().cpy();
        repair.observe = false;
        repair.draw(batch, 1);
        repair.observe = true;
        batch.end();
        assertEquals("the camera's noise gives the batch its colour back", batch.getColor(), afterNoise);
        Vector2 spot = emptySpot(repair);
        // A left click on an empty part of the repair view closes it and ends observe.
        click(spot.x, spot.y, 0);
        assertFalse(repair.observe || repair.isVisible());

        LevelScene.SceneObject shut = null;
        // Scans every motel view for a locked door; the last one found is used.
        for (String view : main().gameplay.motels)
            for (Actor a : scene(view).getChildren())
                if (a.getName().contains("door") && ((LevelScene.SceneObject) a).locked) shut = (LevelScene.SceneObject) a;
        String view = shut.getParent().getName();
        // walkTo moves only through unlocked doors, so it stops in the view that holds the shut
        // door.
        walkTo(view);
        flip(shut.back);
        long locked = plays("sounds/locked");
        tap(shut);
        run(1);
        assertEquals(locked + 1, plays("sounds/locked"));
        assertEquals(view, current());

        // Setting the hour hand directly jumps the night forward instead of waiting; within 3 s
        // the reception reports the shop alarm.
        hour.setRotation(-61);
        assertTrue("an alarm in the shop", until(() -> reception.getAlarm("room_shop"), 3));
        walkTo("room_shop");
        ActionScene shop = scene("room_shop");
        flip(true);
        Actor luk = shop.findActor("back_luk");
        // Holding back_luk for 3.2 s clears the alarm and takes away the flashlight.
        press(luk, 0);
        run(3.2f);
        release(luk, 0);
        assertFalse(reception.getAlarm("room_shop"));
        assertNull(shop.findActor("flashlight"));

        Actor trubka = part(shop, "trubka");
        // A ringing phone has more than one action on trubka; answering it drops back to one
        // action and plays the hang-up sound.
        assertTrue("the shop phone rings", until(() -> trubka.getActions().size > 1, 25));
        flip(((LevelScene.SceneObject) trubka).back);
        tap(trubka);
        assertEquals(1, trubka.getActions().size);
        verify(sound("sounds/hangup.wav"), atLeastOnce()).play();

        LevelScene.SceneObject sw = onSide(shop, "switch");
        // The lamp shares the switch's suffix after its last underscore; for example, switch_2
        // pairs with light_2.
        Actor lamp = part(shop, "light_" + sw.getName().substring(sw.getName().lastIndexOf('_') + 1));
        assertTrue(lamp.isVisible());
        tap(sw);
        frame();
        // The lit switch hides together with its lamp, and switch_off on the same side brings both
        // back.
        assertFalse(lamp.isVisible() || sw.isVisible());
        tap(onSide(shop, "switch_off"));
        frame();
        assertTrue(lamp.isVisible() && sw.isVisible());
    }

    @Test
    public void aBearSeenTurnsFollowsAndKills() {
        toNight();
        ActionScene reception = scene("room_reception");
        // An hour rotation of -111 brings the bear in; the hand is then set to -80 before walking
        // to it.
        reception.findActor("clock_hour").setRotation(-111);
        assertTrue("a bear comes to room 101", until(() -> main().findActor("bear") != null, 3));
        reception.findActor("clock_hour").setRotation(-80);
        Bear bear = main().findActor("bear");
        walkTo("room_101");
        flip(true);
        Actor luk = scene("room_101").findActor("back_luk");
        press(luk, 0);
        run(3.2f);
        release(luk, 0);
        flip(bear.back);
        assertTrue("the bear is seen", until(() -> bear.notice, 5));
        boolean[] red = {false};
        // red latches on the first frame the current view turns red (green under 0.5, red over
        // 0.5). The wait therefore needs both that tint at some frame and the kill.
        assertTrue("the bear kills", until(() -> (red[0] |= main().current.getColor().g < 0.5f
                && main().current.getColor().r > 0.5f) && bear.killed, 60));
        assertFalse(main().current.isTouchable());
        assertTrue(bear.wrong.contains("hide"));
        touched = true;
        frame();
        touched = false;
        assertTrue(until(() -> settled("room_unlock"), 5));
        assertEquals("survive", main().gameplay.type);
    }

    @Test
    public void nightWonAtSixSavesTheNextNightAndCelebrates() {
        toDay();
        // A spy keeps the real Steam object running while its Achievement call is checked.
        Global.steam = spy(Global.steam);
        Global.night = 1;
        // The night is installed directly with -179 instead of being started from the portal; it
        // must end in a day within 25 s of the diary.
        main().gameplay = new GamePlay(main(), -179f, "night", false, "");
        passDiary();
        assertTrue("the night ends in a day", until(() -> main().gameplay.type.equals("day"), 25));
        assertEquals(2, Global.prefs.getInteger("night"));
        verify(Global.steam).Achievement("ACH_NIGHT1");
        Black black = main().findActor("black");
        assertTrue(black.salut);
        run(1.5f);
        // Each emitter's green tint must equal the black screen's green times its own base green,
        // col[j][1], so the salut particles dim along with the screen.
        for (int j = 0; j < black.par.getEmitters().size; j++)
            assertEquals("salut emitter " + j + " dims with the screen", black.getColor().g * black.col[j][1],
                    black.par.getEmitters().get(j).getTint().getColors()[1], 1e-4f);
        assertTrue(until(() -> settled("motel_day"), 20));
        assertEquals("2", onSide(scene("motel_day"), "portal").label);
    }

    @Test
    public void unlockScreenDieCountsADeathAndReturnsToTheDay() {
        toDay();
        main().gameplay = new GamePlay(main(), -100f, "survive", false, "");
        assertTrue(until(() -> settled("room_unlock"), 5));
        ActionScene unlock = scene("room_unlock");
        // The unlock screen opens on its back side and holds all four bear figures.
        assertTrue(unlock.back);
        for (String b : List.of("bear", "beardad", "bearmom", "bearsister"))
            assertTrue(unlock.findActor(b) instanceof Bear);
        tap(onSide(unlock, "die"));
        assertEquals(11, Global.prefs.getInteger("death"));
        assertTrue(until(() -> settled("motel_day"), 15));
    }

    @Test
    public void phoneSlidesShowsTimeMessagesAlarmAndQuits() {
        toNight();
        Cell cell = cell();
        Cell.CellObject time = part(cell, "label_time");
        // The phone rests lowered at y -380; a tap on a touchable part raises it to 0 within a
        // second.
        assertEquals(-380, cell.getY(), 0);
        tap(tab());
        run(1);
        assertEquals(0, cell.getY(), 0);
        assertTrue(time.label, time.label.matches("0:0[0-9]"));
        Actor hour = scene("room_reception").findActor("clock_hour");
        // Each new hour rotation jumps the clock: -21 brings cell_msg1, and -61 brings the alarm
        // bell.
        hour.setRotation(-21);
        assertTrue("cell_msg1 arrives", until(() -> cell.message.equals("cell_msg1"), 3));
        assertEquals(Global.loc.get("cell_msg1"), ((Cell.CellObject) part(cell, "label_message")).label);
        hour.setRotation(-61);
        assertTrue("the alarm bell blinks", until(() -> part(cell, "bell").isVisible(), 3));
        // cell_down asks for confirmation; no closes the question without leaving the night.
        tap(part(cell, "cell_down"));
        Actor no = part(cell, "confirm_no");
        assertTrue(no.isVisible());
        tap(no);
        assertFalse(no.isVisible());
        Actor screen = tab();
        press(screen, 1);
        release(screen, 1);
        run(1);
        assertEquals(-380, cell.getY(), 0);
        tap(tab());
        run(1);
        tap(part(cell, "cell_down"));
        tap(part(cell, "confirm_yes"));
        // Confirming yes switches the gameplay to day at once, before any frame runs.
        assertEquals("day", main().gameplay.type);
        assertTrue(until(() -> settled("motel_day"), 15));
    }

    @Test
    public void tickFadesInOnTheNightsBlackAndSoundsRunByTheirTimers() {
        tap(onSide(toDay(), "portal"));
        assertTrue(until(() -> main().gameplay.type.equals("night"), 5));
        BGM bgm = main().findActor("BGM");
        // The tick fades in to full volume while the night's black shows, then fades out to 0 once
        // the black is gone.
        assertTrue("tick fades in", until(() -> bgm.volume >= 1, 8));
        verify(sound("music/tick.wav"), atLeastOnce()).play();
        assertTrue("tick fades out", until(() -> bgm.volume == 0 && !main().findActor("black").isVisible(), 10));
        frame();
        verify(sound("music/tick.wav"), atLeastOnce()).stop();
        verify(sound("music/snow.wav"), atLeastOnce()).setVolume(anyLong(), eq(0.1f));
    }

    @Test
    public void desktopKeysToggleFullscreenAndSteamRunsUntilDispose() {
        Global.steam = spy(Global.steam);
        frame();
        frame();
        verify(Global.steam, times(2)).Update();
        // Alt+Enter while windowed goes fullscreen at the display mode, whose width is 1920.
        keys.add(Input.Keys.ALT_LEFT);
        justKeys.add(Input.Keys.ENTER);
        frame();
        fullscreen = true;
        keys.clear();
        // With fullscreen reported, SYM+F returns to a 1440x810 window, three quarters of
        // 1920x1080. SYM stays held, so Enter alone does the same again.
        keys.add(Input.Keys.SYM);
        justKeys.add(Input.Keys.F);
        frame();
        justKeys.add(Input.Keys.ENTER);
        frame();
        assertEquals(List.of("full 1920", "window 1440x810", "window 1440x810"), windowCalls);
        game.dispose();
        verify(Global.steam).Destroy();
    }

    @Test
    public void savedProgressSurvivesARestartAndTexturesReloadAfterPause() {
        toDay();
        main().gameplay = new GamePlay(main(), -100f, "survive", false, "");
        assertTrue(until(() -> settled("room_unlock"), 5));
        tap(onSide(scene("room_unlock"), "die"));
        // Night 7 is written straight to the saved prefs; after the restart it reads back as
        // Global.maxnights, and nyupdate is set.
        Global.prefs.putInteger("night", 7).flush();
        restart();
        assertEquals(Global.maxnights, Global.prefs.getInteger("night"));
        assertTrue(Global.prefs.getBoolean("nyupdate"));
        toDay();
        assertEquals(11, Global.death);
        assertEquals("" + Global.maxnights, onSide(scene("motel_day"), "portal").label);
        // Pause unloads every asset, and the next frame loads them again.
        game.pause();
        assertEquals(0, Assets.manager.getLoadedAssets());
        frame();
        assertTrue(Assets.manager.getLoadedAssets() > 0);
    }
}
