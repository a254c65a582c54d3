/*
 * Builds a phone overlay as a scene2d group that slides between a lowered position (y -380) and a
 * raised one (y 0) at x 980. It makes one child actor for each layer loaded from the scene named
 * in the constructor. A polling action checks game state for the current night and calls
 * setMessage with numbered message ids. setMessage records each id once, marks the phone unread,
 * stores a localization key and later raises the phone if it is still down. The children read the
 * shared unread, message and ltime fields to blink and fill their labels, while the label_time
 * child writes ltime from the reception clock that the triggers compare against.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

public class Cell extends Group
{
    /**
     * Lets the actions inside CellObject reach the enclosing phone group, since their own this is
     * the action or the child.
     */
    Actor thisCell = this;
    /**
     * Sized to the stage and centred on half of Global.scrx/scry in the constructor; draw installs
     * it so the phone renders in fixed screen coordinates.
     */
    OrthographicCamera ocam = new OrthographicCamera(Global.stage.getWidth(),Global.stage.getHeight());
    String sceneName;
    /**
     * "empty" means no message: label_sender then shows nothing, and the hidden-state check puts
     * it back.
     */
    String message = "empty";
    /**
     * Set by setMessage and cleared when the phone reaches y 0, is made invisible or is reset; the
     * indicator and msg children blink while it is true.
     */
    boolean unread = false;
    /**
     * Absolute rotation of the reception clock hand, written by the label_time child; the night
     * triggers compare it with fixed thresholds.
     */
    float ltime = 0;
    /**
     * Ids already delivered; setMessage uses it to deliver each id at most once and to skip an id
     * once its successor is present.
     */
    List<Integer> msgs = new ArrayList<>();

    /**
     * Returns the phone to its lowered state with an empty history, so every message can fire
     * again; called when quitting is confirmed.
     */
    public void reset()
    {
        unread = false;
        message = "empty";
        setY(-380);
        msgs.clear();
    }

    /**
     * Slides up over 0.5 s and closes the quit dialog by hiding every child whose name contains
     * confirm.
     */
    public void showPhone()
    {
        Assets.sound("whoosh").play();
        addAction(Actions.moveTo(980,0,0.5f));
        for(Actor child : getChildren())
            if(child.getName().contains("confirm"))
                child.setVisible(false);
    }

    /**
     * Closes the dialog first, then slides back to y -380; the tap handler and the delayed step in
     * setMessage test for exactly -380, which moveTo reaches when it finishes.
     */
    public void hidePhone()
    {
        for(Actor child : getChildren())
            if(child.getName().contains("confirm"))
                child.setVisible(false);

        Assets.sound("whoosh").play();
        addAction(Actions.moveTo(980,-380,0.5f));
    }

    /**
     * Loads the layer layout for the scene name, builds the children, starts the polling action
     * and attaches the input listeners; the starting position matches the one reset uses.
     */
    public Cell(String _sceneName)
    {
        final Layers cells = new Layers();
        ocam.position.set(Global.scrx/2,Global.scry/2,0);
        ocam.update();
        cells.load(_sceneName);
        setName(_sceneName);
        sceneName = _sceneName;
        setColor(Color.WHITE);
        setX(980);
        setY(-380);

        for(final Layers.Layer layer : cells.layers) {
            // Layer coordinates are centres: subtracting half the size gives the bottom-left
            // corner setBounds needs, e.g. a 100x40 layer at (200,300) gets bounds from (150,280).
            float x = layer.x, y = layer.y;
            addActor(new CellObject(layer.name, x - layer.width / 2, y - layer.height / 2, layer.width, layer.height));
        }

        addAction(Actions.forever(Actions.sequence(
                new Action(){
                    @Override
                    public boolean act(float delta)
                    {
                        // At y 0 the phone is fully up, so the message counts as read and the
                        // blinking children stop.
                        if(getY() == 0)
                            unread = false;
                        // An invisible phone drops its pending message and snaps down without
                        // animation.
                        if(!isVisible())
                        {
                            unread = false;
                            message = "empty";
                            setY(-380);
                        }
                        if (isVisible())
                        {
                            GameScene main_scene = Global.stage.getRoot().findActor("main");
                            // Night 1 is a chain: 1 after ltime passes 20, 2 in the motel, 3 or 4
                            // for an alarm, 5 and 6 when the bear notices, 7 once it is gone.
                            // Without override an id is skipped once its successor is recorded,
                            // e.g. after 2 is sent in the motel the later ltime trigger for 1
                            // returns early.
                            if(Global.night == 1) {
                                if(ltime > 20)
                                    setMessage(1,5,false);

                                if(main_scene.current.getName().equals("motel"))
                                    setMessage(2,2,false);

                                ActionScene reception =  main_scene.findActor("room_reception");

                                // Ends as the last open room whose reception alarm is set, or ""
                                // when none is.
                                String alarm_room = "";
                                for(String room : main_scene.gameplay.getOpenRooms())
                                    if(reception.getAlarm(room))
                                        alarm_room = room;

                                // An alarm in another room gives 3; an alarm in the room the
                                // player is in gives 4.
                                if(!alarm_room.equals("") && !alarm_room.equals(main_scene.current.getName()))
                                    setMessage(3,2,false);

                                if(!alarm_room.equals("") && alarm_room.equals(main_scene.current.getName()))
                                    setMessage(4,2,false);

                                Bear bear = main_scene.findActor("bear");

                                if(bear != null && bear.notice)
                                    setMessage(5,2,false);

                                // 5 fires wherever the bear notices; 6 also needs the reception to
                                // be the current scene.
                                if(bear != null && bear.notice && main_scene.current.getName().equals("room_reception"))
                                    setMessage(6,1,false);

                                // 7 needs 6 to have been delivered and the bear actor to be gone
                                // from the main scene.
                                if(bear == null && msgs.contains(6))
                                    setMessage(7,2,false);
                            }
                            // From night 2 on override is true, so each id is gated only by its
                            // own presence in msgs; ids use the night number as the tens digit.
                            if(Global.night == 2)
                            {
                                if(ltime > 5)
                                    setMessage(21,5,true);
                                if(main_scene.current.getName().contains("cemetery"))
                                    setMessage(22,2,true);
                                if(main_scene.current.getName().contains("room_102"))
                                    setMessage(23,1,true);
                                // Fires when the reception's ambience actor is tinted exactly
                                // black.
                                if(main_scene.current.getName().equals("room_reception"))
                                    if(main_scene.current.findActor("ambience").getColor().equals(Color.BLACK))
                                        setMessage(24,1,true);
                            }
                            if(Global.night == 3)
                            {
                                if(ltime > 20)
                                    setMessage(31,5,true);
                                if(main_scene.current.getName().contains("room_104"))
                                    setMessage(32,1,true);
                            }
                            if(Global.night == 4)
                            {
                                if(ltime > 20)
                                    setMessage(41,5,true);
                                if(main_scene.current.getName().contains("room_107"))
                                    setMessage(42,1,true);
                            }
                            if(Global.night == 5)
                                if(main_scene.current.getName().contains("room_repair"))
                                    setMessage(51,1,true);
                            if(Global.night == 6)
                            {
                                if(ltime > 15)
                                    setMessage(61,5,true);
                                // The two night 6 timers fire separately, 61 once ltime passes 15
                                // and 62 once it passes 125.
                                if(ltime > 125)
                                    setMessage(62,5,true);
                            }
                            if(Global.night == 7)
                            {
                                if(ltime > 5)
                                    setMessage(71,5,true);
                            }
                        }
                        // Returning false keeps the sequence on this step, so the checks repeat on
                        // every frame and the delay after it is not reached.
                        return false;
                    }
                }
                ,Actions.delay(0.1f))));

        addListener(new InputListener()
        {
            public boolean touchDown(InputEvent event,float x,float y,int pointer, int button)
            {
                // Right-click closes the phone; returning false leaves the touch unclaimed by this
                // listener.
                if(button == Input.Buttons.RIGHT)
                    hidePhone();

                return false;
            }
        });

        addListener(new ActorGestureListener()
        {
            public void tap(InputEvent event, float x, float y, int count, int button)
            {
                // The target is the deepest child that was hit, so the name tests below tell which
                // part was tapped.
                Actor t_actor = event.getTarget();
                Gdx.app.log(t_actor.getName(), "");
                if(t_actor.getName() == null)
                    return;
                // Any tap on the lowered phone raises it; the same tap can also hit cell_down and
                // open the dialog.
                if(getY() == -380)
                    showPhone();

                if(t_actor.getName().contains("cell_down"))
                    for(Actor child : getChildren())
                        if(child.getName().contains("confirm"))
                            child.setVisible(true);

                // Confirming quit clears the phone and replaces the main scene's gameplay with a
                // new GamePlay.
                if(t_actor.getName().contains("confirm_yes"))
                {
                    reset();
                    GameScene main_scene = Global.stage.getRoot().findActor("main");
                    main_scene.gameplay = new GamePlay(main_scene,0,"day",false,"int");
                }
                if(t_actor.getName().contains("confirm_no"))
                    for(Actor child : getChildren())
                        if(child.getName().contains("confirm"))
                            child.setVisible(false);
            }

            public void fling(InputEvent event, float velX, float velY, int button)
            {
                // Only vertical flings with speed of at least 400 count; stage y grows upward, so
                // flinging up shows the phone and flinging down hides it.
                if(Math.abs(velY) >= 400)
                    {
                        if(velY < 0)
                            hidePhone();
                        if (velY > 0)
                            showPhone();
                }
            }
        });
    }

    /**
     * Delivers message id level unless it was delivered before or, without override, level+1 was;
     * e.g. setMessage(5,2,false) after 6 is recorded returns at once. On delivery it closes the
     * dialog, plays the cell sound, records the id, sets message to "cell_msg"+level and schedules
     * a check after delay seconds.
     */
    public void setMessage(int level,float delay,boolean override)
    {
        if(msgs.contains(level) || (!override && msgs.contains(level+1)))
            return;

            for(Actor child : getChildren())
                if(child.getName().contains("confirm"))
                    child.setVisible(false);

            Assets.sound("cell").play();
                msgs.add(level);
                unread = true;
                message = "cell_msg" + level;
                addAction(Actions.sequence(Actions.delay(delay),new Action(){
                    public boolean act(float f)
                    {
                        // The delayed step raises the phone only if it is still fully down and the
                        // message is still unread, so a phone already opened or read is left
                        // alone.
                        if(getY() == -380)
                        {
                            if(unread)
                                showPhone();
                        }
                        return true;
                    }
                }));

    }

    /**
     * Switches the batch to this group's camera before drawing the children, so they are placed in
     * screen space whatever camera the stage uses; the matrix stays set afterwards.
     */
    public void draw(Batch batch, float alpha)
    {
        batch.setColor(getColor());
        batch.setProjectionMatrix(ocam.combined);
        super.draw(batch, alpha);
    }

    /**
     * One layer of the phone, set up by substrings of its layer name; several names can match, so
     * one actor may gain several behaviours and later matches overwrite label fields. It draws the
     * image sceneName/name plus an optional centred label.
     */
    class CellObject extends Actor {
        float label_size = 1;
        Color label_color = Color.BLACK;
        /**
         * Offset of the label from its centred position.
         */
        Vector2 label_pos = new Vector2(0,0);
        GlyphLayout layout = new GlyphLayout();
        String label;

   CellObject(String name, float x, float y, float width, float height) {
       setTouchable(Touchable.enabled);

       setName(name);
       setBounds(x, y, width, height);

       if (name.contains("light_ind"))
       {
           setColor(new Color(1, 1, 1, 0));
           // The poller is the first action; while unread and alone, it adds a 0.5 s fade in/out
           // loop as the second, and when unread clears it removes that second action and resets
           // the tint to transparent, so the loop is never stacked twice.
           addAction(Actions.forever(Actions.sequence(new Action() {
                                                          public boolean act(float f) {
                                                              if (unread) {
                                                                  if (getActions().size == 1) {
                                                                      addAction(Actions.forever(Actions.sequence(Actions.alpha(1, 0.5f), Actions.alpha(0, 0.5f))));

                                                                  }
                                                              }
                                                              if(!unread){
                                                                  if(getActions().size > 1)
                                                                      removeAction(getActions().get(1));
                                                                  setColor(new Color(1, 1, 1, 0));
                                                              }
                                                              return true;
                                                          }
                                                      }
                   , Actions.delay(0.1f))));
       }
       if (name.contains("msg")) {
           setVisible(false);
           addAction(Actions.forever(Actions.sequence(
                   new Action() {
                       @Override
                       public boolean act(float delta) {
                           if (unread) {
                               if (getActions().size == 1) {
                                   // Same add-once and remove-second pattern as the indicator, but
                                   // toggling visibility every 0.25 s instead of fading.
                                   addAction(Actions.forever(Actions.sequence(Actions.visible(true), Actions.delay(0.25f), Actions.visible(false), Actions.delay(0.25f))));
                               }
                           }
                           if (!unread) {
                               if (getActions().size > 1)
                                   removeAction(getActions().get(1));
                               setVisible(false);
                           }
                           return true;
                       }
                   }
                   , Actions.delay(0.1f))));
       }

       // Blinks while any open room has its reception alarm set; unlike the night 1 trigger, the
       // search stops at the first match.
       if (name.contains("bell")) {
           setVisible(false);
           addAction(Actions.forever(Actions.sequence(
                   new Action() {
                       public boolean act(float f) {
                           // thisCell is the enclosing Cell; while it is hidden, returning
                           // false keeps the sequence on this step, so it is checked again next
                           // frame.
                           if (!thisCell.isVisible())
                               return false;
                           GameScene main_scene = Global.stage.getRoot().findActor("main");

                           ActionScene reception =  main_scene.findActor("room_reception");
                           boolean has_alarm = false;
                           for(String room : main_scene.gameplay.getOpenRooms())
                               if(reception.getAlarm(room)) {
                                   has_alarm = true;
                                   break;
                               }
                           if (has_alarm) {
                               if (getActions().size == 1) {
                                   addAction(Actions.forever(Actions.sequence(Actions.visible(true), Actions.delay(0.25f), Actions.visible(false), Actions.delay(0.25f))));
                               }
                           }
                           if (!has_alarm) {
                               if (getActions().size > 1)
                                   removeAction(getActions().get(1));
                               setVisible(false);
                           }
                           return true;
                   }
               }
                 , Actions.delay(0.1f))));
       }

       if (name.contains("label_time")) {
           // A bare action that returns false never finishes, so it runs on every frame while the
           // phone is visible.
           addAction(new Action() {
               public boolean act(float f) {
                   if (!thisCell.isVisible())
                       return false;
                   GameScene main_scene = Global.stage.getRoot().findActor("main");

                   LevelScene reception =  main_scene.findActor("room_reception");

                   Actor clock = reception.findActor("clock_hour");
                   // Absolute value so the direction of the hand's rotation does not matter; ltime
                   // only updates while the phone is visible.
                   float time = Math.abs(clock.getRotation());
                   ltime = time;
                   // floattotime turns the angle into the text shown on the phone.
                   label = main_scene.gameplay.floattotime(time);
                   label_size = 1.5f;
                   return false;
               }
                   });
       }
       if (name.contains("label_sender")) {
           addAction(Actions.forever(Actions.sequence(new Action() {
                                   public boolean act(float f) {
                                       // Shows the localized "unknown" sender whenever a message
                                       // key is set, blank otherwise.
                                       if(!message.equals("empty"))
                                           label = Global.loc.get("unknown");
                                       else
                                           label = "";
                                       label_color = Color.BLACK;
                                       label_size = 1.5f;
                                       return true;
                                   }
                               }
                    , Actions.delay(0.1f))));
       }
       if (name.contains("label_message")) {
           addAction(new Action() {
               public boolean act(float f) {
                   if (!thisCell.isVisible())
                       return false;
                   // Looked up on every frame, so a new setMessage changes the text on the next
                   // frame.
                   label = Global.loc.get(message);
                   label_size = 1.5f;
                   label_color = Color.valueOf("07B6CCFF");
                   return false;
               }
                   });
       }
       // The quit button: its label is drawn 5 units below centre in grey.
       if (name.contains("cell_down")) {
           label = Global.loc.get("quit");
           label_size = 1.5f;
           label_pos.y = -5;
           label_color = new Color(0.6f, 0.6f, 0.6f, 1);
       }
       // Grid and screen-light layers only decorate and must not take taps meant for parts under
       // them.
       if (name.contains("cell_grid"))
           setTouchable(Touchable.disabled);
       if (name.contains("cell_light_screen"))
           setTouchable(Touchable.disabled);
       // Every confirm part starts hidden; only a cell_down tap reveals them, and showPhone,
       // hidePhone, setMessage and confirm_no hide them again.
       if (name.contains("confirm"))
           setVisible(false);
       if (name.contains("confirm_yes")) {
           setTouchable(Touchable.enabled);
           label = Global.loc.get("yes");
           label_size = 2f;
           label_color = Color.BLACK;
       }
       if (name.contains("confirm_no")) {
           setTouchable(Touchable.enabled);
           label = Global.loc.get("no");
           label_size = 2f;
           label_color = Color.BLACK;
       }
       if (name.contains("confirm_text")) {
           label = Global.loc.get("confirm");
           label_size = 2f;
           label_color = Color.valueOf("07B6CCFF");
       }
       if (name.contains("confirm_title")) {
           label = Global.loc.get("quit");
           label_size = 2f;
           label_color = Color.valueOf("07B6CCFF");
       }
   }

  public void draw(Batch batch, float parentAlpha) {
      // Normal blending is set first so a previous child's additive mode does not carry into this
      // one, and it is restored after the image.
      batch.setColor(getColor());

      // Children named light* are blended additively.
      batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            if(getName().contains("light"))
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);

            // The image is looked up as sceneName/name and placed by its centre, with the origin
            // passed as a fraction of width and height.
            Assets.draw(batch, sceneName+"/" + getName(), getX() + (getWidth() / 2), getY() + (getHeight() / 2), getOriginX() / getWidth(), getOriginY() / getHeight(), getRotation(), getScaleX(), getScaleY(), false, false);

        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
      if (label != null && !label.equals("")) {
          // Font colour and scale are global and shared, so they are set right before each label
          // is laid out, and the font shader is cleared afterwards.
          Global.font.setColor(label_color);
          batch.setShader(Global.fontShader);
                      Global.font.getData().setScale(label_size);
          // Wraps at the actor width.
          layout.setText(Global.font, label, Global.font.getColor(), getWidth(), Align.center, true);
          // The font draws down from the given y, so adding half the actor height and half the
          // text height centres the text; e.g. a 40-high actor at y 100 with 20-high text draws
          // from y 130, spanning 110 to 130.
          Global.font.draw(batch,layout, getX() + label_pos.x, getY() + label_pos.y + (getHeight() / 2 + layout.height / 2));
          batch.setShader(null);
      }
  }
}
}
