/*
 * Drives the desktop game through the statically imported DesktopGame helpers to check its rules.
 * The rules covered are the intro skip, the day portal, which rooms open each night, dark rooms,
 * alarm levers, deaths, saved night progress, sound timers, the save migration, fullscreen keys
 * and timed night events. Each test starts from a freshly started game and steers it with
 * simulated frames, time, taps, flips and walks, finding actors by name in scenes. night and
 * nightAt are two ways into a night: the first stores the night and travels through the portal,
 * the second builds a GamePlay directly at a given clock angle. Most waits poll with until and a
 * time limit, because the events come on timers.
 */
package com.lantanix.flipworld;

import static com.lantanix.flipworld.DesktopGame.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.doReturn;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Set;

/** The rules, branches and error paths the game jobs rest on, through the desktop game. */
public class GameRulesTest {
    @Before
    public void startGame() {
        // Runs before every test, so no test inherits another's scene or progress; the death test
        // calls start() again midway for the same reason.
        start();
    }

    /** Saved night n, then from the day through the portal into it, its clock stopped. */
    private static ActionScene night(int n, boolean clockRuns) {
        // The night is stored and flushed before toNight runs, so anything the trip reads from
        // prefs already holds n.
        Global.prefs.putInteger("night", n).flush();
        ActionScene first = toNight();
        ((LevelScene.SceneObject) scene("room_reception").findActor("clock_hour")).locked = !clockRuns;
        return first;
    }

    /** The night as GamePlay builds it resumed at a clock angle; the diary touched away. */
    private static void nightAt(int n, float clock) {
        // Starts from the day, then sets Global.night and replaces gameplay directly, so no portal
        // walk is needed and the clock angle can be chosen.
        toDay();
        Global.night = n;
        main().gameplay = new GamePlay(main(), clock, "night", false, "");
        passDiary();
    }

    /**
     * Flips to the back side, presses back_luk with pointer 0, lets the given simulated seconds
     * pass, then releases it; the alarm test holds 1.5 s and the bear test 3.2 s.
     */
    private static void holdLever(String room, float seconds) {
        flip(true);
        Actor luk = scene(room).findActor("back_luk");
        press(luk, 0);
        run(seconds);
        release(luk, 0);
    }

    @Test
    public void introTouchSkipsOnlyAfterHalfASecondOfAPhase() {
        // The intro is the first child of the main group right after start.
        Intro intro = (Intro) main().getChildren().first();
        // A touch 1.2 s in must leave the intro with a single action, so it does not skip.
        run(1.2f);
        touched = true;
        frame();
        touched = false;
        run(1);
        assertEquals(1, intro.getActions().size);
        // Once phase 1 has run past 0.6 s, the same touch adds a second action, and day gameplay
        // must follow within 3 s.
        assertTrue(until(() -> intro.n == 1 && intro.time > 0.6f, 3));
        touched = true;
        frame();
        touched = false;
        assertEquals(2, intro.getActions().size);
        assertTrue(until(() -> "day".equals(main().gameplay == null ? null : main().gameplay.type), 3));
    }

    @Test
    public void portalWrapsBothWaysAndTheNotYetMessageGoesBack() {
        ActionScene day = toDay();
        String hint = onSide(day, "swipe").label;
        // Turning one way from the day start wraps round to the portal side, which shows
        // Global.maxnights with the closed sign visible.
        turn(-1);
        frame();
        LevelScene.SceneObject portal = onSide(day, "portal");
        assertEquals("" + Global.maxnights, portal.label);
        assertTrue(onSide(day, "closed").isVisible());
        tap(portal);
        frame();
        // Tapping the portal before its night turns the swipe hint red; 4.2 s later its original
        // text must be back.
        assertEquals(Color.RED, onSide(day, "swipe").label_color);
        run(4.2f);
        assertEquals(hint, onSide(day, "swipe").label);
        // Flipping the other way reaches a portal labelled 1 with the closed sign hidden.
        flip(false);
        frame();
        assertEquals("1", onSide(day, "portal").label);
        assertFalse(day.findActor("closed").isVisible());
    }

    @Test
    public void roomsOpenByNightAndDoorsLeadThroughTheCemeteryToTheCrypt() {
        night(2, false);
        assertEquals("motel", current());
        // Set.copyOf ignores order, so this checks that night 2 opens exactly these five rooms.
        assertEquals(Set.of("room_reception", "room_101", "room_102", "room_shop", "room_crypt"),
                Set.copyOf(main().gameplay.getOpenRooms()));
        assertTrue(((LevelScene.SceneObject) scene("motel").findActor("door_room_103")).locked);
        assertFalse(((LevelScene.SceneObject) scene("motel").findActor("door_motel_east")).locked);
        // The walk to the crypt passes motel_cemetery, which must then hold a flashlight.
        walkTo("room_crypt");
        assertNotNull(scene("motel_cemetery").findActor("flashlight"));
        walkTo("motel");
    }

    @Test
    public void aDarkRoomRefusesDoorsAndTurnsButItsSwitchesStillWork() {
        ActionScene reception = night(1, false);
        // The switch darkens the reception: black ambience.
        tap(onSide(reception, "switch"));
        run(0.1f);
        assertEquals(Color.BLACK, reception.findActor("ambience").getColor());
        LevelScene.SceneObject door = onSide(reception, "door");
        // In the dark, a door tap keeps the player in the room, and a right click on an empty spot
        // does not turn to the back.
        tap(door);
        run(1);
        assertEquals("room_reception", current());
        Vector2 spot = emptySpot(reception, 1);
        rightClick(spot.x, spot.y);
        run(1);
        assertFalse(reception.back);
        // switch_off restores white ambience, after which the same door leads on.
        tap(onSide(reception, "switch_off"));
        run(0.1f);
        assertEquals(Color.WHITE, reception.findActor("ambience").getColor());
        tap(door);
        assertTrue(until(() -> settled(targetOf(door)), 3));
    }

    @Test
    public void anAlarmLeverLetGoEarlySnapsBackAndTheFlashlightFollowsThePointer() {
        night(1, true);
        scene("room_reception").findActor("clock_hour").setRotation(-61);
        // Moving the hour hand brings on the shop alarm within 3 s.
        assertTrue(until(() -> scene("room_shop").getAlarm("room_shop"), 3));
        walkTo("room_shop");
        Flashlight light = scene("room_shop").findActor("flashlight");
        Global.stage.mouseMoved(300, 200);
        // The flashlight's sx must follow the pointer to within 40 of x = 300.
        assertEquals(300, light.sx, 40);
        holdLever("room_shop", 1.5f);
        frame();
        // A 1.5 s hold and one frame leave the lever back at -100 and the alarm still on.
        assertEquals(-100, scene("room_shop").findActor("back_luk").getRotation(), 0);
        assertTrue(scene("room_shop").getAlarm("room_shop"));
    }

    @Test
    public void aNightEndsInDeathWithAnAlarmOnOrInTheCrypt() {
        nightAt(1, -178f);
        // With the clock near its end and room_101's alarm on, a bear with influence "kill" must
        // appear and kill.
        scene("room_101").setAlarm("room_101", true, false);
        assertTrue(until(() -> main().current.findActor("bear") != null, 8));
        Bear kill = main().current.findActor("bear");
        assertEquals("kill", kill.influence);
        assertTrue(until(() -> kill.killed, 20));
        // getInteger defaults to 1, so this passes whether night 1 is still stored or absent; the
        // death must not raise progress.
        assertEquals(1, Global.prefs.getInteger("night", 1));

        start();
        nightAt(2, -172f);
        walkTo("room_crypt");
        // The second death, in the crypt on night 2, must remove the stored night 3 s later.
        assertTrue(until(() -> scene("room_crypt").findActor("bear") != null, 20));
        assertEquals("kill", ((Bear) scene("room_crypt").findActor("bear")).influence);
        run(3);
        assertFalse(Global.prefs.contains("night"));
    }

    @Test
    public void replayingAnEarlierNightKeepsProgressAndTheLastNightCaps() {
        Global.prefs.putInteger("night", 3).flush();
        // The spy keeps the real achievement object working while letting verify see its calls.
        Global.steam = spy(Global.steam);
        nightAt(2, -179f);
        assertTrue(until(() -> main().gameplay.type.equals("day"), 25));
        // Replaying night 2 with night 3 stored ends in the day with progress still 3 and no
        // achievement.
        assertEquals(3, Global.prefs.getInteger("night"));
        verify(Global.steam, never()).Achievement(anyString());

        Global.prefs.putInteger("night", Global.maxnights).flush();
        // At the last night, progress stays capped at maxnights, its achievement fires once and
        // the black overlay shows the congrats text.
        nightAt(Global.maxnights, -179f);
        assertTrue(until(() -> main().gameplay.type.equals("day"), 25));
        assertEquals(Global.maxnights, Global.prefs.getInteger("night"));
        verify(Global.steam).Achievement("ACH_NIGHT" + Global.maxnights);
        assertTrue(until(() -> Global.loc.format("congrats").equals(((Black) main().findActor("black")).text), 2));
    }

    @Test
    public void dyingBeforeANightBeganCountsNoDeath() {
        toDay();
        // A "survive" gameplay at clock 0; tapping die in room_unlock must set Global.death to 10
        // without saving it and return to the day.
        main().gameplay = new GamePlay(main(), 0, "survive", false, "");
        assertTrue(until(() -> settled("room_unlock"), 5));
        tap(onSide(scene("room_unlock"), "die"));
        assertEquals(10, Global.death);
        assertFalse(Global.prefs.contains("death"));
        assertEquals("day", main().gameplay.type);
    }

    @Test
    public void phoneMessagesComeOnceAndAPassedNightOneMessageIsSkipped() {
        night(1, true);
        walkTo("motel");
        Cell cell = cell();
        // The message must arrive and open the phone by itself: y 0 and no longer unread.
        assertTrue(until(() -> cell.message.equals("cell_msg2"), 3));
        assertTrue("the unread message opens the phone", until(() -> cell.getY() == 0 && !cell.unread, 5));
        // Rings are counted here so that leaving and re-entering the motel after the hand moves
        // can be shown to add none.
        long rings = plays("sounds/cell");
        scene("room_reception").findActor("clock_hour").setRotation(-21);
        walkTo("room_reception");
        walkTo("motel");
        run(1);
        assertEquals(rings, plays("sounds/cell"));
        assertFalse(cell.msgs.contains(1));
        run(1);
        // A fling of 100 on the tab raises the phone to y 0; a fling of -100 lowers it to -380.
        fling(tab(), 100);
        run(1);
        assertEquals(0, cell.getY(), 0);
        fling(tab(), -100);
        run(1);
        assertEquals(-380, cell.getY(), 0);
    }

    @Test
    public void soundsLoopOrStopByTheirTimersAndAFailedPlayIsRetried() {
        toDay();
        Assets.SoundEx snow = Assets.music("snow");
        long plays = plays("music/snow");
        // The first replay is awaited for up to limit + 1 s. limit - 0.15 s later the count is
        // still plays + 1, and 0.3 s more brings plays + 2, so the music restarts about every
        // limit seconds.
        assertTrue(until(() -> plays("music/snow") > plays, snow.limit + 1));
        run(snow.limit - 0.15f);
        assertEquals(plays + 1, plays("music/snow"));
        run(0.3f);
        assertEquals(plays + 2, plays("music/snow"));

        Assets.SoundEx whoosh = Assets.sound("whoosh");
        // The first play returns -1 as a failure and the second returns 7. One frame later the id
        // is 7, so the failed play was retried within that frame.
        doReturn(-1L, 7L).when(sound("sounds/whoosh.wav")).play();
        whoosh.play();
        frame();
        assertEquals(7L, whoosh.id);
        // After limit + 0.1 s the timer is back at 0, with two whoosh plays counted: the failed
        // one and the retry.
        run(whoosh.limit + 0.1f);
        assertEquals(0, whoosh.time, 0);
        assertEquals(2, plays("sounds/whoosh"));

        // An ordinary 16-bit stereo 44.1 kHz sound of half a second ends after half a second.
        ByteBuffer wav = ByteBuffer.allocate(44 + 88200).order(ByteOrder.LITTLE_ENDIAN);
        // Standard 44-byte PCM header: 2 channels, 16 bits, 44100 Hz, block align 4 and byte rate
        // 44100 × 4 = 176400. The 88200 data bytes / 176400 give 0.5 s, and the RIFF size is 36 +
        // the data size.
        wav.put("RIFF".getBytes()).putInt(36 + 88200).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 2).putInt(44100).putInt(176400).putShort((short) 4).putShort((short) 16)
                .put("data".getBytes()).putInt(88200);
        // Written under the test classpath root in sounds, where Assets.sound("stereo") looks it
        // up; deleteOnExit removes it when the JVM ends.
        FileHandle stereo = new FileHandle(new File(getClass().getResource("/").getFile(), "sounds/stereo.wav"));
        stereo.writeBytes(wav.array(), false);
        stereo.file().deleteOnExit();
        assertEquals(0.5f, Assets.sound("stereo").limit, 0.01f);
    }

    @Test
    public void onlyASavedSeventhNightIsMovedOnce() {
        Global.prefs.putInteger("night", 5).flush();
        restart();
        // A stored 5 is left alone, with nyupdate still false.
        assertEquals(5, Global.prefs.getInteger("night"));
        assertFalse(Global.prefs.getBoolean("nyupdate"));
        Global.prefs.putInteger("night", 7).flush();
        restart();
        // A stored 7 becomes maxnights on restart, but a 7 stored again afterwards survives the
        // next restart, so the move happens once.
        assertEquals(Global.maxnights, Global.prefs.getInteger("night"));
        Global.prefs.putInteger("night", 7).flush();
        restart();
        assertEquals(7, Global.prefs.getInteger("night"));
    }

    @Test
    public void fullscreenKeysNeedTheirModifier() {
        // ENTER alone and ALT with F must make no window call; only SYM with F gives one "full
        // 1920" call.
        justKeys.add(Input.Keys.ENTER);
        frame();
        keys.add(Input.Keys.ALT_LEFT);
        justKeys.add(Input.Keys.F);
        frame();
        assertEquals(List.of(), windowCalls);
        keys.add(Input.Keys.SYM);
        justKeys.add(Input.Keys.F);
        frame();
        assertEquals(List.of("full 1920"), windowCalls);
    }

    @Test
    public void aBearIsHeldOffInTheDarkUntilThePhoneRings() {
        night(1, true);
        scene("room_reception").findActor("clock_hour").setRotation(-111);
        // This hand angle brings a bear into main within 3 s, and the second angle is set once it
        // is there.
        assertTrue(until(() -> main().findActor("bear") != null, 3));
        scene("room_reception").findActor("clock_hour").setRotation(-80);
        Bear bear = main().findActor("bear");
        walkTo("room_101");
        ActionScene room = scene("room_101");
        // Holding room_101's lever 3.2 s is what draws the bear's notice.
        holdLever("room_101", 3.2f);
        assertTrue(until(() -> bear.notice, 5));
        flip(false);
        // The switch darkens the room, as in the dark-room test. For 30 s no kill happens and the
        // bear stays in the touchable room.
        tap(onSide(room, "switch"));
        run(30);
        assertFalse(bear.killed);
        assertTrue(room.isTouchable() && bear.getParent() == room);
        // Starting a CallingAction on the trubka part makes the phone ring, after which the bear
        // must kill within 60 s.
        part(room, "trubka").addAction(room.new CallingAction());
        assertTrue(until(() -> bear.killed, 60));
    }

    @Test
    public void tvNoiseCuckooAndBoxComeOnTheirTimersAndATapEndsEach() {
        night(3, false);
        walkTo("room_101");
        flip(true);
        Actor noise = scene("room_101").findActor("back_light_noise");
        // Each event must appear within its limit (noise 25 s, ceyes 12 s, box 25 s) and be hidden
        // by one tap. The cuckoo's eyes are ended by tapping the clock, not the eyes.
        assertTrue(until(noise::isVisible, 25));
        tap(noise);
        assertFalse(noise.isVisible());
        walkTo("room_102");
        Actor eyes = scene("room_102").findActor("ceyes");
        assertTrue(until(eyes::isVisible, 12));
        tap(scene("room_102").findActor("clock"));
        assertFalse(eyes.isVisible());
        walkTo("room_103");
        flip(true);
        Actor box = scene("room_103").findActor("back_fbox_open");
        assertTrue(until(box::isVisible, 25));
        tap(box);
        assertFalse(box.isVisible());
    }

    @Test
    public void theClockRunsTenTimesFasterInTheCryptOnNightFour() {
        night(4, true);
        Actor hour = scene("room_reception").findActor("clock_hour");
        walkTo("room_crypt");
        float r = hour.getRotation();
        run(1);
        // One simulated second in the crypt on night 4 must turn the hour hand back by 5 degrees,
        // within 0.3.
        assertEquals(r - 5, hour.getRotation(), 0.3f);
    }
}
