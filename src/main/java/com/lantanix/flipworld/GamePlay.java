/*
 * Builds and scripts one play segment from a mode string and the current Global.night. The
 * constructor resets the GameScene, adds the scenes the mode needs, advances and hides them, then
 * queues one stage action. That action runs NightStart's intro and reveal and, in night mode,
 * Generator actions that fire calls, alarms and bear spawns once the reception clock hand passes a
 * randomly drawn time. Room availability is shared state on door objects: unlockRooms writes their
 * locked flags and getOpenRooms reads them back, so unlocking must come first. Random helpers pick
 * the room, bear and furniture for each event.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class GamePlay {
	/**
	 * Mode string. The constructor handles day, survive, store and night, and NightStart also
	 * tests lwp for a faster intro with an empty caption.
	 */
	String type;
	GameScene gameScene;
	/**
	 * Ad kind requested at the end of the intro on Android and iOS: rew, int, or anything else for
	 * the plain video.
	 */
	String ad = "";
	/**
	 * Outdoor scene names used directly as spawn locations on night 5. They contain no room, so
	 * spawns there set no alarm.
	 */
	public List<String> motels = Arrays.asList("motel", "motel_east", "motel_west");
	/**
	 * Starting rotation given to the reception clock hour hand. A nonzero value disables showHelp
	 * and lets Generators whose time has already passed be skipped.
	 */
	float gtime = 0f;
	/**
	 * Passed to Black. In day mode it also slows the intro and swaps its caption for the congrats
	 * text on the last night.
	 */
	boolean salut;

	public GamePlay(GameScene gs, float gt, String gtype, boolean salut, String ad){
		// Hidden here and made visible again only by the last step of a night intro.
		Global.stage.getRoot().findActor("cell").setVisible(false);
		gameScene = gs;
		type = gtype;
		this.salut = salut;
		gtime = gt;
		this.ad = ad;

		if(gtype.equals("day")) {
			// Every mode branch clears the scene first, so actors from an earlier segment do not
			// carry over into this one.
			gs.clear();
			gs.addActor(new BGM());
			gs.addActor(new ActionScene("motel_day"));
			gs.addActor(new Black(salut));

			LevelScene ls = gs.findActor("motel_day");
			ls.setVisible(true);
			// Runs 600 updates of 0.016 s, about 9.6 s of game time, while visible, so the scene's
			// own actions have advanced before it is first shown. It is hidden again until the
			// intro reveals it.
			for(int i=0;i<600;i++) ls.act(0.016f);
			ls.setVisible(false);
			for(Actor child : ls.getChildren()){
				// Each child whose name contains portal gets its frame set to the current night
				// number. The cast assumes every such child is a SceneObject.
				if(child.getName().contains("portal")) ((LevelScene.SceneObject)child).frame = Global.night;
			}
			gs.addAction(Actions.sequence(NightStart("motel_day")));
		}

		if(gtype.equals("survive")){
			gs.clear();
			gs.addActor(new BGM());
			gs.addActor(new ActionScene("room_unlock"));
			gs.addActor(new Black(salut));

			// Everything starts hidden, and the intro's final steps make the target scene visible.
			for(Actor child : gs.getChildren())
				child.setVisible(false);

			LevelScene ls = gs.findActor("room_unlock");
			// Four demo bears placed at fixed positions and scales in the unlock room.
			ls.addActor(new Bear("bear", 370f, 185f, 0.3f, true, "demo", null));
			ls.addActor(new Bear("beardad", 735f, 190f, 0.375f, true, "demo", null));
			ls.addActor(new Bear("bearmom", 255f, 150f, 0.3375f, true, "demo", null));
			ls.addActor(new Bear("bearsister", 860f, 135f, 0.3f, true, "demo", null));

			if(gt != 0f){
			    if(Global.night == 1) ls.back = false;
			    else ls.back = true;
				ls.autorotate = true;
			}

			// Final view flags for this mode: back side shown, with autorotate off and norotate
			// on.
			ls.autorotate = false;
			ls.back = true;
			ls.norotate = true;

			gs.addAction(Actions.sequence(NightStart("room_unlock")));
		}

		if(gtype.equals("store")){
			gs.clear();
			gs.addActor(new BGM());
			gs.addActor(new ActionScene("room_store"));
			gs.addActor(new Black(salut));

			for(Actor child : gs.getChildren()) child.setVisible(false);
			LevelScene ls = gs.findActor("room_store");

			ls.autorotate = false;
			ls.back = false;
			ls.norotate = true;

			gs.addAction(Actions.sequence(NightStart("room_store")));
		}

		if(gtype.equals("night")){
			gs.clear();
			gs.addActor(new BGM());
			gs.addActor(new ActionScene("motel"));
			gs.addActor(new ActionScene("motel_east"));
			gs.addActor(new ActionScene("motel_west"));
			gs.addActor(new ActionScene("motel_cemetery"));
			gs.addActor(new ActionScene("room_101"));
			gs.addActor(new ActionScene("room_102"));
			gs.addActor(new ActionScene("room_103"));
			gs.addActor(new ActionScene("room_104"));
			gs.addActor(new ActionScene("room_105"));
			gs.addActor(new ActionScene("room_106"));
			gs.addActor(new ActionScene("room_107"));
			gs.addActor(new ActionScene("room_laundry"));
			gs.addActor(new ActionScene("room_repair"));
			gs.addActor(new ActionScene("room_reception"));
			gs.addActor(new ActionScene("room_shop"));
			gs.addActor(new ActionScene("room_crypt"));
			gs.addActor(new ActionScene("scene_diary"));

			// Night 8 passes true to Black, the same flag that salut supplies in the other modes.
			boolean bday = Global.night == 8;
			gs.addActor(new Black(bday));

			for(Actor child : gs.getChildren()){
				// Only the outdoor scenes, whose names contain motel, get the 600-step warm-up.
				// Rooms are left unadvanced.
				if(child.getName().contains("motel")) {
					child.setVisible(true);
					for (int i = 0; i < 600; i++) child.act(0.016f);
				}
			}

			for(Actor child : gs.getChildren()) child.setVisible(false);
			LevelScene ls = gs.findActor("room_reception");
			// Generator reads this hand to decide when events fire, and its constructor already
			// compares against it. It must therefore be set before the Generators below are built.
			if(ls != null) ls.findActor("clock_hour").setRotation(gtime);
		}

		// Stops leftover bell and phone sounds and restarts the snow music as a loop. NightStart
		// later sets its volume according to the destination.
		Assets.sound("bells").stop();
		Assets.sound("phone").stop();
		Assets.music("snow").stop();
		Assets.music("snow").setLooping(true);
		Assets.music("snow").play();

		// unlockRooms runs before each action list is built, because getOpenRooms in the Generator
		// arguments reads the locked flags at construction time.
		if(gtype.equals("night")) {
			if (Global.night == -1) {
				unlockRooms(Arrays.asList("room_reception", "room_101", "room_102",
						"room_103", "room_104", "room_105", "room_106", "room_107", "room_repair",
						"room_shop", "room_laundry"));
				// Night -1 chains its two Generators in sequence rather than in parallel, so the
				// second only starts watching the clock after the first has fired.
				gs.addAction(Actions.sequence(NightStart("room_104"), new Generator(timeChance("0:01", "0:01"), Arrays.asList("bearsister"), Arrays.asList("room_reception")),
						new Generator(timeChance("11:02", "11:02"), Arrays.asList("bearsister"), Arrays.asList("room_101"))
				));
			}

			if (Global.night == 1) {
				unlockRooms(Arrays.asList("room_reception", "room_101", "room_shop"));

				// Night 1 waits 2 s after the intro and runs showHelp before its four Generators
				// run side by side. The parallel ends only when every Generator has fired.
				gs.addAction(Actions.sequence(NightStart("room_reception"), Actions.delay(2f), showHelp(), Actions.parallel(
						new Generator(timeChance("1:00", "2:00"), Arrays.asList("alarm"), Arrays.asList("room_shop")),
						new Generator(timeChance("2:10", "2:30"), Arrays.asList("call"), Arrays.asList("room_shop")),
						new Generator(timeChance("3:10", "3:40"), Arrays.asList("bear"), Arrays.asList("room_101")),
						new Generator(timeChance("4:25", "4:45"), Arrays.asList("alarm"), Arrays.asList("room_reception", "room_101", "room_shop"))
				)));
			}

			if (Global.night == 2) {
				unlockRooms(Arrays.asList("room_reception", "room_101", "room_102",
						"room_shop", "room_crypt"));

				// These lists name rooms directly instead of calling getOpenRooms, and each room
				// listed is among those unlocked just above.
				gs.addAction(Actions.sequence(NightStart("motel"), Actions.parallel(
						new Generator(timeChance("0:45", "1:15"), Arrays.asList("alarm"), Arrays.asList("room_102")),
						new Generator(timeChance("1:45", "1:55"), Arrays.asList("bearsister"), Arrays.asList("room_101", "room_shop")),
						new Generator(timeChance("2:45", "4:00"), Arrays.asList("call"), Arrays.asList("room_reception", "room_101", "room_102", "room_shop")),
						new Generator(timeChance("3:00", "3:15"), Arrays.asList("alarm"), Arrays.asList("room_shop", "room_101")),
						new Generator(timeChance("4:00", "4:20"), Arrays.asList("bear"), Arrays.asList("room_reception", "room_101") )
				)));
			}

			if (Global.night == 3) {
				unlockRooms(Arrays.asList("room_reception", "room_101", "room_102",
						"room_103", "room_104", "room_shop", "room_laundry"));
				// Two Generators share the 3:05 to 3:20 window: one picks between beardad and
				// bearmom, the other uses bear. Two different bears can therefore appear close
				// together.
				gs.addAction(Actions.sequence(NightStart("motel"), Actions.parallel(
						new Generator(timeChance("0:05", "0:30"), Arrays.asList("alarm"), getOpenRooms()),
						new Generator(timeChance("0:25", "1:15"), Arrays.asList("alarm"), getOpenRooms()),
						new Generator(timeChance("1:35", "2:15"), Arrays.asList("alarm"), getOpenRooms()),
						new Generator(timeChance("3:05", "3:20"), Arrays.asList("beardad", "bearmom"), getOpenRooms()),
						new Generator(timeChance("3:05", "3:20"), Arrays.asList("bear"), getOpenRooms()),
						new Generator(timeChance("5:00", "5:25"), Arrays.asList("call"), getOpenRooms())
				)));
			}

			if (Global.night == 4) {
				unlockRooms(Arrays.asList("room_reception", "room_101", "room_102",
						"room_105", "room_107", "room_laundry", "room_crypt"));
				gs.addAction(Actions.sequence(NightStart("motel"), Actions.parallel(
						new Generator(timeChance("0:01", "0:40"), Arrays.asList("alarm"), getOpenRooms()),
						new Generator(timeChance("0:05", "0:35"), Arrays.asList("call"), getOpenRooms()),
						new Generator(timeChance("2:00", "2:15"), Arrays.asList("beardad"), getOpenRooms()),
						new Generator(timeChance("3:05", "3:40"), Arrays.asList("bear", "bearmom"), getOpenRooms()),
						new Generator(timeChance("4:10", "4:20"), Arrays.asList("bearmom"), getOpenRooms()),
						new Generator(timeChance("4:50", "5:05"), Arrays.asList("alarm"), getOpenRooms()),
						new Generator(timeChance("5:00", "5:20"), Arrays.asList("call"), getOpenRooms())
				)));
			}

			if (Global.night == 5) {
				unlockRooms(Arrays.asList("room_101", "room_102",
						"room_103", "room_104", "room_106", "room_repair"));
				// Two Generators use the motels list, so those bears appear outdoors with a random
				// facing and set no alarm.
				gs.addAction(Actions.sequence(NightStart("motel"), Actions.parallel(
						new Generator(timeChance("0:05", "0:30"), Arrays.asList("alarm"), getOpenRooms()),
						new Generator(timeChance("0:10", "0:35"), Arrays.asList("bearuncle"), getOpenRooms()),
						new Generator(timeChance("0:15", "1:05"), Arrays.asList("bear", "bearsister", "beardad", "bearmom"), getOpenRooms()),
						new Generator(timeChance("2:00", "2:50"), Arrays.asList("alarm"), getOpenRooms()),
						new Generator(timeChance("2:05", "2:45"), Arrays.asList("alarm"), getOpenRooms()),
						new Generator(timeChance("2:10", "3:05"), Arrays.asList("alarm"), getOpenRooms()),
						new Generator(timeChance("3:05", "3:15"), Arrays.asList("beardad", "bearmom"), motels),
						new Generator(timeChance("3:15", "3:45"), Arrays.asList("call"), getOpenRooms()),
						new Generator(timeChance("3:00", "3:20"), Arrays.asList("bear", "bearmom"), getOpenRooms()),
						new Generator(timeChance("3:20", "3:50"), Arrays.asList("alarm"), getOpenRooms()),
						new Generator(timeChance("4:30", "4:40"), Arrays.asList("bearsister", "bearuncle"), motels),
						new Generator(timeChance("5:05", "5:15"), Arrays.asList("call"), getOpenRooms())
				)));
			}

			if (Global.night == 6) {
				unlockRooms(Arrays.asList("room_reception", "room_101", "room_102",
						"room_103", "room_104", "room_105", "room_106", "room_107", "room_shop", "room_laundry"));
				// Identical Generators each draw their own time inside the same window, so events
				// spread randomly across the night. Bear Generators wait while their chosen bear
				// already exists, so the five names cap how many bears are out at once.
				gs.addAction(Actions.sequence(NightStart("motel"), Actions.parallel(
						new Generator(timeChance("0:05", "5:45"), Arrays.asList("call"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:45"), Arrays.asList("call"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:45"), Arrays.asList("call"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:35"), Arrays.asList("alarm"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:35"), Arrays.asList("alarm"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:35"), Arrays.asList("alarm"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:05"), Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:05"), Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:05"), Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:05"), Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:05"), Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:05"), Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms())
				)));
			}

			if (Global.night == 7) {
				unlockRooms(Arrays.asList("room_reception", "room_101", "room_102",
						"room_103", "room_104", "room_105", "room_106", "room_107",
						"room_repair", "room_shop", "room_laundry"));
				// Same pattern as night 6 with more Generators. The eight bear Generators still
				// share only five bear names.
				gs.addAction(Actions.sequence(NightStart("motel"), Actions.parallel(
						new Generator(timeChance("0:05", "5:45"), Arrays.asList("call"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:45"), Arrays.asList("call"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:45"), Arrays.asList("call"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:45"), Arrays.asList("call"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:35"), Arrays.asList("alarm"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:35"), Arrays.asList("alarm"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:35"), Arrays.asList("alarm"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:35"), Arrays.asList("alarm"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:05"), Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:05"), Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:05"), Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:05"), Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:05"), Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:05"), Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:05"), Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms()),
						new Generator(timeChance("0:05", "5:05"), Arrays.asList("bear", "bearsister", "beardad", "bearmom", "bearuncle"), getOpenRooms())
				)));
			}

			if (Global.night == 8) {
				// Only bearsanta spawns this night. Since checkBear blocks a second actor of that
				// name, each santa Generator waits until any earlier santa is gone.
				unlockRooms(Arrays.asList("room_reception", "room_105", "room_106", "room_crypt"));

				gs.addAction(Actions.sequence(NightStart("motel"), Actions.parallel(
						new Generator(timeChance("0:05", "0:10"), Arrays.asList("call"), getOpenRooms()),
						new Generator(timeChance("0:10", "0:30"), Arrays.asList("alarm"), getOpenRooms()),
						new Generator(timeChance("0:30", "0:45"), Arrays.asList("bearsanta"), Arrays.asList("room_crypt")),
						new Generator(timeChance("2:05", "2:30"), Arrays.asList("bearsanta"), getOpenRooms()),
						new Generator(timeChance("2:15", "3:45"), Arrays.asList("alarm"), getOpenRooms()),
						new Generator(timeChance("3:00", "3:45"), Arrays.asList("bearsanta"), Arrays.asList("room_105")),
						new Generator(timeChance("4:05", "4:30"), Arrays.asList("alarm"), getOpenRooms())
				)));
			}
		}
	}

	/**
	 * Reads t as clock rotation at 30 per hour. For t = 100, r = 3.33, giving hours 3 and minutes
	 * 200 - 180 = 20, so 3:20. The sign is dropped, so -100 gives the same text.
	 */
	public String floattotime(float t){
		float r = Math.abs(t/30f);
		int hours = (int)r;
		int minutes = (int)((r*60)-(hours*60));
		return hours+":"+(minutes < 10 ? ("0"+minutes) : minutes);
	}

	/**
	 * Picks a uniform random time between the two clock strings. Each is converted by
	 * Utils.getMinutes and scaled by 1/3600 into the units that Generator compares with rotation /
	 * 30. Equal strings give that exact time, and if b is earlier than a the result lies between
	 * them.
	 */
	public float timeChance(String a, String b){
		float mina = Utils.getMinutes(a)/3600f;
		float minb = Utils.getMinutes(b)/3600f;

		return (float)(mina + (Math.random() * (minb-mina)));
	}

	/**
	 * Collects the room part of each unlocked door in the motel scenes. For a door named
	 * door_room_101, lastIndexOf gives 0 and skipping five characters leaves room_101. A room
	 * reached by doors in two scenes is listed twice, doubling its chance in roomChance, and an
	 * empty result makes roomChance throw.
	 */
	public List<String> getOpenRooms(){
		List<String> rooms = new ArrayList<String>();

		for(Actor child : gameScene.getChildren()){
			if(child.getName().contains("motel")) {
				for(Actor roomc : ((LevelScene)child).getChildren()){
					if(roomc.getName().contains("door") && !roomc.getName().contains("motel") && !((LevelScene.SceneObject)roomc).locked)
						rooms.add(roomc.getName().substring(roomc.getName().lastIndexOf("door")+5, roomc.getName().length()));
				}
			}
		}

		return rooms;
	}

	/**
	 * One-shot action that completes at once either way. Only when the night starts at clock zero
	 * and the player faces the reception front does it set shiftd and start JalAction on
	 * board_handle.
	 */
	public Action showHelp(){
		return new Action(){
			public boolean act(float delta) {
				if(Math.abs(gtime) > 0) return true;

				if(gameScene.current.getName().equals("room_reception") && !gameScene.current.back) {
					((PerspectiveScene) gameScene.findActor("room_reception")).shiftd = 1f;
					ActionScene as = gameScene.findActor("room_reception");
					as.findActor("board_handle").addAction(as.new JalAction());
				}

				return true;
			}
		};
	}

	/**
	 * Sets every door in the motel scenes to locked unless its room name is listed; doors whose
	 * names contain motel are always unlocked. Rooms missing from names are locked even if an
	 * earlier call opened them.
	 */
	public void unlockRooms(List<String> names){
		for(Actor child : gameScene.getChildren()){
			if(child.getName().contains("motel")) {
				for(Actor roomc : ((LevelScene)child).getChildren()){
					if(roomc.getName().contains("door")){
						if(!(names.contains(roomc.getName().substring(roomc.getName().lastIndexOf("door")+5, roomc.getName().length())))
								&& !roomc.getName().contains("motel"))
							((LevelScene.SceneObject)roomc).locked = true;
						else ((LevelScene.SceneObject)roomc).locked = false;
					}
				}
			}
		}
	}

	/**
	 * Uniform pick. An empty list makes nextInt throw IllegalArgumentException.
	 */
	public String bearChance(List<String> names){
		return names.get(new Random().nextInt(names.size()));
	}

	/**
	 * Same uniform pick as bearChance, applied to room names.
	 */
	public String roomChance(List<String> names){
		return names.get(new Random().nextInt(names.size()));
	}

	/**
	 * findActor searches the whole scene tree, so this is true while an actor with that exact name
	 * exists in any scene.
	 */
	public boolean checkBear(String bear){
		return gameScene.findActor(bear) != null;
	}

	/**
	 * Unlike checkBear, this looks only at the room's direct children and matches by substring, so
	 * bear also matches beardad or bearsanta.
	 */
	public boolean checkThisThere(String name, String room){
		for(Actor child : ((LevelScene)gameScene.findActor(room)).getChildren()){
			if(child.getName().contains(name)) return true;
		}

		return false;
	}

	/**
	 * Returns the full name of a random furniture child whose name contains a keyword, skipping
	 * back and shadow variants. Generator then looks up back_ plus that name, so each chosen
	 * object needs such a sibling. A name matching two keywords is added twice, doubling its
	 * chance, and with no match the result is nothing.
	 */
	public String whatChance(String room){
		List<String> names = Arrays.asList("chair", "bed", "table", "shelf", "tv", "automat", "machine", "tomb");
		ArrayList<String> items = new ArrayList<String>();

		for(Actor child : ((LevelScene)gameScene.findActor(room)).getChildren()){
			for(String name : names){
				if(child.getName().contains(name) && !child.getName().contains("back") && !child.getName().contains("shadow"))
					items.add(child.getName());
			}
		}

		if(items.size() == 0) return "nothing";
		return items.get(new Random().nextInt(items.size()));
	}

	/**
	 * Tests substrings in order: bearsister gives 0.35, beardad 0.45, and plain bear, matching
	 * none, falls to 0.4.
	 */
	public float bearSize(String name){
		return name.contains("sister") ? 0.35f : name.contains("dad") ? 0.45f : name.contains("mom") ? 0.4f :
				name.contains("uncle") ? 0.45f : name.contains("santa") ? 0.45f : 0.4f;
	}

	/**
	 * Fires one event once the reception clock passes its time: a phone call, an alarm, or a bear
	 * drawn from who. act returns false to keep waiting or to retry, and true once done. Each
	 * retry draws a new room.
	 */
	public class Generator extends Action {
		float time;
		final List<String> who;
		final List<String> rooms;
		boolean complete;

		public Generator(float t, List<String> ls, List<String> rs){
			time = t;
			who = ls;
			rooms = rs;
			complete = false;

			// If the clock is already past this time when the Generator is built, as with a
			// nonzero gtime, the event is skipped rather than fired at once.
			if (Math.abs(((LevelScene)gameScene.findActor("room_reception")).findActor("clock_hour").getRotation()/30f) >= t)
				complete = true;
		}

		public boolean act(float delta) {
			if(complete) return true;

			if (Math.abs(((LevelScene)gameScene.findActor("room_reception")).findActor("clock_hour").getRotation()/30f) >= time) {
				String roomtr = roomChance(rooms);
				ActionScene where = gameScene.findActor(roomtr);

				// The first entry of who selects the kind, and for call and alarm the list serves
				// only as that marker.
				if (who.get(0).equals("call")) {
					boolean called = false;
					for (Actor child : where.getChildren()) {
						if (child.getName().contains("trubka")) {
							// A receiver already running more than one action is busy, so the
							// whole event retries next frame, possibly in another room.
							if (child.getActions().size > 1) return false;
							child.addAction(where.new CallingAction());
							called = true;
							break;
						}
					}
					// no phone in this room yet, try again later
					if (!called) return false;
				} else if (who.get(0).equals("alarm")) {
					// Waits while the room's alarm is already on, while the current scene holds a
					// flashlight, or while the player is in this room with its ambience black.
					if (where.getAlarm(roomtr) || (gameScene.current != null && gameScene.current.findActor("flashlight") != null) ||
							(gameScene.current != null && gameScene.current.getName().equals(roomtr) && gameScene.current.findActor("ambience").getColor().equals(Color.BLACK)))
						return false;

					// Outdoor scenes get no alarm, so an alarm event drawn there completes without
					// effect.
					if (roomtr.contains("room")) where.setAlarm(roomtr, true, false);
				} else {
					String beart = bearChance(who);

					// Retries if that bear already exists anywhere, if the room has a bear or
					// flashlight child, or if the player is in this room in the dark.
					if (checkBear(beart) || checkThisThere("bear", roomtr) || checkThisThere("flashlight", roomtr) || (gameScene.current != null && gameScene.current.getName().equals(roomtr) && gameScene.current.findActor("ambience").getColor().equals(Color.BLACK)))
						return false;

					float bearscale = bearSize(beart);

					// Horizontal centre in [480, 800), used only when there is no furniture to
					// place the bear behind.
					float bearx = (float) (480 + (Math.random() * 320));
					String item = whatChance(roomtr);
					Gdx.app.log(roomtr, beart + ", " + item);

					if (!item.equals("nothing")) {
						Actor i = ((LevelScene) gameScene.findActor(roomtr)).findActor("back_" + item);
						// A tv bear goes after back_light_noise in draw order; others go after the
						// item's back copy. The x centres a bear 512 * scale wide on the item:
						// scale 0.4 gives 204.8, so an item at x 300 with width 100 yields 350 -
						// 102.4 = 247.6, and y sits 20 below the item.
						Actor f = item.equals("tv") ? ((LevelScene) gameScene.findActor(roomtr)).findActor("back_light_noise") : i;
						((ActionScene) gameScene.findActor(roomtr)).addActorAfter(f, new Bear(beart, i.getX() + i.getWidth() / 2 - (512 * bearscale) / 2f, i.getY() - 20, bearscale, true, item, "knock"));
					} else {
						boolean dir = new Random().nextBoolean();
						// Inside rooms the bear's direction flag is always true; outdoors it is
						// random.
						if (roomtr.contains("room")) dir = true;

						((ActionScene) gameScene.findActor(roomtr)).addActor(new Bear(beart, bearx - (512 * bearscale) / 2f, 60f, bearscale, dir, item, null));
					}

					// A spawn inside a room also switches on that room's alarm.
					if (roomtr.contains("room")) where.setAlarm(roomtr, true, false);
				}
				// Setting complete keeps act returning true if the action is run again.
				complete = true;

				return true;
			}
			return false;
		}
	}

	/**
	 * Completes at once. It fills the ternary slots of NightStart where a step applies only to
	 * other modes.
	 */
	public Action Empty(){
		return new Action(){
			public boolean act(float delta) {
				return true;
			}
		};
	}

	/**
	 * Builds the intro sequence shared by all modes: caption card, night diary card, ad request,
	 * then reveal of the scene named by to.
	 */
	public Action NightStart(String to){
		float dspeed = 1f;

		// All durations are divided by speed. Night 1 at speed 1 fades for 1 s, holds 2 s and
		// fades 1 s. Nights at 0 or below and the lwp, store and survive modes use speed 10. A day
		// with salut halves speed, or quarters it on the last night, so fades take 2 s or 4 s.
		float speed = Global.night <= 0 ? 10f : 1f;
		if(this.type.equals("lwp")) speed = 10f;
		if(this.type.equals("store")) speed = 10f;
		if(this.type.equals("survive")) speed = 10f;
		if(type.equals("day") && salut){
			if(Global.night == Global.maxnights) speed /= 4f;
			else speed /= 2f;
		}

		// addAction hands this sequence to the black actor and finishes at once, so the outer
		// sequence does not wait for it. The later delay of 4/speed covers its fade, hold and fade
		// of 1 + 2 + 1 units.
		return Actions.sequence(Actions.addAction(Actions.sequence(Actions.visible(true), new Action() {
					public boolean act(float delta) {
						// Sets the caption by mode, the snow volume by whether the destination is
						// a room, and gameScene.current before anything fades in, so Generator and
						// showHelp see the new scene.
						if(type.equals("lwp") || type.equals("survive") || type.equals("store")) ((Black)gameScene.findActor("black")).text = "";
						if(type.equals("day")) {
							((Black)gameScene.findActor("black")).text = Global.loc.format("day");
							if(Global.night == Global.maxnights && salut) ((Black)gameScene.findActor("black")).text = Global.loc.format("congrats");
						}

						if(type.equals("night"))
							((Black)gameScene.findActor("black")).text = Global.loc.format("night", Global.night) + "\n" + floattotime(gtime);

						if(to.contains("room")) Assets.music("snow").setVolume(0.1f);
						else Assets.music("snow").setVolume(1f);
						gameScene.current = gameScene.findActor(to);
						return true;
					}
				},
				Actions.color(Color.WHITE, dspeed/speed),
				Actions.delay(2f/speed), Actions.color(Color.BLACK, dspeed/speed), Actions.visible(false)), gameScene.findActor("black")),
				Actions.delay(4f/speed),
				type.equals("night") ? Actions.addAction(Actions.sequence(Actions.visible(true), Actions.color(Color.WHITE, dspeed/speed)), gameScene.findActor("scene_diary")) : Empty(),
				type.equals("night") ? Actions.delay(dspeed/speed) : Empty(),
				new Action(){
					public boolean act(float delta) {
						if(!type.equals("night")) return true;

						// Night mode holds on the diary card until the screen is touched; other
						// modes pass straight through.
						if(Gdx.input.isTouched()){
							Assets.sound("paper").play();
							return true;
						}

						return false;
					}
				},
				type.equals("night") ? Actions.addAction(Actions.sequence(Actions.color(Color.BLACK, dspeed/speed), Actions.visible(false)), gameScene.findActor("scene_diary")) : Empty(),
				Actions.delay(dspeed/speed),
				new Action(){
					public boolean act(float delta) {
						// aend is set before the ad request. On Android and iOS, the ad kind sent
						// follows the ad field.
						Global.aend = true;
						if(type.equals("night") || ad != ""){
							Gdx.app.log("CCCCCC","AD");
							if(Gdx.app.getType().equals(Application.ApplicationType.Android) || Gdx.app.getType().equals(Application.ApplicationType.iOS)){
								if(ad.equals("rew")) Global.AR.AR_AD("rewardedVideo");
								else if(ad.equals("int")) Global.AR.AR_AD("endVideo");
								else Global.AR.AR_AD("video");
							}
						}
						return true;
					}
				},
				new Action(){
					public boolean act(float delta) {
						Gdx.app.log("dsadasd", "SDSDSDSDSDS,"+type+","+to+","+Global.aend);
						// Continues only when Global.full or Global.aend holds; aend was set in
						// the step before.
						return Global.full || Global.aend;
					}
				},
				type.equals("night") ? Empty() : Actions.addAction(Actions.sequence(Actions.visible(true), Actions.color(Color.WHITE, dspeed/speed)), gameScene.findActor(to)),
				type.equals("night") ? Actions.addAction(Actions.sequence(Actions.visible(true), Actions.color(Color.WHITE, dspeed/speed)), gameScene.findActor(to)) : Empty(),
				Actions.delay(dspeed/speed), type.equals("night") ? Actions.addAction(Actions.sequence(Actions.visible(true)), Global.stage.getRoot().findActor("cell")) : Empty());
	}
}
