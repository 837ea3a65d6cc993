package com.belravan.buttons;

import com.belravan.display.BrowseList;
import com.belravan.display.Displayable;
import com.belravan.display.Transition;
import com.belravan.event.DocumentEvent;
import com.belravan.event.MenuEvent;
import com.belravan.i18n.ResourceBundle;
import com.belravan.i18n.SoundResource;
import com.belravan.i18n.TextResource;
import com.belravan.isolate.IsolateCommon;
import com.belravan.penlet.Penlet;
import com.belravan.ui.ScrollLabel;

/**
 * This plugin is a subclass of the <code>DrawnButtonController</code> that provides
 * the capability of associating the user's drawn region or button with a menu bookmark
 * that the use is browsing.
 * 
 * <br>
 * This really acts like a copy operation, where you use a bookmark region on the paper
 * and then move the "copy" to some other place you want to put the "bookmark region" and 
 * essentially bookmark the current menu item.
 * 
 * <p>
 * When it's done the draw button command, this continues to play an instruction.
 * If you continue to do a menu or command, we deactivate this plugin and continue on.
 * 
 */
public class MenuBookmarkController extends DrawnButtonController
{
  public MenuBookmarkController(Penlet penlet)
  {
    super(penlet);
  }
  
  private void play(SoundResource res)
  {
    mediaPlayer.play(res.getInputStream(), res.getMimeType());
  }

  /**
   * Starts only when the menu's focused item can be bookmarked. The instruction sound plays only
   * if the base activation succeeds.
   */
  public boolean activate()
  {
    // If we're not active and there is a current menu item, this returns true, otherwise false.
    if(!active)
    {
      // First and foremost, chacking to make sure the current item has the ability to be
      // bookmarked.  If not, then don't do anything and don't start the plugin.
      Bookmarkable item = getCurrentMenuItem();
      if(item != null)
      {
        play(SELECT_SOUND);

        // Must come before super.activate, which refuses to start without buttons. setButtons
        // throws while active, and the !active check rules that out here.
        setButton(item);
        
        // This replaces any non-default transition with a default,
        // so that the Draw Button instructions aren't displayed
        // using an effect
        getDisplay().setTransition(Transition.DEFAULT);
        if(super.activate())
        {
          play(SOUND_DRAW_BUTTON);
          return true;
        }
      }
    }
    return false;
  }

  public boolean onMenuEvent(MenuEvent ev)
  {
    // Before finishing, the base returns false, so any menu event cancels the drawing. In
    // FINISHED_STATE it returns true, so the confirmation message stays up.
    if(!super.onMenuEvent(ev))
    {
      deactivate();
    }

    return true;
  }

  public boolean onDocumentEvent(DocumentEvent ev)
  {
    // Same rule as for menu events: a document event cancels an unfinished drawing.
    if(!super.onDocumentEvent(ev))
    {
      deactivate();
    }

    return true;
  }

  /**
   * Replaces the immediate deactivation. The plugin stays in FINISHED_STATE and shows the message
   * for END_MESSAGE_DELAY before deactivating.
   */
  public void allButtonsDone()
  {
    ScrollLabel label = new ScrollLabel();
    label.draw(TEXT_BUTTON_CREATED);
    getDisplay().setCurrent(label);
    scheduleDeactivation(END_MESSAGE_DELAY );
  }
  
  private Bookmarkable getCurrentMenuItem()
  {
    // Retrieve currently displayed item from menu and ensure it has an area
    Displayable currentObject = getDisplay().getCurrent();
    if(currentObject instanceof BrowseList)
    {
      BrowseList browseList = (BrowseList)currentObject;
      Object item = browseList.getFocusItem();
      if(item instanceof Bookmarkable)
      {
        Bookmarkable b = (Bookmarkable)item;
        // A negative area id means the item cannot be bookmarked.
        if(b.getBookmarkAreaId() >= 0) return b;
      }
    }
    return null;
  }
  
  private static final String TEXT_BUTTON_CREATED;
  private static final SoundResource SOUND_DRAW_BUTTON;
  private static final String SELECT_SOUND = "/audio/SL_Select.wav";

  // How long the "button created" message stays shown before the plugin deactivates.
  private static final long END_MESSAGE_DELAY = 2000; // msec
  
  static
  {
    ResourceBundle bundle = IsolateCommon.getResourceBundle();
    TextResource tr = bundle.getTextResource("mb.text.button_created");
    TEXT_BUTTON_CREATED = tr != null ? tr.getText() : "Button created";
    SOUND_DRAW_BUTTON = bundle.getSoundResource("mb.sound.draw_button");
  }
}
