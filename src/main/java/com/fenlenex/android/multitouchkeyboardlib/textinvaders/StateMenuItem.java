package com.fenlenex.android.multitouchkeyboardlib.textinvaders;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.EnumMap;

/**
 * Defines a <code>StateMenuItem</code>.  This is implemented very
 * specifically to support text invaders and how it handles menus.
 * <p>
 *
 */
public class StateMenuItem extends MenuItem
{
  private EnumMap<InvaderThread.GameState, String> stringMap =
      new EnumMap<InvaderThread.GameState, String>(InvaderThread.GameState.class);
  
  public StateMenuItem(
    MenuItem menuItem)
  {
    super(menuItem);

    // The string map is copied only from another StateMenuItem; otherwise it stays empty and
    // the item has no text in any state.
    if (menuItem instanceof StateMenuItem)
    {
      EnumMap<InvaderThread.GameState, String> map =
          ((StateMenuItem)menuItem).getStringMap();
      this.stringMap = new EnumMap<InvaderThread.GameState, String>(map);
    }
  }
  
  public StateMenuItem(
    EnumMap<InvaderThread.GameState, String> stringMap,
    Id id,
    Paint paint)
  {
    /*
     * State based items are not touchable.
     */
    super(null, id, false, paint);
    // Copies the caller's map so later edits to it do not change this item.
    this.stringMap = new EnumMap<InvaderThread.GameState, String>(stringMap);
  }

  public StateMenuItem(
    Paint paint)
  {
    this(new EnumMap<InvaderThread.GameState, String>(InvaderThread.GameState.class), null, paint);
  }

  public EnumMap<InvaderThread.GameState, String> getStringMap()
  {
    return this.stringMap;
  }
  
  public void setStringMap(
    EnumMap<InvaderThread.GameState, String> value)
  {
    this.stringMap = value;
  }

  @Override
  public String getText(
    InvaderThread.GameState gameState)
  {
    // Returns null for states without an entry, so nothing is drawn in those states.
    return this.stringMap.get(gameState);
  }

  @Override
  public void draw(
    Canvas canvas,
    InvaderThread.GameState gameState,
    InvaderConstants invaderConstants)
  {
	/*
	 * Set the current text and draw it.
  	 */
    this.text = this.stringMap.get(gameState);
    super.draw(canvas, gameState, invaderConstants);
  }
}
