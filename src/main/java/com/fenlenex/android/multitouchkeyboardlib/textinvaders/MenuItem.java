/*
 * Represents one text entry of the game menu: a label drawn at its own Coordinate, with an Id
 * telling the caller what it means and an optional submenu to switch to. draw picks the text
 * colour from the constants' menu colour state list according to the pressed flag. getBounds gives
 * a horizontally centred rectangle that MenuManager uses for hit testing. getText takes a game
 * state so subclasses can vary the label.
 */
package com.fenlenex.android.multitouchkeyboardlib.textinvaders;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

import java.util.ArrayList;

/**
 * Defines a menu item.
 * <p>
 *
 */
public class MenuItem
{
  /**
   * Passed to getColorForState: PRESSED_STATE selects the pressed colour, and the empty set
   * selects the unpressed entry or the default.
   */
  public static final int[] PRESSED_STATE = new int[] {
    android.R.attr.state_pressed };
  public static final int[] UNPRESSED_STATE = new int[] {};

  public static enum Id {TITLE, NEWGAME, EXIT, MESSAGE, DIFFICULTY}
  
  /**
   * MenuManager skips non-touchable items when testing touches and taps.
   */
  protected boolean touchable = true;
  protected boolean pressed = false;
  protected String text = null;
  protected Coordinate position = null;
  protected Paint paint = null;
  protected Id id = null;
  /**
   * When null, a tap on this item sends MenuManager back to the root menu.
   */
  protected ArrayList<MenuItem> subMenu = null;
  
  public MenuItem(
    String text,
    Id id,
    boolean touchable,
    Paint paint)
  {
    this.text = text;
    this.touchable = touchable;
    // The paint is copied so that changing this item's size or colour leaves the caller's paint
    // alone. MenuManager reuses one paint at different sizes.
    this.paint = new Paint(paint);
    this.id = id;
    this.position = new Coordinate();
  }
  
  public MenuItem(
    Paint paint)
  {
    this(null, null, paint);
  }
  
  public MenuItem(
    String text,
    Id id,
    Paint paint)
  {
    this(text, id, true, paint);
  }

  public MenuItem(
    MenuItem menuItem)
  {
    // Position, pressed flag and submenu are not carried over. For a StateMenuItem source,
    // getText(null) yields null text.
    this(menuItem.getText(null), menuItem.getId(), menuItem.isTouchable(),
           menuItem.getPaint());
  }

  public void setSize(
    float value)
  {
    this.paint.setTextSize(value);
  }
  
  public float getSize()
  {
    return this.paint.getTextSize();
  }
  
  public void setColor(
    int value)
  {
    this.paint.setColor(value);
  }
  
  public int getColor()
  {
    return this.paint.getColor();
  }
  
  public Paint getPaint()
  {
    return this.paint;
  }

  public boolean isTouchable()
  {
    return this.touchable;
  }
  
  public void setTouchable(
    boolean touchable)
  {
    this.touchable = touchable;
  }
  
  public boolean isPressed()
  {
    return this.pressed;
  }
  
  public void setPressed(
    boolean pressed)
  {
    this.pressed = pressed;
  }

  /**
   * If the game state is provided and overridden or a state based
   * implementation, the text for the current state is returned.
   * 
   * @param gameState The current game state or <code>null</code>.
   */
  public String getText(
    InvaderThread.GameState gameState)
  {
    // The base class ignores gameState.
    return this.text;
  }
  
  public void setText(
    String value)
  {
    this.text = value;
  }

  public Coordinate getPosition()
  {
    return this.position;
  }
  
  public void setPosition(
    Coordinate position)
  {
    this.position.set(position);
  }

  public Id getId()
  {
    return this.id;
  }
  
  public void setId(
    Id value)
  {
    this.id = value;
  }
  
  public ArrayList<MenuItem> getSubMenu()
  {
    return this.subMenu;
  }
  
  public void setSubMenu(
    ArrayList<MenuItem> subMenu)
  {
    this.subMenu = subMenu;
  }
  
  public void draw(
    Canvas canvas,
    InvaderThread.GameState gameState,
    InvaderConstants invaderConstants)
  {
    if (this.text != null)
    {
      int[] stateSet = this.pressed ? PRESSED_STATE : UNPRESSED_STATE;
      int textColor = invaderConstants.getMenuTextColor().getColorForState(
                          stateSet, invaderConstants.getMenuTextColor().
                            getDefaultColor());
      // The colour is overwritten on every draw, so a value from setColor lasts only until the
      // next draw.
      this.paint.setColor(textColor);
      canvas.drawText(this.text, this.position.getX(),
                        this.position.getY(), this.paint);
    }
  }
  
  public Rect getBounds()
  {
    Rect rect = null;
    
    // Returns null when there is no text.
    if (this.text != null && this.paint != null)
    {
      rect = new Rect();
      this.paint.getTextBounds(this.text, 0, this.text.length(),
                                 rect);
      // MenuManager draws with centre alignment, but getTextBounds measures as if left-aligned, so
      // the bounds are shifted left by half the width. For example, bounds 2..102 (width 100)
      // become -48..52, then an x position of 200 gives 152..252.
      int width = rect.width();
      rect.left = rect.left - (width / 2);
      rect.right = rect.right - (width / 2);
      
      /*
       * We translate the position.
       */
      rect.offset((int)this.position.getX(), (int)this.position.getY());
    }
    
    return rect;
  }
}
