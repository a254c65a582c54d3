/*
 * Runs the interactive side of one named game scene. The constructor installs a gesture listener
 * that reacts to presses and taps according to substrings of the touched actor's name. It then
 * walks the scene's children and, by their names and the scene name, gives them per-frame actions
 * for sounds, flicker, countdowns, labels and the night clock. An alarm is on while the reception
 * scene's light_ind_<room> actor carries an action, which setAlarm starts and clears and getAlarm
 * reads. transition fades this scene out and makes the sibling with the requested name
 * GameScene.current.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.lantanix.lwp.MainWP;

/**
 * Children are expected to have names, because the constructor and the per-frame actions call
 * getName().contains on them without a null check. Fields such as thisScene, observe, noise0,
 * noise1, changed, vel, back, shift, shiftd and sceneName come from the LevelScene hierarchy and
 * are shared with the code that drives these scenes.
 */
public class ActionScene extends LevelScene {

	/**
	 * Switches the alarm of room on (val true) or off. Turning it on while getAlarm already
	 * reports it on returns at once, so the electro sound and the flashlight are not added twice;
	 * switching off is never skipped. With sound false the room's back_luk hatch is also armed or
	 * disarmed, and the touchDown handler lets the player wind it back to clear the alarm. The
	 * night clock passes sound true, so it changes only the indicators, lamps and switches.
	 */
	public void setAlarm(String room,boolean val,boolean sound) {
		if (val && getAlarm(room))
			return; 
		
		// Both scenes are looked up by name below the GameScene called main. room_reception is
		// used without a null check, so setAlarm needs it to exist.
		final GameScene gameScene=Global.stage.getRoot().findActor("main");
		
		final LevelScene scene_rec=gameScene.findActor("room_reception");
		
		if (val)
			Assets.sound("electro").play();
		
		// While the alarm is on, the reception indicator blinks once per second (0.5 s shown, 0.5
		// s hidden). getAlarm reads whether this indicator has any action, so the clearActions
		// call on switch-off is what actually clears the alarm state.
		Actor ind=scene_rec.findActor("light_ind_"+room);
		
		if (ind!=null) {
			if (val) {
				ind.clearActions();
		        ind.addAction(Actions.forever(Actions.sequence(Actions.visible(true),Actions.delay(0.5f),Actions.visible(false),Actions.delay(0.5f))));				
			} else {
				ind.clearActions();
				ind.setVisible(true);
			}				
		}

		// The idnd light blinks together with the indicator, but when the alarm is off it rests
		// hidden instead of visible. The reception constructor hides it at start.
		Actor idnd=scene_rec.findActor("light_idnd_"+room);
		
		if (idnd!=null) {
			if (val) {
				idnd.clearActions();
				idnd.addAction(Actions.forever(Actions.sequence(Actions.visible(true),Actions.delay(0.5f),Actions.visible(false),Actions.delay(0.5f))));				
			} else {
				idnd.clearActions();
				idnd.setVisible(false);
			}				
		}

		// Hatch handling happens only when sound is false, which is the case when an alarm is
		// raised during play and not when the clock restarts it.
		if (!sound) {
			LevelScene scene_room=gameScene.findActor(room);
			// back_luk must be a SceneObject, because arming casts it and stores a new particle
			// effect in its par field.
			final Actor toggle=scene_room.findActor("back_luk");
			if (toggle!=null) {
				
				if (val) {
					toggle.clearActions();
					Assets.sound("alarm").stop();
				
					// This endless action restarts the shared alarm loop on every frame. Volume is
					// 1 while the hatch's own room is shown. It drops to 0.1 when the scene being
					// viewed has no alarm of its own. While a different alarmed room is viewed,
					// the volume is left as it was.
					toggle.addAction(Actions.forever(new Action() {
						
						@Override
						public boolean act(float delta) {
							LevelScene scene_room=gameScene.current;
							Assets.sound("alarm").loop();
							if (target.getParent().isVisible())
								Assets.sound("alarm").setVolume(1);
							else
							if (scene_room!=null)							
							if (!getAlarm(scene_room.getName()))
								Assets.sound("alarm").setVolume(0.1f);
								
							return true;
						}
					}));					
					// A rotation of -100 marks the hatch as open. touchDown only reacts while the
					// rotation is not 0 and winds it toward 0 at 100/3 degrees per second, so a
					// hatch at -100 needs 3 s of continuous holding.
					toggle.setTouchable(Touchable.enabled);
					toggle.setOrigin(10, 10);
					toggle.setRotation(-100);
					
					SceneObject object = (SceneObject) toggle;

					// A new electro effect is loaded each time the hatch is armed. touchDown
					// disposes it when the hatch reaches 0.
					object.par=new ParticleEffect();
					object.par.load(Gdx.files.internal("particles/electro.par"),Gdx.files.internal("particles"));
					
					// The first emitter's spawn offset is narrowed to x between -10 and 10 and y
					// between 10 and 20, both around the hatch origin set to (10,10) above.
					object.par.getEmitters().get(0).getXOffsetValue().setLow(-10, 10);
					object.par.getEmitters().get(0).getYOffsetValue().setLow(10, 20);
				} else {
					// Disarming stops the alarm sound, makes the hatch untouchable and returns it
					// to rotation 0, which also keeps touchDown from winding it.
					toggle.clearActions();
					Assets.sound("alarm").stop();
					toggle.setTouchable(Touchable.disabled);
					toggle.setRotation(0);
				}
			}			
			
		}

		// The room is looked up again here because the earlier lookup only ran when sound was
		// false. A room name with no matching scene would fail at the next line.
		LevelScene scene_room=gameScene.findActor(room);
		
		// A room holds at most one flashlight: one is added when the alarm starts and the one
		// found is removed when it clears. Many handlers in this class test for it to tell whether
		// the scene is in alarm, for example the monitor tap, SwitcherAction and JalAction.
		if (val) {
			if (scene_room.findActor("flashlight")==null)
				scene_room.addActor(new Flashlight());
		}
		else {
			Actor flashlight=scene_room.findActor("flashlight");
			if (flashlight!=null)
				flashlight.remove();
		}
	
		// On alarm, every lit switch (name containing switch but not off) gets a forced
		// SwitcherAction; on clear, every off switch gets one. Forcing is needed because the
		// flashlight added above would otherwise block SwitcherAction. Example: a forced action on
		// switch_lamp1 hides it, shows switch_off_lamp1 and hides light_lamp1, so the alarm turns
		// the lamps off and the clear turns them back on.
		for (Actor ac:scene_room.getChildren()) {		
			if (ac.getName().contains("switch"))
			if (!ac.getName().contains("off"))
			if (val)
				ac.addAction(new SwitcherAction(true));
			
			if (ac.getName().contains("switch"))
			if (ac.getName().contains("off"))
			if (!val)
				ac.addAction(new SwitcherAction(true));		


		}
		
		// Lamps are tinted black on alarm and white again on clear, on top of the visibility
		// changes made by the switch actions.
		for (Actor ac:scene_room.getChildren()) {		
			if (ac.getName().contains("light_lamp")) {
				if (val)
				ac.setColor(Color.BLACK);
				else
				ac.setColor(Color.WHITE);					
			}
		}		
		
		{
			// The door lock lights light_lock_<room> and back_light_lock_<room> are searched
			// across the whole GameScene. They blink like the indicator while the alarm is on and
			// rest visible when it is off.
			Actor toggle=gameScene.findActor("light_lock_"+room);
			if (toggle!=null) {
				if (val) {
					toggle.clearActions();
					toggle.addAction(Actions.forever(Actions.sequence(Actions.visible(true),Actions.delay(0.5f),Actions.visible(false),Actions.delay(0.5f))));					
				}
				else
				{
					toggle.clearActions();
					toggle.setVisible(true);
				}
			}
		}
		
		{
			Actor toggle=gameScene.findActor("back_light_lock_"+room);
			if (toggle!=null) {
				if (val) {
					toggle.clearActions();
					toggle.addAction(Actions.forever(Actions.sequence(Actions.visible(true),Actions.delay(0.5f),Actions.visible(false),Actions.delay(0.5f))));					
				}
				else
				{
					toggle.clearActions();
					toggle.setVisible(true);
				}
			}
		}		
	}
	
	/**
	 * Returns a new action that finishes on its first act call and changes nothing.
	 */
	public Action Empty() {
		return new Action() {								
			@Override
			public boolean act(float delta) {
				return true;
			}
		};	
	}
	
	/**
	 * Reports the alarm of room as on when reception's light_ind_<room> actor has at least one
	 * action. It returns false when reception or that indicator is missing, so rooms without an
	 * indicator never count as alarmed. The GameScene lookup itself has no null check.
	 */
	public boolean getAlarm(String room) {
		GameScene gameScene = Global.stage.getRoot().findActor("main");
		final LevelScene scene_rec = gameScene.findActor("room_reception");
		if (scene_rec==null) return false;
		Actor ind=scene_rec.findActor("light_ind_"+room);
		if (ind!=null)		
		return (ind.getActions().size>0);
		
		return false;
	}
	
	/**
	 * Builds the scene hidden, installs the input listener, and then configures children by name.
	 * Name checks use contains and are independent, so one actor can match several rules; for
	 * example, cooler1 gets a fan sound action in one rule and a squash animation in another.
	 */
	public ActionScene(String sceneName) {
		super(sceneName);
		
		// Every scene starts hidden. transition shows the target scene.
		setVisible(false);

		addListener(new ActorGestureListener() {
			
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				// Touch targets without a name are ignored.
				Actor hit=event.getTarget();

				if (hit.getName()==null) return;
				
				if (hit.getName().contains("back_luk")) {
					// Only an opened hatch (rotation not 0) reacts. Pressing it sets the
					// flashlight's sx from the hatch x: a hatch at x 900 gives (900-840)+250 =
					// 310. The cast needs a Flashlight in this scene, which setAlarm adds when it
					// arms the hatch. A per-press action then winds the hatch, which touchUp
					// removes on early release.
					if (hit.getRotation()!=0) {
						((Flashlight)thisScene.findActor("flashlight")).sx=(hit.getX()-840)+250;
						hit.addAction(new Action() {
							
							@Override
							public boolean act(float delta) {
								// Each frame adds delta*100/3 degrees. Returning false keeps the
								// action alive until the rotation reaches 0, where it is clamped
								// and the work below is done once.
								hit.setRotation(hit.getRotation()+delta*100/3);
								if (hit.getRotation()<0)
									Assets.sound("fix").loop();
								if (hit.getRotation()>=0) {
									hit.setRotation(0);
						    		// getName() here is this scene's name, so the hatch clears the
						    		// alarm of its own room. sound false also disarms the hatch
						    		// and stops the alarm loop.
						    		setAlarm(getName(), false, false);
						    		SceneObject obj = (SceneObject) hit;
						    		obj.par.dispose();
									Assets.sound("fix").stop();
						    		Assets.sound("locked").play();
						    		return true;
								} else{																			
								return false;
								}
							}
						});					
					}
					
				}
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// Releasing the hatch stops the fix sound. An unfinished hatch snaps back to -100,
				// so partial progress is lost. Index 1 is the winding action, because the alarm
				// action added by setAlarm sits at index 0.
				Actor hit=event.getTarget();
				if (hit.getName().contains("back_luk")) {
					Assets.sound("fix").stop();
					if (hit.getRotation()<0)
						hit.setRotation(-100);
					if (hit.getActions().size>1) {
						Assets.sound("fix").stop();
						hit.removeAction(hit.getActions().get(1));
					}
				}
			}
			
			@Override
			public void tap(InputEvent event, float x, float y, int count, int button) {
				// Taps are handled by a chain of independent checks on the tapped actor's name, so
				// one name can trigger several branches. The switch and door checks at the end run
				// for every tap that reaches them.
				Actor hit=event.getTarget();
				
			    if (hit.getName()==null) return;

			    // The monitor opens the camera view: room_repair is shown on top, set to observe
			    // mode with full colour and noise 1, and its noise0 action is started. This is
			    // refused while this scene has a flashlight, which means while its alarm is on.
			    if (hit.getName().equals("monitor")) {
			    	GameScene scene=Global.stage.getRoot().findActor("main");
			    	
			    	if (thisScene.findActor("flashlight")==null) {
				    	LevelScene scene_room=scene.findActor("room_repair");
				    	scene_room.observe=true;
				    	scene_room.setColor(Color.WHITE);
				    	scene_room.setVisible(true);
				    	scene_room.noise=1;
				    	scene_room.addAction(scene_room.noise0);
				    	Assets.sound("camin").play();
				    	scene_room.toFront();			    		
			    	}

			    }
			    
			    // Both images of each promo pair lead to the same call.
			    if (hit.getName().equals("promo_me")||hit.getName().equals("promo_me2")) {
			    	Global.AR.AR_CROSSAD();
			    }
			    
			    if (hit.getName().equals("promo_bh")||hit.getName().equals("promo_bh2")) {
			    	Global.AR.AR_CROSSAD2();
			    }			    
                
			    // Closing the promo overlay hides promo_med1 to promo_med6 and the prolo, prodo
			    // and proso buttons in motel_day, and sets norotate to false. All of these actors
			    // must exist in motel_day.
			    if (hit.getName().contains("prolo")) {
			    	
					Assets.sound("lock").play();
					
					GameScene scene=Global.stage.getRoot().findActor("main");
			    	
					LevelScene scene_room = scene.findActor("motel_day");	
					
					 scene_room.findActor("promo_med1").clearActions();
					
				     scene_room.findActor("promo_med1").setVisible(false);
				     scene_room.findActor("promo_med2").setVisible(false);
				     scene_room.findActor("promo_med3").setVisible(false);
				     scene_room.findActor("promo_med4").setVisible(false);
				     scene_room.findActor("promo_med5").setVisible(false);	
				     scene_room.findActor("promo_med6").setVisible(false);
				     scene_room.findActor("prolo").setVisible(false);	
				     scene_room.findActor("prodo").setVisible(false);
				     scene_room.findActor("proso").setVisible(false);
				     scene_room.norotate=false;
			    	
				}
			    
			    // Tapping a promo image makes the cross-ad call, stores crosscount 11 in the prefs
			    // and flushes them, then hides the same overlay as the prolo branch.
			    if (hit.getName().contains("promo_med")) {
			    
			    	Global.AR.AR_CROSSAD();
                    
			    	Global.prefs.putInteger("crosscount",11);
			    	Global.prefs.flush();
			    	
					GameScene scene=Global.stage.getRoot().findActor("main");
			    	
					LevelScene scene_room = scene.findActor("motel_day");	
					
					 scene_room.findActor("promo_med1").clearActions();
					
				     scene_room.findActor("promo_med1").setVisible(false);
				     scene_room.findActor("promo_med2").setVisible(false);
				     scene_room.findActor("promo_med3").setVisible(false);
				     scene_room.findActor("promo_med4").setVisible(false);
				     scene_room.findActor("promo_med5").setVisible(false);	
				     scene_room.findActor("promo_med6").setVisible(false);
				     scene_room.findActor("prodo").setVisible(false);
				     scene_room.findActor("proso").setVisible(false);
				     scene_room.findActor("prolo").setVisible(false);
				     scene_room.norotate=false;
			    	
				}
			    
			    
			    
			    // Assigning a new GamePlay to scene.gameplay is how several buttons here switch
			    // the game mode; return goes back to day mode.
			    if (hit.getName().contains("return")) {
			    	
					Assets.sound("lock").play();
					GameScene scene=Global.stage.getRoot().findActor("main");			    	
			    	scene.gameplay=new GamePlay(scene,0,"day",false,"");
				}
			    
			    // Input is detached before the screen is replaced by the live wallpaper screen, so
			    // no more taps reach this stage.
			    if (hit.getName().contains("livew1")||hit.getName().contains("wallp")) {

			    	Gdx.input.setInputProcessor(null);
			    	Global.AR.AR_LWPREQ();
			    	
					Assets.sound("lock").play();
					
					Global.game.setScreen(new MainWP(Global.game,null,true));
				}			    
			    
			    if (hit.getName().contains("lshop")||hit.getName().contains("sbox")) {
			    	
					Assets.sound("lock").play();
					GameScene scene=Global.stage.getRoot().findActor("main");			    	
			    	scene.gameplay=new GamePlay(scene,0,"store",false,"");
				}
			    
			    // A purchase button maps its own name to an SKU and starts the purchase, then
			    // disables the whole scene. Its action polls Pay.processing every frame; once that
			    // turns false, the button plays lock and returns to day mode, which ends the
			    // polling action.
			    if (hit.getName().contains("pok")) {

					String sku=Pay.GetSKU(hit.getName());
					
					Pay.purchase(sku);
					Pay.processing=true;
					if (Pay.processing) {
						
						thisScene.setTouchable(Touchable.disabled);
						
						hit.clearActions();
						hit.addAction(new Action() {
							
							@Override
							public boolean act(float delta) {
								if (Pay.processing)
									return false;
								else {
									Assets.sound("lock").play();
									GameScene scene=Global.stage.getRoot().findActor("main");														    	
							    	scene.gameplay=new GamePlay(scene,0,"day",false,"");
									return true;
								}
							}
						});
						
					}
				}			    			    
			    
			    // A death is counted only when gtime is not 0. In that case the cell is reset and
			    // Global.death is incremented and saved; the motel_cemetery constructor uses this
			    // count to decide how many tombs to lay out. Day mode then restarts with the rew
			    // argument.
			    if (hit.getName().contains("die")) {
			    	
					Assets.sound("lock").play();
					GameScene scene=Global.stage.getRoot().findActor("main");			    	
					
					if (scene.gameplay.gtime!=0) {				
			    		((Cell) Global.stage.getRoot().findActor("cell")).reset();
						Global.death++;
						Global.prefs.putInteger("death", Global.death);
						Global.prefs.flush();			    	
					}
					scene.gameplay=new GamePlay(scene,0,"day",false,"rew");
					
				}
			    
			    // Restoring purchases uses the same disable-and-poll pattern as the pok buttons,
			    // then returns to day mode.
			    if (hit.getName().contains("resp")) {
					Pay.restore();
					Pay.processing=true;
					if (Pay.processing) {
						
						thisScene.setTouchable(Touchable.disabled);
						
						hit.clearActions();
						hit.addAction(new Action() {
							
							@Override
							public boolean act(float delta) {
								if (Pay.processing)
									return false;
								else {
									Assets.sound("lock").play();
									GameScene scene=Global.stage.getRoot().findActor("main");														    	
							    	scene.gameplay=new GamePlay(scene,0,"day",false,"");
									return true;
								}
							}
						});
						
					}
				}
			    
			    // On desktop this button quits the app, which matches the exit label the day scene
			    // gives it there. On other platforms it returns to day mode.
			    if (hit.getName().contains("restore")) {
			    	if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
			    		Gdx.app.exit();
			    	} else {
						Assets.sound("lock").play();
						GameScene scene=Global.stage.getRoot().findActor("main");			    	
				    	scene.gameplay=new GamePlay(scene,0,"day",false,"");
			    	}
				}			    

			    // frame is the night chosen on the portal. Nights above the saved night preference
			    // are locked: the tap plays locked and shows the notyet text in red on the swipe
			    // labels for 4 s, then restores the grey swipe hint. The size check lets only one
			    // message sequence run at a time, because the portal's own frame action already
			    // occupies one slot.
			    if (hit.getName().contains("portal")) {
			    
			    	final SceneObject obj=(SceneObject) hit;
			    	
			    	if (obj.frame>Global.prefs.getInteger("night",1))  {
			    		
			    		Assets.sound("locked").play();
			    		final GameScene gameScene=Global.stage.getRoot().findActor("main");
			    		
			    		if (hit.getActions().size<=1)
			    		hit.addAction(Actions.sequence(new Action() {
							
							@Override
							public boolean act(float delta) {

					    		for (Actor ac:gameScene.current.getChildren()) {
					    			if (ac.getName().contains("swipe")) {
					    				SceneObject obj=(SceneObject)ac;
					    				obj.label_color=Color.RED;
					    				obj.label=Global.loc.format("notyet", Global.night);
					    			}
					    		}
								
								return true;
							}
						}, Actions.delay(4),new Action() {
							
							@Override
							public boolean act(float delta) {

					    		for (Actor ac:gameScene.current.getChildren()) {
					    			if (ac.getName().contains("swipe")) {
					    				SceneObject obj=(SceneObject)ac;
					    				obj.label_color=Color.GRAY;
					    				obj.label=Global.loc.get("swipe"+(Gdx.app.getType().equals(Application.ApplicationType.Desktop)?"d":""));
					    			}
					    		}
								
								return true;
							}
						}));
			    		
			    		return;
			    	}
					// An open night fades the current scene to black over 1 s, waits 1 s, then
					// sets Global.night to the portal frame and starts night mode. The current
					// scene takes no input during the fade.
					GameScene gameScene=Global.stage.getRoot().findActor("main");			    	
					final LevelScene roomScene=gameScene.current;
				
			    	Assets.sound("lock").play();
			    	
			    	roomScene.setTouchable(Touchable.disabled);
			    	roomScene.addAction(Actions.sequence(
			    			Actions.delay(0),
			    			Actions.color(Color.BLACK,1),
			    			Actions.delay(1),
			    			new Action() {
								
		    					@Override
		    					public boolean act(float delta) {

		    						GameScene gameScene=Global.stage.getRoot().findActor("main");

		    						Global.night=((SceneObject) hit).frame;
		    						gameScene.gameplay=new GamePlay(gameScene,0,"night",false,"");
		    						
		    						return true;
		    					}
		    			    }));
			    	}
			    
			    // The handle raises or lowers the reception blind through JalAction.
			    if (hit.getName().equals("board_handle")) {			    
			    	hit.addAction(new JalAction());
			    }
			    
			    // Tapping any part of the open box hides all open-box parts and resets the closed
			    // box's time to 0, replacing the boing loop with the hangup sound. The closed box
			    // then counts its 18 s again before it reopens.
			    if (hit.getName().contains("fbox_open")) {
			    	for (Actor ac:getChildren()) {
			    		if (ac.getName().contains("fbox_open"))
			    			ac.setVisible(false);
			    	}
			    	
			    	for (Actor ac:getChildren()) {
			    		if (ac.getName().contains("fbox"))
			    			if (!ac.getName().contains("open")) {
			    				((SceneObject)ac).time=0;
			    				Assets.sound("boing").stop();
			    				Assets.sound("hangup").play();
			    			}
			    	}
			    }
			    
			    // Tapping the TV static toggles its visibility, resets its time to 0 so its
			    // countdown starts over, and plays tv.
			    if (hit.getName().contains("noise")) {
			    	((SceneObject)hit).time=0;
			    	hit.setVisible(!hit.isVisible());
			    	Assets.sound("tv").play();
			    }
			    
			    // Picking up the phone or the receiver removes the ringing action at index 1 of
			    // each ringing receiver, stops both ring sounds and plays hangup. The receiver's
			    // own action then starts counting from 0 again.
			    if (hit.getName().contains("phone")||hit.getName().contains("trubka")) {
			    	for (Actor ac:getChildren()) {
			    		if (ac.getName().contains("trubka"))
			    		if (ac.getActions().size>1) {
			    			ac.removeAction(ac.getActions().get(1));
			    			Assets.sound("phone").stop();
			    			Assets.sound("bells").stop();
			    			Assets.sound("hangup").play();
			    		}
			    			
			    	}
			    }
			    
			    // Tapping the clock hides any visible cuckoo eyes, resets their time to 0 and
			    // stops the kuku loop.
			    if (hit.getName().equals("clock")) {
			    	for (Actor ac:getChildren()) {
			    		if (ac.getName().contains("ceyes"))
			    		if (ac.isVisible()) {
			    			SceneObject obj = (SceneObject)ac;
			    			obj.time=0;
			    			obj.setVisible(false);
			    			Assets.sound("kuku").stop();
			    			Assets.sound("hangup").play();
			    		}
			    			
			    	}
			    }
			    
		    	// Switch taps are handled here even in the dark. SwitcherAction itself refuses to
		    	// act while a flashlight is present.
		    	if (hit.getName().contains("switch"))
			    	hit.addAction(new SwitcherAction());
			    	
		    	// While the ambience is blacked out, taps stop here, so doors cannot be used in
		    	// the dark. Any scene whose taps reach this line needs an ambience actor.
		    	if (findActor("ambience").getColor().equals(Color.BLACK))
		    		return;
		    	
				// A locked door only plays the locked sound.
				if (hit.getName().contains("door")) {
					SceneObject door=(SceneObject)hit;
					if (door.locked) {
						Assets.sound("locked").play();
						return;
					}
					
					// The destination is whatever follows door plus one separator character:
					// door_room_101 gives room_101, and back_door_motel_east gives motel_east.
					String scene_name=hit.getName().substring(hit.getName().lastIndexOf("door")+5);
					
					transition(scene_name);
					
				}
			}			
		});
		
 	    // This first pass over the children sets up behaviour shared by all scenes. The
 	    // scene-specific blocks further down run after it.
 	    for (Actor ac:getChildren()) {
 	    	// TV backs are made touchable and show a timer, which the noise action below fills.
 	    	if (ac.getName().contains("back_tv")) {
	  	      ac.setTouchable(Touchable.enabled);
	  	      ((SceneObject)ac).showtimer=true;
	 	    }
	 	    
	  	    // In room scenes the ambience actor keeps an action running that loops the ambient
	  	    // sound while this scene is visible and not observing. It stops the sound whenever the
	  	    // current scene is not a room.
	  	    if (getName().contains("room"))
	 	    if (ac.getName().contains("ambience")) {
	 	    	ac.addAction(new Action() {
					@Override
					public boolean act(float delta) {
						if (thisScene.isVisible())
							if (!observe)
							Assets.sound("ambient").loop();
						
						GameScene gameScene=Global.stage.getRoot().findActor("main");
						
						if (gameScene.current!=null)
						if (!gameScene.current.getName().contains("room"))
						Assets.sound("ambient").stop();
						return false;
					}
				});
	 	    }
	  	    
	  	    // Night motel views (names containing motel but not day) get two 10 s timers on the
	  	    // ambience actor. While the scene is visible, hoot plays with chance 0.25 and fsnow
	  	    // with chance 0.5 on each cycle.
	  	    if ((getName().contains("motel")&&!getName().contains("day")))
		 	    if (ac.getName().contains("ambience")) {
		 	    	ac.addAction(Actions.forever(Actions.sequence(
		 	    			Actions.delay(10),
		 	    			
		 	    			new Action() {
								
								@Override
								public boolean act(float delta) {
									if (thisScene.isVisible())
									if (Math.random()<0.25f)
										Assets.sound("hoot").play();
									
									return true;
								}
							})
		 	    			));
		 	    }	    
	  	    
	  	    if ((getName().contains("motel")&&!getName().contains("day")))
	 	    if (ac.getName().contains("ambience")) {
	 	    	ac.addAction(Actions.forever(Actions.sequence(
	 	    			Actions.delay(10),
	 	    			
	 	    			new Action() {
							
							@Override
							public boolean act(float delta) {
								if (thisScene.isVisible())
								if (Math.random()<0.5f)
									Assets.sound("fsnow").play();
								
								return true;
							}
						})
	 	    			));
	 	    }
	  	    
	  	    // Rooms play a creak (skrip) with chance 0.5 every 10 s while visible and not
	  	    // observing.
	  	    if (getName().contains("room"))
	 	    if (ac.getName().contains("ambience")) {
	 	    	ac.addAction(Actions.forever(Actions.sequence(
	 	    			Actions.delay(10),
	 	    			
	 	    			new Action() {
							
							@Override
							public boolean act(float delta) {
								if (thisScene.isVisible())
								if (!observe)
								if (Math.random()<0.5f)
									Assets.sound("skrip").play();
								
								return true;
							}
						})
	 	    			));
	 	    }	    	    
	  	    
	  	    // The fan sound loops while the scene is visible and not observing. cooler1 is matched
	  	    // again further down for its blade animation.
	  	    if (ac.getName().contains("cooler1")) {
	  	    	ac.addAction(new Action() {
					
					@Override
					public boolean act(float delta) {
			  	    	if (thisScene.isVisible())
			  	    	if (!observe)
			  	    	Assets.sound("fan").loop();
			  	    	return false;
					}
				});
	 	    }	 	    
	  	    
	  	    // The TV static flips horizontally every 0.05 s, starts hidden and counts toward a
	  	    // timeout. While this scene has a flashlight, its time is held at 0. Otherwise the
	  	    // time grows while reallyVisible() holds for it.
	  	    if (ac.getName().contains("noise")) {
	  	    	ac.setOrigin(Align.center);
	  			ac.setTouchable(Touchable.enabled);
	  			ac.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(-1, 1),Actions.delay(0.05f),Actions.scaleTo(1, 1),Actions.delay(0.05f))));
	  			ac.setVisible(false);
	  			ac.addAction(new Action() {
					
					@Override
					public boolean act(float delta) {

				    	if (thisScene.findActor("flashlight")!=null) {
				    		((SceneObject)ac).time=0;
				    	return false;
				    	} else {
							if (((SceneObject)ac).reallyVisible())
					  			((SceneObject)ac).time+=delta;
					    	
					    	// The countdown speed depends on the night: 2 on nights 2 and 4, 0.5
					    	// on night 1, 0.75 on night 3, and 1 otherwise. The limit 14/speed
					    	// therefore comes to 7 s, 28 s, about 18.7 s or 14 s.
					    	float speed=Global.night==2||Global.night==4?2:1;
					    	
					    	if (Global.night==1)
					    		speed/=2;
					    	
					    	if (Global.night==3)
					    		speed=0.75f;
					    	
					    	// The static copies the rotation of back_tv in its own parent, and
					    	// this scene's back_tv shows the same progress fraction, so a back_tv
					    	// must exist in the scene.
					    	ac.setRotation(ac.getParent().findActor("back_tv").getRotation());
					    	
							((SceneObject)ac).timer=((SceneObject)ac).time/(14/speed);
							
							((SceneObject)findActor("back_tv")).timer=((SceneObject)ac).timer;
							
							// Example on night 1: after 14 s the timer shows 14/28 = 0.5, and once
							// 28 s have passed with the room shown, the static appears. tv and
							// noise play only on the frame where it switches from hidden to shown.
							if (((SceneObject)ac).time>(14/speed))
							if (ac.getParent().isVisible()) {
								if (!ac.isVisible()) {
									Assets.sound("tv").play();
									Assets.sound("noise").play();
								}
								ac.setVisible(true);
							}

							
					    	return false;
				    	}
						
					}
				});
	  	    	 	   	
	 	    }	  	    

	  	    // The satir figure appears on nights 4, 6 and 8 only, and is hidden on other nights.
	  	    // It starts transparent. Each cycle waits 30 s, then waits for soundho to finish its
	  	    // random wait and show the figure, then waits 1 s before repeating.
	  	    if (ac.getName().contains("satir")) {	 	    	
	 	    if (Global.night==8||Global.night==4||Global.night==6)	    	
	 	    	ac.addAction(Actions.forever(Actions.sequence(Actions.alpha(0),Actions.delay(30),soundho,Actions.delay(1))));
	 	    else {
	  	      ac.setVisible(false);
	 	    }	    	    
	 	    }
	 	    
	 	    if (ac.getName().contains("phone")) {
		  	      ac.setTouchable(Touchable.enabled);
		 	    }

	 	    // The receiver counts to 18 s while reallyVisible() holds, and copies its fraction to
	 	    // the first actor whose name contains phone. When 18 s have passed and only its own
	 	    // action is attached, it adds a CallingAction, which starts the ringing. While it
	 	    // rings, time is held at 0 and the timer is hidden.
	 	    if (ac.getName().contains("trubka")) {
	 	      ((SceneObject)ac).showtimer=true;
	 	      ac.setOrigin(Align.center);
		  	  ac.setTouchable(Touchable.enabled);
		  	  
		  	  ac.addAction(new Action() {
						
						@Override
						public boolean act(float delta) {
							
							if (!((SceneObject)ac).reallyVisible())
								return false;
							
							// in the dark on the first night the phone does not count down
							boolean locked = ac.getParent().findActor("ambience").getColor().equals(Color.BLACK)&&Global.night==1;
							
							if (!locked)
							((SceneObject)ac).time+=delta;
														
							// The action count acts as the ringing flag: 1 means idle, and more
							// means the ringing action added by CallingAction is attached.
							if (ac.getActions().size>1)
								((SceneObject)ac).showtimer=false;
							else
								((SceneObject)ac).showtimer=true;
							
							if (ac.getActions().size>1)
							((SceneObject)ac).time=0;
							
							if (!locked)
							((SceneObject)ac).timer=((SceneObject)ac).time/(18f);
							
							for (Actor phone:thisScene.getChildren())
								if (phone.getName().contains("phone")) {
									((SceneObject)phone).timer=((SceneObject)ac).timer;
									break;
								}
							
							if (ac.getActions().size==1)
							if ((((SceneObject)ac).time>(18f))&&!locked)
							ac.addAction(new CallingAction());
							
						return false;
						}
					});
	 	    }
	  	    
	  	    // These are the bears' map markers. bhead1 maps to bear, bhead2 to beardad, bhead3 to
	  	    // bearsister and bhead4 to bearmom; any other bhead name falls back to bear. A marker
	  	    // is hidden while its bear is not found in the GameScene. Otherwise it is placed at a
	  	    // fixed offset from the map actor, chosen by the room that holds the bear.
	  	    if (ac.getName().contains("bhead"))
	  	    	ac.addAction(new Action() {
					
					@Override
					public boolean act(float delta) {
						
						// This checks this scene's parent, so markers are not placed until the
						// scene is attached.
						if (getParent()==null)
							return false;
						
						String bear=ac.getName().equals("bhead1")?"bear":ac.getName().equals("bhead2")?"beardad":"bear";
						bear=ac.getName().equals("bhead3")?"bearsister":bear;
						bear=ac.getName().equals("bhead4")?"bearmom":bear;
						
						// The map actor must exist in this scene, because every offset is added to
						// its position.
						Actor scene=((GameScene) Global.stage.getRoot().findActor("main")).findActor(bear);
						Actor room=findActor("map");
						
						if (scene==null) {
							ac.setVisible(false);
						}
						else
							ac.setVisible(true);
						
						
						if (scene!=null)
						if (scene.hasParent()) {
							String roomName=scene.getParent().getName();
							boolean back=((Bear)scene).back;

							// Example: a bear in room_103, with the map at (400,300), puts the
							// marker at (602,355). A parent name missing from this list leaves the
							// marker where it was.
							if (roomName.equals("room_101"))
								ac.setPosition(54+room.getX(),55+room.getY());
							if (roomName.equals("room_102"))
								ac.setPosition(100+room.getX(),55+room.getY());
							if (roomName.equals("room_103"))
								ac.setPosition(202+room.getX(),55+room.getY());
							if (roomName.equals("room_104"))
								ac.setPosition(305+room.getX(),105+room.getY());
							if (roomName.equals("room_105"))
								ac.setPosition(258+room.getX(),105+room.getY());
							if (roomName.equals("room_106"))
								ac.setPosition(203+room.getX(),105+room.getY());
							if (roomName.equals("room_107"))
								ac.setPosition(155+room.getX(),105+room.getY());																																																																						
							if (roomName.equals("room_reception"))
								ac.setPosition(155+room.getX(),55+room.getY());
							if (roomName.equals("room_laundry"))
								ac.setPosition(46+room.getX(),105+room.getY());							
							if (roomName.equals("room_repair"))
								ac.setPosition(93+room.getX(),105+room.getY());
							if (roomName.equals("room_shop"))
								ac.setPosition(280+room.getX(),55+room.getY());
							
							// In the outdoor views the marker moves up by 135 when the bear's back
							// flag is set. The cemetery adds 95 when back is set and 40 otherwise,
							// and the crypt always adds 40.
							if (roomName.equals("motel"))
								ac.setPosition(180+room.getX(),3+room.getY()+(back?135:0));

							if (roomName.equals("motel_east"))
								ac.setPosition(77+room.getX(),3+room.getY()+(back?135:0));
							
							if (roomName.equals("motel_west"))
								ac.setPosition(282+room.getX(),3+room.getY()+(back?135:0));
							
							if (roomName.equals("motel_cemetery"))
								ac.setPosition(10+room.getX(),3+room.getY()+(back?95:40));							
							
							if (roomName.equals("room_crypt"))
								ac.setPosition(10+room.getX(),3+room.getY()+40);							
						}
						
						return false;
					}
				});	  	    	 
	 	    
	  	    // The blades squash horizontally around their bottom centre. cooler1 takes 0.05 s to
	  	    // shrink to 0 and 0.1 s to recover; cooler2 uses the reverse timings, so the two fans
	  	    // turn at visibly different rates.
	  	    if (ac.getName().contains("cooler1")) {
	  	    	ac.setOrigin(ac.getWidth()/2,0);
	  	    	ac.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0,1,0.05f),Actions.sequence(Actions.scaleTo(1,1,0.1f)))));
	 	    }	 	    

	  	    if (ac.getName().contains("cooler2")) {
	  	    	ac.setOrigin(ac.getWidth()/2,0);
	  	    	ac.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0,1,0.1f),Actions.sequence(Actions.scaleTo(1,1,0.05f)))));
	 	    }
	  	    
	 	    // Doors, switches and anything with luk in its name (such as back_luk) accept input.
	 	    // Other actors keep their default touchability unless a later block sets it.
	 	    if (ac.getName().contains("door")||ac.getName().contains("switch")||ac.getName().contains("luk")) {
	 	      ac.setTouchable(Touchable.enabled);
	 	    }
	 	    
	 	    // Off-state actors start hidden, so each switch pair begins in its on state.
	 	    if (ac.getName().contains("_off")) {
		 	      ac.setVisible(false);
		 	    }

	    }
 	    
 	   // Outside the motel, a per-frame action recolours the children to black or white while
 	   // keeping each actor's alpha, and loops or stops the breath sound while the scene is
 	   // visible. It leaves alone bears whose lightable is false, switches, noise,
 	   // back_light_window, sky and anything with light in its name. Any child whose name contains
 	   // bear must be a Bear for the cast.
 	   if (!sceneName.contains("motel")) 
	    addAction(new Action() {
				@Override
				public boolean act(float delta) {
			    	
					// The scene is lit while a flashlight or any visible "light_lamp" is present.
					// Otherwise the breath sound loops while this scene is shown.
					boolean lightable=findActor("flashlight")!=null;

					for (Actor ac:getChildren())
						if (ac.getName().contains("light_lamp"))
							if (ac.isVisible())
								lightable=true;
					
				   	if (isVisible())
				   	if (!lightable)					   
						   Assets.sound("breath").loop();	
					
				   	if (isVisible())
					if (lightable)
						   Assets.sound("breath").stop();	
				   	
					for (Actor ac:getChildren())
						
					if (!(ac.getName().contains("bear")&&!((Bear)ac).lightable))
					if (!(ac.getName().contains("switch"))) 	    
					if (!(ac.getName().contains("noise"))) 	    
					if (!(ac.getName().equals("back_light_window"))) 	    
					if (!(ac.getName().contains("sky")))
					if (!(ac.getName().contains("light")))
						
				    		if (!lightable) {
				    			ac.setColor(new Color(0,0,0,ac.getColor().a));
				    		}
				    		else 
				    	    {
				    			ac.setColor(new Color(1,1,1,ac.getColor().a));
				    	    }
						
					return false;
				}
			});
 	    	 	   
 	   // Every motel view gets a Rain actor.
 	   if (sceneName.contains("motel")) 
	    addActor(new Rain());
 	    
 	   // The cemetery gets a flashlight in front of the east door if it has none. It then lays out
 	   // one copy of a hidden template tomb per death, up to 66: the first 33 are built from tomb
 	   // and the rest from back_tomb. Each copy is half the template's width, untouchable and
 	   // tilted randomly by up to 5 degrees.
 	   if (sceneName.equals("motel_cemetery")) {
 	    	
 	    	if (findActor("flashlight")==null) 
 	    	addActorBefore(findActor("back_door_motel_east"),new Flashlight());
 	    	
 	    	// one tomb per death, laid out in rows that shrink and move back
 	    	int count=Global.death>66?66:Global.death;
 	    	
 	    	int ar=0;
 	    	Actor main=findActor("tomb");
 	    	float offx=0;
 	    	int count_x=0;
 	    	main.setVisible(false);
 	    	
 	    	// Row ar scales its copies by 1/(ar+1), raises them by sqrt(ar)*100, and wraps once
 	    	// count_x goes above 750/(150*scale). Row 0 has scale 1 and steps of 150, so it holds
 	    	// 6 tombs, after which offx becomes 16. Row 1 has scale 0.5 and steps of 75, so it
 	    	// holds 11, and offx then becomes 24. The loop counts slots, so it places min(count,
 	    	// 33) tombs.
 	    	for (int i=0;i<33;i++) {
 	    		float arl=1f/(ar+1);
 	    	 	if (i<count) {
	 	    	SceneObject tomb=new SceneObject(main.getName(), main.getX()+count_x*150*arl+offx, (float)(main.getY()+Math.sqrt(ar)*100), main.getWidth()/2,main.getHeight(),((SceneObject)main).back);
	 	    	tomb.setTouchable(Touchable.disabled);			
	 	 		tomb.setScale(arl);
	 	 		tomb.setRotation((float)(Math.random()*10-5));
	 			addActorAfter(main, tomb);
 	    	 	} 	    
 	    	 	count_x++;
 	    	 	if (count_x>750/(arl*150)) {
 	    	 		offx+=arl*16;
 	    	 		ar++;
 	    	 		count_x=0;
 	    	 	}
 	    	 	
 	    	}
 	    	
 	    	count=Global.death>66?66:Global.death;
 	    	
 	    	ar=0;
 	    	main=findActor("back_tomb");
 	    	count_x=0;
 	    	main.setVisible(false);
 	    	offx=0;
 	    	
 	    	// Deaths 34 to 66 go behind back_tomb. i starts at 33, so 40 deaths place 7 copies (i
 	    	// from 33 to 39). x starts at back_tomb.x - 750 + width/2 and offx is subtracted, so
 	    	// later rows shift left instead of right.
 	    	for (int i=33;i<66;i++) {
 	    		float arl=1f/(ar+1);
 	    	 	if (i<count) {
	 	    	SceneObject tomb=new SceneObject(main.getName(), main.getX()+count_x*150*arl-offx-750+main.getWidth()/2, (float)(main.getY()+Math.sqrt(ar)*100), main.getWidth()/2,main.getHeight(),((SceneObject)main).back);
	 	    		tomb.setTouchable(Touchable.disabled);			
	 	 		tomb.setScale(arl);
	 	 		tomb.setRotation((float)(Math.random()*10-5));
	 			addActorAfter(main, tomb);
 	    	 	} 	    
 	    	 	count_x++;
 	    	 	if (count_x>750/(arl*150)) {
 	    	 		offx+=arl*16;
 	    	 		ar++;
 	    	 		count_x=0;
 	    	 	}
 	    	 	
 	    	}
 	    	
 	    }
	    
 	    // In the wallpaper room, every gatro actor is shown.
 	    if (sceneName.equals("room_lwp")) {
 	    	for (Actor ac:getChildren()) {
 	    	if (ac.getName().contains("gatro"))
 	    	ac.setVisible(true);
 	    	}
 	    }
 	    
 	    // Store buttons pok1 to pok3 get localized labels keyed by their own names, and price tags
 	    // prip1 to prip3 show the price of the matching pok SKU, or >> when Pay.GetInfo returns
 	    // null. Owned items are greyed out and disabled. pok1 and prip1 also count as owned when
 	    // either of the other two items is owned.
 	    if (sceneName.equals("room_store")) {
 	 	    for (Actor ac:getChildren()) {
 	 	    	if (ac.getName().contains("pok")) {
 	 	    		SceneObject obj = (SceneObject) ac;
 	 				obj.label_size=2f;
 	 				obj.label_color=Color.YELLOW;
 	 				obj.label_pos.y=0f;
 	 				obj.label=Global.loc.get(ac.getName());
 	 				
 	 		    	ac.setTouchable(Touchable.enabled);
 	 		    	ac.setVisible(true);
 	 		    	
 	 		    	String name=ac.getName();
 	 		    	
 	 				if (name.equals("pok1")&&Pay.nownoad||
 	 					name.equals("pok2")&&Pay.nowunlock||
 	 					name.equals("pok3")&&Pay.nowlive||
 	 					
 	 					name.equals("pok1")&&(Pay.nowunlock||Pay.nowlive))
 	 				{
	 	 		    	ac.setTouchable(Touchable.disabled);
	 	 		    	obj.label_color=Color.DARK_GRAY;
 	 				}
 	 		    	
 	 	    	}
 	 	    	
 	 	    	if (ac.getName().contains("prip")) {
 	 		       ac.setTouchable(Touchable.enabled);
 	 				SceneObject obj = (SceneObject) ac;
 	 				obj.label_size=1.5f;
 	 				obj.label_color=Color.RED;
 	 				// The SKU digit is the fifth character of the name, so prip2 gives pok2.
 	 				String num=ac.getName().substring(4, 5);
 	 	 			String sku="pok"+num; 	 			
 	 	 			String price=Pay.GetInfo(sku);
 	 	 			obj.label=">>";
 	 	 			if (price!=null) obj.label=price;
 	 	 			
 	 			String name=ac.getName();
 	 	    	
 	 			if (name.equals("prip1")&&Pay.nownoad||
 	 				name.equals("prip2")&&Pay.nowunlock||
 	 				name.equals("prip3")&&Pay.nowlive||
 	 					
 	 				name.equals("prip1")&&(Pay.nowunlock||Pay.nowlive))
 	 				{
	 	 		    	ac.setTouchable(Touchable.disabled);
	 	 				// An owned item's price is replaced by a check mark.
	 	 				obj.label="\u2713";
	 	 		    	obj.label_color=Color.DARK_GRAY;
 	 				}
 	 		    	
 	 	    	}
 	 	    	
 	 	    	if (ac.getName().contains("anyp")) {
 	 				SceneObject obj = (SceneObject) ac;
 	 				obj.label_size=3f;
 	 				obj.label_color=Color.GRAY;
 	 				obj.label_pos.y=0f;
 	 				obj.label=Global.loc.get("anypurchase");
 	 				
 	 		    	ac.setVisible(true);
 	 		    	
 	 	    	}
 	 	    	
 	 	    	if (ac.getName().contains("return")) {
 	 		       ac.setTouchable(Touchable.enabled);
 	 				SceneObject obj = (SceneObject) ac;
 	 				obj.label_size=1.5f;
 	 				obj.label_color=Color.OLIVE;
 	 				obj.label=Global.loc.get("back2");
 	 	    	}
 	 	    	
 	 	    	if (ac.getName().contains("resp")) {
 	 		       ac.setTouchable(Touchable.enabled);
 	 				SceneObject obj = (SceneObject) ac;
 	 				obj.label_size=1.5f;
 	 				obj.label_color=Color.OLIVE;
 	 				obj.label=Global.loc.get("restore");
 	 	    	}
 	 	    	
 	 	    }
 	    }

 	    // The unlock screen shows the swipe label hidden, blinks the red and green lights, and
 	    // enables the purchase, restore and die buttons.
 	    if (sceneName.equals("room_unlock")) {
 	 	    for (final Actor ac:getChildren()) {
 	 	    	
 	 	    	if (ac.getName().contains("swipe")) {
 	 				SceneObject obj = (SceneObject) ac;
 	 				obj.label_size=3f;
 	 				obj.label_color=Color.GRAY;
 	 				obj.label_pos.y=0f;
 	 				obj.label=Global.loc.get("swipe");
 	 	    		ac.setVisible(false);
 	 	    	}
 	 	    	
 	 	    	// Both lights cycle 1 s white and 1 s transparent. Green starts 1 s late, so the
 	 	    	// two alternate.
 	 	    	if (ac.getName().equals("red_light"))
 	 	    		ac.addAction(Actions.forever(Actions.sequence(Actions.color(Color.WHITE), Actions.delay(1f),Actions.color(new Color(1,1,1,0)), Actions.delay(1f))));
 	 	    	
 	 	    	if (ac.getName().equals("green_light"))
 	 	    	ac.addAction(
 	 	    			Actions.sequence(
 	 	    					Actions.delay(1f),
 	 	    					Actions.forever(Actions.sequence(Actions.color(Color.WHITE), Actions.delay(1f),Actions.color(new Color(1,1,1,0)), Actions.delay(1f)))));
 	 	    		
 	 	    	if (ac.getName().equals("purchase")||ac.getName().equals("back_restore")||ac.getName().equals("restore")||ac.getName().contains("die"))
 	 	    		ac.setTouchable(Touchable.enabled);
 	 	    	
 	 	    	// Every 0.25 s, restore is shown while gtime is 0 and hidden otherwise.
 	 	    	if (ac.getName().equals("restore")) {
 	 		       ac.setTouchable(Touchable.enabled);
 	 				SceneObject obj = (SceneObject) ac;
 	 				obj.label_size=1.5f;
 	 				obj.label_color=Color.OLIVE;
 	 				obj.label=Global.loc.get("restore");
 	 			   ac.addAction(Actions.forever(Actions.sequence(Actions.delay(0.25f,new Action() {
						
						@Override
						public boolean act(float delta) {
							GameScene gameScene=Global.stage.getRoot().findActor("main");
							if (gameScene.gameplay.gtime==0)
								ac.setVisible(true);
							else
								ac.setVisible(false);
							
							return true;
						}
					}))));
 	 	    	}
 	 	    	
 	 	    	// frame is advanced before the slice is taken and wraps to 1 once it passes length
 	 	    	// minus 8, so the window never starts at index 0. With a 20-character text, the
 	 	    	// window starts at positions 1 to 12, one step every 0.25 s.
 	 	    	if (ac.getName().equals("label_unlock")) {
 	 				SceneObject obj = (SceneObject) ac;
 	 				obj.label_size=3f;
 	 				obj.label_color=Color.GREEN;
 	 				obj.label_pos.y=400;
					ac.addAction(Actions.forever(Actions.sequence(
							
							Actions.delay(0.25f,new Action() {
								
								// scrolls an 8 character window over the padded text
								@Override
								public boolean act(float delta) {
									GameScene gameScene=Global.stage.getRoot().findActor("main");
		 	 				String text;
		 			    	// When gtime is 0 the unlock2 text is shown. Otherwise the unlock text
		 			    	// is followed by gtime formatted by floattotime. Both are padded with
		 			    	// eight spaces on each side, so the text scrolls in from and out to
		 			    	// blank.
		 			    	if (gameScene.gameplay.gtime==0)
		 	 					text="        "+Global.loc.get("unlock2")+"        ";
		 	 				else {
		 	 					text="        "+Global.loc.get("unlock")+" "+gameScene.gameplay.floattotime(gameScene.gameplay.gtime)+"        ";		 	 					
		 	 				}
		 	 				                          
		 	 				((SceneObject) ac).frame++;
		 	 		    	if (((SceneObject) ac).frame>text.length()-8) {
		 	 		    		((SceneObject) ac).frame=1;
		 	 		    	}
		 	 				
			 				((SceneObject) ac).label=text.substring(((SceneObject) ac).frame, ((SceneObject) ac).frame+8);
							
							return true;
								}
							})

							)));
					
 	 	    	}

 	 	    	if (ac.getName().equals("back_label_unlock")) {
 	 				SceneObject obj = (SceneObject) ac;
 	 				obj.label_size=3f;
 	 				obj.label_color=Color.RED;
 	 				obj.label_pos.y=400;
 	 				obj.label=Global.loc.get("back2");
 	 	    	}
 	 	    	
 	 	    }
 	    }
 	    
		// Diary labels are filled only when Global.night is above 0. The report text is keyed by
		// night, so night 3 uses report3.
		if (sceneName.contains("diary"))
 	    	for (Actor ac:getChildren()) {
 	 	    	if (Global.night>0) {
	 	    	if (ac.getName().contains("label_text")) {
	 				SceneObject obj = (SceneObject) ac;
	 				obj.label_size=2f;
	 				obj.label_color=Color.BLACK;
	 				obj.label=Global.loc.get("report"+Global.night);
	 	    	}
 	 	    	
	 	    	if (ac.getName().contains("label_caption")) {
	 				SceneObject obj = (SceneObject) ac;
	 				obj.label_size=3f;
	 				obj.label_color=Color.BLACK;
	 				obj.label=Global.loc.get("caption");
	 	    	}	
	 	    	
	 	    	if (ac.getName().contains("label_sign")) {
	 				SceneObject obj = (SceneObject) ac;
	 				obj.label_size=2f;
	 				obj.label_color=Color.BLACK;
	 				obj.label=Global.loc.get("sign");
	 	    	}	 
 	 	    	}
 	    	}
 	    
		// This is the menu scene. The saved night is read once here and captured by the portal
		// action below. The wallpaper, shop and wallpaper-effect entries are hidden and disabled
		// when Global.forcedesktop or Global.full is set.
		if (sceneName.contains("day")) {
		    	
        	final int night=Global.prefs.getInteger("night",1);

		    	for (Actor ac:getChildren()) {
		 	    	if (ac.getName().contains("livew1")) {
		 	 		       ac.setTouchable(Touchable.enabled);
		 	 		       
		 	 		      if (Global.forcedesktop||Global.full) {
		 	 		    	  ac.setTouchable(Touchable.disabled);
		 	 		    	  ac.setVisible(false);
		 	 		      }	 			       
	 	    	     }
		 	    	
		 	    	if (ac.getName().contains("wallp")) {	 	    		
		 	 		    if (Global.forcedesktop||Global.full) {
			 	    		ac.setTouchable(Touchable.disabled);
		 	    			ac.setVisible(false);
			 	    	} else {
			 	    	
		 	 		    ac.setTouchable(Touchable.enabled);
			 			SceneObject obj = (SceneObject) ac;
			 			obj.label_size=1.5f;
			 			obj.label_color=Color.GREEN;
			 			obj.label=Global.loc.get("wallp");
			 			ac.setVisible(true);
			 	    	}
		 	    	}
		 	    	
		 	    	if (ac.getName().contains("light_gir1")) {
		 	 		    ac.setTouchable(Touchable.disabled);
	 	    			ac.addAction(Actions.forever(Actions.sequence(Actions.alpha(0), Actions.delay(1f),Actions.alpha(1), Actions.delay(1f),Actions.alpha(0.5f), Actions.delay(0.25f))));
		 	    	}
		 	    	if (ac.getName().contains("light_gir2")) {
		 	 		    ac.setTouchable(Touchable.disabled);
	 	    			ac.addAction(Actions.forever(Actions.sequence(Actions.alpha(1), Actions.delay(0.5f),Actions.alpha(0), Actions.delay(1f),Actions.alpha(0.5f), Actions.delay(0.25f))));
		 	    	}	
		 	    	
		 	    	if (ac.getName().contains("light_seff")) {
			 			ac.setOrigin(Align.center);
		 				ac.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(30, 1f),Actions.rotateBy(-30, 1f))));
		 				
		 				if (Global.forcedesktop||Global.full) {
		 		 		    ac.setTouchable(Touchable.disabled);
	 	    				ac.setVisible(false);
		 				}		 				
		 		     
		 	    	}
		 	    	
		 	    	if (ac.getName().contains("sbox")) {
		 	       ac.setTouchable(Touchable.enabled);
		 	       
		 	      if (Global.forcedesktop||Global.full) {
		 	    	 ac.setTouchable(Touchable.disabled);
		 	    	 ac.setVisible(false);
		 	      }
		 	    	}
		 	    	
		 	    	if (ac.getName().contains("lshop")) {		 	    		
		 	    		if (Global.forcedesktop||Global.full) {
		 	    			ac.setTouchable(Touchable.disabled);
		 	    			ac.setVisible(false);
		 	    		} else {
		 	    		
			 	    	ac.setTouchable(Touchable.enabled);
			 			SceneObject obj = (SceneObject) ac;
			 			obj.label_size=1.5f;
			 			obj.label_color=Color.YELLOW;
			 			obj.label=Global.loc.get("shop");
			 			ac.setVisible(true);
		 	    		}
		 	    	}
		 	    	
		 	    	// restore starts hidden. On desktop it is moved 120 down, shown and relabelled
		 	    	// exit, which matches the tap handler quitting on desktop.
		 	    	if (ac.getName().contains("restore")) {
		 	 		       ac.setTouchable(Touchable.enabled);
		 				SceneObject obj = (SceneObject) ac;
		 				obj.label_size=1.5f;
		 				obj.label_color=Color.OLIVE;
		 				obj.label=Global.loc.get("restore");
		 				
		 				ac.setVisible(false);
		 				
		 				if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
		 					ac.setY(ac.getY()-120);
		 					ac.setVisible(true);
		 					obj.label=Global.loc.get("exit");
		 				}
		 				
		 	    	}
		 	    	
		 	    	if (ac.getName().contains("swipe")) {
		 				SceneObject obj = (SceneObject) ac;
		 				obj.label_size=3f;
		 				obj.label_color=Color.GRAY;
		 				obj.label_pos.y=0f;
		 				obj.label=Global.loc.get("swipe"+(Gdx.app.getType().equals(Application.ApplicationType.Desktop)?"d":""));
		 	    	}		 	    	
		 	    	
		 	    	// Whenever changed is set, the portal's frame moves by thisScene.vel and wraps
		 	    	// within 1 to Global.maxnights; going below 1 jumps to maxnights. Every gray
		 	    	// or closed overlay shows the number while frame is above the night saved when
		 	    	// this scene was built, and is hidden otherwise. The tap handler reads the
		 	    	// same frame to decide whether the night may start.
		 	    	if (ac.getName().contains("portal")) {
		 	 		       ac.setTouchable(Touchable.enabled);
		 	 		       ((SceneObject)ac).frame=1;
		 	 		       final Actor portal=ac;
		 	 		       ac.addAction(new Action() {
									
							@Override
							public boolean act(float delta) {

								if (thisScene.changed) ((SceneObject)portal).frame+=thisScene.vel;																								
								
					    		if (((SceneObject)portal).frame<1) ((SceneObject)portal).frame=Global.maxnights;
					    		if (((SceneObject)portal).frame>Global.maxnights) ((SceneObject)portal).frame=1;
								
					    		if (((SceneObject)portal).reallyVisible()) {
					    		((SceneObject)portal).label_size=4f;
					    		((SceneObject)portal).label_pos.y=80;
					    		((SceneObject)portal).label_color=Color.LIGHT_GRAY;
				 				((SceneObject)portal).label=""+((SceneObject)portal).frame;
					    		}
					    		int frame=((SceneObject)portal).frame;
					    		
					    		// nights not yet reached are shown as closed
								for (Actor ac:thisScene.getChildren())
									if (ac.getName().contains("gray")||
										ac.getName().contains("closed")) {
										if (frame>night) {
											ac.setVisible(true);
											if (((SceneObject)ac).reallyVisible()) {
											((SceneObject) ac).label_size=4f;
											((SceneObject) ac).label_pos.y=80;
											((SceneObject) ac).label_color=Color.LIGHT_GRAY;
											((SceneObject) ac).label=""+((SceneObject)portal).frame;
											}
										} else
											ac.setVisible(false);
									}
					    		
					    		return false;
							}
						});		 	 		     
		 	    	}
		 	    	
		 	    	
		    	}
		    
		   // Promo overlays are added only when nothing has been bought, and only when neither
		   // forcedesktop nor full is set. Each pair shares one position, and the second image of
		   // each pair flickers on top of the first.
		   if (!(Pay.nowlive||Pay.nowunlock||Pay.nownoad)) {
			   Gdx.app.log("dasd","sad");
			   if (!Global.forcedesktop&&!Global.full) {
			   Actor ac;
			   
			   ac=new SceneObject("promo_me",0,0,190,150,true);
			   ac.setPosition(1030,510);
			   addActor(ac);			   
					   ac.setTouchable(Touchable.enabled);
					   
			   ac=new SceneObject("promo_me2",0,0,190,150,true);
			   ac.setPosition(1030,510);
			   addActor(ac);			   
					   ac.setTouchable(Touchable.enabled);
				ac.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.1f),Actions.delay(0.1f),Actions.alpha(1),Actions.delay(0.1f),Actions.alpha(MathUtils.random()),Actions.delay(0.1f))));					   
					   
			   
			   ac=new SceneObject("promo_bh",0,0,190,150,false);
			   ac.setPosition(1030,510);
			   addActor(ac);			   
					   ac.setTouchable(Touchable.enabled);
			   
			   ac=new SceneObject("promo_bh2",0,0,190,150,false);
			   ac.setPosition(1030,510);
			   addActor(ac);			   
					   ac.setTouchable(Touchable.enabled);
			   ac.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.1f),Actions.delay(0.1f),Actions.alpha(1),Actions.delay(0.1f),Actions.alpha(MathUtils.random()),Actions.delay(0.1f))));					   
			   
			   
			   }
			   
			   Global.prefs.getBoolean("firstad",false);
			   Global.prefs.getBoolean("nyupdate",false);
			   
			   // The firstad flag is saved as true each time a day scene is built with no
			   // purchase.
			   Global.prefs.putBoolean("firstad", true);
			   Global.prefs.flush();
		   }
		    }
		    
 	    	if (sceneName.contains("room_shop")) {
	 	    	for (Actor ac:getChildren()) {
	 	    		// The wanted poster label gets a semi-transparent brown colour.
	 	    		if (ac.getName().contains("label_wanted")) {
		 				final SceneObject obj = (SceneObject) ac;
		 				obj.label_size=1.5f;
		 				obj.label_color=new Color(0.6f,0.2f,0f,0.9f);
		 				obj.label=Global.loc.get("wanted");	 	    			
	 	    		}
	 	    		
	 	    		// light_lamp1 flickers: 0.05 s at 0.9 alpha, then 0.01 s at full alpha. The
	 	    		// same pattern is used in the laundry, repair room, room 103 and reception.
	 	    		if (ac.getName().contains("light_lamp1"))
	 	    			ac.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.9f), Actions.delay(0.05f),Actions.alpha(1), Actions.delay(0.01f))));
	 	    			
	 	    	}
	    	}		    
		
 	    	if (sceneName.contains("room_laundry")) {
	 	    	for (Actor ac:getChildren()) {
	 	    		if (ac.getName().contains("light_lamp1"))
	 	    			ac.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.9f), Actions.delay(0.05f),Actions.alpha(1), Actions.delay(0.01f))));
	 	    			
	 	    	}
	    	}		    
 	    	
 	    	// Each doll stands for one bear, chosen by digit: 1 is bear, 2 is bearsister, 3 is
 	    	// beardad and 4 is bearmom; a name with several digits takes the last match in that
 	    	// order. While the room is shown the doll is tinted black. It disappears while its
 	    	// bear exists in the GameScene, with a noise burst if the camera is observing, and
 	    	// comes back once the bear is gone.
 	    	if (sceneName.contains("room_repair")) {
	 	    	for (final Actor ac:getChildren()) {
	 	    		
	 	    		if (ac.getName().contains("doll"))
	 	    			ac.addAction(new Action() {
							@Override
							public boolean act(float delta) {
								if (!ac.getParent().isVisible())
									return false;
								
								ac.setColor(Color.BLACK);
								
								String name=ac.getName();
								
								String bear=name.contains("1")?"bear":"";
								bear=name.contains("2")?"bearsister":bear;
								bear=name.contains("3")?"beardad":bear;
								bear=name.contains("4")?"bearmom":bear;
								
								Actor actor=((GameScene) Global.stage.getRoot().findActor("main")).findActor(bear);
								if (actor!=null) {
									if (ac.isVisible()) 
										if (thisScene.observe) {
											Assets.sound("noise").play();
											thisScene.addAction(Actions.sequence(noise1,noise0));
										}
									ac.setVisible(false);
								}
								else
									if (!ac.isVisible()) {
										ac.setVisible(true);
									}
								
								return false;
							}
	 	    				
	 	    			});
	 	    		
	 	    		if (ac.getName().contains("light_lamp1"))
	 	    			ac.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.9f), Actions.delay(0.05f),Actions.alpha(1), Actions.delay(0.01f))));
	 	    			
	 	    	}
	    	}		    
			    
 	    	if (sceneName.contains("room_103")) {
 	 	    	for (Actor ac:getChildren()) {
 	 	    		// Only the closed box matches, because the fbox_open parts contain open. It
 	 	    		// counts 18 s while reallyVisible() holds and shows its progress. Once 18 s
 	 	    		// have passed and the room is shown, it loops boing and reveals every
 	 	    		// fbox_open part. The fbox_open tap resets its time.
 	 	    		if (ac.getName().contains("fbox")&&!ac.getName().contains("open")) {
 	 	    			ac.setOrigin(Align.center);
 	 	    			ac.setTouchable(Touchable.disabled);
 	 	    			ac.addAction(new Action() {
 	 	    			
							@Override
							public boolean act(float delta) {
								SceneObject obj=(SceneObject)ac; 
								
								if (obj.reallyVisible())
								obj.time+=delta; 
								obj.timer=obj.time/18f;
								obj.showtimer=true;
								
								if (obj.time>18f)
								if (ac.getParent().isVisible()) {
									Assets.sound("boing").loop();
									for (Actor ac:thisScene.getChildren())
									if (ac.getName().contains("fbox_open"))
										ac.setVisible(true);
								}
								
								return false;
							}
						});
 	 	    		}
 	 	    		
 	 	    		// The popped doll sways between -5 and 5 degrees each second while bobbing 20
 	 	    		// up and down. The wire stretches between full and 0.6 height.
 	 	    		if (ac.getName().contains("fbox_open_doll"))
 	 	    			ac.addAction(	    				
 	 	    					Actions.parallel(
 	 	    					Actions.forever(
  	 	    					Actions.sequence(
  		 	    	 	    			
  	 	    						Actions.rotateTo(-5,1),Actions.rotateTo(5,1))),
  	 	    						
  	 	    						Actions.forever(
  	 	    	 	    					Actions.sequence(
  	 	    		 	    	 	    			
  	 	    	 	    				    Actions.moveBy(0, 20, 0.5f,Interpolation.swingIn),
  	 	    	 	    					Actions.moveBy(0, -20, 0.5f,Interpolation.swingOut)))
  	 	    	 	    					)
  	 	    					
  	 	    					);
 	 	    		
 	 	    		if (ac.getName().contains("fbox_open_wire"))
 	 	    			ac.addAction(Actions.forever(
 	 	    					Actions.sequence(Actions.scaleTo(1, 1,0.5f,Interpolation.swingIn),Actions.scaleTo(1, 0.6f,0.5f,Interpolation.swingOut))));
 	 	    			
 	 	    		// Every open-box part starts hidden but touchable, so tapping any of them
 	 	    		// closes the box again.
 	 	    		if (ac.getName().contains("fbox_open")) {
 	 		 	      ac.setVisible(false);
 	 		 	      ac.setTouchable(Touchable.enabled);
 	 	    			
 	 	    		}
 	 	    		
 	 	    		if (ac.getName().contains("light_lamp1"))
 	 	    			ac.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.9f), Actions.delay(0.05f),Actions.alpha(1), Actions.delay(0.01f))));
 	 	    			
 	 	    	}
 	    	}
 	    	
 	    	if (sceneName.contains("room_104")) {
 	 	    	for (final Actor ac:getChildren()) {
 	 	    		
 	 	    		// Both switches run 18 s cycles. The lamp is switched off 1 s in and back on
 	 	    		// 17 s in, so it is lit for about 2 s out of 18, provided each toggle happens
 	 	    		// while the room is visible and has no flashlight.
 	 	    		if (ac.getName().equals("switch_lamp1")) {
 	 	    			ac.addAction(Actions.forever(Actions.sequence(Actions.delay(1),new SwitcherAction(),Actions.delay(17))));
 	 	    		}
 	 	    		
 	 	    		if (ac.getName().equals("switch_off_lamp1")) {
 	 	    			ac.addAction(Actions.forever(Actions.sequence(Actions.delay(17),new SwitcherAction(),Actions.delay(1))));
 	 	    		}
 	 	    	}
 	    	}
			    
	 	    	
 	    	if (sceneName.contains("room_crypt")) {
 	 	    	for (final Actor ac:getChildren()) {
 	 	    		
 	 	    		// Crypt doors blink: hidden for 3 s, then shown for 1 s.
 	 	    		if (ac.getName().contains("door")) {
 	 	    			ac.addAction(Actions.forever(
 	 	    					Actions.sequence(
 	 	    							Actions.visible(false),
 	 	    							Actions.delay(3),
 	 	    					
 	 	    							Actions.visible(true),
 	 	    							Actions.delay(1)
 	 	    							)));
 	 	    		}
 	 	    		
 	 	    		// The shadow fades through 0, 1 and 0.5 alpha and back to 0 over a 2.35 s
 	 	    		// cycle.
 	 	    		if (ac.getName().contains("bshadow")) {
 	 	    			ac.addAction(Actions.forever(
 		 	    					Actions.parallel(
 	 	    							Actions.sequence(
	 	 	    							Actions.alpha(0),
	 	 	    							Actions.delay(1),
	 	 	    					
	 	 	    							Actions.alpha(1),
	 	 	    							Actions.delay(1),
	 	 	    					
	 	 	    							Actions.alpha(0.5f),
	 	 	    							Actions.delay(0.25f),
	 	 	    							
	 	 	    							Actions.alpha(0),
	 	 	    							Actions.delay(0.1f)
	 	 	    							)
	 	 	    					)
	 	 	    							));
 	 	    		}
 	 	    		
 	 	    		// These use the same 18 s switch cycle as room 104.
 	 	    		if (ac.getName().equals("switch_lamp1")) {
 	 	    			ac.addAction(Actions.forever(Actions.sequence(Actions.delay(1),new SwitcherAction(),Actions.delay(17))));
 	 	    		}
 	 	    		
 	 	    		if (ac.getName().equals("switch_off_lamp1")) {
 	 	    			ac.addAction(Actions.forever(Actions.sequence(Actions.delay(17),new SwitcherAction(),Actions.delay(1))));
 	 	    		}
 	 	    	}
 	    	}			    
 	    	
 	    	if (sceneName.contains("room_107")) {
 	 	    	for (Actor ac:getChildren()) {

 	    		// light_lamp4 flickers faster and deeper than the other lamps: 0.04 s at half
 	    		// alpha, then 0.01 s at full.
 	    		if (ac.getName().contains("light_lamp4"))
		 	    			ac.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.5f), Actions.delay(0.04f),Actions.alpha(1), Actions.delay(0.01f))));
 	    			
 	 	    		// These switch pairs run 17 s cycles. The off switch turns lamp4 on 1 s in,
 	 	    		// and the lit switch turns it off 16 s in, so the lamp is lit for about 15 s
 	 	    		// out of 17. The melody loops only while the lit switch is visible and the
 	 	    		// room is shown.
 	 	    		if (ac.getName().equals("back_switch_off_lamp4"))
 	 	    			ac.addAction(Actions.forever(Actions.sequence(Actions.delay(1),new SwitcherAction(),Actions.delay(16))));
 	 	    		
 	 	    		if (ac.getName().equals("back_switch_lamp4"))
 	 	    			ac.addAction(
 	 	    				Actions.parallel(	    					
 	 	    					Actions.forever(new Action() {
									
									@Override
									public boolean act(float delta) {
										if (ac.isVisible()&&ac.getParent().isVisible())
											Assets.sound("melody").loop();
										else
											Assets.sound("melody").stop();
										return true;
									}
								}),
								Actions.forever(Actions.sequence(Actions.delay(16),new SwitcherAction(),Actions.delay(1)))
								
						));
 	 	    		
 	 	    	}
 	    	} 	    
 	    	
 	    	if (sceneName.contains("room_105")) {
 	 	    	for (Actor ac:getChildren()) {
 	 	    		
 	 	    		// These use the same 17 s cycle as room 107, but the lamp goes off 1 s in and
 	 	    		// comes back 16 s in, so room 105 stays dark for about 15 s out of 17.
 	 	    		if (ac.getName().equals("back_switch_lamp5"))
 	 	    			ac.addAction(Actions.forever(Actions.sequence(Actions.delay(1),new SwitcherAction(),Actions.delay(16))));
 	 	    		
 	 	    		if (ac.getName().equals("back_switch_off_lamp5"))
 	 	    			ac.addAction(Actions.forever(Actions.sequence(Actions.delay(16),new SwitcherAction(),Actions.delay(1))));
 	 	    	}
 	    	} 	    
 	   	    	
 	    	if (sceneName.contains("room_102")) {
 	 	    	for (final Actor ac:getChildren()) {
 	    		
 	    		// The clock shows a timer that the cuckoo eyes fill, and loops the tictac sound
 	    		// while its room is shown.
 	    		if (ac.getName().equals("clock")) {
 	    			((SceneObject)ac).showtimer=true;
 	    			ac.setTouchable(Touchable.enabled);
 	    			ac.addAction(new Action() {
						
						@Override
						public boolean act(float delta) {
							if (ac.getParent().isVisible())
							Assets.sound("tictac").loop();
							return false;
						}
					});
 	    		}
 	    		
 	    		// The cuckoo eyes count time except in the dark on night 2. Speed is 2 on nights 3
 	    		// and 5, which halves the limit from 16 s to 8 s. Past the limit the eyes show and
 	    		// kuku loops until the clock is tapped.
 	    		if (ac.getName().contains("ceyes")) {
 	    			ac.setVisible(false);
 	    			ac.addAction(new Action() {
						
						@Override
						public boolean act(float delta) {
							if (!ac.getParent().isVisible())
							return false;
							
							if (!(ac.getParent().findActor("ambience").getColor().equals(Color.BLACK)&&Global.night==2))
							((SceneObject)ac).time+=delta;
							
					    	float speed=Global.night==3||Global.night==5?2:1;
					    	
							((SceneObject)ac).timer=((SceneObject)ac).time/(16f/speed);
							((SceneObject)findActor("clock")).timer=((SceneObject)ac).timer;
							
							if (((SceneObject)ac).time>16f/speed) {
								ac.setVisible(true);
								Assets.sound("kuku").loop();
							}
							
							return false;
						}
					});
 	    		}
 	    		
 	    		if (ac.getName().contains("mayatnik")) {
 	    			// The pendulum swings between -10 and 10 degrees each second around a pivot 78
 	    			// up from its base.
 	    			ac.setOrigin(ac.getWidth()/2,78);
 	    			ac.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(-10,1,Interpolation.swingOut),Actions.rotateTo(10,1,Interpolation.swingOut))));
 	    		}
 	    		
 	    		// hands follow the reception clock
 	    		if (ac.getName().contains("clock_hour")||ac.getName().contains("clock_min")) {
 	    			// Each hand copies the rotation of the hand with the same name in
 	    			// room_reception; that hand must exist there.
 	    			ac.setOrigin(ac.getWidth()/2,6);
 	    			ac.addAction(new Action() {
						
						@Override
						public boolean act(float delta) {
							GameScene gameScene=Global.stage.getRoot().findActor("main");
 	    					LevelScene room=gameScene.findActor("room_reception");
 	    					
 	    					if (room!=null) {
 	    						Actor hand=room.findActor(ac.getName());
 	    						ac.setRotation(hand.getRotation());
 	    					}
							return false;
						}
					});
 	    		}
 	    		
 	    	}
 	    	}
 	    	
 	    	if (sceneName.contains("reception")) {
 	 	    	for (final Actor ac:getChildren()) {
 	 	    		
 	 	    		// The reception's light_gir1 repeats a 2.25 s cycle: hidden 1 s, full 1 s,
 	 	    		// half 0.25 s.
 	 	    		if (ac.getName().contains("light_gir1")) {
		 	    			ac.addAction(Actions.forever(Actions.sequence(Actions.alpha(0), Actions.delay(1f),Actions.alpha(1), Actions.delay(1f),Actions.alpha(0.5f), Actions.delay(0.25f))));
			 	    }			 	    	
 	 	    		
					if (ac.getName().equals("monitor"))
		 	 	    	ac.setTouchable(Touchable.enabled);
					
					// The monitor static flips through all four axis mirrorings, one every 0.05 s.
					if (ac.getName().contains("monshit2")) {
						ac.setOrigin(Align.center);
						ac.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(-1, 1),Actions.delay(0.05f),Actions.scaleTo(1, 1),Actions.delay(0.05f),Actions.scaleTo(-1, -1),Actions.delay(0.05f),Actions.scaleTo(1, -1),Actions.delay(0.05f))));
					}
					
					if (ac.getName().contains("monshit1"))
		 	 	    	ac.addAction(Actions.forever(Actions.sequence(Actions.visible(true),Actions.delay(0.5f),Actions.visible(false),Actions.delay(0.5f))));
					
					// The projector light starts hidden; the board_jal action turns it on only
					// while the blind is down.
					if (ac.getName().contains("projector_light"))
						ac.setVisible(false);	 	 	    	
					
					if (ac.getName().contains("light_idnd"))
						ac.setVisible(false);
					
					if (ac.getName().equals("board_handle"))
		 	 	    	ac.setTouchable(Touchable.enabled);

					// Every slide starts hidden, and the slideshow shows them one at a time.
					if (ac.getName().contains("slide"))
		 	 	    	ac.setVisible(false);
					
					if (ac.getName().contains("label_here")) {
		 				final SceneObject obj = (SceneObject) ac;
		 				obj.label_size=1.5f;
		 				obj.label_color=new Color(0f,0f,0f,0.9f);
		 				obj.label=Global.loc.get("here");	 	    			
					}

					if (ac.getName().contains("label_map")) {
		 				final SceneObject obj = (SceneObject) ac;
		 				obj.label_size=1.5f;
		 				obj.label_color=new Color(0f,0f,0f,0.8f);
		 				obj.label=Global.loc.get("map");	 	    			
					}
					
					// The welcome slide counts the current attempt, so after 2 deaths it is
					// formatted with 3.
					if (ac.getName().equals("slide0")) {
					 	SceneObject obj=(SceneObject)ac;
					 	obj.label_size=2.5f;
					 	obj.label_color=Color.BLACK;
					 	obj.label=Global.loc.format("welcome",Global.death+1);
					}

		 	    	if (ac.getName().equals("slide2")) {
					 	SceneObject obj=(SceneObject)ac;
					 	obj.label_size=2.5f;
					 	obj.label_color=Color.BLACK;
					 	obj.label=Global.loc.get("rules");
					}

		 	    	if (ac.getName().equals("slide4")) {
					 	SceneObject obj=(SceneObject)ac;
					 	obj.label_size=2.5f;
					 	obj.label_color=Color.BLACK;
					 	obj.label=Global.loc.get("rule1"+(Gdx.app.getType().equals(Application.ApplicationType.Desktop)?"d":""));
					}

		 	    	if (ac.getName().equals("slide6")) {
					 	SceneObject obj=(SceneObject)ac;
					 	obj.label_size=2.5f;
					 	obj.label_color=Color.BLACK;
					 	obj.label=Global.loc.get("rule2");
					}			 	    	

		 	    	if (ac.getName().equals("slide8")) {
					 	SceneObject obj=(SceneObject)ac;
					 	obj.label_size=2.5f;
					 	obj.label_color=Color.BLACK;
					 	obj.label=Global.loc.get("rule3");
					}
		 	    	
		 	    	if (ac.getName().equals("slide10")) {
					 	SceneObject obj=(SceneObject)ac;
					 	obj.label_size=2.5f;
					 	obj.label_color=Color.BLACK;
					 	obj.label=Global.loc.get("luck");
					}
		 	    	
		 	    	// The blind starts rolled up, at scale y 0 and moved up by half its height.
		 	    	// JalAction undoes both when it lowers the blind.
		 	    	if (ac.getName().equals("board_jal")) {
		 	    		ac.setScale(1,0);
		 	    		ac.setPosition(ac.getX(), ac.getY()+ac.getHeight()/2);
		 	    		
		 	    		// projector slideshow, runs while the blind is fully down
		 	    		ac.addAction(new Action() {

							@Override
							public boolean act(float delta) {

						    	// Slides run only when there is no flashlight and the ambience is
						    	// lit, and only while the blind is fully down. In any other state
						    	// the projector lights go out, frame and time reset to 0 and all
						    	// slides hide, so the show starts over from slide 0.
						    	if ((thisScene.findActor("flashlight")==null&&!ac.getParent().findActor("ambience").getColor().equals(Color.BLACK))) {
						    		
						    		if (ac.getScaleY()==1)
					    			{
						    			if (ac.getParent().isVisible())
						    				if (!ac.getParent().findActor("ambience").getColor().equals(Color.BLACK))
						    					Assets.sound("projector").loop();
						    			
						    			thisScene.findActor("projector_light").setVisible(true);
						    			thisScene.findActor("back_projector_light").setVisible(true);
						    			
						    			// Time resets whenever the scene is not still, so a slide
						    			// only advances while the view is held steady.
						    			if (!(thisScene.isStill()))
						    			((SceneObject)ac).time=0;
						    			
						    			if (((SceneObject)ac).reallyVisible())
						    			((SceneObject)ac).time+=delta;
						    			
						    			// Even frames last 2 s and odd frames 4 s. Frame 5 does
						    			// not advance by time; it waits until changed is set.
						    			if (((SceneObject)ac).time>2+((((SceneObject)ac).frame%2==0)?0:1)*2) {
						    				
						    				((SceneObject)ac).time=0;
						    				
						    				if (((SceneObject)ac).frame!=5)
						    				((SceneObject)ac).frame++;
						    			}
						    			
						    			if (thisScene.changed)
						    				if (((SceneObject)ac).frame==5)
						    			 	   ((SceneObject)ac).frame++;

						    			
						 	 	    	// Each overlay's animation is added once, when it has no
						 	 	    	// actions, and keeps running while the overlay is hidden.
						 	 	    	// slide5a, slide7a, slide9a and slide9b must all exist.
						 	 	    	final SceneObject a5=thisScene.findActor("slide5a"); 
						    			a5.setColor(1,1,1,0.75f); 
						    			
						    			if (((SceneObject)ac).frame==5) {
						    				a5.setVisible(true);
						    				
						    				if (a5.getActions().size==0)
							 	 	    		a5.addAction
							 	 	    		(
							 	 	    				Actions.forever
							 	 	    				(Actions.sequence
							 	 	    				(
							 	 	    			Actions.moveBy(130, 0, 1, Interpolation.circle), Actions.delay(1),Actions.moveBy(-130, 0, 0))));
						    			}
						    			else
						    				a5.setVisible(false);

						 	 	    	final SceneObject a7=thisScene.findActor("slide7a"); 
						 	 			a7.setColor(1,1,1,0.75f); 
						 	 			
						    			if (((SceneObject)ac).frame==7) {
						    				a7.setVisible(true);
						    				
						    				if (a7.getActions().size==0)
							 	 	    		a7.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 10,0.5f),Actions.moveBy(0, -10,0.5f))));
						    			}
						    			else
						    				a7.setVisible(false);
						    			
						 	 	    	final SceneObject a9a=thisScene.findActor("slide9a"); 
						    			if (((SceneObject)ac).frame==9) {
						    				a9a.setVisible(true);
						    				
						    				if (a9a.getActions().size==0)
							 			   		a9a.addAction(Actions.forever(Actions.sequence(Actions.color(new Color(1,1,1,0)),Actions.delay(1),Actions.color(new Color(1,1,1,0.75f)),Actions.delay(1))));	
						    			}
						    			else
						    				a9a.setVisible(false);

						 	 	    	final SceneObject a9b=thisScene.findActor("slide9b"); 
						    			if (((SceneObject)ac).frame==9) {
						    				a9b.setVisible(true);
						    				
						    				if (a9b.getActions().size==0)
							 			   		a9b.addAction(Actions.forever(Actions.sequence(Actions.color(new Color(1,1,1,0.75f)),Actions.delay(1),Actions.color(new Color(1,1,1,0)),Actions.delay(1))));	
						    			}
						    			else
						    				a9b.setVisible(false);
						    			
						    			// After slide 10, a JalAction on the handle raises the
						    			// blind again, and this frame skips the slide update. Once
						    			// the blind leaves full scale, the reset branch returns
						    			// frame to 0.
						    			if (((SceneObject)ac).frame>10) {
						    				thisScene.findActor("board_handle").addAction(new JalAction());
						    				return false;
						    			}
						    						    			
						    			// All eleven slides from slide0 to slide10 are hidden, and
						    			// then only the current one is shown, black at 0.75 alpha.
						    			// Each of them must exist.
						    			for (int i=0;i<=10;i++)
						    			thisScene.findActor("slide"+i).setVisible(false);						    			

						    			if (((SceneObject)ac).frame<=10) {
											Actor a=thisScene.findActor("slide"+((SceneObject)ac).frame);
											a.setVisible(true);
											a.setColor(0,0,0,0.75f); 
						    			}
					    			}
						    	else
						    	{
						    		thisScene.findActor("projector_light").setVisible(false);
						    		thisScene.findActor("back_projector_light").setVisible(false);
					    			((SceneObject)ac).time=0;
					    			((SceneObject)ac).frame=0;
					    			
					    			for (Actor a:thisScene.getChildren())
					    				if (a.getName().contains("slide"))
					    					a.setVisible(false); 
						    	}
									
						    	} else {
					    			
						    		thisScene.findActor("projector_light").setVisible(false);
						    		thisScene.findActor("back_projector_light").setVisible(false);
						    		((SceneObject)ac).time=0;
						    		((SceneObject)ac).frame=0;
					    			
					    			for (Actor a:thisScene.getChildren())
					    				if (a.getName().contains("slide"))
					    					a.setVisible(false); 
						    	}
						    	return false;
							}	
		 	    			
		 	    		});
		 	    	}
		 	    	
		 	    	if (ac.getName().contains("light_lamp1"))
	 	    			ac.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.9f), Actions.delay(0.05f),Actions.alpha(1), Actions.delay(0.01f))));

					if (ac.getName().contains("projector_light"))
	 	    			ac.addAction(Actions.sequence(Actions.delay(0.02f),Actions.forever(Actions.sequence(Actions.alpha(0.5f), Actions.delay(0.04f),Actions.alpha(1), Actions.delay(0.01f)))));	 	    			
					 	
 	    			// The hand turns at 0.5 degrees per second, so 180 degrees take 360 s. On
 	    			// night 4 inside the crypt it turns ten times faster, taking 36 s. It pauses
 	    			// while black or scene_diary is visible, or while the hand is locked.
 	    			if (ac.getName().contains("clock_hour")) {
 	    				ac.setOrigin(ac.getWidth()/2,6);
 	    				// the night ends when the hour hand has turned half way round
 	    				ac.addAction(new Action() {
							
							@Override
							public boolean act(float delta) {
								GameScene gameScene=Global.stage.getRoot().findActor("main");
								if (gameScene.findActor("black").isVisible()||gameScene.findActor("scene_diary").isVisible()||((SceneObject)ac).locked) return false;
								float deg=Math.abs(ac.getRotation());
								float speed=1;
								if (deg>=180) {
									Assets.sound("clock").play();
									
									// When the night ends, the cell is hidden, both hands stop,
									// and each of the six bear variants found in the GameScene is
									// removed.
									Global.stage.getRoot().findActor("cell").setVisible(false);
									
									ac.clearActions();
									ac.getParent().findActor("clock_min").clearActions();
									LevelScene current=gameScene.current;

									Actor bear=gameScene.findActor("bear");
									Actor bearsister=gameScene.findActor("bearsister");
									Actor beardad=gameScene.findActor("beardad");
									Actor bearmom=gameScene.findActor("bearmom");
									Actor bearuncle=gameScene.findActor("bearuncle");
									Actor bearsanta=gameScene.findActor("bearsanta");
									
									if ( bear!=null ) bear.remove();
									if ( bearsister!=null ) bearsister.remove();
									if ( beardad!=null ) beardad.remove();
									if ( bearmom!=null ) bearmom.remove();
									if ( bearuncle!=null ) bearuncle.remove();
									if ( bearsanta!=null ) bearsanta.remove();
									
									// The night is lost if any ActionScene child has its alarm on,
									// or if it ends in the crypt. In that case every room's alarm
									// is restarted with sound true, which blinks the indicators
									// and adds flashlights without arming the hatches, and a kill
									// Bear is added to the current scene, which no longer takes
									// input.
									boolean dead=false;
									for (Actor r:gameScene.getChildren()) {
										if (r instanceof ActionScene)
										if (getAlarm(r.getName())) {
											dead=true;
										}										
									}
									
									if (current.sceneName.contains("crypt")) dead=true;
									
									if (dead) {
										for (Actor r:gameScene.getChildren()) {
											if (r instanceof ActionScene)
											if (r.getName().contains("room")) {
												// The alarm is cleared first so that the second call
												// goes through, because setAlarm returns early when
												// the alarm is already on.
												setAlarm(r.getName(),false,false);
												setAlarm(r.getName(), true, true);
											}										
										}
										
										Global.stage.unfocusAll();
										
										current.setTouchable(Touchable.disabled);
										current.addActor(new Bear("bear",0, 0, 0, current.back,"kill",null));
									} else {
										
										Global.stage.unfocusAll();
										current.setTouchable(Touchable.disabled);
										// On survival, the current scene waits 1 s, fades to black
										// over 1 s, waits another 1 s and then records progress.
										current.addAction(Actions.sequence(
												Actions.delay(1),
												Actions.color(Color.BLACK,1),
												Actions.delay(1),
										new Action() {
										@Override
										public boolean act(float delta) {
											
											GameScene gameScene=Global.stage.getRoot().findActor("main");
											int night=Global.prefs.getInteger("night",1);
											
											// Progress advances only when the night just played is
											// at or beyond the saved night, and it is capped at
											// Global.maxnights. With a saved night of 3, finishing
											// night 3 saves 4, while replaying night 2 saves
											// nothing. Desktop builds also report an achievement
											// keyed by the saved night before it is incremented.
											if (Global.night>=night) {
												if (Gdx.app.getType().equals(Application.ApplicationType.Desktop))
													Global.steam.Achievement("ACH_NIGHT"+night);
												night++;
												
												if (night>=Global.maxnights) night=Global.maxnights;
												
												Global.night=night;
												Global.prefs.putInteger("night",night);
												Global.prefs.flush();
											}
										
											((Cell) Global.stage.getRoot().findActor("cell")).reset();
											
									    	// After the cell is reset, day mode restarts with the
									    	// int argument.
									    	gameScene.gameplay=new GamePlay(gameScene,0,"day",true,"int");
											return true;
										}
									}				
										));
									}
								}
								else
								{
									if (Global.night==4)
											if (gameScene.current.sceneName.contains("crypt")) speed*=10;
									ac.setRotation(ac.getRotation()-speed*delta/2);
								}
								return false;
							}
						});
 	    			}
 	    			
 	    			// The minute hand is the hour hand's rotation times 12, so it makes a full
 	    			// turn for each 30 degrees the hour hand moves. It reads clock_hour from this
 	    			// scene and pauses under the same conditions as the hour hand.
 	    			if (ac.getName().contains("clock_min")) {
 	    				ac.setOrigin(ac.getWidth()/2,6);
 	    				ac.addAction(new Action() {
							
							@Override
							public boolean act(float delta) {
								GameScene gameScene=Global.stage.getRoot().findActor("main");
								if (gameScene.findActor("black").isVisible()||gameScene.findActor("scene_diary").isVisible()||((SceneObject)ac).locked) return false;

								Actor hand=findActor("clock_hour");
								ac.setRotation((hand.getRotation()*12));
								return false;
							}
						});
 	    			}
 	    			
 	    			
 	    		}
 	    		
 	    		
 	 	    } 	    	 	
 	    
		if (sceneName.contains("motel")) {

		    	for (Actor ac:getChildren()) {
			    	// Wreaths, trees and lamp9 start hidden in every motel view.
			    	if (ac.getName().contains("venok")) {
			    		ac.setVisible(false);
			    	}
			    	
			    	if (ac.getName().contains("elka")) {
			    		ac.setVisible(false);
			    	}			    	
			    	
			    	if (ac.getName().contains("lamp9")) {
			    		ac.setVisible(false);
			    	}
			    			    
			    	// The sign flickers on a 1.93 s cycle made of short blackouts between periods
			    	// of 0.1, 1.2 and 0.5 s.
			    	if (ac.getName().contains("hname")) {
			    		ac.addAction(Actions.forever(Actions.sequence(
			    				Actions.visible(true),
			    				
			    				Actions.delay(0.1f),
			    				Actions.visible(false),
			    				
			    				Actions.delay(0.02f),
			    				Actions.visible(true),
			    				
			    				Actions.delay(1.2f),
			    				Actions.visible(false),
			    				
			    				Actions.delay(0.01f),
			    				Actions.visible(true),
			    				
			    				Actions.delay(0.5f),
			    				Actions.visible(false),
			    				
			    				Actions.delay(0.1f)

			    				)));
			    	}
			    	
			    	if (ac.getName().contains("door_motel")) {
			    		// Motel doors pulse between white for 0.2 s and half transparent for 0.1
			    		// s.
			    		ac.addAction(Actions.forever(Actions.sequence(Actions.color(Color.WHITE), Actions.delay(0.2f),Actions.color(new Color(1,1,1,0.5f)), Actions.delay(0.1f))));
			    	}			    	
		    		
			    	// arrowN stays hidden for N seconds and then shows for 6-N seconds. Every
			    	// cycle lasts 6 s, so the arrows light up one after another from 1 to 5.
			    	if (ac.getName().contains("arrow1"))
			    		ac.addAction(Actions.forever(Actions.sequence(Actions.visible(false), Actions.delay(1f),Actions.visible(true), Actions.delay(5f))));			    	
			    	if (ac.getName().contains("arrow2"))
			    		ac.addAction(Actions.forever(Actions.sequence(Actions.visible(false), Actions.delay(2f),Actions.visible(true), Actions.delay(4f))));			    	
			    	if (ac.getName().contains("arrow3"))
			    		ac.addAction(Actions.forever(Actions.sequence(Actions.visible(false), Actions.delay(3f),Actions.visible(true), Actions.delay(3f))));			    	
			    	if (ac.getName().contains("arrow4"))
			    		ac.addAction(Actions.forever(Actions.sequence(Actions.visible(false), Actions.delay(4f),Actions.visible(true), Actions.delay(2f))));			    	
			    	if (ac.getName().contains("arrow5"))
			    		ac.addAction(Actions.forever(Actions.sequence(Actions.visible(false), Actions.delay(5f),Actions.visible(true), Actions.delay(1f))));			    			    	

			    	// Motel lights flicker on a 2.62 s cycle with three short blackouts.
			    	if (ac.getName().contains("light_motel"))
			    		ac.addAction(
			    				Actions.forever(
			    						Actions.sequence(
					    				Actions.visible(true),
					    				Actions.delay(1f),
					    				Actions.visible(false),
					    				
					    				Actions.delay(0.01f),
					    				Actions.visible(true),
					    				
					    				Actions.delay(1f),
					    				Actions.visible(false),
					    				
					    				Actions.delay(0.01f),
					    				Actions.visible(true),
					    				
					    				Actions.delay(0.5f),
					    				Actions.visible(false),
					    				
					    				Actions.delay(0.1f)
					    				)));		    		
			    }
		    
		}
		
	}
	
	/**
	 * Hides the phone and clears the asset manager. The snow music is set to 0.1 when entering a
	 * room and to full otherwise. Steps play only when both this scene and the target are outside
	 * rooms; otherwise lock plays.
	 */
	public void transition(final String tn) {
		((Cell) Global.stage.getRoot().findActor("cell")).hidePhone();
		Assets.manager.clear();
		
		if (tn.contains("room"))
			Assets.music("snow").setVolume(0.1f);
		else
			Assets.music("snow").setVolume(1);
		
		if (!tn.contains("room")&&!getName().contains("room"))
			Assets.sound("steps").play();
		else
			Assets.sound("lock").play();
		
		// This scene fades to black over 0.5 s with input off. The target fades in from black over
		// 0.5 s before its own input is enabled, and this scene's touchable state is re-enabled
		// once it is hidden.
		addAction(Actions.sequence(Actions.touchable(Touchable.disabled),Actions.color(Color.BLACK,0.5f),
				new Action() {
			
			@Override
			public boolean act(float delta) {
				GameScene gameScene=Global.stage.getRoot().findActor("main");
				
				// Only the first child named tn is used. When no child matches, current is left
				// unchanged but this scene is still hidden.
				for (Actor ac:gameScene.getChildren()) {
					if (!ac.getName().equals(tn))
						continue;
					
					ac.setVisible(true);
					LevelScene next=gameScene.current=(LevelScene)ac;
					ac.toFront();
					ac.setTouchable(Touchable.disabled);
					ac.setColor(Color.BLACK);
					
					// Leaving a room clears this scene's back flag, so it is seen from the front
					// next time.
					if (ActionScene.this.getName().contains("room"))
						ActionScene.this.back=false;
					
					// keep facing the same way when walking between motel views
					if (tn.contains("motel")&&ActionScene.this.getName().contains("motel"))
						next.back=ActionScene.this.back;
					
					// The next scene's shift is reset to shiftd on every arrival.
					next.shift=next.shiftd;
					
					ac.addAction(Actions.sequence(Actions.color(Color.WHITE,0.5f),Actions.touchable(Touchable.enabled)));
					break;
				}
				
				ActionScene.this.setVisible(false);
				return true;
			}
		},Actions.touchable(Touchable.enabled)));
	}
	
	/**
	 * Waits a random 5 to 60 s (55*random+5). If its target is then reallyVisible(), it makes the
	 * target opaque and plays evil and hihihi. It finishes so that the satir sequence moves on,
	 * and draws a new wait for the next cycle.
	 */
	Action soundho=new Action() {
		float sec_to_rep=55*MathUtils.random()+5;
		float time=0;
		@Override
		public boolean act(float delta) {
			time+=delta;
			if (time>sec_to_rep) {

				if (((SceneObject)target).reallyVisible()) {
					target.setColor(1, 1, 1, 1);
					Assets.sound("evil").play();
					Assets.sound("hihihi").play();
				}

				time=0;
				sec_to_rep=55*MathUtils.random()+5;
				
				return true;
			} else {
				return false;
			}
		}
	};
	
	/**
	 * Toggles a switch pair and its lights, using the text after the last underscore: switch_lamp1
	 * and switch_off_lamp1 share lamp1. Acting on a lit switch hides every matching lit switch,
	 * shows every matching off switch and hides visible light_lamp1 actors; acting on an off
	 * switch does the reverse. It acts once and finishes, and only when forced, or when the scene
	 * has no flashlight and the target's parent is visible.
	 */
	public class SwitcherAction extends Action {
	/**
	 * setAlarm sets this so that alarm changes switch the lights even when a flashlight is present
	 * or the room is hidden.
	 */
	boolean forced=false;
	
	public SwitcherAction() {
		}
	
	public SwitcherAction(boolean force) {
		forced=force;
	}
	@Override
	public boolean act(float delta) {
		
		
		if ((thisScene.findActor("flashlight")==null&&target.getParent().isVisible())||forced) {
		
			// Matching uses contains, so sub also matches any name that merely contains it, such
			// as lamp1 inside lamp10.
			String sub=target.getName().substring(target.getName().lastIndexOf("_")+1);
			
			boolean off=target.getName().contains("off");
			
			
			for (Actor ac:thisScene.getChildren()) {		
				if (ac.getName().contains("switch")&&ac.getName().contains(sub))
				if (!ac.getName().contains("off"))
					ac.setVisible(off);
			}
		 	    	
			for (Actor ac:thisScene.getChildren()) {		
				if (ac.getName().contains("switch")&&ac.getName().contains(sub))
				if (ac.getName().contains("off"))
					ac.setVisible(!off);
			}
			
			// The click plays each time the toggle actually happens.
			Assets.sound("switch").play();

			for (Actor ac:thisScene.getChildren()) {		
				if (ac.getName().contains("light_"+sub)) {
					if (!off&&ac.isVisible())
						ac.setVisible(false);
					else if (off&&!ac.isVisible())
						ac.setVisible(true);
				}
			}
		}
		
		return true;
	}
}	
	
	/**
	 * Starts ringing on its target receiver. It drops any second action and attaches a parallel
	 * action that wobbles the receiver between -2 and 2 degrees every 0.3 s and keeps the ring
	 * loop going, then finishes. The receiver is left with its own action plus the ringing one at
	 * index 1, which the phone tap removes.
	 */
	public class CallingAction extends Action {
		
		@Override
		public boolean act(float delta) {
			
			if (target.getActions().size>1)
				target.removeAction(target.getActions().get(1));
			
			target.addAction
			(
			Actions.parallel
			(
			Actions.forever(Actions.sequence(Actions.rotateTo(-2,0.3f,Interpolation.bounce),Actions.rotateTo(2,0.3f,Interpolation.bounce))),
			
			Actions.forever(
				new Action() {		
			@Override
			public boolean act(float delta) {
				
				GameScene gameScene=Global.stage.getRoot().findActor("main");
				LevelScene current=gameScene.current;
				
				boolean trubka=false;
				
				// only the first receiver in the current scene is checked
				if (current!=null)
				for (Actor ac:current.getChildren()) {
					if (ac.getName().contains("trubka")) {
						trubka=ac.getActions().size>1;
						break;
					}
				}
				
				// Night 8 rings with bells instead of phone.
				String name = Global.night==8?"bells":"phone";
				
				Assets.sound(name).loop();
				
				// Volume is 1 while the receiver's room is shown. Elsewhere it drops to 0.1 unless
				// the viewed scene's receiver is itself ringing, in which case the volume is left
				// as it was.
				if (target.getParent().isVisible())
					Assets.sound(name).setVolume(1);
				else 
				if (!trubka)											
					Assets.sound(name).setVolume(0.1f);
								
				return true;
			}
			})
			
			));
			
			return true;
		}
	}	
	
	/**
	 * Moves the reception blind one step per call. At scale y 0 it lowers the blind over 1 s,
	 * moving it down half its height while scaling to 1, and moves the handle up 10. At scale y 1
	 * it does the reverse. Scales in between match neither case, so taps during the 1 s motion do
	 * nothing. It does nothing while a flashlight is present.
	 */
	public class JalAction extends Action {
		@Override
		public boolean act(float delta) {
	    	if (thisScene.findActor("flashlight")!=null)
	    		return true;
			
			final Actor handle=target;
			final Actor board=thisScene.findActor("board_jal");
			
			// The switch and jal sounds play only when a move actually starts.
			if (board.getScaleY()==0||board.getScaleY()==1) {
				Assets.sound("switch").play();
				Assets.sound("jal").play();
			}
			if (board.getScaleY()==0) {						    			
				handle.setPosition(handle.getX(), handle.getY()+10);
				board.addAction(Actions.parallel(Actions.moveTo(board.getX(), board.getY()-board.getHeight()/2,1f),Actions.scaleTo(1,1,1f)));
			}
			else
			if (board.getScaleY()==1) {						    			
				handle.setPosition(handle.getX(), handle.getY()-10);
				board.addAction(Actions.parallel(Actions.moveTo(board.getX(), board.getY()+board.getHeight()/2,1f),Actions.scaleTo(1,0,1f)));
			}
			
			return true;
		}
	}	
}
